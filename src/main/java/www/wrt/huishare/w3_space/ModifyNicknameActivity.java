/*
 * Sends the entered nickname to User/changeNick with the stored user id. On success it saves the
 * nickname under "nickname" in the shared user preferences, shows the server message in a success
 * dialog, and closes the screen after two seconds. A failed request, an empty reply or unparseable
 * JSON shows a failure toast and keeps the screen open.
 */
package www.wrt.huishare.w3_space;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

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
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

public class ModifyNicknameActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton iv_back;
	private ClearEditText et_nickname;
	private Button bt_apply;
	private ModifyNicknameActivity context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_modify_nickname);
		context = this;
		initViews();
		AppContext.activityList.add(this);
	}
	
	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_nickname = (ClearEditText) findViewById(R.id.et_nickname);
		// Passes 8 as the limit to MaxLengthWatcher for the nickname field.
		et_nickname.addTextChangedListener(new MaxLengthWatcher(8, et_nickname));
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
			// Final so the anonymous callback can use it when saving the new nickname.
			final String nickname = et_nickname.getText().toString();
			if(Util.isEmpty(nickname)){
				Util.Toast(context, "修改昵称不能为空");
				break;
			}
			// The network check runs after the empty check, so an empty nickname is reported even
			// when offline.
			if(!Util.checkNet(context)){
				Util.Toast(context, "网络不可用");
				break;
			}
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("s", "User/changeNick");
			params.addQueryStringParameter("version", "1");
			// Sends null for userId when no user_id is stored.
			params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
			params.addQueryStringParameter("nickName", nickname);
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					showWaitingDialog("正在修改...");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = String.valueOf(responseInfo.result);
					dismissWaitingDialog();
					if (Util.isEmpty(result)) {
						Util.Toast(context, "修改失败");
					} else {
						try {
							JSONObject json = new JSONObject(result);
							// Without the key the reply goes to the msg toast; a non-numeric
							// success value throws and lands in the catch toast.
							if (json.has("success") && json.getInt("success") == 1) {
								SharedPreferences preferences = Util.getSharedUser(context);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("nickname", nickname);
								// commit writes the preference synchronously, so the new nickname
								// is stored before the dialog shows.
								editor.commit();
								
								showSuccessfulDialog(json.optString("msg"));

								// The 2000 ms delay keeps the success dialog visible before the
								// activity finishes.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										context.finish();
									}
								}, 2000);
							} else {
								// optString yields an empty string when msg is absent, so the
								// toast may be blank.
								Util.Toast(context, json.optString("msg"));
							}
						} catch (JSONException e) {
							Util.Toast(context, "修改失败");
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissWaitingDialog();
					Util.Toast(context, "修改失败");
				}

			});
			break;
		default:
			break;
		}
	}
	
}
