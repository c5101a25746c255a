/*
 * Builds the form in initview, filled from extras when editing or with the user's address for a
 * new post. Pictures are added through PicturePicker. onClick checks the fields, and declare posts
 * them together with the user's id, nickname and login name and the saved picture files.
 * Subclasses override getType, getServiceTab and hasAddress to reuse the whole flow. On success a
 * dialog stays up for 2 seconds, then PropertyServicesActivity opens at the tab and this screen
 * finishes.
 */
package www.wrt.huishare.w2_home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.utils.UserUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 维修报修发布/修改（物业服务发布页的第一个标签，type 0）。与 MaintenanceApplicationReleaseActivity 共用布局，
 * 没有结束日期。isUpdate 为 true 时（从详情页“修改”进入）带入 id、title_content、content、address、images，
 * 提交 pro/propertyModify {msgId,...}；否则提交 pro/propertyAdd。图片以 picture0..n 上传。
 */
public class MaintenanceDisabilitiesReleaseActivity extends BaseActivity implements View.OnClickListener {


	private BaseActivity mcontext;
	private ClearEditText et_title;
	private ClearEditText et_content;
	private ClearEditText et_address;
	private LinearLayout ll_add_pictures;
	private Button bt_declare;
	/**
	 * Paths of pictures saved on this screen; entry i is uploaded as picture i. Pictures shown
	 * from the edit extras are not in this list, so they are not uploaded again.
	 */
	private ArrayList<String> imagepaths = new ArrayList<String>();
	/**
	 * isUpdate selects propertyModify and adds msgId to the request.
	 */
	private boolean isUpdate;
	private String msgId;

	/** 提交的类型：报修 0 */
	protected String getType() {
		return "0";
	}

	/** 成功后打开的物业服务标签（PropertyServicesActivity 的 action：1 报修） */
	protected int getServiceTab() {
		return 1;
	}

