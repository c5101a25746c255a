/*
 * Collects a phone number, asks the server to send a verification code to it, and on success opens
 * ForgotPassword2Activity with that number. onCreate wires the Next button to
 * requestVerificationCode. That method checks the input, shows a progress dialog and enqueues a
 * request built from VerificationJson on the shared OkHttp client. The WRTCallback then closes the
 * dialog and chooses what to show from the parsed response status.
 */
package com.lansato.bledoor.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.VerificationJson;
import com.lansato.sip.json.VerificationReponseJson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;

public class ForgotPassword1Activity extends BaseActivity {
    private EditText phoneEditText;
    private Button btnNext;
    /**
     * Created once in onCreate and reused for every request; shown before the call is enqueued and
     * cancelled in each callback branch.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow enabled here is handled in onOptionsItemSelected, which just finishes this
        // screen.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_forgot_password1);
        phoneEditText = (EditText) findViewById(R.id.phoneNumber);
        btnNext = (Button) findViewById(R.id.next);
        //设置只能输入数字
        phoneEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        progressDialog = new ProgressDialog(this);
        btnNext.setOnClickListener(btnNextOnClickListener);
    }

    @Override
    protected void onDestroy() {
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

    View.OnClickListener btnNextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestVerificationCode();
        }
    };


    private void requestVerificationCode() {
        // Final because the anonymous callback captures it and forwards it under the "phoneNumber"
        // extra, the key ForgotPassword2Activity reads; trimming turns "  " into an empty string
        // that is rejected below.
        final String telephone = phoneEditText.getText().toString().trim();
        // Only emptiness is checked, so a short number such as "123" is still sent to the server.
        if (TextUtils.isEmpty(telephone)) {
            Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            progressDialog.setMessage("正在获取验证码");
            // The user cannot dismiss the dialog by touching outside it or pressing back, so it
            // stays until a callback closes it, and repeated taps cannot start a second request.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        VerificationJson verificationJson = new VerificationJson();
        verificationJson.setTelephone(telephone);
        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient okHttpClient = okHttpSingleton.getClient();
        StringParser parser = new StringParser();

        // Same request kind and endpoint that ForgotPassword2Activity uses to resend a code.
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
                    // Status 1 means the code was sent; 0 means the server refused, which the
                    // message explains as at most 5 codes per number per day with 120 seconds
                    // between sends; for any other value only the dialog is closed.
                    if (verificationReponseJson.getStatus() == 1) {
                        Toast.makeText(getApplicationContext(), "获取成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), ForgotPassword2Activity.class);
                        intent.putExtra("phoneNumber", telephone);
                        startActivity(intent);
                    } else if (verificationReponseJson.getStatus() == 0) {
                        Toast.makeText(getApplicationContext(), "获取失败,一个手机号码一天只能获取5次验证码且发送间隔为120秒", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON ends here and is reported as a generic
                    // failure.
                    Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }
}
