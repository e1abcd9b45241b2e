/*
 * Full-screen JCVideoPlayerStandard player for the stream URL passed as the tv_url extra. Playback
 * starts automatically, and all players are released when the screen pauses or is destroyed.
 */
package com.selmenia.express.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.selmenia.express.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class TVActivity extends AppCompatActivity {

    private RelativeLayout rl;
    private Activity mAct;
    private JCVideoPlayerStandard jcVideoPlayerStandard;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_tv);

            String url = getIntent().getExtras().getString("tv_url");
            jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);
            jcVideoPlayerStandard.setUp(url, JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, "");
            // Simulates a tap on the start button so playback begins without any user input.
            jcVideoPlayerStandard.startButton.performClick();

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return super.onOptionsItemSelected(item);
        }

    @Override
    public void onPause() {
        super.onPause();

        // Reset the orientation to landscape when the video is paused
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Passes the back press to the player first, then finishes the activity.
        JCVideoPlayer.backPress();
        finish();
    }

}
