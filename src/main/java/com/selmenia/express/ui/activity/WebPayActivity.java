/*
 * Shows a payment page in a WebView. The page comes from the URL extra and a reference from the
 * TOKEN extra, and the activity finishes at once when no URL is given. Every navigation loads
 * inside the WebView, which stays hidden behind a loader until the page finishes. After each
 * finished page, verifyPay checks whether the URL is the payment callback and, if it is, asks
 * Subscription to verify with the device ID and reference.
 */
package com.selmenia.express.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmenia.express.R;
import com.selmenia.express.controllers.Subscription;
import com.selmenia.express.manager.PrefManager;
import com.selmenia.express.services.SubscriptionService;

public class WebPayActivity extends AppCompatActivity {

    private TextView pBarText;
    private ProgressBar pBar;
    private WebView mWebView;
    private PrefManager prf;
    private String deviceID, referenceID;

    ImageView BackButton;
    TextView TitleHeader;
    Boolean status = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);


        mWebView = (WebView) findViewById(R.id.webView);
        pBar = (ProgressBar) findViewById(R.id.pbLoader);
        pBarText = (TextView) findViewById(R.id.pbLoaderText);

        BackButton = (ImageView) findViewById(R.id.ivBackButton);
        TitleHeader = (TextView) findViewById(R.id.tvTitleHeader);
        TitleHeader.setText(R.string.payment_title);

        // This handler leads to the exit dialog, but the button is hidden just below, so only the
        // system back key reaches that dialog.
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        BackButton.setVisibility(View.GONE);

        deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        prf = new PrefManager(getApplicationContext());
        stopService(new Intent(this, SubscriptionService.class));

        // Scale 1 together with wide viewport and overview mode fits the page to the screen width.
        // The later setUseWideViewPort(true) replaces the earlier false.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowContentAccess(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                findViewById(R.id.pbLoader).setVisibility(View.VISIBLE);
                findViewById(R.id.pbLoaderText).setVisibility(View.VISIBLE);

                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.pbLoader).setVisibility(View.GONE);
                findViewById(R.id.pbLoaderText).setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                WebPayActivity.this.setTitle(view.getTitle());

                verifyPay(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                findViewById(R.id.pbLoader).setVisibility(View.VISIBLE);
                findViewById(R.id.pbLoaderText).setVisibility(View.VISIBLE);
                // The WebView stays hidden until onPageFinished, so only the loader shows while a
                // page loads.
                view.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }
        });

        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // referenceID is read only when a URL is present. If TOKEN is absent it is null, and it is
        // passed to verification as it is.
        if (getIntent().hasExtra("URL")) {
            String url = getIntent().getStringExtra("URL");
            referenceID = getIntent().getStringExtra("TOKEN");
            mWebView.loadUrl(url);
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Confirming only finishes this activity, whereas SubscribeActivity kills the whole
        // process.
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                }).create().show();
    }


    /**
     * Matches only https URLs on the expected payment host (compared case-insensitively) whose
     * lowercased path is exactly the callback path or lies below it. For example,
     * .../callback?ref=1 and .../callback/ok match, but .../callbackX or any http URL does not. A
     * null URL or null path is ignored, and each matching page that finishes triggers its own
     * verify call.
     */
    public void verifyPay(String url) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String callbackPath = "/api/v1/subscription/callback";
        if ("https".equalsIgnoreCase(uri.getScheme())
                && "payments.example".equalsIgnoreCase(uri.getHost())
                && path != null
                && (path.toLowerCase().equals(callbackPath)
                    || path.toLowerCase().startsWith(callbackPath + "/"))) {

            Subscription.verifySubscription(WebPayActivity.this, deviceID, referenceID, true);
        }
    }

}
