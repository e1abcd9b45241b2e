/*
 * Runs once per process, before any activity: it registers the push-received handler with
 * OneSignal, giving it the application as context, and then asks Android to start the three
 * background services.
 */
package com.selmenia.express;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OneSignal;
import com.selmenia.express.services.AppService;
import com.selmenia.express.services.NotificationReceivedHandler;
import com.selmenia.express.services.NotificationService;
import com.selmenia.express.services.SubscriptionService;

/**
 * The app's start: registers the push handler with OneSignal and starts the polling services.
 */
public class ExpressApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NotificationReceivedHandler(this))
                .init();
        // The order of these three calls is the order MainActivityTest asserts.
        startService(new Intent(this, AppService.class));
        startService(new Intent(this, NotificationService.class));
        startService(new Intent(this, SubscriptionService.class));
    }
}
