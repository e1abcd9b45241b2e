/*
 * Checks the two polling services against app.json answers that serve writes. AppService opens
 * UpdateActivity when the served version is newer. NotificationService opens NotificationActivity
 * for a message, then stays quiet until the message changes. The first test also walks the update
 * prompt: opening it stops AppService, destroying the service cancels its timer, back does not
 * dismiss the prompt, and Download opens the store, falling back to the web page when no store app
 * resolves.
 */
package com.selmenia.express.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.selmenia.express.AppTest;
import com.selmenia.express.R;
import com.selmenia.express.ui.activity.NotificationActivity;
import com.selmenia.express.ui.activity.UpdateActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/** AppService and NotificationService poll app.php and open the update prompt or the server message. */
public class PollingServicesTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Rewrites app.json under StubServer.DATA so the next poll sees the given version, flag and
     * timestamp; version_code is written as a JSON string, and the message text is always the
     * same.
     */
    private static void serve(String version, int notification, String timestamp) throws Exception {
        Files.writeString(StubServer.DATA.resolve("app.json"), "{\"version_code\": \"" + version + "\", \"notification\": "
                + notification + ", \"notification_text\": \"Election results at 8\", \"timestamp\": \"" + timestamp + "\"}");
    }

    @Test
    public void newerVersionOpensTheUpdatePrompt() throws Exception {
        serve("109", 1, "t1");
        // Creating the service is enough for it to poll: opened() below already finds the started
        // screen.
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
        Intent intent = opened();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        // Setting up the prompt stops AppService, so the next stop request recorded is for it.
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // once destroyed, the service polls no more
        service.destroy();
        // The timer is read by reflection. Scheduling on a cancelled java.util.Timer throws
        // IllegalStateException, which is how the test proves that destroy cancelled it.
        Field timer = AppService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(service.get())).schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        // Back is swallowed, and the prompt stays open.
        update.onBackPressed();
        assertFalse(update.isFinishing());
        update.findViewById(R.id.btnDownload).performClick();
        assertEquals(Uri.parse("market://details?id=com.selmenia.express"), shadowOf(app).getNextStartedActivity().getData());

        // with no store app, the web store page opens
        shadowOf(update.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.selmenia.express")), new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        update.findViewById(R.id.btnDownload).performClick();
        assertEquals("http", shadowOf(update).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void newMessageOpensOnceThenOnlyAfterItChanges() throws Exception {
        serve("108", 1, "2026-12-15 09:00");
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        Intent intent = opened();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        NotificationActivity message = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertEquals("Election results at 8", ((TextView) message.findViewById(R.id.txtMessage)).getText().toString());

        // The timestamp is the same as the message already shown, so nothing opens.
        service.checkNotification();
        assertNull(opened());

        // A new timestamp with notification set to 0 opens nothing either.
        serve("108", 0, "2026-12-15 10:00");
        service.checkNotification();
        assertNull(opened());

        // The notification flag is on and the timestamp is newer, yet with version_code 1.0.9 no
        // screen opens.
        serve("1.0.9", 1, "2026-12-15 11:00");
        service.checkNotification();
        assertNull(opened());
    }
}
