/*
 * Changes the phone number bound to the logged-in account in two server round trips. First a
 * verification code is requested for the new number, then the code, the number and a new password
 * are submitted together. Both requests go through the shared Volley queue, and each reports back
 * through callbacks that close the progress dialog and read a numeric status. The send-code link
 * is disabled while a request is pending and, after a successful send, until a 12-tick countdown
 * driven by a Timer re-enables it. A successful change returns to FragmentTabs with a logout
 * action.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.ChangeUserJson;
import com.lansato.sip.json.RegisterReponseJson;
import com.lansato.sip.json.VerificationJson;
import com.lansato.sip.json.VerificationReponseJson;
import com.lansato.sip.ui.FragmentTabs;
import com.lansato.sip.view.TitleBarView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * 更换绑定手机号界面 需要输入手机号，然后发送验证码
 *
 */
public class ModifyPhone1Activity extends Activity implements View.OnClickListener {

    private EditText phoneEditText;
    private EditText editText_code, pwd1EditText, pwd2EditText;
    private Button registerBtn;
    private ProgressDialog progressDialog;
    private TextView reVerificationcodeTextView;

    private TitleBarView mTitleBarView;
    /**
     * Remaining countdown ticks. The timer task decrements this once a second and resets it to 12
     * when it reaches zero, so each successful send starts a fresh 12-second wait.
     */
    private int verificationTime = 12;
    private TextView timeTextView;
    /**
     * Created anew on each successful code send. Both onDestroy and the countdown task cancel
     * whichever instance is current.
     */
    private Timer timer;

