/*
 * Shows the shopping cart screen. On creation it binds the back and edit controls, then posts a
 * cart-list request for the stored user id and plays a loading animation while the request runs.
 * The request callbacks hide the loading image and either show a failure toast or log the raw
 * response. The edit control only switches between two labels and the isEdit flag, and back
 * finishes the activity.
 */
package www.wrt.huishare.theshy;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.MyListView;

/**
 * 购物车
 */
public class ShoppingcartActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	/**加载动画*/
	private AnimationDrawable loadingAnimation;
	/**返回按钮*/
	private ImageButton ib_back;
	/**编辑按钮*/
	private TextView tv_edit;
	/**编辑状态*/
	private boolean isEdit=false;
	/**加载动画*/
	private ImageView imageView;
	/**列表*/
	private MyListView aList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart);
		mContext=this;
		initView();
		initListViewData();
		// Registers this screen in the shared AppContext.activityList, after the views and request
		// are set up.
		AppContext.activityList.add(this);
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		ib_back= (ImageButton) findViewById(R.id.iv_back);
		ib_back.setOnClickListener(this);
		
		tv_edit=(TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);
		
		imageView= (ImageView) findViewById(R.id.imageView);
		// The cast needs the ImageView's drawable in the layout to be an AnimationDrawable, or it
		// throws ClassCastException here.
		loadingAnimation = (AnimationDrawable) imageView.getDrawable();
		
		aList=(MyListView) findViewById(R.id.listview_merchantall);
	}
	/**
	 * 初始化列表数据
	 */
	private void initListViewData() {
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("s", "car/getCarList");
		params.addQueryStringParameter("version","1");
		// The user id comes from the shared user preferences and falls back to an empty string
		// when none is stored, so the request is still sent.
		params.addQueryStringParameter("userId", Util.getSharedUser(mContext).getString("user_id", ""));
		HttpUtils httpUtils=new HttpUtils();
		// The request runs asynchronously: onCreate returns at once, and the list view stays as
		// the layout left it until a callback runs.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/api.php", params, new RequestCallBack<String>() {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onStart() {
				super.onStart();
				// 开始动画
				if (loadingAnimation.isRunning()) {
					loadingAnimation.stop();
				}
				loadingAnimation.start();
			}

			// On failure the animation is stopped, the loading image is hidden and a message is shown.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadingAnimation.stop();
				imageView.setVisibility(View.GONE);
				Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading image is hidden on success, and the result string is only written to
				// the log.
				imageView.setVisibility(View.GONE);
				String result=responseInfo.result;
				LogUtil.s("购物车列表:"+result);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			//编辑按钮
			if(!isEdit){
				tv_edit.setText("完成");
				isEdit=true;
			}else{
				tv_edit.setText("编辑");
				isEdit=false;
			}
			break;
		default:
			break;
		}
	}
}
