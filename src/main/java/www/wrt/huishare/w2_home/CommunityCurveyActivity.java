/*
 * Shows a list of community surveys fetched from the server for the user's saved property and
 * village. onCreate binds the views. If the network check passes, initListView sends a GET whose
 * callback plays the loading animation, parses the reply into the static allList and sets a new
 * adapter over it. Otherwise the no-network image takes the place of the loading image. onResume
 * runs the same check and request, so the list is fetched again whenever the screen resumes.
 */
package www.wrt.huishare.w2_home;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.CommunitySurvey;
import www.wrt.huishare.adapter.CommunitySurveyAdapter;
import www.wrt.huishare.parser.CommunitySurveyParser;
import www.wrt.huishare.utils.Logger;
import www.wrt.huishare.utils.Util;

public class CommunityCurveyActivity extends BaseActivity implements View.OnClickListener {
	private CommunityCurveyActivity context;
	/**
	 * Static, so it is shared by every instance of this screen; each successful response clears it
	 * before refilling, so it holds only the latest parsed surveys.
	 */
	public static ArrayList<CommunitySurvey> allList = new ArrayList<CommunitySurvey>();

	private ListView aListView;
	protected CommunitySurveyAdapter communitySurveyAdapter;
	private ImageButton iv_back;
	private ImageView iv_empty;
	private TextView tv_msg;
	private ImageView imageView;
	private AnimationDrawable ad;
	private ImageView imageView_notchecknet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_community_survey);
		// Set before the network check below, because Util.checkNet and the later preference reads
		// take this activity as their context.
		context = this;
		initViews();
		if (Util.checkNet(context)) {
			initListView();
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		AppContext.activityList.add(this);
	}
	
	@Override
	protected void onResume() {
		if (Util.checkNet(context)) {
			initListView();
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		imageView = (ImageView) findViewById(R.id.imageView);
		// The loading image's drawable must be an AnimationDrawable or this cast throws; the
		// request callbacks start and stop it through ad.
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	public void initListView() {
		aListView = (ListView) findViewById(R.id.listview_merchantall);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "survey/index");
		params.addQueryStringParameter("version", "1");
		// Both ids are read from the saved user preferences, with null as the default when the key
		// has never been stored.
		params.addQueryStringParameter("propertyId", Util.getSharedUser(context).getString("property_id", null));// 物业Id
		params.addQueryStringParameter("vid", Util.getSharedUser(context).getString("village_id", null));// 社区id
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
				// AnimationDrawable.start does nothing while already running, so stopping first
				// makes the animation restart from its first frame.
				if (ad.isRunning()) {
					ad.stop();
				}
				ad.start();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Cleared before parsing, so if parsing throws, the list is left empty rather than
				// holding stale surveys.
				allList.clear();
				String result = String.valueOf(responseInfo.result);
				if (result != null) {
					try {
						CommunitySurveyParser merchantParer = new CommunitySurveyParser();
						ArrayList<CommunitySurvey> merchant = merchantParer.getComment(result);
						// A reply with no surveys shows the empty-state image and text; the list
						// itself is still made visible below.
						if (merchant.size() == 0) {
							iv_empty.setVisibility(View.VISIBLE);
							tv_msg.setVisibility(View.VISIBLE);
						}
						if (merchant != null && !merchant.isEmpty()) {
							allList.addAll(merchant);
						}
						// A new adapter is built for every response instead of notifying an
						// existing one.
						communitySurveyAdapter = new CommunitySurveyAdapter(context, allList);
						aListView.setAdapter(communitySurveyAdapter);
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
		// Item clicks only write a log line.
		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.i("点击了ListView");
			}
		});
	}
}
