// Stand-in for the YouTube Android Player API's player view: initialize answers with a player whose
// loadVideo shows the id of the video it would play. No video is fetched.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView videoLabel;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoLabel = new TextView(context);
        addView(videoLabel);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Ignores the key and succeeds at once; the real view waits for the YouTube service.
        listener.onInitializationSuccess(this, videoId -> videoLabel.setText(videoId), false);
    }
}
