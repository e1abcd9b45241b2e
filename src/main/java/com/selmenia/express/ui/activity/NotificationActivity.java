/*
 * Reads two extras of the intent that opened it: msg is displayed, and timestamp is written to
 * preferences under the key timestamp.
 */
package com.selmenia.express.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.selmenia.express.R;
import com.selmenia.express.manager.PrefManager;

/**
 * Shows the server message (extra "msg") and stores its timestamp, so the same message does not open
 * again on the next poll.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ((TextView) findViewById(R.id.txtMessage)).setText(getIntent().getStringExtra("msg"));
        // A missing extra stores null, which removes the key, as putString with null does.
        new PrefManager(getApplicationContext()).setString("timestamp", getIntent().getStringExtra("timestamp"));
    }
}
