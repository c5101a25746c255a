/*
 * Posts or edits a neighbourhood activity or carpool through a single form. onCreate decides
 * between car and activity and between edit and new post from the extras and the stored user id.
 * initview fills the fields from the extras when editing, or the contact fields from the user's
 * data for a new post. onClick opens the date-then-time pickers and checks the required fields,
 * and declare posts every field plus the saved pictures. The screen closes only when the server
 * answers success == 1.
 */
package www.wrt.huishare.w2_home;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.entity.NeighboursActionModel;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 邻里活动 / 邻里拼车的发布与修改。extra type="car" 为拼车（type 0），否则为活动（type 1，与
 * pro/activityInfo 的 type 相同）。修改：action="update"（拼车详情，带 action_data），或详情页传来的 uid
 * 就是当前用户（活动详情，带 id）；其余字段 title、content、number、start_time、end_time、phone、
 * address、telperson 预先填好。其他人从活动详情点“发布”时是一个空的新发布。
 */
public class NeighboursActionRelease extends BaseActivity implements View.OnClickListener {

	/**
	 * Both URLs carry the action in their query string; declare picks one by isUpdate.
	 */
	private static final String RELEASE_URL = "http://203.0.113.10/api.php?s=pro/activityAdd&version=1";
	private static final String UPDATE_URL = "http://203.0.113.10/api.php?s=pro/activityModify&version=1";

