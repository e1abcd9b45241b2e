/*
 * Static holder for values that screens and services share, plus two helpers: a lazily created
 * Volley queue and a check for an active connection.
 */
package com.selmenia.express.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * App-wide state shared by the services and the screens.
 */
public class Config {
    public static boolean update_state = false;
    /** Which screen drives the radio player; RadiosActivity is 1. */
    public static int which = 0;
    public static String IS_PLAYING = "0";
    private static RequestQueue queue;

    /** The app's one request queue, so a screen opened again starts no new worker threads. */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            // Built on the application context, so the queue holds no reference to the first
            // caller's activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // With no active network the manager gives null, which counts as offline; so does a
        // network that is still connecting.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
