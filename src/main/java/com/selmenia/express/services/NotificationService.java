/*
 * Polls the same endpoint every five minutes and either prompts for an update or shows a server
 * broadcast message. As in AppService, a version_code above 108 sets Config.update_state and opens
 * UpdateActivity. Otherwise, when the response sets "notification" to 1 and its "timestamp"
 * differs from the stored "timestamp" preference, NotificationActivity is started with the text
 * and timestamp. The Timer started in onCreate drives checkNotification and is cancelled in
 * onDestroy.
 */
package com.selmenia.express.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selmenia.express.config.Config;
import com.selmenia.express.manager.PrefManager;
import com.selmenia.express.ui.activity.NotificationActivity;
import com.selmenia.express.ui.activity.UpdateActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NotificationService extends Service {
    private String deviceID;

    private PrefManager prf;
    private RequestQueue queue;
    private Timer timer = new Timer();

    public NotificationService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();

        deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        queue = Volley.newRequestQueue(this);
        prf = new PrefManager(getApplicationContext());

        // Delay 0 and period 1000 * 60 * 5 = 300000 ms give one request at creation, then one
        // every five minutes from the Timer's thread; Volley delivers the response on the main
        // thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                checkNotification();
            }
        }, 0, (1000 * 60 *5));
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    public void checkNotification() {

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, "https://app.newsportal.example/app/api/app.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              try{
                    // Example: version_code "108", notification 1 and timestamp "b" with "a"
                    // stored gives no update screen but opens NotificationActivity; with "b"
                    // already stored nothing happens until the server timestamp changes.
                    Double actual_version = Double.valueOf(response.getString("version_code"));
                    // The update check wins: while version_code exceeds 108, no broadcast message
                    // is shown whatever the other fields hold.
                    if(actual_version>108){
                        Config.update_state = true;
                        Intent intent = new Intent(getApplicationContext(), UpdateActivity.class);
                        // NEW_TASK is needed to start an activity from a Service context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else{
                        // Show the server message only if it differs from the last one seen
                        if(response.getInt("notification")==1){
                            // This class only reads the "timestamp" preference and passes the
                            // value on as an extra; NotificationActivity stores it, so the same
                            // message opens once. A missing "notification" or "timestamp" key
                            // throws and is only printed.
                            if(!response.getString("timestamp").equalsIgnoreCase(prf.getString("timestamp"))){
                                Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                                // A missing "notification_text" throws into the catch, so the
                                // activity does not start on that poll and the next poll checks
                                // again.
                                intent.putExtra("msg", response.getString("notification_text"));
                                intent.putExtra("timestamp", response.getString("timestamp"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Sync Error: "+e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Sync Error: "+error.toString());
                Log.d("Error.Response", error.toString());
            }
        });

        queue.add(req);
    }

}
