/*
 * Base for Robolectric tests: it starts StubServer once per test class and offers three helpers.
 * waitFor and opened both pump the main looper, because Volley delivers replies there. waitFor
 * returns as soon as a condition holds, while opened waits a fixed time and then returns the next
 * started activity. wifi makes the shadow connectivity report a connected Wi-Fi network.
 */
package com.selmenia.express;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** Runs the app under Robolectric (its Application first) against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds; answers of the servers arrive there. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds in all; the condition is tested before the deadline, so one that already
        // holds passes at once.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            // Idling runs posted callbacks such as Volley responses, and the short sleep lets the
            // network threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Gives the app's requests time to be answered, then the activity they started, if any. */
    public static Intent opened() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Returns null when nothing was started, and consumes the intent so the next call sees the
        // one after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The JC player asks before it streams over mobile data. */
    public static void wifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
