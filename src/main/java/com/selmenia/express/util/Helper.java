/*
 * Holds one static check that screens can call: it asks Config whether a network is connected and,
 * if not, shows an alert on the given activity that only has an OK button.
 */
package com.selmenia.express.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.selmenia.express.config.Config;

public class Helper {
    /** Shows a dialog when there is no network; online, it does nothing. */
    public static void isOnlineShowDialog(Activity activity) {
        if (!Config.isNetworkAvailable(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle("Connection Error")
                    .setMessage("Please make sure you have an active internet connection!")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
