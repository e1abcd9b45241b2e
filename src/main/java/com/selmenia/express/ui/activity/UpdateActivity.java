/*
 * Update screen that stops AppService and offers a single button leading to this app's store page.
 * The button tries the market: scheme first and falls back to the web store page when no app can
 * handle it. Back presses do nothing here, so the download button is the only way forward;
 * onSuperBackPressed still gives access to the default back behaviour.
 */
package com.selmenia.express.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmenia.express.R;
import com.selmenia.express.services.AppService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpdateActivity extends AppCompatActivity {

    ImageView BackButton;
    TextView TitleHeader;

    public static String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        stopService(new Intent(getApplicationContext(), AppService.class));

        BackButton = (ImageView) findViewById(R.id.ivBackButton);
        TitleHeader = (TextView) findViewById(R.id.tvTitleHeader);
        TitleHeader.setText(R.string.update_title);
        BackButton.setVisibility(View.GONE);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = df.format(c.getTime());

        Button btnDownload = (Button) findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT combined
                // with MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });

    }
    public void onSuperBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onBackPressed() {

    }
}
