/*
 * Reuses ArticleActivity's setup with the video layout supplied through getLayout, then adds the
 * category and starts the player at once; pausing the screen releases all playback.
 */
package com.selmenia.express.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selmenia.express.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Shows a video article from its extras, as ArticleActivity does, with its category, and plays
 * video_article in the JC player.
 */
public class VideoActivity extends ArticleActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass sets the content view from getLayout, so the video views already exist
        // after this call.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txtCategory)).setText(getIntent().getStringExtra("category_article"));
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);
        player.setUp(getIntent().getStringExtra("video_article"), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, getIntent().getStringExtra("title_article"));
        // Simulates a tap on the start button, so playback begins without user input.
        player.startButton.performClick();
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}
