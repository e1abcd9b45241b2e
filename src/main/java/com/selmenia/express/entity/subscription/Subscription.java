/*
 * Fetches a device's status synchronously through a plain URL stream and keeps only the device_id
 * field. Every failure is logged and still returns an object, so callers test getDeviceID instead
 * of catching.
 */
package com.selmenia.express.entity.subscription;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * A device's subscription as the payments backend reports it. getDeviceID() is null when the backend
 * knows no such device or cannot be reached.
 */
public class Subscription {
    private String deviceID;

    public String getDeviceID() {
        return deviceID;
    }

    /** Blocking: call it off the main thread. */
    public static Subscription loadSubscription(String deviceID) {
        Subscription subscription = new Subscription();
        try (InputStream in = new URL("https://payments.example/api/v1/subscription/status?device_id="
                + URLEncoder.encode(deviceID, "UTF-8")).openStream()) {
            // The \\A delimiter makes next() return the whole body as one token.
            JSONObject object = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // The null default keeps an absent key as null instead of an empty string.
            subscription.deviceID = object.optString("device_id", null);
        } catch (Exception e) {
            Log.d("Subscription", "Cannot load the subscription: " + e);
        }
        return subscription;
    }
}
