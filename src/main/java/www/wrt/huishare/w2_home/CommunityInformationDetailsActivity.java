/*
 * Shows one community notice with its replies and lets the user post a reply. onCreate picks the
 * notice id: the umeng_id extra when both umeng extras are present, otherwise the zxid extra.
 * initViews then loads the notice through initListView when the network is available and wires up
 * the reply box and button. initListView adds its query parameters to the shared params field and
 * GETs the notice. It appends the parsed details to the static allList and shows them through a
 * new adapter. reply posts the typed text under zxid, and when the server reports success it
 * clears the input and reloads the notice.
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
import www.wrt.huishare.activity.domain.InformationDetails;
import www.wrt.huishare.adapter.InformationDetailsAdapter;
import www.wrt.huishare.parser.InformationDetailsParser;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.MaxLengthWatcher;
import www.wrt.huishare.widget.XListView;

public class CommunityInformationDetailsActivity extends BaseActivity implements View.OnClickListener {
	private CommunityInformationDetailsActivity context;
	/**
	 * Static list that onSuccess only appends to; callers clear it before each reload (first load,
	 * refresh, load more, successful reply) so entries are not duplicated.
	 */
	public static ArrayList<InformationDetails> allList = new ArrayList<InformationDetails>();

	private XListView aListView;
	protected InformationDetailsAdapter sonAdapter;
	private ImageButton iv_back;
	/**
	 * noticeId is used to load the notice and zxid to post replies; they differ only when the
	 * screen was opened with both umeng extras.
	 */
	private String noticeId, zxid;
	private EditText et_reply;
	private Button ib_reply;
	/**
	 * Shared by every initListView call, which adds its parameters to whatever this instance
	 * already holds; refresh and load more replace it with a new instance first so the previous
	 * call's parameters are not sent again.
	 */
	private RequestParams params;
	private int currentPage = 1;// 设置当前页
	private int pageSize = 20;// 每页条数
	private ImageView imageView;
	private AnimationDrawable ad;
	private ImageView imageView_notchecknet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_information_details);
		final Intent thisintent = getIntent();
		zxid = thisintent.getStringExtra("zxid");
		context = this;
		params = new RequestParams();
		String umeng_id = thisintent.getStringExtra("umeng_id");
		String umeng_vid = thisintent.getStringExtra("umeng_vid");
		LogUtil.s("*************************" + umeng_id + "," + umeng_vid);
		// Both umeng extras must be non-null for umeng_id to be used; otherwise umeng_vid is only
		// logged.
		if (umeng_id != null && umeng_vid != null) {
			noticeId = umeng_id;
		} else {
			noticeId = zxid;
		}
		initViews();
		AppContext.activityList.add(this);
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		aListView = (XListView) findViewById(R.id.listview_merchantall);
		imageView = (ImageView) findViewById(R.id.imageView);
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
		// The list, loading image and animation are bound above because initListView and its
		// callbacks use them; the reply views bound after this are not touched by the load.
		if (Util.checkNet(context)) {
			allList.clear();
			initListView();
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		et_reply = (EditText) findViewById(R.id.et_reply);
		et_reply.addTextChangedListener(new MaxLengthWatcher(200, et_reply));
		// Multi-line input that wraps long text instead of scrolling it sideways.
		et_reply.setSingleLine(false);
		et_reply.setHorizontallyScrolling(false);
		ib_reply = (Button) findViewById(R.id.ib_reply);
		ib_reply.setOnClickListener(this);
	}

	private void initListView() {
		// These are added to the shared params field, not to a new instance, so a caller that
		// reuses the field sends these keys again.
		params.addQueryStringParameter("s", "pro/noticeOne");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("noticeId", noticeId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onStart() {
				if (ad.isRunning()) {
					ad.stop();
				}
				ad.start();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				LogUtil.s("details:" + result);
				if (result != null) {
					try {
						InformationDetailsParser sonParser = new InformationDetailsParser();
						ArrayList<InformationDetails> merchant = sonParser.getDetailsAll(result);
						// Null or empty parse results add nothing, but a new adapter is still set
						// so the list shows whatever allList already holds.
						if (merchant != null && !merchant.isEmpty()) {
							allList.addAll(merchant);
						}
						sonAdapter = new InformationDetailsAdapter(context, allList);
						aListView.setAdapter(sonAdapter);
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						aListView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
						Util.Toast(context, "加载失败");
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						aListView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (ad.isRunning()) {
					ad.stop();
				}
				imageView.setVisibility(View.GONE);
			}
		});
		aListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				try {
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(context)) {
						// A new params instance, page 1 and an empty list make the reload behave
						// like a first load.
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
				onLoad(aListView);
			}

			@Override
			public void onLoadMore() {
				try {
					currentPage = currentPage + 1;
					params = new RequestParams();
					// Each answer holds the whole notice with all replies, so it replaces the list.
					allList.clear();
					initListView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Since the request is asynchronous, this ends the load-more state right after the
				// request is sent.
				onLoad(aListView);
			}
		});

	}

	private void onLoad(XListView mListView) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ib_reply:
			// Blank input shows a prompt toast and sends nothing.
			if (Util.isEmpty(et_reply.getText().toString())) {
				Util.Toast(context, "请输入回复内容");
			} else {
				reply();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 回复评论
	 */
	private void reply() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "pro/noticeBack");
		params.addQueryStringParameter("version", "1");
		// Replies are posted against zxid from the intent, not against noticeId.
		params.addQueryStringParameter("noticeId", zxid);
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("nickname", Util.getSharedUser(context).getString("nickname", null));
		params.addQueryStringParameter("content", et_reply.getText().toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showWaitingDialog("正在回复...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				dismissWaitingDialog();
				// An empty response body is treated as a failed reply.
				if (Util.isEmpty(result)) {
					Util.Toast(context, "回复失败");
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// A reply counts as successful only when "success" is present and equals
						// 1. Any other value shows the server's msg, or an empty toast if msg is
						// absent. A non-integer "success" throws JSONException and falls to the
						// reply-failed toast.
						if (json.has("success") && json.getInt("success") == 1) {
							showSuccessfulDialog(json.optString("msg") + "");
							et_reply.getText().clear();
							currentPage = 1;
							allList.clear();
							initListView();
							// The success dialog is dismissed 2000 ms later through a Handler
							// posted from this callback.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									dismissSuccessfulDialog();
								}
							}, 2000);
						} else {
							Util.Toast(context, json.optString("msg") + "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.Toast(context, "回复失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On network failure the waiting dialog is closed before the reply-failed toast is
				// shown.
				dismissWaitingDialog();
				Util.Toast(context, "回复失败");
			}
		});
	}

	/**
	 * 切换社区
	 */
	private void changeCommunity(final String village_id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "vip/changeCommunity");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("villageId", village_id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtil.s("切换社区:" + result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