	/** 是否填写地址 */
	protected boolean hasAddress() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_maintenance_release_application);
		mcontext = this;
		initview();
	}

	private void initview() {
		Intent intent = getIntent();
		isUpdate = intent.getBooleanExtra("isUpdate", false);
		msgId = intent.getStringExtra("id");
		et_title = (ClearEditText) findViewById(R.id.et_title);
		et_title.addTextChangedListener(new MaxLengthWatcher(20, et_title));
		et_content = (ClearEditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new MaxLengthWatcher(500, et_content));
		et_address = (ClearEditText) findViewById(R.id.et_address);
		et_address.addTextChangedListener(new MaxLengthWatcher(50, et_address));
		// The shared layout has a date field that this form does not use, so it is hidden.
		findViewById(R.id.et_date).setVisibility(View.GONE);
		ll_add_pictures = (LinearLayout) findViewById(R.id.ll_add_pictures);
		findViewById(R.id.iv_add_pictures).setOnClickListener(this);
		bt_declare = (Button) findViewById(R.id.bt_declare);
		bt_declare.setOnClickListener(this);
		// When hidden, the address field may still hold text, but that text is neither checked nor
		// sent.
		if (!hasAddress()) {
			et_address.setVisibility(View.GONE);
		}
		if (isUpdate) {
			et_title.setText(intent.getStringExtra("title_content"));
			et_content.setText(intent.getStringExtra("content"));
			et_address.setText(intent.getStringExtra("address"));
			bt_declare.setText("修改");
			String[] images = intent.getStringArrayExtra("images");
			if (images != null) {
				ImageLoader imageLoader = new ImageLoader(this);
				for (String image : images) {
					// Each image URL gets a new slot from addPictureView and is handed to
					// ImageLoader.DisplayImage.
					imageLoader.DisplayImage(image, addPictureView());
				}
			}
		} else {
			// A new post starts with the address from UserUtils.getUserAddress.
			et_address.setText(UserUtils.getUserAddress(mcontext));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_pictures:
			PicturePicker.ask(mcontext, 200, 200);
			break;
		case R.id.bt_declare:
			String title = et_title.getText().toString();
			String content = et_content.getText().toString();
			String address = et_address.getText().toString();
			// Checks run in order: title, content, address (only when hasAddress), then network.
			// The first one that fails shows a toast, and nothing is sent.
			if (Util.isEmpty(title)) {
				Util.Toast(mcontext, "请输入标题");
				return;
			}
			if (Util.isEmpty(content)) {
				Util.Toast(mcontext, "请输入内容");
				return;
			}
			if (hasAddress() && Util.isEmpty(address)) {
				Util.Toast(mcontext, "请输入地址");
				return;
			}
			if (!Util.checkNet(mcontext)) {
				Util.Toast(mcontext, "网络不可用");
				return;
			}
			declare(title, content, address);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to PicturePicker.picture whatever its requestCode; a null bitmap
		// adds nothing.
		Bitmap mbitmap = PicturePicker.picture(this, resultCode, data);
		if (mbitmap != null) {
			// Only a picture that was saved is added to both imagepaths and the view, so the list
			// and the shown pictures stay in step.
			String path = Util.saveImage(mbitmap, mcontext);
			if (path != null) {
				imagepaths.add(path);
				addPictureView().setImageBitmap(mbitmap);
			}
		}
	}

	private ImageView addPictureView() {
		View more = View.inflate(mcontext, R.layout.at_evaluation_goods_image, null);
		ll_add_pictures.addView(more);
		return (ImageView) more.findViewById(R.id.iv_more);
	}

	private void declare(String title, String content, String address) {
		RequestParams params = new RequestParams();
		// The API chooses the action from the "s" query parameter.
		params.addQueryStringParameter("s", isUpdate ? "pro/propertyModify" : "pro/propertyAdd");
		params.addQueryStringParameter("version", "1");
		if (isUpdate) {
			params.addQueryStringParameter("msgId", msgId);
		}
		params.addQueryStringParameter("title", title);
		params.addQueryStringParameter("content", content);
		if (hasAddress()) {
			params.addQueryStringParameter("address", address);
		}
		// The user fields are read when the form is sent; with a default of null, a missing key
		// sends no value.
		params.addQueryStringParameter("userId", Util.getSharedUser(mcontext).getString("user_id", null));
		params.addQueryStringParameter("userName", Util.getSharedUser(mcontext).getString("nickname", null));
		params.addQueryStringParameter("phone", Util.getSharedUser(mcontext).getString("user_name", null));
		params.addQueryStringParameter("type", getType());
		// Picture files go in the body as picture0, picture1 and so on, in the order they were
		// added.
		for (int i = 0; i < imagepaths.size(); i++) {
			params.addBodyParameter("picture" + i, new File(imagepaths.get(i)));
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showWaitingDialog(isUpdate ? "正在提交您的修改..." : "正在提交您的申请...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissWaitingDialog();
				try {
					JSONObject json = new JSONObject(String.valueOf(responseInfo.result));
					// Only success == 1 counts as success; any other answer shows the server's msg
					// and keeps the form open.
					if (json.optInt("success") == 1) {
						showSuccessfulDialog("" + json.optString("msg"));
						// 提示 2 秒后跳转到物业服务对应的标签
						new Handler().postDelayed(new Runnable() {
							public void run() {
								dismissSuccessfulDialog();
								Intent intent = new Intent(mcontext, PropertyServicesActivity.class);
								// The tab comes from getServiceTab: 1 for repair here, 3 in the
								// advice subclass.
								intent.putExtra("action", getServiceTab());
								startActivity(intent);
								// Finishing removes the form, so pressing Back from the services
								// screen does not return to it.
								mcontext.finish();
							}
						}, 2000);
					} else {
						Util.Toast(mcontext, "" + json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.Toast(mcontext, "您的申请提交失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(mcontext, "您的申请提交失败");
			}
		});
	}
}
