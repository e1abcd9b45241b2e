package com.selmenia.express.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * App-wide state shared by the services and the radio screens.
 */
public class Config {
    public static boolean update_state = false;
    /** Which screen drives the radio player; RadiosActivity is 1. */
    public static int which = 0;
    public static String IS_PLAYING = "0";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
