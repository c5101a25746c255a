/*
 * Second step of sign-up. It takes the phone number passed in the launching Intent, lets the user
 * request a new SMS verification code, and submits the code plus a confirmed password to create
 * the account. One ProgressDialog is reused for both network calls. Both requests go through the
 * shared Volley queue from VolleySingleton, and their callbacks update views directly. A
 * CountdownTimerTask ticking once a second controls the resend link: the link stays disabled while
 * verificationTime counts down from 120, and is enabled again when the count reaches zero or a
 * send attempt fails. After a successful registration, control moves to LoginActivity.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.RegisterJson;
import com.lansato.sip.json.RegisterReponseJson;
import com.lansato.sip.json.VerificationJson;
import com.lansato.sip.json.VerificationReponseJson;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * The activity is its own click listener, so the register button and the resend link share one
 * onClick that dispatches on the view id.
 */
public class Register2Activity extends Activity implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private EditText codeEditText;
    private EditText pwd1EditText;
    private EditText pwd2EditText;
    private TextView phoneTextView;
    private TextView reVerificationcodeTextView;
    private TextView timeTextView;
    private Button register;
    private String phoneNumber;
    /**
     * Seconds left before a new code may be requested. It is written on the Timer thread and read
     * on the UI thread, and it is reset to 120 whenever a countdown completes, so the next
     * countdown starts from the full interval.
     */
    private int verificationTime = 120;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the up arrow in the action bar; pressing it reaches onOptionsItemSelected as
        // android.R.id.home.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_register2);

        // Phone number from the previous screen; it is displayed, sent for verification and used
        // as the account user name.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        codeEditText = (EditText) findViewById(R.id.editText_code);
        pwd1EditText = (EditText) findViewById(R.id.editText_pwd1);
        pwd2EditText = (EditText) findViewById(R.id.editText_pwd2);
        phoneTextView = (TextView) findViewById(R.id.phone);
        reVerificationcodeTextView = (TextView) findViewById(R.id.re_verificationcode);
        timeTextView = (TextView) findViewById(R.id.time);
        register = (Button) findViewById(R.id.register);
        register.setOnClickListener(this);
        reVerificationcodeTextView.setOnClickListener(this);
        // Resend starts disabled and is only enabled when the countdown started below finishes.
        reVerificationcodeTextView.setEnabled(false);
        // Underlines the resend text so it looks like a link.
        reVerificationcodeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        phoneTextView.setText(phoneNumber);

        progressDialog = new ProgressDialog(Register2Activity.this);

        // Starts a countdown at once, so resend is locked for the first 120 seconds on this
        // screen; with delay 0 the first tick already shows 119.
        timer = new Timer();
        timer.schedule(new CountdownTimerTask(), 0, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId() ) {
            case android.R.id.home:
                // Closes this screen and returns to the previous step; execution then falls into
                // default, and the call is still passed to the superclass.
                finish();

            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.register:
                attemptRegister();
                break;
            case R.id.re_verificationcode:
                requestVerificationCode();
                break;
            default:
                break;
        }

    }

    /**
     * Asks the server to send a new code to phoneNumber. The link is disabled first so repeated
     * taps cannot queue duplicate requests. Every failure path enables it again, while success
     * leaves it disabled until a new countdown ends.
     */
    private void requestVerificationCode() {

        reVerificationcodeTextView.setEnabled(false);

        progressDialog.setMessage("正在发送验证码");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user, so it blocks the screen until one of the
        // callbacks cancels it.
        progressDialog.setCancelable(false);

        progressDialog.show();

        VerificationJson verificationJson = new VerificationJson();
        verificationJson.setTelephone(phoneNumber);

        DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(Request.Method.POST,
                "https://api.server.example:8443/tnserver/app/ver",
                verificationJson.getJson(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The dialog is closed before parsing, so it never stays up when parsing
                        // throws.
                        if(progressDialog != null){
                            progressDialog.cancel();
                        }

                        try{

                            VerificationReponseJson verificationReponseJson = VerificationReponseJson.parse(response);

                            // Status 1 means the code was sent. Status 0 means the send was
                            // refused, which the message attributes to the daily limit of five and
                            // the 120 second spacing.
                            if(verificationReponseJson.getStatus() == 1){
                                Toast.makeText(
                                        getApplicationContext(),
                                        "发送成功", Toast.LENGTH_SHORT)
                                        .show();

                                // Reveals the counter; the new Timer counts it down from
                                // verificationTime, which the previous countdown reset to 120.
                                timeTextView.setVisibility(View.VISIBLE);
                                if (timer != null) {
                                    timer.cancel();
                                }
                                timer = new Timer();
                                timer.schedule(new CountdownTimerTask(), 0, 1000);

                            } else if(verificationReponseJson.getStatus() == 0){
                                Toast.makeText(
                                        getApplicationContext(),
                                        "发送失败,一个手机号码一天只能发送5次验证码且发送间隔为120秒", Toast.LENGTH_LONG)
                                        .show();

                                // Re-enables resend so the user can try again.
                                reVerificationcodeTextView.setEnabled(true);
                            }


                        }catch(Exception e){
                            // Reached when the response cannot be parsed; it is handled like a
                            // refused send.
                            e.printStackTrace();
                            Toast.makeText(
                                    getApplicationContext(),
                                    "发送失败", Toast.LENGTH_SHORT)
                                    .show();
                            reVerificationcodeTextView.setEnabled(true);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP errors end the same way: dialog closed, failure toast, resend
                // enabled.
                if(progressDialog != null){
                    progressDialog.cancel();
                }

                Toast.makeText(
                        getApplicationContext(),
                        "发送失败", Toast.LENGTH_SHORT)
                        .show();

                reVerificationcodeTextView.setEnabled(true);
            }
        });

        // Adds the request to the application-wide queue; Volley delivers callbacks on the main
        // thread, which is why they can touch views directly.
        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getApplicationContext());
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Runs on the Timer's background thread, so every view change is posted through runOnUiThread.
     * Each task cancels itself when the count reaches zero.
     */
    private class CountdownTimerTask extends TimerTask {

        @Override
        public void run() {
            // Example: starting at 120, tick 1 shows 119, tick 120 shows 0 at about 119 seconds,
            // and tick 121 takes the else branch.
            if(verificationTime != 0) {
                verificationTime --;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the Runnable runs, so it shows the value current at
                        // that moment.
                        timeTextView.setText(String.valueOf(verificationTime));

                    }
                });
            } else {
                // Stops this task from firing again, then restores the full interval for the next
                // countdown before the UI is updated.
                cancel();
                verificationTime = 120;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the counter and unlocks resend, which ends the countdown cycle.
                        timeTextView.setVisibility(View.GONE);
                        reVerificationcodeTextView.setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * Validates the form locally and sends the registration request only if that passes; a
     * validation failure shows a toast and sends nothing.
     */
    private void attemptRegister() {
        // The trimmed values are both checked and sent, so leading or trailing spaces in the
        // password are dropped.
        String code = codeEditText.getText().toString().trim();
        String pwd1 = pwd1EditText.getText().toString().trim();
        String pwd2 = pwd2EditText.getText().toString().trim();

        // All three fields must be non-empty after trimming.
        if(TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)){
            Toast.makeText(getApplicationContext(), "请输入验证码和密码", Toast.LENGTH_SHORT)
                    .show();
        } else if (!TextUtils.equals(pwd1, pwd2)) {
            // The two password entries must match exactly, compared after trimming.
            Toast.makeText(getApplicationContext(), "输入密码不一致", Toast.LENGTH_SHORT)
                    .show();
        } else{
            progressDialog.setMessage("正在注册");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

            progressDialog.show();

            RegisterJson registerJson = new RegisterJson();
            // The account user name is the phone number from the previous step, not something
            // typed on this screen.
            registerJson.setUserName(phoneNumber);
            registerJson.setPassword(pwd1);
            registerJson.setVerification(code);

            // Registration uses PUT on the user resource, while requesting a code uses POST.
            DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(Request.Method.PUT,
                    "https://api.server.example:8443/tnserver/user",
                    registerJson.getJson(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            if(progressDialog != null){
                                progressDialog.dismiss();
                            }

                            try{

                                RegisterReponseJson registerReponseJson = RegisterReponseJson.parse(response);

                                // Status mapping: 1 account created, 0 generic failure, 2 phone
                                // number already registered, 3 wrong verification code.
                                if(registerReponseJson.getStatus() == 1){
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "注册成功", Toast.LENGTH_LONG)
                                            .show();

                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    // With CLEAR_TOP, an existing LoginActivity in the back stack
                                    // is brought forward and the activities above it, this one
                                    // included, are removed.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                                } else if(registerReponseJson.getStatus() == 0){
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "注册失败", Toast.LENGTH_SHORT)
                                            .show();
                                } else if(registerReponseJson.getStatus() == 2){
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "手机号码已经被注册了", Toast.LENGTH_SHORT)
                                            .show();
                                } else if(registerReponseJson.getStatus() == 3){
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "验证码不正确", Toast.LENGTH_SHORT)
                                            .show();
                                }


                            }catch(Exception e){
                                // A response that cannot be parsed gives a failure toast; the form
                                // keeps its contents so the user can submit again.
                                e.printStackTrace();
                                Toast.makeText(
                                        getApplicationContext(),
                                        "登录失败", Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network-level failures also just close the dialog and show a toast.
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }

                    Toast.makeText(
                            getApplicationContext(),
                            "注册失败", Toast.LENGTH_SHORT)
                            .show();
                }
            });

            VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getApplicationContext());
            RequestQueue requestQueue = volleySingleton.getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        }
    }
}
