/*
 * Subscription checkout screen. On creation it stops SubscriptionService and reads the device's
 * ANDROID_ID. It then shows a progress dialog until a network check passes, and binds the views
 * and their listeners. The mobile-money path (MomoPay), the card path (CardPayment) and the verify
 * button each hand the device ID and the collected details to Subscription, which makes the
 * request. The fields phone, channel, email and duration are shared between the listeners and
 * those calls, and the radio group keeps duration and the end dates in step with the chosen plan.
 */
package com.selmenia.express.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmenia.express.R;
import com.selmenia.express.config.Config;
import com.selmenia.express.controllers.Subscription;
import com.selmenia.express.manager.PrefManager;
import com.selmenia.express.services.SubscriptionService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SubscribeActivity extends AppCompatActivity {

    private PrefManager prf;
    private Spinner cboChannel;
    private EditText txtPhone;
    private TextView btnVerify;
    private Button btnCheckout, btnPay;

    private RadioGroup radioGroup;
    private RadioButton rbn1m, rbn2m, rbn3m;
    private TextView txtDuration;

    /**
     * startDate and endDate are display strings in the long format, and valstartDate and
     * valendDate hold the same dates as yyyy-MM-dd. All four are set in intiActions, and the radio
     * listener rewrites the end pair.
     */
    private String startDate, valstartDate, endDate = "", valendDate = "", channel, phone,  deviceID, vCashToken, email;
    /**
     * Subscription length in months, from 1 to 3, matching the checked radio button. The starting
     * value of 1 agrees with the one-month end date that intiActions computes by default.
     */
    private int duration = 1;

    private ImageView BackButton;
    private TextView TitleHeader;

    private ProgressDialog progressDialog;

    //Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        // Stops SubscriptionService for as long as this screen is in use; WebPayActivity does the
        // same on creation.
        stopService(new Intent(getApplicationContext(), SubscriptionService.class));

        prf = new PrefManager(getApplicationContext());
        deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so the dialog stays up while checkCon waits for a connection.
        progressDialog.setCancelable(false);

        // Must come after progressDialog is created, because checkCon shows it straight away.
        checkCon();

        // intiView must run before intiActions, which attaches listeners to the views that
        // intiView looks up.
        intiView();
        intiActions();

    }
    private void intiView() {
        BackButton = (ImageView) findViewById(R.id.ivBackButton);
        TitleHeader = (TextView) findViewById(R.id.tvTitleHeader);
        TitleHeader.setText(R.string.payment_title);
        BackButton.setVisibility(View.GONE);

        cboChannel = (Spinner) findViewById(R.id.cboChannel);
        txtPhone = (EditText) findViewById(R.id.txtNumber);
        btnVerify = (TextView) findViewById(R.id.btnVerify);
        btnPay = (Button) findViewById(R.id.btnPay);
        btnCheckout = (Button) findViewById(R.id.btnCheckout);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rbn1m = (RadioButton) findViewById(R.id.rbn1m);
        rbn2m = (RadioButton) findViewById(R.id.rbn2m);
        rbn3m = (RadioButton) findViewById(R.id.rbn3m);

        txtDuration = (TextView) findViewById(R.id.txtDuration);
    }
    private void intiActions() {
        // The start date is now and the default end is one month later, matching duration = 1.
        // Calendar.add clamps to the end of a shorter month, so Jan 31 plus one month gives Feb
        // 28, or Feb 29 in a leap year.
        Date currentTime = Calendar.getInstance().getTime();
        final SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d, yyyy");
        final SimpleDateFormat valformat = new SimpleDateFormat("yyyy-MM-dd");
        startDate = format.format(currentTime);
        valstartDate = valformat.format(currentTime);
        final Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.MONTH, 1);
        Date end = endCalendar.getTime();
        endDate = format.format(end);
        valendDate = valformat.format(end);
        txtDuration.setText("Duration: "+startDate+" - "+endDate);

        // Each branch measures the end date from the moment of the tap, not from startDate.
        // startDate itself is never refreshed, so the displayed range starts when the screen
        // opened.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rbn1m) {
                    final Calendar endCalendar = Calendar.getInstance();
                    endCalendar.add(Calendar.MONTH, 1);
                    Date end = endCalendar.getTime();
                    endDate = format.format(end);
                    valendDate = valformat.format(end);
                    duration = 1;
                }
                else if(checkedId == R.id.rbn2m) {
                    final Calendar endCalendar = Calendar.getInstance();
                    endCalendar.add(Calendar.MONTH, 2);
                    Date end = endCalendar.getTime();
                    endDate = format.format(end);
                    valendDate = valformat.format(end);
                    duration = 2;
                }else if(checkedId == R.id.rbn3m) {
                    final Calendar endCalendar = Calendar.getInstance();
                    endCalendar.add(Calendar.MONTH, 3);
                    Date end = endCalendar.getTime();
                    endDate = format.format(end);
                    valendDate = valformat.format(end);
                    duration = 3;
                }

                txtDuration.setText("Duration: "+startDate+" - "+endDate);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomoPay();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verifying needs only the device ID, so the phone field is not validated on this
                // path.
                Subscription.loadSubcription(SubscribeActivity.this, deviceID);
            }
        });

        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardPayment();
            }
        });
    }

    /**
     * Shows the progress dialog first. If no network is reported, it shows a non-cancelable alert
     * whose Recheck button dismisses the alert and calls this method again. The progress dialog is
     * dismissed only once a check succeeds.
     */
    public void checkCon(){
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading... Please Wait");
        progressDialog.show();
        if(!Config.isNetworkAvailable(getApplicationContext())) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setTitle("Connection Error")
                    .setMessage("Please make sure you have an active internet connection!")
                    .setCancelable(false)
                    .setPositiveButton("Recheck", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            checkCon();
                        }
                    });
            dialogBuilder.show();
        }else{
            progressDialog.dismiss();
        }
    }

    /**
     * Gives callers a way to use the default back behaviour and skip the exit dialog in
     * onBackPressed.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onBackPressed() {
        progressDialog.dismiss();
        // Confirming sends the user to the home screen and then kills this app's process, which
        // ends every activity, not just this one.
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).create().show();
    }

    /**
     * Stops early unless validate passes. The spinner position picks the channel. Vodafone Cash
     * needs an extra token from a dialog before it can pay; the other channels pay at once with a
     * fixed token string and the current duration.
     */
    public void MomoPay(){
        if (!validate()) {
            return;
        }

        phone = txtPhone.getText().toString();

        // Map the selected spinner position to a payment channel code
        if(cboChannel.getSelectedItemPosition() == 0)
        {
            channel = "MTN_MM";
        }else if(cboChannel.getSelectedItemPosition() == 1)
        {
            channel = "AIRTEL_MM";
        }else if(cboChannel.getSelectedItemPosition() == 2)
        {
            channel = "TIGO_CASH";
        }else if(cboChannel.getSelectedItemPosition() == 3)
        {
            channel = "VODAFONE_CASH";
        }

        // Only this channel asks for a token, so the payment call waits until the dialog's Submit
        // button is tapped.
        if(channel.equals("VODAFONE_CASH"))
        {

            final AlertDialog dialog = new AlertDialog.Builder(SubscribeActivity.this).create();
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.vodafone_token, null);
            dialog.setCancelable(false);

            final EditText txtToken = (EditText) dialogView.findViewById(R.id.txtToken);
            Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank or whitespace-only token sets an error and keeps the dialog open.
                    // Otherwise the dialog closes and the trimmed token is sent.
                    if(txtToken.getText().toString().trim().isEmpty())
                    {
                        txtToken.setError("Invalid Token Number! Requires more than 1 character");
                    }else {

                        dialog.dismiss();

                        vCashToken = txtToken.getText().toString().trim();
                        Subscription.paySubscription(SubscribeActivity.this, deviceID, channel, phone, vCashToken, "support@billing.example", duration);
                    }
                }
            });
            dialog.setView(dialogView);
            dialog.show();
        }else {
            Subscription.paySubscription(SubscribeActivity.this, deviceID, channel, phone, "####", "support@billing.example", duration);
        }

    }

    /**
     * Checks only the length, which must be exactly 10 characters. For example, 0241234567 passes
     * and the 9-character 024123456 fails. On success it clears any earlier error on the field.
     */
    public boolean validate() {
        boolean valid = true;

        String number = txtPhone.getText().toString();

        if (number.isEmpty() || number.length() < 10 || number.length() > 10) {
            txtPhone.setError("Invalid Phone Number! Requires 10 digits");
            valid = false;
        } else {
            txtPhone.setError(null);
        }

        return valid;
    }

    /**
     * The card path collects its own phone number and e-mail in a dialog. The local txtPhone hides
     * the field of the same name, so the number on the main screen is not used here.
     */
    private void CardPayment() {

        final AlertDialog dialog = new AlertDialog.Builder(SubscribeActivity.this).create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.cc_email, null);
        dialog.setCancelable(false);

        final EditText txtPhone = (EditText) dialogView.findViewById(R.id.txtPhone);
        final EditText txtEmail = (EditText) dialogView.findViewById(R.id.txtEmail);
        Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone is checked before e-mail, so only one error shows at a time. Both checks
                // test only that the trimmed text is non-empty.
                if(txtPhone.getText().toString().trim().isEmpty())
                {
                    txtPhone.setError("Invalid Phone Number! Requires a valid phone number to proceed");
                }else if(txtEmail.getText().toString().trim().isEmpty())
                {
                    txtEmail.setError("Invalid E-mail Address! Requires valid e-mail address to proceed");
                }else {

                    dialog.dismiss();

                    // The values are stored and sent untrimmed, even though the checks above used
                    // trimmed text.
                    phone = txtPhone.getText().toString();
                    email = txtEmail.getText().toString();

                    Subscription.paySubscription(SubscribeActivity.this, deviceID, "CARD", phone, "####", email, 1);
                }
            }
        });
        dialog.setView(dialogView);
        dialog.show();
    }
}