	private NeighboursActionRelease mcontext;
	private boolean isCar;
	private boolean isUpdate;
	private String actionId;
	private ClearEditText et_title, et_content, et_start_time, et_end_time, et_address, et_number, et_telperson, et_phone;
	private LinearLayout ll_add_pictures;
	private ArrayList<String> imagepaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_neighbours_action_release);
		mcontext = this;
		Intent intent = getIntent();
		// Any type other than "car", including no type at all, means an activity.
		isCar = "car".equals(intent.getStringExtra("type"));
		String myUid = Util.getSharedUser(this).getString("user_id", "");
		NeighboursActionModel model = (NeighboursActionModel) intent.getSerializableExtra("action_data");
		// The id comes from action_data when that model is present; otherwise it comes from the
		// "id" extra.
		actionId = model != null ? model.getId() : intent.getStringExtra("id");
		// Edit mode when action is "update", or when there is an id and the stored user id is not
		// empty and equals the "uid" extra. For example, user "42" opening an item with uid "42"
		// edits it, while uid "7" gets an empty new form. The length check stops an empty stored
		// id from matching an empty uid.
		isUpdate = "update".equals(intent.getStringExtra("action"))
				|| (actionId != null && myUid.length() > 0 && myUid.equals(intent.getStringExtra("uid")));
		initview(intent);
	}

	private void initview(Intent intent) {
		findViewById(R.id.iv_back).setOnClickListener(this);
		et_title = (ClearEditText) findViewById(R.id.et_title);
		et_title.addTextChangedListener(new MaxLengthWatcher(20, et_title));
		et_content = (ClearEditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new MaxLengthWatcher(500, et_content));
		et_start_time = (ClearEditText) findViewById(R.id.et_start_time);
		et_end_time = (ClearEditText) findViewById(R.id.et_end_time);
		et_address = (ClearEditText) findViewById(R.id.et_address);
		et_number = (ClearEditText) findViewById(R.id.et_number);
		et_telperson = (ClearEditText) findViewById(R.id.et_telperson);
		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		// The time fields are not focusable, so a tap opens the pickers instead of the keyboard.
		et_start_time.setFocusable(false);
		et_start_time.setOnClickListener(this);
		et_end_time.setFocusable(false);
		et_end_time.setOnClickListener(this);
		// Carpool mode reuses the same fields with different hints; they are sent under the same
		// parameter names.
		if (isCar) {
			et_start_time.setHint("出发时间");
			et_end_time.setHint("截止时间");
			et_address.setHint("出发地 - 目的地");
			et_number.setHint("空余座位");
		}
		ll_add_pictures = (LinearLayout) findViewById(R.id.ll_add_pictures);
		findViewById(R.id.iv_add_pictures).setOnClickListener(this);
		Button bt_declare = (Button) findViewById(R.id.bt_declare);
		bt_declare.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText((isUpdate ? "修改" : "发布") + (isCar ? "拼车" : "活动"));
		if (isUpdate) {
			bt_declare.setText("修改");
			et_title.setText(intent.getStringExtra("title"));
			et_content.setText(intent.getStringExtra("content"));
			et_number.setText(intent.getStringExtra("number"));
			et_start_time.setText(intent.getStringExtra("start_time"));
			et_end_time.setText(intent.getStringExtra("end_time"));
			et_phone.setText(intent.getStringExtra("phone"));
			et_address.setText(intent.getStringExtra("address"));
			et_telperson.setText(intent.getStringExtra("telperson"));
		} else {
			// A new post fills the contact person and phone from the nickname and the login name.
			et_telperson.setText(Util.getSharedUser(this).getString("nickname", ""));
			et_phone.setText(Util.getSharedUser(this).getString("user_name", ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.et_start_time:
		case R.id.et_end_time:
			pickTime((ClearEditText) v);
			break;
		case R.id.iv_add_pictures:
			PicturePicker.ask(mcontext, 400, 300);
			break;
		case R.id.bt_declare:
			// Title, content, start time and phone are required, checked in that order; end time,
			// address, number and contact person may be empty.
			if (Util.isEmpty(et_title.getText().toString())) {
				Util.Toast(mcontext, "请输入标题");
			} else if (Util.isEmpty(et_content.getText().toString())) {
				Util.Toast(mcontext, "请输入内容");
			} else if (Util.isEmpty(et_start_time.getText().toString())) {
				Util.Toast(mcontext, isCar ? "请选择出发时间" : "请选择开始时间");
			} else if (Util.isEmpty(et_phone.getText().toString())) {
				Util.Toast(mcontext, "请输入联系电话");
			} else if (!Util.checkNet(mcontext)) {
				Util.Toast(mcontext, "网络不可用");
			} else {
				declare();
			}
			break;
		default:
			break;
		}
	}

	/** 先选日期再选时间，写成 yyyy-MM-dd HH:mm */
	private void pickTime(final ClearEditText target) {
		// Both pickers start at the current date and time.
		final Calendar c = Calendar.getInstance(Locale.CHINA);
		new DatePickerDialog(mcontext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int month, final int day) {
				new TimePickerDialog(mcontext, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// The picker's month is 0-based, hence month + 1. For example, month 0,
						// day 5 and 9:07 give year-01-05 09:07.
						target.setText(String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to PicturePicker.picture whatever its requestCode; a null bitmap
		// adds nothing.
		Bitmap mbitmap = PicturePicker.picture(this, resultCode, data);
		if (mbitmap != null) {
			String path = Util.saveImage(mbitmap, mcontext);
			// Only a saved picture is shown and queued, so the shown pictures and imagepaths stay
			// in step.
			if (path != null) {
				imagepaths.add(path);
				View more = View.inflate(mcontext, R.layout.at_evaluation_goods_image, null);
				((ImageView) more.findViewById(R.id.iv_more)).setImageBitmap(mbitmap);
				ll_add_pictures.addView(more);
			}
		}
	}

	private void declare() {
		RequestParams params = new RequestParams();
		if (isUpdate) {
			// actionId is sent only in edit mode and names the post to change.
			params.addQueryStringParameter("actionId", actionId);
		}
		// Type 0 is a carpool and type 1 is an activity.
		params.addQueryStringParameter("type", isCar ? "0" : "1");
		params.addQueryStringParameter("proId", Util.getSharedUser(mcontext).getString("village_id", null));
		params.addQueryStringParameter("userId", Util.getSharedUser(mcontext).getString("user_id", null));
		params.addQueryStringParameter("userName", Util.getSharedUser(mcontext).getString("nickname", null));
		params.addQueryStringParameter("title", et_title.getText().toString());
		params.addQueryStringParameter("content", et_content.getText().toString());
		params.addQueryStringParameter("start_time", et_start_time.getText().toString());
		params.addQueryStringParameter("end_time", et_end_time.getText().toString());
		params.addQueryStringParameter("address", et_address.getText().toString());
		params.addQueryStringParameter("number", et_number.getText().toString());
		params.addQueryStringParameter("telperson", et_telperson.getText().toString());
		params.addQueryStringParameter("phone", et_phone.getText().toString());
		// Picture files go in the body as picture0, picture1 and so on, in the order they were
		// added.
		for (int i = 0; i < imagepaths.size(); i++) {
			params.addBodyParameter("picture" + i, new File(imagepaths.get(i)));
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, isUpdate ? UPDATE_URL : RELEASE_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showWaitingDialog("正在提交...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissWaitingDialog();
						try {
							JSONObject json = new JSONObject(String.valueOf(responseInfo.result));
							// The toast shows the server's msg whatever the outcome, falling back
							// to a local success text only when msg is missing.
							Util.Toast(mcontext, json.optString("msg", isUpdate ? "修改成功" : "发布成功"));
							// Only success == 1 closes the form; any other value leaves it open
							// for another try.
							if (json.optInt("success") == 1) {
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Util.Toast(mcontext, "提交失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissWaitingDialog();
						Util.Toast(mcontext, "提交失败，请检查网络");
					}
				});
	}
}
