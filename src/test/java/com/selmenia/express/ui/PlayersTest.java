/*
 * Launches TVActivity with a stream URL and YouTubeActivity with a video id, twice each with
 * different values, and checks that each screen hands its own value to its player. For TV, the JC
 * player must be preparing after setup and back to normal after a pause, and back must finish the
 * activity.
 */
package com.selmenia.express.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selmenia.express.AppTest;
import com.selmenia.express.R;
import com.selmenia.express.ui.activity.TVActivity;
import com.selmenia.express.ui.activity.YouTubeActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Live TV plays its stream in the JC player, YouTubeActivity loads its video id. */
public class PlayersTest extends AppTest {

    @Test
    public void tvActivityPlaysTheGivenStream() {
        wifi();
        // Using two URLs in turn shows that each launch uses its own URL, not an earlier one.
        for (String url : new String[]{"https://tv.example/live/news.m3u8", "https://tv.example/live/sport.m3u8"}) {
            ActivityController<TVActivity> tv = Robolectric.buildActivity(TVActivity.class,
                    new Intent().putExtra("tv_url", url)).setup();
            JCVideoPlayerStandard player = tv.get().findViewById(R.id.custom_videoplayer_standard);
            assertEquals(url, player.url);
            assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
            // Pausing the activity leaves the player in its normal state.
            tv.pause();
            assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
            tv.get().onBackPressed();
            assertTrue(tv.get().isFinishing());
        }
    }

    @Test
    public void youTubeActivityLoadsTheGivenVideo() {
        for (String id : new String[]{"dQw4w9WgXcQ", "M7lc1UVf-VE"}) {
            YouTubeActivity activity = Robolectric.buildActivity(YouTubeActivity.class,
                    new Intent().putExtra("tv_url", id)).setup().get();
            FrameLayout player = activity.findViewById(R.id.youTubePlayerView);
            // The player view shows the loaded id in its first child TextView.
            assertEquals(id, ((TextView) player.getChildAt(0)).getText().toString());
        }
    }
}
