/*
 * Second step of password recovery: shows the phone number passed from the first step, takes the
 * received code and a new password entered twice, and submits them. CountdownTimerTask runs on a
 * java.util.Timer, started in onCreate and again after each successful resend. It counts
 * verificationTime down once a second, shows it in timeTextView and, at zero, turns that view into
 * a clickable resend link. onClick routes taps on that link to requestVerificationCode and taps on
 * the register button to attemptRetrieve. Both methods send through the shared OkHttp client with
 * WRTCallback and StringParser and keep progressDialog up until a callback closes it.
 */
package com.lansato.bledoor.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.sip.json.RegisterReponseJson;
import com.lansato.bledoor.json.RetrievePasswordJson;
import com.lansato.bledoor.json.VerificationJson;
import com.lansato.sip.json.VerificationReponseJson;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;

public class ForgotPassword2Activity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdittext;
    private EditText codeEditText;
    private EditText pwd1EditText;
    private EditText pwd2EditText;
    private TextView timeTextView;
    private String phoneNumber;
    private Button register;
    private ProgressDialog progressDialog;
    private Timer timer;
    /**
     * Seconds left before a resend is allowed; written by the timer thread and read by runnables
     * on the UI thread, and reset to 120 when a countdown finishes so the next task starts from
     * full.
     */
    private int verificationTime = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_forgot_password2);
        Intent intent = getIntent();
        // Set by ForgotPassword1Activity under the same key; null if the activity is started
        // without that extra. Every request on this screen uses this value.
        phoneNumber = intent.getStringExtra("phoneNumber");
        phoneEdittext = (EditText) findViewById(R.id.phone);
        codeEditText = (EditText) findViewById(R.id.editText_code);
        pwd1EditText = (EditText) findViewById(R.id.editText_pwd1);
        pwd2EditText = (EditText) findViewById(R.id.editText_pwd2);
        timeTextView = (TextView) findViewById(R.id.time);
        register = (Button) findViewById(R.id.register);
        register.setOnClickListener(this);
        timeTextView.setOnClickListener(this);
        // Display only: the requests read phoneNumber, never this field, so editing the text here
        // changes nothing that is sent.
        phoneEdittext.setText(phoneNumber);
        progressDialog = new ProgressDialog(this);
        // A code was just sent by the previous screen, so resending stays blocked until the
        // countdown enables the view.
        timeTextView.setEnabled(false);

        timer = new Timer();
        // No initial delay and a 1000 ms period: the first tick runs at once and shows 119S. The
        // tick at about 119 s shows 0S, and the tick at about 120 s takes the reset branch.
        timer.schedule(new CountdownTimerTask(),0,1000);
    }

    /**
     * 计时器
     */
    private class CountdownTimerTask extends TimerTask {
        @Override
        public void run() {
            // Decrement before the UI update, so the view shows 119 down to 0 and never 120.
            if (verificationTime != 0) {
                verificationTime--;
                // TimerTask.run executes on the Timer's background thread, and views may only be
                // touched on the UI thread; the posted runnable reads verificationTime when it
                // runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeTextView.setText(String.valueOf(verificationTime) + "S");
                    }
                });
            } else {
                // Stops this task from being scheduled again; the counter is reset here so a new
                // CountdownTimerTask can simply be scheduled.
                this.cancel();
                verificationTime = 120;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeTextView.setEnabled(true);
                        timeTextView.setText("重新获取验证码");
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time: {
                requestVerificationCode();
                break;
            }
            case R.id.register: {
                attemptRetrieve();
                break;
            }
            default:
                break;
        }
    }

    private void requestVerificationCode() {
        // Disabled at once so a second tap cannot send another request. It is enabled again on
        // network failure, any status other than 1 or a parse error. On success it stays disabled while the new
        // countdown runs.
        timeTextView.setEnabled(false);
        progressDialog.setMessage("正在获取验证码");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        VerificationJson verificationJson = new VerificationJson();
        verificationJson.setTelephone(phoneNumber);
        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient okHttpClient = okHttpSingleton.getClient();
        StringParser parser = new StringParser();

        OkHttpRequest okHttpRequest = new OkHttpRequest(
                1, "https://server.example:8443/tnserver/app/ver", verificationJson.getJson());

        Call call = okHttpClient.newCall(okHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(parser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                Toast.makeText(getApplicationContext(), "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
                timeTextView.setEnabled(true);
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                JSONObject json;
                try {
                    json = new JSONObject(s);
                    VerificationReponseJson verificationReponseJson = VerificationReponseJson.parse(json);
                    // Status 1 means a new code was sent; status 0 is the server's refusal under
                    // its daily and interval limits.
                    if (verificationReponseJson.getStatus() == 1) {
                        Toast.makeText(getApplicationContext(), "获取成功", Toast.LENGTH_SHORT).show();
                        timeTextView.setVisibility(View.VISIBLE);
                        // A fresh Timer and task start a new countdown; verificationTime is
                        // already back at 120 from the previous task's reset.
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(new CountdownTimerTask(),0,1000);
                    } else if (verificationReponseJson.getStatus() == 0) {
                        Toast.makeText(getApplicationContext(), "获取失败,一个手机号码一天只能发送5次验证码且发送间隔为120秒", Toast.LENGTH_LONG).show();
                        timeTextView.setEnabled(true);
                    } else {
                        Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
                        timeTextView.setEnabled(true);
                    }
                } catch (JSONException e) {
                    // Non-JSON responses are treated as a failed send and the link is re-enabled.
                    Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
                    timeTextView.setEnabled(true);
                    e.printStackTrace();
                }
            }
        });
    }

    private void attemptRetrieve() {
        String code = codeEditText.getText().toString().trim();
        String pwd1 = pwd1EditText.getText().toString().trim();
        String pwd2 = pwd2EditText.getText().toString().trim();
        // All three fields are required after trimming, so whitespace-only input is rejected
        // before any request.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            Toast.makeText(getApplicationContext(), "请输入验证码和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // TextUtils.equals compares content, so differing entries stop here without contacting the
        // server.
        if (!TextUtils.equals(pwd1, pwd2)) {
            Toast.makeText(getApplicationContext(), "输入密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.setMessage("正在修改");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        RetrievePasswordJson retrievePassword = new RetrievePasswordJson();
        // The phone number doubles as the account user name for the reset.
        retrievePassword.setUserName(phoneNumber);
        retrievePassword.setPassword(pwd1);
        retrievePassword.setVerification(code);
        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient okHttpClient = okHttpSingleton.getClient();
        StringParser parser = new StringParser();

        OkHttpRequest okHttpRequest = new OkHttpRequest(
                2, "https://server.example:8443/tnserver/app", retrievePassword.getJson());

        Call call = okHttpClient.newCall(okHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(parser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                if (progressDialog != null) {
                    // Closed before the toast so the user can edit and resubmit.
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "密码修改失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                JSONObject json;
                try {
                    json = new JSONObject(s);
                    RegisterReponseJson registerReponseJson = RegisterReponseJson.parse(json);
                    // Status 1 means success; 3 means the code was wrong; 2 means no account
                    // exists for the number; any other value gets the generic failure message.
                    if (registerReponseJson.getStatus() == 1) {
                        Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP: if a LoginActivity is already on the back
                        // stack, the activities above it are removed, including both recovery
                        // screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (registerReponseJson.getStatus() == 3) {
                        Toast.makeText(getApplicationContext(), "密码修改失败，验证码不正确", Toast.LENGTH_SHORT).show();
                    } else if (registerReponseJson.getStatus() == 2) {
                        Toast.makeText(getApplicationContext(), "账号未注册", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // A response body that cannot be parsed as JSON is reported as a generic
                    // failure.
                    Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }
}
