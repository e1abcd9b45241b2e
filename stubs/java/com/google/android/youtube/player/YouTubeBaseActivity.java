// Stand-in for the YouTube Android Player API's base activity (a player service that can't be had here).
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The real class manages its player views' lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}
