/*
 * Runs RadioActivity and RadiosActivity against the station feed, taps a station row and follows
 * playback into RadiophonyService. Robolectric does not run that service by itself, so
 * runStartedService starts it by hand. Every MediaPlayer created is recorded, and the newest one
 * is checked for the tapped stream and a started state. Before each test, the service's static
 * station is cleared and its instance stopped, because that state outlives a single test.
 */
package com.selmenia.express.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selmenia.express.AppTest;
import com.selmenia.express.R;
import com.selmenia.express.manager.RadiophonyService;
import com.selmenia.express.ui.activity.RadioActivity;
import com.selmenia.express.ui.activity.RadiosActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Both radio screens list the feed's stations and play a tapped one through RadiophonyService. */
public class RadioScreensTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of every MediaPlayer created during the test, oldest first, so the last entry is the
     * newest.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void streams() throws Exception {
        // ShadowMediaPlayer rejects a data source it has no media info for; answering every source
        // with empty info lets any stream URL be set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Field station = RadiophonyService.class.getDeclaredField("station");
        station.setAccessible(true);
        // The station field is static, so it is set with a null target; otherwise it would carry
        // the previous test's station into this one.
        station.set(null, null);
        RadiophonyService.getInstance().onStop();
    }

    /** Waits for the feed's rows, then taps the row at that position. */
    static void tap(RecyclerView list, int position) {
        // The feed has two stations; tapping before both rows are laid out could find no row at
        // that position.
        waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the row centre, 50 ms apart, make a click for the RecyclerView's
        // touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Android starts the service that the screen asked for. */
    private void runStartedService() {
        // getNextStartedService consumes the queue, so other services started earlier are skipped
        // until RadiophonyService's own request comes up.
        Intent started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(RadiophonyService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(RadiophonyService.class, started).create().startCommand(0, 1);
        // Idling the main looper lets work the service posted to the main thread run before the
        // player is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void radioActivityPlaysTheTappedStation() {
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        tap(activity.findViewById(R.id.recycler_view), 1);
        // Tapping switches the play/stop button to the pause image before the service has run.
        assertEquals(R.drawable.pause, shadowOf(activity.findViewById(R.id.btn_playstop).getBackground()).getCreatedFromResId());
        runStartedService();
        // Row 1 is the coast station, so its stream is the one the newest player was given.
        assertEquals(DataSource.toDataSource(app, Uri.parse("https://app.station-feed.example/radio/streams/coast")),
                players.get(players.size() - 1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }

    @Test
    public void radioActivitySaysWhenOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(RadioActivity.class).setup();
        assertEquals("Please make sure you have an active internet connection!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void radiosActivityPlaysFromThePlayerBar() {
        RadiosActivity activity = Robolectric.buildActivity(RadiosActivity.class).setup().get();
        View play = activity.findViewById(R.id.imageView_player_play);
        play.performClick();
        // With no station chosen yet, play shows a toast.
        assertEquals("No Radio to play", ShadowToast.getTextOfLatestToast());

        // onRefresh loads the feed, and idling the looper delivers it before the tap.
        activity.onRefresh();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(activity.findViewById(R.id.recycler_view), 0);
        assertEquals("City FM", ((TextView) activity.findViewById(R.id.textView_player_name)).getText().toString());
        assertEquals("News all day", ((TextView) activity.findViewById(R.id.textView_player_freq)).getText().toString());
        assertEquals(R.drawable.pause, shadowOf(((android.widget.ImageView) play).getDrawable()).getCreatedFromResId());
        runStartedService();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

        // A second click stops the service and puts the play image back.
        play.performClick();
        assertEquals(RadiophonyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.play, shadowOf(((android.widget.ImageView) play).getDrawable()).getCreatedFromResId());
    }
}