    /**
     * Wires up the title bar, both click targets and one reusable progress dialog. The send-code
     * link starts blue and enabled, with the "get code" label.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_register1_cloud);
        phoneEditText = (EditText) findViewById(R.id.phoneNumber);
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        pwd1EditText = (EditText) findViewById(R.id.editText_pwd1);
        pwd2EditText = (EditText) findViewById(R.id.editText_pwd2);
        editText_code = (EditText) findViewById(R.id.editText_code);
        reVerificationcodeTextView = (TextView) findViewById(R.id.re_verificationcode);
        timeTextView = (TextView) findViewById(R.id.time);
        reVerificationcodeTextView.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE,
                View.GONE, View.GONE);
        mTitleBarView.setTitleText(R.string.change_bind_phone);
        mTitleBarView.setBackgroundBlue();
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPhone1Activity.this.finish();
            }
        });
        registerBtn = (Button) findViewById(R.id.register);
        registerBtn.setOnClickListener(this);

        reVerificationcodeTextView.setText("获取验证码");
        reVerificationcodeTextView.setTextColor(0xFF009cff);
    }

    /**
     * Both the submit button and the send-code link route here by view id; any other id falls
     * through and is ignored.
     */
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.register:
                attemptRegister();
                break;
            case R.id.re_verificationcode:
                // 重新发送验证码
                requestVerificationCode();
                break;
        }
    }

    /**
     * Cancels a running countdown so its task stops posting UI updates to the finished screen.
     */
    protected void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * 请求获取验证码
     */
    private void requestVerificationCode() {
        // The link is disabled first so repeated taps cannot queue several sends. Each failure
        // path below re-enables it, while success leaves it disabled until the countdown ends.
        reVerificationcodeTextView.setEnabled(false);
        final String phoneNumber = phoneEditText.getText().toString();
        // isEmpty only rejects a zero-length string, and the number is sent as typed, without the
        // trim that attemptRegister applies.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getApplicationContext(), "请输入手机号码",
                    Toast.LENGTH_SHORT).show();
            reVerificationcodeTextView.setEnabled(true);
        } else {
            // The non-cancelable dialog blocks the screen until one of the callbacks closes it.
            progressDialog.setMessage("正在发送验证码");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            VerificationJson verificationJson = new VerificationJson();
            verificationJson.setTelephone(phoneNumber);
            //请求获取验证码
            DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(Request.Method.POST , "https://web.server.example:8443/tnserver/app/ver", verificationJson.getJson(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    try {
                        VerificationReponseJson verificationReponseJson = VerificationReponseJson
                                .parse(response);
                        // Status 1 means the code was sent. Status 0 is a refusal, and its message
                        // cites the per-number daily and interval limits. Any other status only
                        // closes the dialog and leaves the link disabled.
                        if (verificationReponseJson.getStatus() == 1) {
                            //表示发送成功
                            Toast.makeText(getApplicationContext(),
                                    "发送成功", Toast.LENGTH_SHORT).show();
                            timeTextView.setVisibility(View.VISIBLE);
                            timer = new Timer();
                            // Runs the countdown task immediately and then every 1000 ms. The
                            // label shows 11 at once and reaches 0 after about 11 seconds, and the
                            // next tick ends the countdown.
                            timer.schedule(new CountdownTimerTask(), 0L, 1000);
                            reVerificationcodeTextView.setText("秒后重新发送");
                            reVerificationcodeTextView.setTextColor(0xffb3b3b3);
                        }else if (verificationReponseJson.getStatus() == 0){
                            Toast.makeText(getApplicationContext(),
                                    "发送失败,一个手机号码一天只能发送5次验证码且发送间隔为120秒", Toast.LENGTH_LONG).show();
                            reVerificationcodeTextView.setEnabled(true);
                            reVerificationcodeTextView.setText("重新发送");
                            reVerificationcodeTextView.setTextColor(0xFF009cff);
                        }
                    } catch (Exception e) {
                        // A response that VerificationReponseJson cannot parse is treated like a
                        // failed send, and the link is restored for a retry.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "发送失败", Toast.LENGTH_SHORT).show();
                        reVerificationcodeTextView.setEnabled(true);
                        reVerificationcodeTextView.setText("重新发送");
                        reVerificationcodeTextView.setTextColor(0xFF009cff);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors also restore the link so the user can retry.
                    if (progressDialog != null)
                        progressDialog.cancel();
                    Toast.makeText(getApplicationContext(),
                            "发送失败", Toast.LENGTH_SHORT).show();
                    reVerificationcodeTextView.setEnabled(true);
                    reVerificationcodeTextView.setText("重新发送");
                    reVerificationcodeTextView.setTextColor(0xFF009cff);
                }
            });
            // The request runs on the app-wide queue. Volley delivers both callbacks on the main
            // thread, which is why they can touch views directly.
            VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getApplicationContext());
            RequestQueue requestQueue = volleySingleton.getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * 提交验证码和新密码，更换绑定手机号
     */
    private void attemptRegister() {

        // The credentials stored at login authenticate the change, and the new phone number
        // becomes the new user name.
        String userName = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
        String password = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_password");
        final String code = editText_code.getText().toString().trim();
        String pwd1 = pwd1EditText.getText().toString().trim();
        final String phoneNumber = phoneEditText.getText().toString().trim();
        String pwd2 = pwd2EditText.getText().toString().trim();
        // Checks run in order and show one message: a missing number first, then a missing code or
        // password, then mismatched passwords. Fields are trimmed before the checks, so a field
        // holding only spaces counts as empty.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getApplicationContext(), "请输入手机号码",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            Toast.makeText(getApplicationContext(), "请输入验证码和密码",
                    Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(pwd1, pwd2)) {
            Toast.makeText(getApplicationContext(), "输入密码不一致",
                    Toast.LENGTH_SHORT).show();
        } else {

            progressDialog.setMessage("正在更换");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The payload pairs the old user name and password with the code, the new number as
            // the user name and the confirmed password as the new password.
            ChangeUserJson changeUserJson = new ChangeUserJson();
            changeUserJson.setUserName(userName);
            changeUserJson.setPassword(password);
            changeUserJson.setVerification(code);
            changeUserJson.setNewUserName(phoneNumber);
            changeUserJson.setNewPassword(pwd1);

            // Sent as PUT, unlike the POST used to request the code.
            DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(Request.Method.PUT , "https://web.server.example:8443/tnserver/user/changeuser", changeUserJson.getJson(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    try {
                        RegisterReponseJson registerReponseJson = RegisterReponseJson
                                .parse(response);
                        // Status 1 means success. Status 0 reports the stored password as wrong, 2
                        // reports the number as already registered and 3 reports a wrong code. Any
                        // other value only closes the dialog.
                        if (registerReponseJson.getStatus() == 1) {
                            //表示更换成功
                            Toast.makeText(getApplicationContext(),
                                    "更换成功", Toast.LENGTH_LONG).show();
                            // Sends FragmentTabs the "flag_loginout" action. CLEAR_TOP with
                            // SINGLE_TOP pops the activities above an existing FragmentTabs and
                            // delivers the intent to that instance instead of creating a new one;
                            // this screen then finishes.
                            Intent intent = new Intent(getApplicationContext(), FragmentTabs.class);
                            intent.setAction("flag_loginout");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            ModifyPhone1Activity.this.finish();
                        }else if (registerReponseJson.getStatus() == 0){
                            Toast.makeText(getApplicationContext(),
                                    "原密码错误，请重新登录!", Toast.LENGTH_SHORT).show();
                        }else if (registerReponseJson.getStatus() == 2){
                            Toast.makeText(getApplicationContext(),
                                   "手机号码已经被注册了", Toast.LENGTH_SHORT).show();
                        }else if (registerReponseJson.getStatus() == 3){
                            Toast.makeText(getApplicationContext(),
                                    "验证码不正确", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse failures show the generic failure message, and the form keeps its
                        // input for another attempt.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "更换失败", Toast.LENGTH_SHORT).show();

                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    Toast.makeText(getApplicationContext(),
                            "更换失败", Toast.LENGTH_SHORT).show();
                }
            });
            VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getApplicationContext());
            RequestQueue requestQueue = volleySingleton.getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        }
    }
    /**
     * Runs on the Timer's background thread, so every view change is posted through runOnUiThread.
     */
    private class CountdownTimerTask extends TimerTask {

        @Override
        public void run() {
            // Trace: the counter goes 12 to 11, 10, down to 0 over twelve ticks. On the thirteenth
            // tick the value is 0, and the else branch ends the countdown.
            if (verificationTime != 00) {
                verificationTime--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeTextView.setText(String.valueOf(verificationTime));
                    }
                });
            } else {
                // Cancels both this task and its Timer so no further ticks run. The counter is
                // then reset so the next send starts again from 12.
                cancel();
                timer.cancel();
                verificationTime = 12;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Hides the countdown number and restores the link to its enabled blue
                        // "resend" state.
                        timeTextView.setVisibility(View.GONE);
                        reVerificationcodeTextView.setEnabled(true);
                        reVerificationcodeTextView.setText("重新发送");
                        reVerificationcodeTextView.setTextColor(0xFF009cff);
                    }
                });
            }
        }

    }
}
