/*
 * Sends Volley requests on the shared queue and turns the replies into navigation. paySubscription
 * posts a payment and, for a card, opens WebPayActivity with the checkout url and reference.
 * verifySubscription and loadSubcription both go through check, which on an active status stores
 * the end date, starts SubscriptionService and opens MainActivity. loadSubscriptionService is the
 * silent variant for background callers and only redirects to SubscribeActivity. Each screen call
 * shows a progress dialog, and both the success and the error callback dismiss it before doing
 * anything else.
 */
package com.selmenia.express.controllers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.selmenia.express.MainActivity;
import com.selmenia.express.config.Config;
import com.selmenia.express.manager.PrefManager;
import com.selmenia.express.services.SubscriptionService;
import com.selmenia.express.ui.activity.SubscribeActivity;
import com.selmenia.express.ui.activity.WebPayActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Talks to the payments backend for the subscription screens and SubscriptionService. Only a
 * subscription that the backend reports active lets the user on to MainActivity.
 */
public class Subscription {
    private static final String URL = "https://payments.example/api/v1/subscription/";
    /**
     * String.valueOf turns a null into the text null before it is url-encoded; an encoding
     * exception yields an empty value.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static ProgressDialog showProgress(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // Not cancellable, so the user stays on the screen until the reply or the error arrives
        // and dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading... Please Wait");
        progressDialog.show();
        return progressDialog;
    }

    private static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("Subscription")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Card payments continue on the backend's checkout page; mobile money shows the backend's message.
     */
    public static void paySubscription(final Activity activity, final String deviceID, final String channel, final String phone,
                                       final String token, final String email, final int months) {
        final ProgressDialog progressDialog = showProgress(activity);
        Config.queue(activity).add(new StringRequest(Request.Method.POST, URL + "pay", response -> {
            progressDialog.dismiss();
            try {
                JSONObject object = new JSONObject(response);
                // Only status ok together with channel CARD opens the checkout page; status ok
                // with any other channel, or any other status, shows the backend's message
                // instead.
                if (object.getString("status").equals("ok") && channel.equals("CARD")) {
                    Intent intent = new Intent(activity, WebPayActivity.class);
                    intent.putExtra("URL", object.getString("checkout_url"));
                    intent.putExtra("TOKEN", object.getString("reference"));
                    activity.startActivity(intent);
                } else {
                    showMessage(activity, object.getString("message"));
                }
            } catch (Exception e) {
                // A reply that is not JSON, or that lacks one of the keys read above, ends here
                // and its exception text is shown.
                showMessage(activity, e.toString());
            }
        }, error -> {
            progressDialog.dismiss();
            showMessage(activity, error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as a form-encoded POST body, built when the request is
                // dispatched.
                Map<String, String> params = new HashMap<>();
                params.put("device_id", String.valueOf(deviceID));
                params.put("channel", channel);
                params.put("phone", phone);
                params.put("token", token);
                params.put("email", email);
                params.put("duration", String.valueOf(months));
                return params;
            }
        });
    }

    /** Asks whether the payment with this reference went through; close finishes the calling screen then. */
    public static void verifySubscription(Activity activity, String deviceID, String referenceID, boolean close) {
        check(activity, URL + "verify?reference=" + encode(referenceID), close);
    }

    /** Asks whether this device has an active subscription. */
    public static void loadSubcription(Activity activity, String deviceID) {
        check(activity, URL + "status?device_id=" + encode(deviceID), true);
    }

    private static void check(final Activity activity, String url, final boolean close) {
        final ProgressDialog progressDialog = showProgress(activity);
        Config.queue(activity).add(new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            progressDialog.dismiss();
            // Any other status, including a missing one, for which optString gives empty text,
            // goes to the message branch.
            if (response.optString("status").equals("active")) {
                new PrefManager(activity).setString("subscription_end", response.optString("end"));
                activity.startService(new Intent(activity, SubscriptionService.class));
                activity.startActivity(new Intent(activity, MainActivity.class));
                // loadSubcription always closes the screen; verifySubscription leaves the choice
                // to its caller, so a payment screen can stay in the back stack.
                if (close) {
                    activity.finish();
                }
            } else {
                // Without a message key, the fixed text is shown.
                showMessage(activity, response.optString("message", "No payment received yet"));
            }
        }, error -> {
            progressDialog.dismiss();
            showMessage(activity, error.toString());
        }));
    }

    /** Sends a device whose subscription is not active to SubscribeActivity. */
    public static void loadSubscriptionService(final Context context, String deviceID) {
        // No progress dialog or dialog of any kind here, because it can run from a service and so
        // takes a plain Context.
        Config.queue(context).add(new JsonObjectRequest(Request.Method.GET, URL + "status?device_id=" + encode(deviceID), null, response -> {
            if (!response.optString("status").equals("active")) {
                Intent intent = new Intent(context, SubscribeActivity.class);
                // NEW_TASK is required because the context may not be an activity, as when a
                // service calls this.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, error -> System.out.println("Sync Error: " + error.toString())));
    }
}
