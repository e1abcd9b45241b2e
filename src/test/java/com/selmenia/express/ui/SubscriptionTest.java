/*
 * Walks SubscribeActivity's payment flows against the billing StubServer, with each test under its
 * own ANDROID_ID so that payments and expiries don't mix between tests. Mobile-money payments are
 * checked locally and then answered by a dialog carrying a REF reference. Card checkout opens
 * WebPayActivity, whose callback page decides success. SubscriptionService sends a device to
 * checkout only after its paid subscription has expired, which StubServer.markPaid and expire set
 * up in the middle of a test.
 */
package com.selmenia.express.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmenia.express.AppTest;
import com.selmenia.express.MainActivity;
import com.selmenia.express.R;
import com.selmenia.express.services.SubscriptionService;
import com.selmenia.express.ui.activity.SubscribeActivity;
import com.selmenia.express.ui.activity.WebPayActivity;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Checkout through the billing stand-in, which answers unpaid until a test marks a payment paid. */
public class SubscriptionTest extends AppTest {

    /**
     * The device id is set before the activity is built, so the activity sees it from setup on.
     */
    private static SubscribeActivity subscribe(String deviceID) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceID);
        return Robolectric.buildActivity(SubscribeActivity.class).setup().get();
    }

    /** Waits for the dialog that answers the request, then its message. */
    private static String answer() {
        // Replies come back asynchronously, so this waits for a showing AlertDialog before reading
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Today moved by the given number of months, in the format the duration label uses; months(0)
     * is today.
     */
    private static String months(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return new SimpleDateFormat("EEE, MMM d, yyyy").format(calendar.getTime());
    }

    @Test
    public void mobileMoneyPaymentsAreCheckedAndSent() {
        SubscribeActivity activity = subscribe("device-momo");
        TextView duration = activity.findViewById(R.id.txtDuration);
        assertEquals("Duration: " + months(0) + " - " + months(1), duration.getText().toString());
        activity.findViewById(R.id.rbn3m).performClick();
        assertEquals("Duration: " + months(0) + " - " + months(3), duration.getText().toString());

        EditText phone = activity.findViewById(R.id.txtNumber);
        // Nine digits fail the check: the field shows an error and no new dialog appears.
        phone.setText("024123456");
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btnPay).performClick();
        assertNotNull(phone.getError());
        assertEquals(before, ShadowDialog.getLatestDialog());

        phone.setText("0241234567");
        activity.findViewById(R.id.btnPay).performClick();
        // MTN_MM is the channel selected by default, and the three months chosen above are carried
        // into the request.
        assertTrue(answer().matches("Approve the MTN_MM payment REF\\d+ of 3 month\\(s\\) on 0241234567, then tap Verify"));

        ((Spinner) activity.findViewById(R.id.cboChannel)).setSelection(3);
        activity.findViewById(R.id.btnPay).performClick();
        Dialog tokenDialog = ShadowDialog.getLatestDialog();
        EditText token = tokenDialog.findViewById(R.id.txtToken);
        // A token of spaces only counts as empty, while a token with spaces around it is accepted.
        token.setText("   ");
        tokenDialog.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(token.getError());
        token.setText(" 5521 ");
        tokenDialog.findViewById(R.id.btnSubmit).performClick();
        assertTrue(answer().startsWith("Approve the VODAFONE_CASH payment"));

        // Nothing has marked this payment paid, so Verify gets the unpaid answer.
        activity.findViewById(R.id.btnVerify).performClick();
        assertEquals("No payment has been received yet", answer());
    }

    @Test
    public void cardPaymentIsVerifiedOnTheCallbackPage() throws Exception {
        SubscribeActivity activity = subscribe("device-card");
        activity.findViewById(R.id.btnCheckout).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        ((EditText) card.findViewById(R.id.txtPhone)).setText("0201234567");
        card.findViewById(R.id.btnSubmit).performClick();
        // A phone number alone is not enough: an empty email blocks submitting.
        assertNotNull(((EditText) card.findViewById(R.id.txtEmail)).getError());
        ((EditText) card.findViewById(R.id.txtEmail)).setText("ama@mail.example");
        card.findViewById(R.id.btnSubmit).performClick();
        Intent checkout = opened();
        assertEquals(WebPayActivity.class.getName(), checkout.getComponent().getClassName());

        WebPayActivity pay = Robolectric.buildActivity(WebPayActivity.class, checkout).setup().get();
        WebView web = pay.findViewById(R.id.webView);
        assertEquals(checkout.getStringExtra("URL"), shadowOf(web).getLastLoadedUrl());
        // Fetches the checkout page directly: the \A delimiter makes the whole stream one token.
        String page = new Scanner(new URL(checkout.getStringExtra("URL")).openStream()).useDelimiter("\\A").next();
        // The greedy leading .* makes the regex keep the last href on the page, which is then
        // resolved against the checkout URL.
        String callback = new URL(new URL(checkout.getStringExtra("URL")), page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1")).toString();
        // The shadow WebView does not navigate, so the test calls onPageFinished with the callback
        // URL, as the browser would after paying.
        shadowOf(web).getWebViewClient().onPageFinished(web, callback);
        assertEquals("No payment has been received yet", answer());

        // Once the TOKEN is marked paid, the same callback succeeds: MainActivity opens and the
        // pay screen finishes.
        StubServer.markPaid(checkout.getStringExtra("TOKEN"));
        shadowOf(web).getWebViewClient().onPageFinished(web, callback);
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void subscriptionServiceSendsAnExpiredDeviceToCheckout() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-new");
        Robolectric.buildService(SubscriptionService.class).create();
        // A device the server has never seen is not sent to checkout.
        assertNull(opened());

        SubscribeActivity activity = subscribe("device-expiring");
        ((EditText) activity.findViewById(R.id.txtNumber)).setText("0271234567");
        activity.findViewById(R.id.btnPay).performClick();
        // The reference is cut out of the reply, for example REF42 from "... payment REF42 of
        // ...", and marked paid.
        StubServer.markPaid(answer().replaceAll(".* payment (REF\\d+) .*", "$1"));
        // ANDROID_ID is still device-expiring from subscribe, now with a paid subscription, so
        // nothing opens.
        Robolectric.buildService(SubscriptionService.class).create();
        assertNull(opened());

        StubServer.expire("device-expiring");
        Robolectric.buildService(SubscriptionService.class).create();
        Intent intent = opened();
        assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());
        // The service starts the activity from a non-activity context, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
