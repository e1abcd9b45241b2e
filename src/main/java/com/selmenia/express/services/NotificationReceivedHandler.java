/*
 * Turns incoming OneSignal push payloads into local Android notifications. notificationReceived
 * reads the payload's additionalData: a "tv" type builds a live-TV notification that opens
 * MainActivity. Any other type needs the full set of item fields and, unless the "notifications"
 * preference is "false", builds an article or video notification. The two item builders download
 * the image with getBitmapfromUrl, pack the fields into extras for ArticleActivity or
 * VideoActivity, and post through NotificationManager keyed by the item id. Any exception along
 * the way, including a missing JSON key, is caught in notificationReceived and only logged.
 */
package com.selmenia.express.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.selmenia.express.R;
import com.selmenia.express.manager.PrefManager;
import com.selmenia.express.ui.activity.ArticleActivity;
import com.selmenia.express.MainActivity;
import com.selmenia.express.ui.activity.VideoActivity;
import com.selmenia.express.util.Log;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    private static final String TAG = "OneSignal Service";
    private PrefManager prf;
    private Context context;
    Bitmap bitmap;

    /**
     * The context is kept for the object's lifetime and used for preferences, resources, intents
     * and the NotificationManager.
     */
    public NotificationReceivedHandler(Context context){
        this.context = context;
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        Log.d(TAG, "Received");
        try{
            prf = new PrefManager(context);

            JSONObject data = notification.payload.additionalData;
            // A push without additionalData is ignored without any log entry.
            if (data != null) {
                // "tv" is matched ignoring case, and only "message" is read for it, so a TV push
                // needs none of the item keys.
                if(data.getString("type").equalsIgnoreCase("tv")){
                    sendTvNotification(data.getString("message"));
                }else{
                    // getString throws JSONException for any absent key, so a non-TV push missing
                    // any one of these nine fields shows nothing.
                    String title_string = data.getString("title");
                    String id_article = data.getString("id");
                    String created = data.getString("time");
                    String views = data.getString("views");
                    String likes = data.getString("likes");
                    String category = data.getString("category");
                    String image = data.getString("image");
                    String post_type = data.getString("type");
                    String comment = data.getString("comment");

                    // Only the exact string "false" suppresses item notifications; the TV branch
                    // above does not consult this preference.
                    if(!new PrefManager(context).getString("notifications").equals("false")){
                        // "article" is matched case-sensitively, so every other type, such as
                        // "video" or "Article", goes to the video builder, which also requires a
                        // "video" key.
                        if(post_type.equals("article")){
                            sendNotification(id_article, views, likes, title_string, image, created, category, comment);
                        }else{
                            sendNotificationVideo(id_article, views, likes, title_string, image, created, category, data.getString("video"), comment);
                        }
                    }                         
                }                
            }
        } catch (Exception e) {
            // Log here is the app's own com.selmenia.express.util.Log imported above, not
            // android.util.Log.
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Builds the notification for a video item. The image download blocks the calling thread until
     * it finishes or fails, and a failure leaves the bitmap null for the large icon, the layout
     * image and the big picture alike.
     */
    private void sendNotificationVideo(String id, String views, String likes, String title, String image, String time, String category, String video, String comment) {
        Bitmap result_bitmap = getBitmapfromUrl(image);

        Intent intent = new Intent(context, VideoActivity.class);
        // If VideoActivity is already in the task, the activities above it are finished rather
        // than another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id_article", id);
        intent.putExtra("views", views);
        intent.putExtra("likes", likes);
        intent.putExtra("title_article", title);
        intent.putExtra("image_article", image);
        intent.putExtra("created_article", time);
        intent.putExtra("video_article", video);
        intent.putExtra("comment_article", comment);
        intent.putExtra("category_article", category);

        // The id is the request code, so each item's notification keeps its own extras.
        // FLAG_ONE_SHOT lets the intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(id), intent, PendingIntent.FLAG_ONE_SHOT);

        // The same custom_notification layout is filled for every push type, with the image,
        // title, time and category in fixed view ids.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);

        remoteView.setImageViewBitmap(R.id.image_view_notif_item, result_bitmap);
        remoteView.setTextViewText(R.id.text_View_title_notif_item, title);
        remoteView.setTextViewText(R.id.text_view_time_notif_item, time);
        remoteView.setTextViewText(R.id.text_view_category_notif_item, category);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(result_bitmap)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setCustomBigContentView(remoteView)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(result_bitmap));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The article id doubles as the notification id, so a repeat push for the same id replaces
        // the earlier one. A non-numeric id throws NumberFormatException at the request code above,
        // after the image download.
        notificationManager.notify(Integer.parseInt(id), notificationBuilder.build());
    }

    /**
     * Live-TV pushes use a bundled drawable instead of a download, so this path makes no network
     * call; the intent carries "start_tv" set to "TRUE" for MainActivity.
     */
    private void sendTvNotification(String message) {
        Bitmap result_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_tv);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("start_tv", "TRUE");

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);

        remoteView.setImageViewBitmap(R.id.image_view_notif_item, result_bitmap);
        remoteView.setTextViewText(R.id.text_View_title_notif_item, message);
        // The time slot shows the literal "NOW" because a TV push carries no "time" field.
        remoteView.setTextViewText(R.id.text_view_time_notif_item, "NOW");
        remoteView.setTextViewText(R.id.text_view_category_notif_item, context.getString(R.string.live_tv));

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(result_bitmap)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setCustomBigContentView(remoteView)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(result_bitmap));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means a newer live-TV push replaces the earlier one instead of adding
        // another.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Article counterpart of sendNotificationVideo, with the same image download, layout and id
     * handling, but it targets ArticleActivity and passes neither a video nor a category extra,
     * though the category still shows in the layout.
     */
    private void sendNotification(String id, String views, String likes, String title, String image, String time, String category, String comment) {
        Bitmap result_bitmap = getBitmapfromUrl(image);

        Intent intent = new Intent(context, ArticleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id_article", id);
        intent.putExtra("views", views);
        intent.putExtra("likes", likes);
        intent.putExtra("title_article", title);
        intent.putExtra("image_article", image);
        intent.putExtra("created_article", time);
        intent.putExtra("comment_article", comment);

        // Integer.parseInt throws for an id such as "abc" or "3000000000" (beyond int range) after
        // the image has already downloaded; the exception reaches the catch in
        // notificationReceived and no notification is shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(id), intent, PendingIntent.FLAG_ONE_SHOT);

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);

        remoteView.setImageViewBitmap(R.id.image_view_notif_item, result_bitmap);
        remoteView.setTextViewText(R.id.text_View_title_notif_item, title);
        remoteView.setTextViewText(R.id.text_view_time_notif_item, time);
        remoteView.setTextViewText(R.id.text_view_category_notif_item, category);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(result_bitmap)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setCustomBigContentView(remoteView)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(result_bitmap));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Integer.parseInt(id), notificationBuilder.build());
    }

    /**
     * Opens an HTTP connection to imageUrl and decodes the body on the calling thread, blocking
     * until done. Any exception, such as a malformed URL or an I/O failure, is printed and yields
     * null, and BitmapFactory.decodeStream also returns null for data it cannot decode. Callers
     * pass the result on unchecked.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
