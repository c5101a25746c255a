/*
 * Runs the second registration step: the user sets and confirms a password, and ticking the
 * agreement box is what makes the register button clickable. register() POSTs the phone number
 * handed over in the "mobile" extra, together with the password and a stored device token. On
 * success it fires two more GET registrations to separate services with the same phone and
 * password, whose replies are only logged. It then opens RegistrationCompleteActivity with the
 * phone and the user id from the response, and finishes itself. Validation in onClick always runs
 * before any request is sent.
 */
package www.wrt.huishare.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 注册 - 设置密码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private RegisterActivity context;
	private ClearEditText et_password1, et_password2;
	private CheckBox cb_user_agreement;
	private TextView agreement;
	private Button bt_register;
	private ProgressDialog dialog;

	private Intent intent;
	/**
	 * Phone number from the previous step, sent unchanged in all three requests. It is null if
	 * this activity was started without the extra.
	 */
	private String mobile;
	private TextView tv_agreement_main;

	/**
	 * Request code tying the agreement screen launched in readAgreement to the check in
	 * onActivityResult.
	 */
	private static final int READ_AGREEMENT = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_register);

		intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		context = this;
		initViews();
		AppContext.activityList.add(this);

	}

	private void initViews() {
		et_password1 = (ClearEditText) findViewById(R.id.et_password1);
		et_password1.addTextChangedListener(new MaxLengthWatcher(20, et_password1));
		et_password2 = (ClearEditText) findViewById(R.id.et_password2);
		et_password2.addTextChangedListener(new MaxLengthWatcher(20, et_password2));
		cb_user_agreement = (CheckBox) findViewById(R.id.cb_user_agreement);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);
		agreement = (TextView) findViewById(R.id.agreement);
		agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreement.setOnClickListener(this);
		// The listener toggles clickability and background together. Unticking makes register
		// unclickable with the disabled background; ticking restores both.
		cb_user_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					bt_register.setClickable(true);
					bt_register.setBackgroundResource(R.drawable.loginbtnbar);
				} else {
					bt_register.setClickable(false);
					bt_register.setBackgroundResource(R.drawable.btn_style_one_disabled);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_register:// 注册
			// Checks run in order and stop at the first failure: empty password, empty
			// confirmation, mismatch, then no network. For example, "abc" against "abd" shows the
			// mismatch toast without touching the network.
			if (Util.isEmpty(et_password1.getText().toString())) {
				Util.Toast(context, "密码不能为空");
			} else if (Util.isEmpty(et_password2.getText().toString())) {
				Util.Toast(context, "请确认密码");
			} else if (!et_password2.getText().toString().equals(et_password1.getText().toString())) {
				Util.Toast(context, "两次密码输入不一致");
			} else if (!Util.checkNet(context)) {
				Util.Toast(context, "网络不可用");
			} else {
				register();
			}
			break;
		case R.id.agreement:// 用户协议
			readAgreement();
			break;
		}
	}

	// 查看用户协议
	private void readAgreement() {
		Intent intent = new Intent(context, UserAgreementActivity.class);
		startActivityForResult(intent, READ_AGREEMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the agreement screen, whatever its resultCode, ticks the box. Through
		// the change listener, that also makes register clickable.
		if (requestCode == READ_AGREEMENT) {
			cb_user_agreement.setChecked(true);
		}
	}

	private void register() {
		RequestParams rParams = new RequestParams();
		rParams.addQueryStringParameter("s", "User/register");
		rParams.addQueryStringParameter("version", "1");
		rParams.addQueryStringParameter("phone", mobile);
		rParams.addQueryStringParameter("password", et_password1.getText().toString());
		rParams.addQueryStringParameter("type", "1");
		// Token read from the shared user preferences; when none was stored, null is passed.
		rParams.addQueryStringParameter("device_tokens",
				Util.getSharedUser(context).getString("device_token", null));

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", rParams, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				dialog = new ProgressDialog(context);
				dialog.setTitle("提示");
				dialog.setMessage("正在注册，请稍后...");
				dialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				// Dismissed before parsing, so the dialog closes on every reply path, including
				// the empty and malformed ones.
				dialog.dismiss();
				if (Util.isEmpty(result)) {
					Util.Toast(context, "注册失败");
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.has("success") && jo.getInt("success") == 1) {// 注册成功
						Util.Toast(context, "注册成功");
                        //注册蓝牙门禁
                        lymjRegister();
                        //注册云对讲
                        registerCloud();

                        Intent intent = new Intent(context, RegistrationCompleteActivity.class);
						intent.putExtra("mobile", mobile);
						// The response's data field becomes user_id. If it is missing, getString
						// throws and the catch only prints the trace. The user then stays on this
						// screen with no message, although the two extra registrations have
						// already been sent.
						intent.putExtra("user_id", jo.getString("data"));
						startActivity(intent);
						context.finish();
					} else {
						Util.Toast(context, jo.getString("msg"));
					}
				} catch (JSONException e) {
					// Parse failures show no toast, unlike the empty-reply and network-failure
					// paths.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				Util.Toast(context, "注册失败");
			}
		});
	}

    /**
     * 注册蓝牙门禁的接口
     */
    private void lymjRegister() {
        Log.e("MyTag", "慧享园注册成功后，注册蓝牙门禁");
        // Only logs the stored login name; the request below uses the phone and password from this
        // screen.
        LogUtil.s("------------------>"+Util.getSharedUser(context).getString("login_username", null));

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", "1");//ID传1
        params.addQueryStringParameter("phone", mobile);
        params.addQueryStringParameter("password", et_password1.getText().toString());

        HttpUtils httpUtils = new HttpUtils();
        String registUrl = "http://portal.example/api.php?s=user/registerToWrt";
        httpUtils.send(HttpRequest.HttpMethod.GET, registUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("MyTag", "RegisterActivity类 注册蓝牙门禁，onFailure");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("MyTag", "RegisterActivity类 注册蓝牙门禁result=" + result);
                if (!Util.isEmpty(result)) {
                    try {
                        JSONObject data = new JSONObject(result);
                        // A reply without code counts as 0. Only 1 (success) and 4 (user already
                        // exists) are logged, and every other value is ignored, so nothing here
                        // changes the registration flow.
                        int code = data.optInt("code", 0);
                        switch (code) {
                            case 0:
                                break;
                            case -1:
                                break;
                            case 1:
                                Log.e("MyTag", "RegisterActivity类 注册蓝牙门禁，成功了");
                                break;
                            case 2:
                                break;
                            case 3:
                                break;
                            case 4:
                                Log.e("MyTag", "RegisterActivity类 注册蓝牙门禁，用户已经存在");
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty reply is only logged, with an empty tag.
                    Log.e("", "数据异常");
                }
            }
        });
    }

    /**
     * 注册云对讲的接口
     */
    private void registerCloud() {
        Log.e("MyTag", "慧享园注册成功后，注册云对讲");
        // String.valueOf turns a missing login_username into the text "null", so Log.e always
        // receives a message.
        Log.e("------------------>",String.valueOf(Util.getSharedUser(context).getString("login_username", null)));
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", "1");//ID传1
        params.addQueryStringParameter("phone", mobile);
        params.addQueryStringParameter("password", et_password1.getText().toString());

        HttpUtils httpUtils = new HttpUtils();
        String registUrl = "https://intercom.example:8443/tnserver/user";
        // Sends the same phone and password fields as lymjRegister, as a GET to a different
        // service, and likewise ignores the reply apart from logging.
        httpUtils.send(HttpRequest.HttpMethod.GET, registUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("MyTag", "RegisterActivity类 注册云对讲，onFailure");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("MyTag", "RegisterActivity类 注册云对讲result=" + result);
                if (!Util.isEmpty(result)) {
                    try {
                        JSONObject data = new JSONObject(result);
                        // Same parsing as in lymjRegister, but here 2 means the user already
                        // exists and 1 means success. Any other code, including the default 0, is
                        // ignored.
                        int code = data.optInt("code", 0);
                        switch (code) {
                            case 0:
                                break;
                            case -1:
                                break;
                            case 1:
                                Log.e("MyTag", "RegisterActivity类 注册云对讲，成功了");
                                break;
                            case 2:
                                Log.e("MyTag", "RegisterActivity类 注册云对讲，用户已经存在");
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty reply is only logged; nothing is retried or shown to the user.
                    Log.e("", "数据异常");
                }
            }
        });
    }
}
