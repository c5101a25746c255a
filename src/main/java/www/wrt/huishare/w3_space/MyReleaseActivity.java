/*
 * Shows how many items the user has published and joined in five categories, and opens a detail
 * screen when a row is tapped. When the screen is built, it draws the counts from a cached copy
 * stored per user. On every resume with a network connection, it posts a request to the API and
 * caches the reply if the success flag is 1. Any other reply, and any failure, falls back to
 * redrawing from the cache. Every path ends in initData2, which fills the five text views and
 * closes the waiting dialog.
 */
package www.wrt.huishare.w3_space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.theshy.MyReleaseCars2Activity;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.CommunityCurveyActivity;
import www.wrt.huishare.w2_home.CommunityInformationActivity;

//我的发布
public class MyReleaseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Points to the activity itself, so the anonymous callbacks below can pass it to Util.
	 */
	private MyReleaseActivity context;
	private LinearLayout ll_xzjh;
	private LinearLayout ll_llhd;
	private LinearLayout ll_llpc;
	private LinearLayout ll_sqzx;
	private LinearLayout ll_sqdc;
	private TextView tv_xzjh;
	private TextView tv_llhd;
	private TextView tv_llpc;
	private TextView tv_sqzx;
	private TextView tv_sqdc;
	private ImageButton iv_back;
	private String user_id;
	/**
	 * Together with fileName, this names the cached reply that Util.readFrom and Util.writeTo use.
	 * The value set here is replaced in onCreate.
	 */
	private String dir="/"+user_id+"/release";
	private String fileName="myrelease";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_my_release);
		context = this;
		// This is null when no user_id is stored, because null is the default passed in.
		user_id = Util.getSharedUser(context).getString("user_id", null);
		// cache directory is per user, so it is built once the user id is known
		dir = "/" + user_id + "/release";
		initViews();
		AppContext.activityList.add(this);
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		ll_xzjh = (LinearLayout) findViewById(R.id.ll_xzjh);
		ll_llhd = (LinearLayout) findViewById(R.id.ll_llhd);
		ll_llpc = (LinearLayout) findViewById(R.id.ll_llpc);
		ll_sqzx = (LinearLayout) findViewById(R.id.ll_sqzx);
		ll_sqdc = (LinearLayout) findViewById(R.id.ll_sqdc);
		tv_xzjh = (TextView) findViewById(R.id.tv_xzjh);
		tv_llhd = (TextView) findViewById(R.id.tv_llhd);
		tv_llpc = (TextView) findViewById(R.id.tv_llpc);
		tv_sqzx = (TextView) findViewById(R.id.tv_sqzx);
		tv_sqdc = (TextView) findViewById(R.id.tv_sqdc);
		
		// Drawing the cached counts at once shows numbers before the request in onResume returns,
		// or when there is no network at all.
		String result = Util.readFrom(context, dir, fileName);
		if(Util.isNotEmpty(result)){
			initData2(result);
		}
		
		ll_xzjh.setOnClickListener(this);
		ll_llhd.setOnClickListener(this);
		ll_llpc.setOnClickListener(this);
		ll_sqzx.setOnClickListener(this);
		ll_sqdc.setOnClickListener(this);
	}
	/**
	 * onResume runs after onCreate and again each time a detail screen is closed, so the counts
	 * are fetched fresh every time. When offline, only the cached values from initViews appear.
	 */
	protected void onResume() {
		super.onResume();
		if (Util.checkNet(context)){
			initData();
		}
	}
	private void initData() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "member/data");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId",Util.getSharedUser(context).getString("user_id", null));
		http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showWaitingDialog("正在加载...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// If the result is null, String.valueOf returns the text "null", not a null
				// reference.
				String result = String.valueOf(responseInfo.result);
				if(Util.isEmpty(result)){
					String result2 = Util.readFrom(context, dir, fileName);
					initData2(result2);
				}else{
					try {
						JSONObject json = new JSONObject(result);
						// Only a reply whose success is 1 gets cached. A missing flag, any other
						// value, or unparsable JSON redraws the last cached copy instead.
						if(json.has("success")){
							if(json.getInt("success") == 1){
								// Caching comes before drawing, so the next launch starts from
								// this reply.
								Util.writeTo(context, dir, fileName, result);
								initData2(result);
							}else{
								String result2 = Util.readFrom(context, dir, fileName);
								initData2(result2);
							}
						}else{
							String result2 = Util.readFrom(context, dir, fileName);
							initData2(result2);
						}
					} catch (JSONException e) {
						String result2 = Util.readFrom(context, dir, fileName);
						initData2(result2);
					}
				}

			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure also falls back to the cache, which in turn closes the dialog
				// opened in onStart.
				String result2 = Util.readFrom(context, dir, fileName);
				initData2(result2);
			}
		});

	}
	
	/**
	 * The same parser serves both the cached text and the live reply, and it only changes the
	 * views when a "data" key exists.
	 */
	private void initData2(String result){
		LogUtil.s(result);
		try {
			JSONObject json=new JSONObject(result);
			if(json.has("data")){
				// The "data" value is read back as a string and parsed again into its own object.
				JSONObject datainfo =new JSONObject(json.getString("data"));
				// optString turns a missing key into empty text. For example, fetch_my=3 and
				// fetch_in=5 gives "发布：3   参与：5".
				tv_xzjh.setText("发布："+datainfo.optString("fetch_my")+"   参与："+datainfo.optString("fetch_in"));
				tv_llhd.setText("发布："+datainfo.optString("action_my")+"   参与："+datainfo.optString("action_in"));
				tv_llpc.setText("发布："+datainfo.optString("car_my")+"   参与："+datainfo.optString("car_in"));
				tv_sqzx.setText("评论："+datainfo.optString("notice_comm"));
				tv_sqdc.setText("参与："+datainfo.optString("survey_comm"));
			}
		} catch (JSONException e) {
			Util.Toast(context, "加载失败");
		}
		// This sits outside the try, so the dialog closes whether parsing worked or threw. When
		// called from initViews, no dialog is open yet.
		dismissWaitingDialog();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back://返回
				this.finish();
				break;
			case R.id.ll_xzjh://闲置交换
				startActivity(new Intent(context, MyReleaseExchangeActivity.class));
				break;
			case R.id.ll_llhd://邻里互动
				startActivity(new Intent(context, MyReleaseNeighborhoodActivity.class));
				break;
			case R.id.ll_llpc://邻里拼车
				// The carpool row opens MyReleaseCars2Activity from the theshy package.
				startActivity(new Intent(context, MyReleaseCars2Activity.class));
				break;
			case R.id.ll_sqzx://社区资询
				startActivity(new Intent(context, CommunityInformationActivity.class));
				break;
			case R.id.ll_sqdc://社区调查
				startActivity(new Intent(context, CommunityCurveyActivity.class));
				break;
	
		}
	}
}
