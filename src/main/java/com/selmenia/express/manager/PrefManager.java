/*
 * Thin wrapper over the private SharedPreferences file named express. Writes use apply, so they
 * reach disk asynchronously, while later reads in the same process already see them.
 */
package com.selmenia.express.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. getString gives "" for a key never set.
 */
public class PrefManager {
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("express", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }

    public void setString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }
}
