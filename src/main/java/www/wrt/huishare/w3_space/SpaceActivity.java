/*
 * Shows the signed-in member's profile page: avatar, name, phone, rank, points, balance and four
 * order counters, plus rows that open other screens. Profile JSON is read first from a per-user
 * cache file, then fetched again from the server on every resume; a good response is rendered and
 * written back to that cache, and any failure falls back to the cache. The avatar can be replaced
 * from the camera (capture, then a separate crop step) or from the gallery (crop in one step), and
 * the resulting bitmap is saved and uploaded. Click handling for every row goes through one
 * onClick switch on view id.
 */
package www.wrt.huishare.w3_space;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.LoginActivity;
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.theshy.ShoppingcartActivity;
import www.wrt.huishare.utils.UserUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.CircularImage;

public class SpaceActivity extends BaseActivity implements OnClickListener {
	
    private LinearLayout ll_user_data,ll_me_vip,ll_me_histroy,ll_top_msg,ll_me_collection,ll_payment,ll_delivery,ll_evaluation;
    private LinearLayout ll_me_help,ll_me_advis,ll_me_aboutus,ll_me_exit,ll_me_release,ll_goods,ll_me_shopcart;
    private CircularImage cover_user_photo;
    private TextView tv_user_name,tv_user_mobile,tv_membership_grade,tv_integral,tv_balance_of,tv_top_up;
    private TextView tv_payment,tv_delivery,tv_goods,tv_evaluation;
	private SpaceActivity mcontext;
	private ImageLoader imageLoader;
	/**
	 * Binds every view and registers this activity as the click listener of each tappable row, so
	 * onClick can dispatch by id. It ends by rendering any cached profile, so it depends on dir
	 * already holding the current user's path.
	 */
	private void initviews(){
		cover_user_photo = (CircularImage) findViewById(R.id.cover_user_photo);
		cover_user_photo.setOnClickListener(this);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_mobile = (TextView) findViewById(R.id.tv_user_mobile);
		tv_membership_grade = (TextView) findViewById(R.id.tv_membership_grade);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_balance_of = (TextView) findViewById(R.id.tv_balance_of);
		tv_top_up = (TextView) findViewById(R.id.tv_top_up);
		tv_top_up.setOnClickListener(this);
		ll_user_data = (LinearLayout) findViewById(R.id.ll_user_data);
		ll_user_data.setOnClickListener(this);
		ll_top_msg = (LinearLayout) findViewById(R.id.ll_top_msg);
		ll_top_msg.setOnClickListener(this);
		ll_payment = (LinearLayout) findViewById(R.id.ll_payment);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		ll_delivery = (LinearLayout) findViewById(R.id.ll_delivery);
		tv_delivery = (TextView) findViewById(R.id.tv_delivery);
		ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
		tv_goods = (TextView) findViewById(R.id.tv_goods);
		ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
		tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);

		ll_payment.setOnClickListener(this);
		ll_delivery.setOnClickListener(this);
		ll_goods.setOnClickListener(this);
		ll_evaluation.setOnClickListener(this);

		ll_me_vip = (LinearLayout) findViewById(R.id.ll_me_vip);
		ll_me_histroy = (LinearLayout) findViewById(R.id.ll_me_histroy);
		ll_me_collection = (LinearLayout) findViewById(R.id.ll_me_collection);
		ll_me_help = (LinearLayout) findViewById(R.id.ll_me_help);
		ll_me_advis = (LinearLayout) findViewById(R.id.ll_me_advis);
		ll_me_aboutus = (LinearLayout) findViewById(R.id.ll_me_aboutus);
		ll_me_exit = (LinearLayout) findViewById(R.id.ll_me_exit);
		ll_me_release = (LinearLayout) findViewById(R.id.ll_me_release);
		ll_me_vip.setOnClickListener(this);
		ll_me_histroy.setOnClickListener(this);
		ll_me_collection.setOnClickListener(this);
		ll_me_help.setOnClickListener(this);
		ll_me_advis.setOnClickListener(this);
		ll_me_aboutus.setOnClickListener(this);
		ll_me_exit.setOnClickListener(this);
		ll_me_release.setOnClickListener(this);
		ll_me_shopcart = (LinearLayout) findViewById(R.id.ll_me_shopcart);
		ll_me_shopcart.setOnClickListener(this);

