/*
 * Loads one repair or suggestion record and its replies by POSTing msgId (zxid) and type to the
 * api, parses the response into the static allList, and shows it in an XListView through
 * MaintenanceDetailsAdapter. The zxid and type come from the launching Intent, and the umeng_id
 * and umeng_type extras win when both are present. Pull-to-refresh, load-more, onRestart and a
 * successful reply all go back through initListView, which clears allList before refilling it. The
 * edit button hands the first entry of allList to PropertyServicesReleaseActivity, choosing repair
 * or suggestion extras by the last character of type.
 */
package www.wrt.huishare.w2_home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.MaintenanceDetails;
import www.wrt.huishare.adapter.MaintenanceDetailsAdapter;
import www.wrt.huishare.parser.MaintenanceParser;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.MaxLengthWatcher;
import www.wrt.huishare.widget.XListView;

/**
 * 维修详情
 * 
 */
public class MaintenanceDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so every instance of this activity shares one list; onSuccess clears it before
	 * adding, and the edit button reads element 0.
	 */
	public static ArrayList<MaintenanceDetails> allList = new ArrayList<MaintenanceDetails>();
	private XListView aListView;
	private MaintenanceDetailsAdapter sonAdapter;
	private ImageButton iv_back;
	/**
	 * onLoadMore increments this; a refresh and a successful reply reset it to 1.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private ImageView imageView;
	private AnimationDrawable loadingDrawable;
	private RequestParams params;
	private String zxid;
	/**
	 * Holds this activity so the anonymous callbacks can pass it to toasts, the adapter and the
	 * shared-preference reads, where this would mean the callback.
	 */
	private MaintenanceDetailsActivity context;
	private EditText et_reply;
	private Button ib_reply;
	private String type;
	private ImageView imageView_notchecknet;
	private Button bt_update;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_maintenance_details);
		Intent intent2 = getIntent();
		zxid = intent2.getStringExtra("zxid");
		type = intent2.getStringExtra("type");
		// umeng
		if (intent2.getStringExtra("umeng_id") != null
				&& intent2.getStringExtra("umeng_type") != null) {
			zxid = intent2.getStringExtra("umeng_id");
			type = intent2.getStringExtra("umeng_type");
			LogUtil.s("友盟传过来的参数:" + intent2.getStringExtra("umeng_id") + "\n,"
					+ intent2.getStringExtra("ument_vid") + ","
					+ intent2.getStringExtra("umeng_type"));
		} else {
			zxid = intent2.getStringExtra("zxid");
			type = intent2.getStringExtra("type");
			LogUtil.s("的参数:" + zxid + "\n," + type);
		}
		context = this;
		params = new RequestParams();
		initViews();
		AppContext.activityList.add(this);
	}

	/**
	 * 初始化各个组件
	 */
	private void initViews() {
		iv_back = (ImageButton) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		bt_update = (Button) this.findViewById(R.id.bt_update);
		bt_update.setOnClickListener(this);

		aListView = (XListView) this.findViewById(R.id.listview_merchantall);

		imageView = (ImageView) this.findViewById(R.id.imageView);
		// The layout's image must hold an AnimationDrawable, or this cast throws
		// ClassCastException.
		loadingDrawable = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
		// Without a network the loading image is swapped for the offline image and no request is
		// made, so the list stays empty.
		if (Util.checkNet(context)) {
			allList.clear();
			initListView();
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}

		et_reply = (EditText) this.findViewById(R.id.et_reply);
		et_reply.addTextChangedListener(new MaxLengthWatcher(200, et_reply));
		et_reply.setSingleLine(false);
		et_reply.setHorizontallyScrolling(false);
		ib_reply = (Button) this.findViewById(R.id.ib_reply);
		ib_reply.setOnClickListener(this);
	}

	/**
	 * Each call builds fresh params, sends the request and sets the XListView listener again; it
	 * is also the reload path for refresh, load-more, reply and onRestart.
	 */
	private void initListView() {

		params = new RequestParams();
		params.addQueryStringParameter("s", "pro/propertyInfo");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("msgId", zxid);
		params.addQueryStringParameter("type", type);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					public void onStart() {
						// AnimationDrawable.start does nothing while already running, so stopping
						// first makes the animation restart from its first frame.
						if (loadingDrawable.isRunning()) {
							loadingDrawable.stop();
						}
						loadingDrawable.start();
					};

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Clearing here, not only before the call, keeps two overlapping loads
						// (for example onRestart plus a refresh) from both appending to the list.
						allList.clear();
						// String.valueOf turns a null body into the text "null", which then
						// reaches the parser and lands in the catch below if it fails to parse.
						String result = String.valueOf(responseInfo.result);
						LogUtil.s("维修详情:" + result);
						if (result != null) {
							try {
								MaintenanceParser merchantParer = new MaintenanceParser();
								ArrayList<MaintenanceDetails> merchant = merchantParer
										.getDetails(result);
								// A null or empty parse leaves allList empty; the adapter is still
								// set, so an empty list is shown instead of the loader.
								if (merchant != null && !merchant.isEmpty()) {
									allList.addAll(merchant);
								}
								sonAdapter = new MaintenanceDetailsAdapter(
										context, allList);
								aListView.setAdapter(sonAdapter);
								if (loadingDrawable.isRunning()) {
									loadingDrawable.stop();
								}
								imageView.setVisibility(View.GONE);
								aListView.setVisibility(View.VISIBLE);

							} catch (Exception e) {
								e.printStackTrace();
								Util.Toast(context, "加载失败");
								if (loadingDrawable.isRunning()) {
									loadingDrawable.stop();
								}
								imageView.setVisibility(View.GONE);
								aListView.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (loadingDrawable.isRunning()) {
							loadingDrawable.stop();
						}
						imageView.setVisibility(View.GONE);
						aListView.setVisibility(View.VISIBLE);
						Util.Toast(context, "加载失败");
					}
				});
		aListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Shows the loader and hides the list, then reloads only if the network is up;
				// otherwise the offline image replaces the loader.
				try {
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(context)) {
						params = new RequestParams();
						currentPage = 1;
						allList.clear();
						initListView();
					} else {
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs right after the request is sent, not when it finishes, so the pull header
				// stops at once.
				onLoad(aListView);
			}

			@Override
			public void onLoadMore() {
				try {
					// initListView builds the request from zxid and type alone and its onSuccess
					// clears allList, so the reload replaces the list rather than extending it.
					currentPage++;
					params = new RequestParams();
					initListView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				onLoad(aListView);
			}
		});
	}

	/**
	 * Resets both the header and the footer state and labels the refresh time "刚刚" (just now).
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ib_reply:
			// A blank reply shows a toast and returns before any request is built.
			if (Util.isEmpty(et_reply.getText().toString())) {
				Util.Toast(context, "请输入回复内容");
				return;
			} else {
				reply();
			}

			break;
		
		// 修改
		case R.id.bt_update:
			Intent intent1 = new Intent(MaintenanceDetailsActivity.this,
					PropertyServicesReleaseActivity.class);
			// Guards allList.get(0) below; with no loaded record nothing is started.
			if (allList.isEmpty()) {
				Util.Toast(context, "暂无数据");
				break;
			}
			
			// The last character of type picks the form: "0" (for example type "10") opens a
			// repair edit with actionfb 1 and the address, "2" a suggestion edit with actionfb 3
			// and no address; any other ending starts the screen with none of these extras.
			if (type.endsWith("0")) {
				intent1.putExtra("actionfb", 1);
				intent1.putExtra("title", "报修修改");
				intent1.putExtra("isUpdate", true);
				intent1.putExtra("id", allList.get(0).getRid());
				intent1.putExtra("title_content", allList.get(0).getPic());
				intent1.putExtra("content", allList.get(0).getContent());
				intent1.putExtra("address", allList.get(0).getAddress());
				
				// Copies each picture path, in list order, into an array sized to the picture
				// count; an empty list gives an empty array.
				String[] images = new String[allList.get(0).getPics().size()];
				for (int i = 0; i < allList.get(0).getPics().size(); i++) {
					images[i] = allList.get(0).getPics().get(i).getPath();
				}
				intent1.putExtra("images", images);
				if (images.length > 0) {
					LogUtil.s("images**:" + images[0]);
				}
			} else if (type.endsWith("2")) {
				intent1.putExtra("actionfb", 3);
				intent1.putExtra("title", "建议修改");
				intent1.putExtra("isUpdate", true);
				intent1.putExtra("id", allList.get(0).getRid());
				intent1.putExtra("title_content", allList.get(0).getPic());
				intent1.putExtra("content", allList.get(0).getContent());
				String[] images = new String[allList.get(0).getPics().size()];
				for (int i = 0; i < allList.get(0).getPics().size(); i++) {
					images[i] = allList.get(0).getPics().get(i).getPath();
				}
				intent1.putExtra("images", images);
			}
			
			startActivity(intent1);
			break;

		
		default:
			break;
		}
	}

	/**
	 * Posts the reply text with the stored user's user_id, nickname and user_name (sent as phone),
	 * plus type and zxid as pid, so the reply is tied to this record.
	 */
	private void reply() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "pro/propertyAdd");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("content", et_reply.getText().toString());
		params.addQueryStringParameter("userId", Util.getSharedUser(context)
				.getString("user_id", null));
		params.addQueryStringParameter("userName", Util.getSharedUser(context)
				.getString("nickname", null));
		params.addQueryStringParameter("phone", Util.getSharedUser(context)
				.getString("user_name", null));
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("pid", zxid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showWaitingDialog("正在回复...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						dismissWaitingDialog();
						if (Util.isEmpty(result)) {
							Util.Toast(context, "回复失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Success needs a "success" key equal to 1; a non-numeric value
								// makes getInt throw JSONException, which ends in the failure
								// toast.
								if (json.has("success")
										&& json.getInt("success") == 1) {

									showSuccessfulDialog("" + json.optString("msg"));
									et_reply.getText().clear();
									
									// Clears the input and reloads the list so the new reply shows
									// under the record.
									currentPage = 1;
									allList.clear();
									initListView();
									
									// The success dialog closes itself after 2000 ms; the activity
									// stays open.
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											dismissSuccessfulDialog();
	
										}
									}, 2000);
								
								} else {
									Util.Toast(context, "" + json.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.Toast(context, "回复失败");
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissWaitingDialog();
						Util.Toast(context, "回复失败");
					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads each time the activity comes back to the front, such as after returning from the
		// edit screen, so changes made there appear; no network check is done here.
		initListView();
	}


}
