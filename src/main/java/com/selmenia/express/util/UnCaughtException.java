/*
 * Once set as an uncaught-exception handler, it logs the error with the thread and activity names,
 * finishes the activity's whole task affinity and then kills the process, so no app code runs
 * after it.
 */
package com.selmenia.express.util;

import android.app.Activity;

/**
 * Logs an uncaught error and ends the app.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
    private final Activity activity;

    public UnCaughtException(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        android.util.Log.e("UnCaughtException", "Uncaught error in " + thread.getName() + " on " + activity.getLocalClassName(), error);
        activity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