		// Shows the last saved server response at once, before the network call from onResume
		// returns; if the cache is empty the views keep their layout defaults.
		String result = Util.readFrom(mcontext,dir,fileName);
		if (Util.isNotEmpty(result)){
			initUserData2(result);
		}
	}
	/**
	 * Filled in onCreate from the shared user preferences; null when no user_id is stored.
	 */
	private String user_id;
	/**
	 * This initializer runs before onCreate, while user_id is still null, so onCreate rebuilds the
	 * path once the id is known.
	 */
	private String dir = "/"+user_id+"/SpaceActivity";
	private String fileName = "SpaceActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_space);
		
		mcontext = this;
		user_id = Util.getSharedUser(mcontext).getString("user_id", null);
		// 缓存目录按当前用户区分
		dir = "/"+user_id+"/SpaceActivity";
		imageLoader = new ImageLoader(mcontext);
		// Must follow the dir assignment, because initviews reads the cache through dir.
		initviews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from recharge, order or VIP screens triggers a fresh
		// profile request.
		initUserData();
	}

	/**
	 * Fetches the member summary and chooses the source to render: the server body only when it
	 * parses and reports success 1, otherwise the cached copy.
	 */
	private void initUserData(){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "member/index");
		params.addQueryStringParameter("version", "1");
		// The id is read again from preferences here rather than taken from the user_id field.
		params.addQueryStringParameter("userId", Util.getSharedUser(mcontext).getString("user_id", null));
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				// An empty body is treated as a failure and the cached copy is rendered instead.
				if (Util.isEmpty(result)){
					String result1 = Util.readFrom(mcontext, dir, fileName);
					initUserData2(result1);
				}else {
					try {
						JSONObject json = new JSONObject(result);
						// Only an integer success of exactly 1 is accepted; the body is cached
						// before rendering, so a later offline visit shows this same response.
						if (json.has("success")&&json.getInt("success")==1){
							Util.writeTo(mcontext,dir,fileName,result);
							initUserData2(result);
							JSONObject jsondata = new JSONObject(json.optString("data"));
							// The nested data object is handed to UserUtils.Login after the views
							// are updated.
							UserUtils.Login(mcontext,jsondata);
						}else {
							String result2 = Util.readFrom(mcontext, dir, fileName);
							initUserData2(result2);
						}
					} catch (JSONException e) {
						String result3 = Util.readFrom(mcontext, dir, fileName);
						initUserData2(result3);
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures render the cache the same way, so the page keeps its last known
				// values while offline.
				String result1 = Util.readFrom(mcontext, dir, fileName);
				initUserData2(result1);
			}
		});
	}

	/** 用户信息数据处理 **/
	private void initUserData2(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// The user and order sections are handled independently; a missing section leaves its
			// views as they were.
			if (json.has("user")) {
				JSONObject userinfo = new JSONObject(json.getString("user"));
				imageLoader.DisplayImage(userinfo.getString("face"), cover_user_photo);
				String user_rank = userinfo.optString("user_rank");
				// An empty rank shows the guest label, 1 shows normal and 2 shows VIP; any other
				// number leaves the grade text unchanged.
				if (Util.isEmpty(user_rank)){
					tv_membership_grade.setText("会员等级： 游客");
				}else {
					int rank = Integer.parseInt(user_rank);
					if(rank == 1){
						tv_membership_grade.setText("会员等级： 普通");
					}else if (rank == 2){
						tv_membership_grade.setText("会员等级： VIP");
					}
				}
				tv_user_name.setText(userinfo.optString("nickname"));
				tv_user_mobile.setText(userinfo.optString("user_name"));
				tv_integral.setText("积分："+userinfo.optString("source"));
				tv_balance_of.setText("¥" + userinfo.optString("user_money"));
			}
			if (json.has("order")){
				JSONObject orderinfo = new JSONObject(json.getString("order"));
				tv_payment.setText(orderinfo.optString("no_pay"));	//待付款
				tv_delivery.setText(orderinfo.optString("no_out"));	//待发货
				tv_goods.setText(orderinfo.optString("no_get"));	//待收货
				tv_evaluation.setText(orderinfo.optString("no_comm"));//待评价
			}
		} catch (JSONException e) {
			// Reached, for example, when an empty cache string is parsed, so a first launch with
			// no network shows this toast.
			Util.Toast(mcontext, "加载失败");
		}
		// Runs after either the rendering or the failure toast, so the waiting dialog is closed in
		// both cases.
		dismissWaitingDialog();
	}

	// 打开照相机
	private Intent mintent;
	/**
	 * These three request codes let onActivityResult tell the camera, gallery and crop results
	 * apart.
	 */
	private final int CHOOSE_TAKE_PHOTO = 100;
	private final int CHOOSE_MEDIA_PHOTO = 101;
	private final int TAKE_PHOTO_CROP = 102;
	/**
	 * Kept in a field because the crop step in onActivityResult needs the same file after the
	 * camera returns.
	 */
	private File caremaphotoFile;
	public void onCaputure(){
		if (Util.onCheckSDScardExist()) {
		mintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String cameraPicName = System.currentTimeMillis()// 随机生成照片名,不用担心重复覆盖
				+ ".png";
		// Builds a path such as wrtapp/image/carema_123.png under external storage, with the
		// millisecond time as the unique part.
		caremaphotoFile = new File(Environment.getExternalStorageDirectory()+ "/wrtapp/image/"+ "carema_"+cameraPicName);
		// The folder is created first so the camera app has somewhere to write.
		if(!caremaphotoFile.getParentFile().exists()){
			caremaphotoFile.getParentFile().mkdirs();
		}
		Uri uri1 = Uri.fromFile(caremaphotoFile);
		// 安卓相机对焦
		mintent.putExtra("autofocus", true);
		// 是否全屏
		mintent.putExtra("fullScreen", false);
		mintent.putExtra("showActionIcons", false);
		// With EXTRA_OUTPUT the camera writes the full image to the file, which is why the crop
		// step opens the file rather than reading returned data.
		mintent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
		mcontext.startActivityForResult(mintent, CHOOSE_TAKE_PHOTO);
		} else {
			Toast.makeText(mcontext, "请检查您的sd卡是否插入", 1000).show();
		}
	}
	// 从相册中取照片并裁剪
	public void onAlbum(){
		// Without an SD card this method does nothing and shows no message.
		if (Util.onCheckSDScardExist()) {
		mintent = new Intent(Intent.ACTION_GET_CONTENT, null);
		mintent.setType("image/*");
		mintent.putExtra("crop", "true");
		// Equal aspect values with a 200 by 200 output ask the picker for a square crop, the same
		// settings the camera crop uses.
		mintent.putExtra("aspectX", 2);
		mintent.putExtra("aspectY", 2);
		mintent.putExtra("outputX", 200);
		mintent.putExtra("outputY", 200);
		mintent.putExtra("scale", true);
		// return-data asks for the cropped bitmap inside the result's data extra, which the
		// gallery branch of onActivityResult reads directly.
		mintent.putExtra("return-data", true);
		mintent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		mintent.putExtra("noFaceDetection", true); // no face detection
		mcontext.setResult(Activity.RESULT_OK, mintent);
		mcontext.startActivityForResult(mintent, CHOOSE_MEDIA_PHOTO);
			}
	}
	// 把剪裁回来的数据处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera path takes two round trips (capture, then crop), while the gallery path
		// returns a cropped bitmap in one.
		switch (requestCode) {
		case CHOOSE_TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// A successful capture does not upload anything yet; it starts the crop activity
				// on the saved file, and that result comes back under TAKE_PHOTO_CROP.
				mintent = new Intent("com.android.camera.action.CROP");
				mintent.setDataAndType(Uri.fromFile(caremaphotoFile), "image/*");
				mintent.putExtra("crop", "true");
				mintent.putExtra("aspectX", 2);
				mintent.putExtra("aspectY", 2);
				mintent.putExtra("outputX", 200);
				mintent.putExtra("outputY", 200);
				mintent.putExtra("return-data", true);
				mintent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
				mintent.putExtra("noFaceDetection", true); // no face detection
				mcontext.startActivityForResult((mintent), TAKE_PHOTO_CROP);// 调用系统的裁剪功能
			}
			break;
		case CHOOSE_MEDIA_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					// The bitmap is saved to a file first because the upload sends a file, and the
					// same bitmap is passed along for display.
					String imagepath = Util.saveImage(photo, mcontext);
					subImageFile(imagepath, photo);
				}
			}
			break;
			// 裁剪结果处理
		case TAKE_PHOTO_CROP:
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				// A crop that returns no bitmap in its extras is ignored, so nothing is saved or
				// uploaded.
				if (photo != null) {
					String imagepath = Util.saveImage(photo, mcontext);
					subImageFile(imagepath, photo);
				}
			}
			break;
		}
	}
	// 头像上传到服务器上
	public void subImageFile(final String imagePath,final Bitmap bitmap) {
		// Without network the upload is skipped and only a toast is shown.
		if (Util.checkNet(mcontext)) {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("s", "Upload/upFace");
			params.addQueryStringParameter("version", "1");
			params.addQueryStringParameter("user_id", Util.getSharedUser(mcontext).getString("user_id", null));
			// The image goes as a multipart body part while the other fields travel in the query
			// string.
			params.addBodyParameter("files", new File(imagePath));
			http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10/api.php",params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = String.valueOf(responseInfo.result);
					if (Util.isEmpty(result)) {
						Util.Toast(mcontext,"上传失败");
					} else {
						try {
							JSONObject obj = new JSONObject(result);
							// success is compared as trimmed text, so "1" and " 1 " both pass; a
							// missing key throws and ends in the failure toast, while any other
							// value shows nothing.
							if (obj.getString("success").trim().equals("1")) {
								SharedPreferences sup = Util.getSharedUser(mcontext);
								SharedPreferences.Editor edit = sup.edit();
								// The new avatar URL from the server is stored in the user
								// preferences.
								edit.putString("face", obj.optString("face"));
								edit.commit();
								// The local bitmap is shown directly instead of downloading the
								// new URL.
								cover_user_photo.setImageBitmap(bitmap);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Util.Toast(mcontext,"上传失败");
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Util.Toast(mcontext,"上传失败");
				}
			});
		}else{
			Util.Toast(mcontext,"网络不可用");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cover_user_photo:
			// The dialog is shown first and its window content replaced afterwards, so the views
			// are looked up through that window.
			final AlertDialog dialog = new AlertDialog.Builder(mcontext).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_pictures);
			LinearLayout rl_pz = (LinearLayout) window.findViewById(R.id.rl_pz);
			LinearLayout rl_xc = (LinearLayout) window.findViewById(R.id.rl_xc);
			RelativeLayout rl_qx = (RelativeLayout) window.findViewById(R.id.rl_qx);

			rl_pz.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onCaputure();
					dialog.dismiss();
				}
			});
			rl_xc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAlbum();
					dialog.dismiss();
				}
			});
			rl_qx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.ll_top_msg:
			// Only rank "1" is sent to the VIP application; any other value, null included, opens
			// the personal center.
			String user_rank1 = Util.getSharedUser(mcontext).getString("user_rank", null);
			if ("1".equals(user_rank1)){ //普通
				startActivity(new Intent(mcontext, VIPapplyActivity.class));
			}else {
				startActivity(new Intent(mcontext, PersonalCenterActivity.class));
			}
			break;
		case R.id.tv_top_up:
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		case R.id.ll_user_data:
			String user_rank2 = Util.getSharedUser(mcontext).getString("user_rank", null);
			if ("1".equals(user_rank2)){ //普通
				startActivity(new Intent(mcontext, VIPapplyActivity.class));
			}else {
				startActivity(new Intent(mcontext, PersonalCenterActivity.class));
			}
			break;
		case R.id.ll_payment:
			startActivity(new Intent(this, WaitingPaymentActivity.class));
			break;
		case R.id.ll_delivery:
			startActivity(new Intent(this, WaitingSendGoodsActivity.class));
			break;
		case R.id.ll_goods:
			startActivity(new Intent(this, WaitingForGoodsActivity.class));
			break;
		case R.id.ll_evaluation:
			startActivity(new Intent(this, WaitingEvaluationGoodsActivity.class));
			break;
		case R.id.ll_me_vip:
			String user_rank = Util.getSharedUser(mcontext).getString("user_rank", null);
			// Only rank "2" opens VIP management; every other rank, null included, goes to the
			// application screen.
			if ("2".equals(user_rank)){ //VIP
				startActivity(new Intent(this, VIPManagementActivity.class));
			}else {
				startActivity(new Intent(this, VIPapplyActivity.class));
			}
			break;
		case R.id.ll_me_histroy:
			startActivity(new Intent(this, HistoricalRrecordActivity.class));
			break;
		case R.id.ll_me_shopcart:
			Intent intent3 = new Intent(mcontext, ShoppingcartActivity.class);
			startActivity(intent3);
			break;
		case R.id.ll_me_collection:
			startActivity(new Intent(this, MyCollectionActivity.class));
			break;
		case R.id.ll_me_release:
			String user_rank3 = Util.getSharedUser(mcontext).getString("user_rank", null);
			// Rank "1" members are sent to the VIP application instead of their releases.
			if ("1".equals(user_rank3)){ //普通
				startActivity(new Intent(mcontext, VIPapplyActivity.class));
			}else {
				startActivity(new Intent(this, MyReleaseActivity.class));
			}
			break;
		case R.id.ll_me_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.ll_me_advis:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.ll_me_aboutus:
			Intent intent = new Intent();
			intent.setClass(mcontext, UrlForAdvertisingActivity.class);
			intent.putExtra("weburl", "http://203.0.113.10/mobile.php?s=help/about");
			intent.putExtra("title", "关于我们");
			startActivity(intent);
			break;
		case R.id.ll_me_exit:
			final AlertDialog dialogexit = new AlertDialog.Builder(mcontext).create();
			// Touching outside the dialog closes it without doing anything.
			dialogexit.setCanceledOnTouchOutside(true);
			dialogexit.show();
			Window windowexit = dialogexit.getWindow();
			dialogexit.setContentView(R.layout.dialog_exit);

			RelativeLayout rl_exit = (RelativeLayout) windowexit.findViewById(R.id.rl_exit);
			RelativeLayout rl_login = (RelativeLayout) windowexit.findViewById(R.id.rl_login);

			rl_exit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogexit.dismiss();
					// Exits the client and then finishes this activity.
					Util.exitClient(mcontext);
					mcontext.finish();
				}
			});
			rl_login.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The session is cleared before the login screen opens; this activity is not
					// finished here.
					UserUtils.logout(mcontext);
					startActivity(new Intent(mcontext, LoginActivity.class));
					dialogexit.dismiss();
				}
			});
			break;
		}
	}
}
