/*
 * Feeds OneSignal payloads straight into the app's received-notification handler and inspects what
 * NotificationManager then holds. A TV push posts notification 1, which opens MainActivity with
 * start_tv. Article and video pushes post under their own id and open ArticleActivity or
 * VideoActivity, whose screens are then built from those intents. The second test checks that
 * switching notifications off stops article and video posts, and that a payload missing a field
 * posts nothing.
 */
package com.selmenia.express.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.selmenia.express.AppTest;
import com.selmenia.express.MainActivity;
import com.selmenia.express.R;
import com.selmenia.express.manager.PrefManager;
import com.selmenia.express.ui.activity.ArticleActivity;
import com.selmenia.express.ui.activity.VideoActivity;

import java.lang.reflect.Field;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** OneSignal pushes reach the handler that the app's start registers and become notifications. */
public class PushNotificationTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Reads the handler from the init builder's private field and calls it directly, so only the
     * app's handler runs; only additionalData is filled in the payload.
     */
    private void push(String json) throws Exception {
        OneSignal.Builder builder = OneSignal.getCurrentOrNewInitBuilder();
        Field handler = OneSignal.Builder.class.getDeclaredField("mNotificationReceivedHandler");
        handler.setAccessible(true);
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.additionalData = new JSONObject(json);
        ((OneSignal.NotificationReceivedHandler) handler.get(builder)).notificationReceived(notification);
    }

    /**
     * A complete post payload; the likes test shows that dropping a field stops the post. The
     * image URL must load for the article screen's wait to end.
     */
    private static String post(String type, String id) {
        return "{\"type\": \"" + type + "\", \"id\": \"" + id + "\", \"title\": \"Budget passed\", \"time\": \"2 h ago\", \"views\": \"120\","
                + " \"likes\": \"8\", \"category\": \"Politics\", \"comment\": \"3\", \"video\": \"https://cdn.example/budget.mp4\","
                + " \"image\": \"https://app.station-feed.example/radio/images/coast.png\"}";
    }

    private static String text(Notification notification, int id) {
        // Inflates the expanded RemoteViews with a null parent and reads one TextView, so values
        // are checked as the expanded notification would show them.
        return ((TextView) notification.bigContentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(id)).getText().toString();
    }

    private Intent opens(Notification notification) {
        // The intent that the notification's PendingIntent would fire when tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void tvArticleAndVideoPushesPostNotifications() throws Exception {
        push("{\"type\": \"TV\", \"message\": \"Debate live now\"}");
        // TV pushes use the fixed notification id 1.
        Notification tv = shadowOf(manager).getNotification(1);
        assertEquals("Live TV", text(tv, R.id.text_view_category_notif_item));
        assertEquals(MainActivity.class.getName(), opens(tv).getComponent().getClassName());
        assertEquals("TRUE", opens(tv).getStringExtra("start_tv"));

        push(post("article", "7"));
        // Article and video notifications take the post id as their own: post 7 becomes
        // notification 7.
        Intent article = opens(shadowOf(manager).getNotification(7));
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("Budget passed", text(shadowOf(manager).getNotification(7), R.id.text_View_title_notif_item));
        // The two-digit id 10 checks that the id passes through whole, both as the notification id
        // and as the id_article extra.
        push(post("article", "10"));
        assertEquals("10", opens(shadowOf(manager).getNotification(10)).getStringExtra("id_article"));
        ArticleActivity articleScreen = Robolectric.buildActivity(ArticleActivity.class, article).setup().get();
        assertEquals("Budget passed", ((TextView) articleScreen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("120", ((TextView) articleScreen.findViewById(R.id.txtViews)).getText().toString());
        ImageView image = articleScreen.findViewById(R.id.imgArticle);
        // The article image loads in the background; the wait ends once it has become a
        // BitmapDrawable.
        waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        // Wifi is switched on before the video push, and the player below is expected to be
        // preparing playback under it.
        wifi();
        push(post("video", "8"));
        Intent video = opens(shadowOf(manager).getNotification(8));
        assertEquals("https://cdn.example/budget.mp4", video.getStringExtra("video_article"));
        VideoActivity videoScreen = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        assertEquals("Politics", ((TextView) videoScreen.findViewById(R.id.txtCategory)).getText().toString());
        JCVideoPlayerStandard player = videoScreen.findViewById(R.id.custom_videoplayer_standard);
        assertEquals("https://cdn.example/budget.mp4", player.url);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
    }

    @Test
    public void switchedOffOrIncompletePushesPostNothing() throws Exception {
        new PrefManager(app).setString("notifications", "false");
        push(post("article", "7"));
        wifi();
        push(post("video", "8"));
        push("{\"type\": \"tv\", \"message\": \"Debate live now\"}");
        // With the switch off, the only notification is id 1, the TV one. So the lowercase tv push
        // was still posted, while the article and video pushes were not.
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(shadowOf(manager).getNotification(1));

        new PrefManager(app).setString("notifications", "true");
        // Renaming likes to loves leaves the payload without likes, and no new notification is
        // posted.
        push(post("article", "9").replace("\"likes\"", "\"loves\""));
        assertEquals(1, shadowOf(manager).size());
        push(post("article", "9"));
        assertTrue(shadowOf(manager).getNotification(9) != null);
    }
}
