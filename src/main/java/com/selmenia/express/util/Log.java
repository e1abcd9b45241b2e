/*
 * Forwards debug messages unchanged to android.util.Log.d.
 */
package com.selmenia.express.util;

public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
