/*
 * Loads the contact list for the user's property and village into a list, with a loading
 * animation, an empty-state image and message, and a no-network image. onCreate checks
 * connectivity first. Without a network it hides the animation, shows the no-network image and
 * sends no request. With a network, initData posts pro/contactsList, and the callbacks switch
 * these views according to the outcome.
 */
package www.wrt.huishare.theshy;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;

/**
 * 描    述：社区通讯里面的好友列表
 */
public class MyAddressListActivity extends BaseActivity implements View.OnClickListener{

	private ListView aListView;

	private ImageButton ib_back;
	private ArrayList<AddressListBean> beans;
	private Context context; 
	private ImageView iv_empty;
	private TextView tv_msg;
	private ImageView iv_image;
	private AnimationDrawable ad;
	private ImageView imageView_notchecknet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		context = this;
		initView();

		if(Util.checkNet(context)){
			initData();
		}else{
			iv_image.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}

		AppContext.activityList.add(this);
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.iv_back);
		ib_back.setOnClickListener(this);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		iv_image = (ImageView) findViewById(R.id.imageView);
		// The layout's image must hold an AnimationDrawable for this cast to work; the request
		// callbacks start and stop that same animation.
		ad = (AnimationDrawable) iv_image.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
	}

	private void initData() {
		// aListView is looked up only here, so it stays unset when the network check skips
		// initData.
		aListView = (ListView) findViewById(R.id.listview_merchantall);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "pro/contactsList");
		params.addQueryStringParameter("id", "1");
		// A missing property_id or village_id is sent as an empty string rather than left out.
		params.addQueryStringParameter("proId",Util.getSharedUser(context).getString("property_id",""));
		params.addQueryStringParameter("vid", Util.getSharedUser(context).getString("village_id",""));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// Stopping before starting restarts the animation from its first frame if
						// it was already running.
						if(ad.isRunning()){
							ad.stop();
						}
						ad.start();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if(ad.isRunning()){
							ad.stop();
						}
						iv_image.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtil.s("---"+result);
						if (!Util.isEmpty(result)) {
							LogUtil.s("qu 0");
							JSONObject json = null;
							try {
								json = new JSONObject(result);
								// optInt reads success as 1 whether the server sends the number or
								// the string "1"; any other value shows the server's msg as a
								// toast.
								if(json.optInt("success") ==1){
									if(!Util.isEmpty(json.getString("data"))){
										Gson gson = new Gson();
										// getString on the data array returns its JSON text, which
										// Gson turns into a list of AddressListBean. An empty
										// array gives a list of size 0, which shows the empty
										// image and message while an empty adapter is still set.
										beans = gson.fromJson(json.getString("data"), new TypeToken<List<AddressListBean>>(){}.getType());
										LogUtil.s("qu 1");
										if(beans!=null){
											LogUtil.s("数据的长度:"+beans.size());
											if(beans.size() == 0){
												iv_empty.setVisibility(View.VISIBLE);
												tv_msg.setVisibility(View.VISIBLE);
											}else{
												iv_empty.setVisibility(View.GONE);
												tv_msg.setVisibility(View.GONE);
											}
											aListView.setAdapter(new AddressListAdapter(context, beans));
											// The animation is hidden and the list revealed only
											// after the adapter is in place.
											if(ad.isRunning()){
												ad.stop();
											}
											iv_image.setVisibility(View.GONE);
											aListView.setVisibility(View.VISIBLE);
										}else{
											iv_image.setVisibility(View.GONE);
											iv_empty.setVisibility(View.VISIBLE);
											tv_msg.setVisibility(View.VISIBLE);
										}
									}else{
										LogUtil.s("qu 110");
										iv_image.setVisibility(View.GONE);
										iv_empty.setVisibility(View.VISIBLE);
										tv_msg.setVisibility(View.VISIBLE);
									}
								}else{
									ad.stop();
									iv_image.setVisibility(View.GONE);
									Util.Toast(context, json.getString("msg"));
								}
							} catch (JSONException e) {
								// A malformed body, or a data or msg key missing when read with
								// getString, lands here and only shows a generic toast.
								Util.Toast(context, "服务器数据异常");
								e.printStackTrace();
							}
						}else{
							LogUtil.s("qu 3");
							ad.stop();
							iv_image.setVisibility(View.GONE);
						}
					}
				});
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

}
