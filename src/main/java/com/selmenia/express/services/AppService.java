/*
 * Polls a remote JSON endpoint every five minutes while the service exists and, when the reported
 * version_code exceeds the fixed value 108, sets Config.update_state and opens UpdateActivity.
 * onCreate builds the Volley queue and starts a Timer whose task calls checkSettings. Each call
 * enqueues one GET whose listener does the comparison. onDestroy cancels the Timer so no further
 * polls are queued.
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
import com.selmenia.express.ui.activity.UpdateActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AppService extends Service {
    private String deviceID;

    private PrefManager prf;
    private RequestQueue queue;
    /**
     * Created with the instance, so each service object owns one Timer thread; once cancelled in
     * onDestroy it cannot be scheduled again.
     */
    private Timer timer = new Timer();

    public AppService() {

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
        // The first run is immediate (delay 0), then one every 1000 * 60 * 5 = 300000 ms;
        // fixed-rate scheduling keeps that spacing measured from the first run even when one run
        // starts late.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                checkSettings();
            }
        }, 0, (1000 * 60 *5));
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    public void checkSettings() {

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, "https://app.newsportal.example/app/api/app.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              try{
                    // The field is read as text and parsed, so "109" gives 109.0 and opens the
                    // update screen while "108" does not; a missing key or non-numeric text throws
                    // and lands in the catch below, which only prints it.
                    Double actual_version = Double.valueOf(response.getString("version_code"));
                    // A newer version than this build is available
                    if(actual_version>108){
                        Config.update_state = true;
                        Intent intent = new Intent(getApplicationContext(), UpdateActivity.class);
                        // NEW_TASK is needed because the activity is started from a Service
                        // context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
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
