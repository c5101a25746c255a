/*
 * Resets the account password for the mobile number passed in by the caller. The new password is
 * checked locally: both fields must be filled and must match, and the network must be available.
 * It is then posted to the reset route. On success the password is saved locally, sent to a second
 * door-access endpoint in a fire-and-forget call, the login flag is cleared, and the screen closes
 * after a short delay.
 */
package www.wrt.huishare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lansato.sip.config.CloudConfig;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/* Message: 重新设置密码*/
public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "mobile" extra; it is sent as "userName" to the reset route and as "phone" to
     * the door-access endpoint.
     */
    private String mobile_number;
    private SetNewPasswordActivity context;
    
    private ImageButton iv_back;
    
    private ClearEditText et_new_password;
    private ClearEditText et_new_password2;
    
    private Button bt_apply;
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_set_new_password);
        context = this;
        mobile_number = getIntent().getStringExtra("mobile");
        
        initViews();

		AppContext.activityList.add(this);
    }

    private void initViews() {
    	iv_back = (ImageButton) findViewById(R.id.iv_back);
    	iv_back.setOnClickListener(this);
    	
        /*新密码*/
    	et_new_password = (ClearEditText) findViewById(R.id.et_new_password);
        et_new_password.addTextChangedListener(new MaxLengthWatcher(20, et_new_password));    // 限制输入字符个数,textview和watcher使用的空间

        /*确认密码*/
    	et_new_password2 = (ClearEditText) findViewById(R.id.et_new_password2);
        et_new_password2.addTextChangedListener(new MaxLengthWatcher(20, et_new_password2));    // 限制输入字符个数,textview和watcher使用的空间
        
        /*applyoffer*/
        bt_apply = (Button) findViewById(R.id.bt_apply);
        bt_apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            	finish();
                break;
            case R.id.bt_apply:
            	// The checks run in order and each one stops at its first failure with its own
            	// toast: empty new password, empty confirmation, mismatch, then no network.
            	if (Util.isEmpty(et_new_password.getText().toString())) {
            		Util.Toast(context, "新密码不能为空");
            		return;
            	}
            	
            	if (Util.isEmpty(et_new_password2.getText().toString())) {
            		Util.Toast(context, "请确认密码");
            		return;
            	}
            	
            	// The comparison is exact and case-sensitive; any difference, even a trailing
            	// space, counts as a mismatch.
            	if (!et_new_password2.getText().toString().equals(et_new_password.getText().toString())){
            		Util.Toast(context, "两次密码输入不一致");
            		return;
            	}

                if (!Util.checkNet(context)) {
                    Util.Toast(context, "网络不可用");
                    return;
                }
                ChangePassword();
                break;
        }
    }
    
    /*修改密码*/
    private void ChangePassword() {
    	
    	// This is final so that the callbacks can later store the same value that was sent.
    	final String newPwd = et_new_password.getText().toString();
    	
		RequestParams params = new RequestParams();
		
        params.addQueryStringParameter("s", "User/restPwd");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userName", mobile_number);
        params.addQueryStringParameter("password", newPwd);
        
        HttpUtils http = new HttpUtils();
        // The method is POST, but the fields are added as query-string parameters, so they travel
        // in the URL rather than in a form body.
        http.send(HttpRequest.HttpMethod.POST,
        		"http://203.0.113.10/api.php",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
						showWaitingDialog("正在发送请求...");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = String.valueOf(responseInfo.result);
                        dismissWaitingDialog();

                        // An empty reply is treated as a failed reset; nothing is saved and the
                        // screen stays open.
                        if (Util.isEmpty(result)) {
                        	Util.Toast(context, "重设失败");
                        } else {
                        	try {
                                JSONObject json = new JSONObject(result);
                                
                                // Only an integer "success" equal to 1 counts as success. A
                                // non-integer value makes getInt throw, and the catch below turns
                                // that into the generic failure toast.
                                if (json.has("success") && json.getInt("success") == 1){
                                	// On success, the new password is stored as "login_password",
                                	// the door-access sync is started without waiting for it, and
                                	// "key_logined" is set to false, so the user must sign in
                                	// again with the new password.
                                	showSuccessfulDialog(json.optString("msg"));
									
									// 保存新密码
									CloudConfig.getCloudConfig().putString(context, "login_password", newPwd);

									// 同步修改蓝牙的密码
									modifyBLEPassword(newPwd);

									// 设置成未登录状态
									CloudConfig.getCloudConfig().putBoolean(context, "key_logined", false);

									(new Handler()).postDelayed(new Runnable() {
										@Override
										public void run() {
											// Finishing 1500 ms later leaves the server's success
											// message on screen for about a second and a half
											// before the activity closes.
											context.finish();
										}
									}, 1500);
                                } else {
                                	// The server's own "msg" is shown when "success" is missing or
                                	// not 1.
                                	Util.Toast(context, json.optString("msg"));
                                }
							} catch (JSONException e) {
								Util.Toast(context, "重设失败");
							}
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissWaitingDialog();
                        Util.Toast(context, "修改失败");
                    }
                });
    }

	/* 同步修改蓝牙的密码  */
	private void modifyBLEPassword(final String newPwd) {
		// Runs independently of the reset flow: its outcome is only logged and is never shown to
		// the user, and its reply may arrive after the screen has already finished.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", mobile_number);
		params.addQueryStringParameter("password", newPwd);

		HttpUtils httpUtils = new HttpUtils();
		String newPwdUrl = "http://api.example/api.php?s=user/changePasswordToWrt";
		httpUtils.send(HttpRequest.HttpMethod.POST, newPwdUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("MyTag", "蓝牙门禁-设置新密码 没连上服务器");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.e("MyTag", "蓝牙门禁-设置新密码result=" + result);
				if (!Util.isEmpty(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						// A missing "code" defaults to 0 and so is logged as a failure.
						int code = obj.optInt("code", 0);
						if (code == 1){
							Log.e("MyTag", "DemoApp->蓝牙门禁-设置新密码成功");
							// Only a code of 1 stores the password, under "key_password", a
							// separate key from the "login_password" saved by ChangePassword.
							CloudConfig.getCloudConfig().putString(context, "key_password", newPwd);
						} else {
							Log.e("MyTag", "code=" + code + "DemoApp->蓝牙门禁-设置新密码失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
    
}
