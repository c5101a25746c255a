/*
 * First step of the password reset: reads a phone number, checks that it is non-empty and matches
 * an 11-digit mobile pattern, then POSTs it as a verification-code request through the shared
 * Volley queue. A modal progress dialog covers the screen from the send until either callback
 * cancels it. On status 1 the number is passed to ForgotPassword2Activity under the "phoneNumber"
 * extra. Status 0, parse errors and request errors only show a toast and keep the user on this
 * screen.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.VerificationJson;
import com.lansato.sip.json.VerificationReponseJson;
import com.lansato.sip.util.Util;
import com.lansato.sip.view.TitleBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import www.wrt.huishare.R;

public class ForgotPassword1Activity extends Activity {


    /**
     * Source of the number that is sent; its text is trimmed before it is validated.
     */
    private EditText phoneEditText;

    private Button nextButton;

    /**
     * Created once in onCreate and reused for every request; each callback cancels it, so it goes
     * away whether the server answers or the request fails.
     */
    private ProgressDialog progressDialog;
    private TitleBarView mTitleBarView;
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_forgot_password1_cloud);

        phoneEditText = (EditText) findViewById(R.id.phoneNumber);
        nextButton = (Button) findViewById(R.id.next);
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        progressDialog = new ProgressDialog(this);

        // Each tap runs the whole validate-then-send path again; while a request is pending the
        // modal, non-cancelable dialog keeps further taps from reaching the button.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerificationCode(); // 请求验证码
            }
        });
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setTitleText(R.string.password_reset);
        mTitleBarView.setBackgroundBlue();
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPassword1Activity.this.finish(); // 退出
            }
        });
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 请求验证码
     */
    private void requestVerificationCode(){
        // Trimmed so that surrounding spaces neither count as input nor break the pattern match;
        // for example " 13812345678 " passes as 13812345678.
        final String telephone = phoneEditText.getText().toString().trim();

        // Empty input gets its own prompt, and the pattern check runs only on non-empty text;
        // either failure returns before any dialog or request is created.
        if(TextUtils.isEmpty(telephone)){ // 手机号码判断
            Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }else if(!isMobileNO(telephone)){
            Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        // 弹出发送验证码窗口
        progressDialog.setMessage("正在发送验证码");
        // Neither an outside touch nor the back key can dismiss it, so it closes only through one
        // of the two callbacks below.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // 请求验证码
        VerificationJson verificationJson = new VerificationJson();
        verificationJson.setTelephone(telephone);

        String url = "https://server.example:8443/tnserver/app/ver";
        // The body carries only the phone number; the reply is parsed into
        // VerificationReponseJson, and its status picks the branch.
        DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
                Request.Method.POST,
                url,
                verificationJson.getJson(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cancelled first so the dialog disappears on every outcome, including a
                        // parse exception.
                        if(progressDialog != null) progressDialog.cancel();
                        try {
                            VerificationReponseJson verificationReponseJson = VerificationReponseJson.parse(response);
                            // Status 1 moves on, and status 0 shows the server's sending-limit
                            // message; any other status shows nothing.
                            if(verificationReponseJson.getStatus() == 1){ // 发送成功,进入下一步
                                Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), ForgotPassword2Activity.class);
                                // The trimmed number goes with the intent so that step two can
                                // resend the code and step three can send it as the user name.
                                intent.putExtra("phoneNumber", telephone);
                                startActivity(intent);
                            }else if(verificationReponseJson.getStatus() == 0){
                                Toast.makeText(getApplicationContext(), "发送失败,一个手机号码一天只能发送5次验证码且发送间隔为120秒", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed lands here and is reported as a plain
                            // send failure.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progressDialog != null) progressDialog.cancel();
                // Chooses the message: if the device has a network, the failure is put down to the
                // server; otherwise the user is asked to check the network settings.
                boolean isNetworkAvailable = Util.isNetworkAvailable(ForgotPassword1Activity.this);
                if(isNetworkAvailable){
                    Toast.makeText(getApplicationContext(), "发送失败,服务器异常不可连接", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(), "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            }
        });
        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(this.getApplicationContext());
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        // The request goes on the application-wide queue from VolleySingleton; this method returns
        // at once, and the outcome arrives through the listeners above.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 验证手机格式
     */
    private boolean isMobileNO(String mobiles) {
        // 11位号码，以13x、15x(不含154)、180或185-189开头
        String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
        // The pattern takes 13 plus any digit, 15 plus any digit but 4, or 18 plus 0 or 5–9,
        // followed by exactly eight digits, so 11 digits in all: 13812345678 matches, 15412345678
        // fails on the 4, 18112345678 fails on the 1, and any 10-digit number fails on length.
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        // Log output only; the returned value comes from the separate call on the next line.
        System.out.println(m.matches()+"---");
        return m.matches();
    }
}
