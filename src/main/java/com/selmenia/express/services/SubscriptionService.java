/*
 * Refreshes the device's subscription every five minutes while the service runs, keyed by the
 * Android ID. Each Timer tick asks the entity Subscription.loadSubscription for the device and, if
 * the returned record has a device ID, calls the controller's loadSubscriptionService with the
 * application context. onDestroy cancels the Timer.
 */
package com.selmenia.express.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selmenia.express.entity.subscription.Subscription;
import com.selmenia.express.manager.PrefManager;

import java.util.Timer;
import java.util.TimerTask;

public class SubscriptionService extends Service {
    private String deviceID;

    private PrefManager prf;
    private RequestQueue queue;
    private Timer timer = new Timer();

    public SubscriptionService() {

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

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, not the main thread; an exception thrown here is
                // not caught, and java.util.Timer then stops and cancels all later runs.
                if(Subscription.loadSubscription(deviceID).getDeviceID()!=null){  
                    // Fully qualified because the entity class with the same simple name is
                    // imported.
                    com.selmenia.express.controllers.Subscription.loadSubscriptionService(getApplicationContext(), deviceID);   
                }
            }
        }, 0, (1000 * 60 *5));
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

}
