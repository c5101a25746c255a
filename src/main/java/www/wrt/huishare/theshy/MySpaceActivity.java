/*
 * Shows the user's personal space screen. The header switches between a logged-in profile (avatar,
 * nickname, phone) and a login/register prompt, based on the shared user preferences. The other
 * rows open further screens. Gated rows go through checkRank, which passes only for a stored rank
 * of "2"; otherwise it starts an asynchronous server check in ApplyProgress. Tapping the avatar
 * leads to camera or gallery capture. onActivityResult crops and rotates the image, and
 * subImageFile uploads it and stores the returned path under "face". The camera target file
 * survives activity recreation through the saved instance state.
 */
package www.wrt.huishare.theshy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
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
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.network.CmdHelper;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.LoginActivity;
import www.wrt.huishare.activity.PhoneVerificationActivity;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.UserUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.FeedBackActivity;
import www.wrt.huishare.w3_space.HelpActivity;
import www.wrt.huishare.w3_space.HistoricalRrecordActivity;
import www.wrt.huishare.w3_space.MyCollectionActivity;
import www.wrt.huishare.w3_space.MyReleaseActivity;
import www.wrt.huishare.w3_space.PersonalCenterActivity;
import www.wrt.huishare.w3_space.VIPapplyActivity;
import www.wrt.huishare.widget.CircularImage;

public class MySpaceActivity extends BaseActivity implements OnClickListener {


	private LinearLayout ll_top_login, ll_top_nologin;// 个人资料登录与未登录界面
	private CircularImage iv_user_photo2;
	private TextView tv_username, tv_user_mobile, tv_bt_login, tv_bt_reg;// 用户名字，电话号码，
	private Context context;
	private ImageLoader imageLoader;// 图片加载器
	/**
	 * Shared by the camera, gallery and crop requests; each request overwrites it, so only the
	 * most recent intent is held.
	 */
	private Intent mintent;// 拍照、相册与裁剪
	/**
	 * Timestamp-based name set in onCaputure, e.g. 1700000000000 gives "1700000000000.png".
	 * onActivityResult uses it again to rebuild the camera file path for reading EXIF data.
	 */
	private String cameraPicName;
	/**
	 * File the camera app writes the full photo into. It is saved in onSaveInstanceState because
	 * this activity can be destroyed while the camera is in front.
	 */
	private File caremaphotoFile;
	private LinearLayout ll_wdfb, ll_sqgl, ll_sybz, ll_yjfk, ll_gywm, ll_tc,
			ll_history, ll_collection;// 我的发布，申请管理，使用帮助，意见反馈，关于，退出，历史记录，我的收藏
		private LinearLayout ll_user_data;// 个人资料
	/**
	 * Request codes that let onActivityResult tell the three results apart, so their values must
	 * stay distinct.
	 */
	private final int CHOOSE_TAKE_PHOTO = 100;
	private final int CHOOSE_MEDIA_PHOTO = 101;
	private final int TAKE_PHOTO_CROP = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.right_memu_myself);
		context = this;
		// Restores the camera file path after recreation; without it the crop step in
		// onActivityResult would get a null file.
		if (savedInstanceState != null && savedInstanceState.getString("caremaphotoFile") != null) {
			caremaphotoFile = new File(savedInstanceState.getString("caremaphotoFile"));
		}
		imageLoader = new ImageLoader(context);
		initView();
		// Adds this activity to the app-wide AppContext.activityList.
		AppContext.activityList.add(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ll_wdfb = (LinearLayout) findViewById(R.id.ll_mdfb);
		ll_wdfb.setOnClickListener(this);
		ll_sqgl = (LinearLayout) findViewById(R.id.ll_sqgl);
		ll_sqgl.setOnClickListener(this);
		ll_sybz = (LinearLayout) findViewById(R.id.ll_sybz);
		ll_sybz.setOnClickListener(this);
		ll_yjfk = (LinearLayout) findViewById(R.id.ll_yjfk);
		ll_yjfk.setOnClickListener(this);
		ll_gywm = (LinearLayout) findViewById(R.id.ll_gywm);
		ll_gywm.setOnClickListener(this);
		ll_tc = (LinearLayout) findViewById(R.id.ll_tc);
		ll_tc.setOnClickListener(this);
		ll_top_login = (LinearLayout) findViewById(R.id.ll_top_login);// 登录后显示
		ll_top_nologin = (LinearLayout) findViewById(R.id.ll_top_nologin);// 未登录后显示
		// Only the logged-out header gets its click listener here; the logged-in header is wired
		// only inside the isLogin branch below.
		ll_top_nologin.setOnClickListener(this);
		iv_user_photo2 = (CircularImage) findViewById(R.id.cover_user_photo);
		iv_user_photo2.setOnClickListener(this);
		tv_username = (TextView) findViewById(R.id.tv_user_name);
		tv_user_mobile = (TextView) findViewById(R.id.tv_user_mobile);
		tv_bt_login = (TextView) findViewById(R.id.tv_bt_login);
		tv_bt_login.setOnClickListener(this);
		tv_bt_reg = (TextView) findViewById(R.id.tv_bt_reg);
		tv_bt_reg.setOnClickListener(this);
		ll_user_data = (LinearLayout) findViewById(R.id.ll_user_data);
		ll_user_data.setOnClickListener(this);

		/** 读取SharedPreferences中的登录状态 ，如果是登陆状态，显示用户个人资料，如果没有登录，显示登陆界面 */
		SharedPreferences preferences = Util.getSharedUser(context);
		// A missing "islogin" key counts as logged out.
		boolean isLogin = preferences.getBoolean("islogin", false);

		if (isLogin) {
			String face = preferences.getString("face", "");

			// "face" holds the avatar address stored by subImageFile; it defaults to an empty
			// string when nothing was saved.
			imageLoader.DisplayImage(face, iv_user_photo2);

			ll_top_login.setVisibility(View.VISIBLE);
			ll_top_login.setOnClickListener(this);
			ll_top_nologin.setVisibility(View.GONE);
			// Falls back to a fixed nickname when none is stored.
			tv_username
					.setText(preferences.getString("nickname",
							"慧慧"));
			tv_user_mobile.setText(preferences
					.getString("login_username", ""));
		} else {
			iv_user_photo2.setImageResource(R.drawable.person);
			ll_top_login.setVisibility(View.GONE);
			ll_top_nologin.setVisibility(View.VISIBLE);
		}

		// 我的浏览历史
		ll_history = (LinearLayout) findViewById(R.id.ll_me_histroy);
		ll_history.setOnClickListener(this);
		ll_collection = (LinearLayout) findViewById(R.id.ll_me_collection);
		ll_collection.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.cover_user_photo:// 用户头像
			// Changing the avatar needs rank "2". Otherwise checkRank has already shown a login
			// prompt, a toast or the server check, and returns false.
			if (checkRank()) {
				final AlertDialog dialog = new AlertDialog.Builder(context)
						.create();
				// The layout is set after show() because an AlertDialog builds its own content
				// when first shown, which would otherwise replace this layout.
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.dialog_pictures);
				LinearLayout rl_pz = (LinearLayout) window
						.findViewById(R.id.rl_pz);
				LinearLayout rl_xc = (LinearLayout) window
						.findViewById(R.id.rl_xc);
				RelativeLayout rl_qx = (RelativeLayout) window
						.findViewById(R.id.rl_qx);
				rl_pz.setOnClickListener(new OnClickListener() {// 拍照

					@Override
					public void onClick(View v) {
						onCaputure();
						dialog.dismiss();
					}
				});
				rl_xc.setOnClickListener(new OnClickListener() {// 选择相册

					@Override
					public void onClick(View v) {
						onAlbum();
						dialog.dismiss();
					}
				});
				rl_qx.setOnClickListener(new OnClickListener() {// 取消

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			break;
		case R.id.ll_user_data:// 用户个人资料

			if (checkRank()) {
				intent = new Intent(context, PersonalCenterActivity.class);
				startActivity(intent);
			}
			break;
		// History and collections open without any login or rank check.
		case R.id.ll_me_histroy:// 历史浏览记录
			intent = new Intent(this, HistoricalRrecordActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_me_collection:// 我的收藏
			intent = new Intent(this, MyCollectionActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_top_login: // 登录后点击进入个人资料

			if (checkRank()) {
				intent = new Intent(context, PersonalCenterActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.ll_top_nologin:// 没有登录前点击，直接进行登陆
			intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			break;
		// Login and registration open directly, with no state checks.
		case R.id.tv_bt_login:
			intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_bt_reg:
			intent = new Intent(context, PhoneVerificationActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_mdfb:// 我的发布
			if (checkRank()) {
				Intent intent2 = new Intent(this, MyReleaseActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.ll_sqgl:// 申请管理
			if (checkRank()) {
				Intent intent2 = new Intent(this, MemberManagementActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.ll_sybz:// 使用帮助
			Intent intent2 = new Intent(this, HelpActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_yjfk:// 意见反馈
			Intent intent3 = new Intent(this, FeedBackActivity.class);
			startActivity(intent3);
			break;
		case R.id.ll_gywm:// 关于
			Intent intent4 = new Intent(context, AboutMeActivity.class);
			startActivity(intent4);
			break;
		// The exit dialog offers two paths: quitting the app, or logging out and going back to the
		// login screen.
		case R.id.ll_tc:// 点击退出，弹出对话框
			final AlertDialog dialogexit = new AlertDialog.Builder(context)
					.create();
			dialogexit.setCanceledOnTouchOutside(true);
			dialogexit.show();
			Window windowexit = dialogexit.getWindow();
			dialogexit.setContentView(R.layout.dialog_exit);
			RelativeLayout rl_exit = (RelativeLayout) windowexit
					.findViewById(R.id.rl_exit);
			RelativeLayout rl_login = (RelativeLayout) windowexit
					.findViewById(R.id.rl_login);
			// 点击退出程序
			rl_exit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogexit.dismiss();

					// Clears the "key_logined_sip" flag before Util.exitClient runs and this
					// screen finishes.
					CloudConfig.getCloudConfig().putBoolean(context,
							"key_logined_sip", false);
					Util.exitClient(context);
					finish();
				}
			});
			// 点击注销退出到登录界面
			rl_login.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logs out, opens the login screen, clears the "key_logined_cloud" flag and
					// sends the clear-proxy command; this activity itself is not finished here.
					UserUtils.logout(context);
					MySpaceActivity.this.startActivity(new Intent(context,
							LoginActivity.class));
					CloudConfig.getCloudConfig().putBoolean(context,
							"key_logined_cloud", false);

					CmdHelper.SET_CLEAR_PROXY_SERVER_CMD(CmdHelper
							.getInstance());

					dialogexit.dismiss();
				}
			});

			break;
		default:
			break;
		}

	}

	/***
	 * @description: 判断用户认证等级
	 * @return boolean 如果是正式会员，返回真，如果不是，返回假
	 **/
	private boolean checkRank() {
		// Returns true only when the user is logged in and "user_rank" equals "2". Every other
		// path returns false at once, and its side effect (server check, toast or login dialog)
		// shows up afterwards. Because ApplyProgress is asynchronous, the server's answer never
		// changes this return value.
		boolean bl = false;
		// 读取SharedPreferences中的登录状态
		SharedPreferences preferences = Util.getSharedUser(context);
		boolean isLogin = preferences.getBoolean("islogin", false);
		if (isLogin) {// 如果是登录状态，判断用户等级
			// String comparison: a missing rank gives "", which fails, as does any rank other than
			// "2".
			if (preferences.getString("user_rank", "").equals("2")) {// 是认证用户
				bl = true;
			} else {// 不是认证用户
				if (Util.checkNet(context)) {
					ApplyProgress();
				} else {
					Util.Toast(context, "网络不可用，无法判断用户等级");
				}
			}
		} else {// 没有登录，提示登录
			new AlertDialog.Builder(context)
					.setTitle("验证提示")
					.setMessage("你还未登录，请登录。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent loginIntent = new Intent(context,
									LoginActivity.class);
							MySpaceActivity.this.startActivity(loginIntent);
						}
					}).setNegativeButton("取消", null).create().show();
		}
		return bl;
	}

	/***
	 * @description: 判断用户认证等级
	 * @return boolean 如果是正式会员，返回真，如果不是，返回假
	 **/
	private boolean isUserRank() {
		// Same rank test as checkRank, but without checking the login state first.
		boolean bl = false;
		SharedPreferences preferences = Util.getSharedUser(context);
		// 如果是认证用户，去掉提示
		if (preferences.getString("user_rank", "").equals("2")) {
			bl = true;
		} else {
			// 不是认证用户
			if (Util.checkNet(context)) {
				ApplyProgress();
			} else {
				Util.Toast(context, "网络不可用，无法判断用户等级");
			}
		}
		return bl;
	}

	/***
	 * 
	 * @description: 申请进度
	 **/
	private void ApplyProgress() {
		// Posts the "System/step" query with the stored user id. A reply such as
		// {"success":1,"data":3,"msg":"..."} picks one of the dialogs below by its "data" value.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "System/step");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", Util.getSharedUser(context)
				.getString("user_id", null));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
				params, new RequestCallBack<String>() {

					// 请求开始时回调
					@Override
					public void onStart() {
						// The waiting dialog opens here and is dismissed in both onSuccess and
						// onFailure.
						showWaitingDialog("请稍后...\n正在验证您当前的用户等级");
					}

					// 加载过程中回调，可以显示进度（例如用于显示下载（上传）过程中的进度）
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					// 请求成功时回调
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A null result becomes the text "null". That is not a JSON object, so it
						// fails parsing and ends in the catch branch with the same failure toast.
						String result = String.valueOf(responseInfo.result);
						dismissWaitingDialog();// 取消等待对话框
						if (Util.isEmpty(result)) {
							Util.Toast(context, "验证失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// has() is checked first because getInt throws when the key is
								// absent; {"success":0} falls to the failure toast.
								if (json.has("success") && json.getInt("success") == 1) {
									// msg 为成功与其他信息,data为整型的状态
									int members = json.optInt("data");
									String msg = json.optString("msg");
									// 判断用户等级后进入相关的结果提示
									switch (members) {
									// Status 1 only shows the server message; both buttons just
									// close the dialog.
									case 1:
										new AlertDialog.Builder(context)
												.setTitle("验证提示")
												.setMessage(msg)
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														}).setNegativeButton("取消",null).create().show();
										break;
									// Status 2 asks the user to log in again and opens
									// LoginActivity when confirmed.
									case 2:
										new AlertDialog.Builder(context)
												.setTitle("验证提示")
												.setMessage(msg+ "\n请重新登录重置用户信息...")
												.setPositiveButton("确定",new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog,
																					int which) {
																			Intent loginIntent = new Intent(context,
																			LoginActivity.class);
																			MySpaceActivity.this.startActivity(loginIntent);
																	}
																}).setNegativeButton("取消",null).create().show();
										break;
									// Status 3 asks for a new application and opens
									// VIPapplyActivity when confirmed.
									case 3:
										new AlertDialog.Builder(context)
												.setTitle("验证提示")
												.setMessage(msg+ "/请重新申请...")
												.setPositiveButton("确定",new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,
														int which) {
														Intent loginIntent = new Intent(context,VIPapplyActivity.class);
														MySpaceActivity.this.startActivity(loginIntent);
														}
													}).setNegativeButton("取消",null).create().show();
										break;
									// Any other status, including the 0 from a missing "data",
									// offers to apply now through VIPapplyActivity.
									default:
										new AlertDialog.Builder(context)
												.setTitle("验证提示")
												.setMessage(msg+ "/现在申请？")
												.setPositiveButton("确定",new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,
														int which) {
														Intent loginIntent = new Intent(context,VIPapplyActivity.class);
														MySpaceActivity.this.startActivity(loginIntent);
														}
													}).setNegativeButton("取消",null).create().show();
										break;
									}
								} else {
									Util.Toast(context, "验证失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.Toast(context, "验证失败");
							}
						}
					}

					// 请求失败时回调
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network or HTTP failure gives the same toast as a failed parse.
						dismissWaitingDialog();// 取消等待对话框
						Util.Toast(context, "验证失败");
					}
				});
	}

	/***
	 * @description: 拍照
	 **/
	public void onCaputure() {
		// Needs external storage, because the photo is written under /wrtapp/image/ there as
		// "carema_" plus the timestamp name.
		if (Util.onCheckSDScardExist()) {
			mintent = new Intent("android.media.action.IMAGE_CAPTURE");
			cameraPicName = System.currentTimeMillis() + ".png";
			caremaphotoFile = new File(Environment.getExternalStorageDirectory()
					+ "/wrtapp/image/" + "carema_" + cameraPicName);
			// Creates the image folder first so the camera app has somewhere to write the file.
			if (!caremaphotoFile.getParentFile().exists()) {
				caremaphotoFile.getParentFile().mkdirs();
			}
			Uri uri = Uri.fromFile(caremaphotoFile);
			mintent.putExtra("autofocus", true);
			mintent.putExtra("fullScreen", false);
			mintent.putExtra("showActionIcons", false);
			// With EXTRA_OUTPUT set, the camera writes the full image to the file rather than
			// returning it, so onActivityResult reads it from caremaphotoFile.
			mintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(mintent, CHOOSE_TAKE_PHOTO);
		} else {
			Toast.makeText(context, "请检查您的sd卡是否插入", Toast.LENGTH_LONG).show();
		}
	}

	/***
	 * @description: 打开相册
	 **/
	public void onAlbum() {
		// Asks the picker to crop to a square (aspect 2:2) of 200x200 and return the bitmap in the
		// "data" extra. Without storage, nothing happens and no message is shown.
		if (Util.onCheckSDScardExist()) {
			mintent = new Intent(Intent.ACTION_GET_CONTENT, null); // "android.intent.action.GET_CONTENT"
			mintent.setType("image/*");
			mintent.putExtra("crop", "true");
			mintent.putExtra("aspectX", 2);
			mintent.putExtra("aspectY", 2);
			mintent.putExtra("outputX", 200);
			mintent.putExtra("outputY", 200);
			mintent.putExtra("scale", true);
			mintent.putExtra("return-data", true);
			mintent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			mintent.putExtra("noFaceDetection", true);
			setResult(RESULT_OK, mintent);
			startActivityForResult(mintent, CHOOSE_MEDIA_PHOTO);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (caremaphotoFile != null) {
			outState.putString("caremaphotoFile", caremaphotoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results are routed to a crop request, while gallery and crop results become an
		// upload. Any result other than RESULT_OK is ignored.
		switch (requestCode) {
		case CHOOSE_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				// Sends the saved camera file to the crop action, which returns a 200x200 bitmap
				// in the "data" extra under TAKE_PHOTO_CROP.
				mintent = new Intent("com.android.camera.action.CROP");
				mintent.setDataAndType(Uri.fromFile(caremaphotoFile), "image/*");
				mintent.putExtra("crop", "true");
				mintent.putExtra("aspectX", 2);
				mintent.putExtra("aspectY", 2);
				mintent.putExtra("outputX", 200);
				mintent.putExtra("outputY", 200);
				mintent.putExtra("return-data", true);
				mintent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				mintent.putExtra("noFaceDetection", true);
				startActivityForResult(mintent, TAKE_PHOTO_CROP);
			}
			break;
		case CHOOSE_MEDIA_PHOTO:
			if (resultCode == RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					// The gallery's cropped bitmap is saved through Util.saveImage, and that saved
					// file is what gets uploaded.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					String imagepath = Util.saveImage(bitmap, context);
					subImageFile(imagepath, bitmap);
				}
			}
			break;
			// 裁剪结果处理
		case TAKE_PHOTO_CROP:
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null
					&& data.getExtras().get("data") != null) {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				// Orientation is read from the original camera file, rebuilt with the same path as
				// in onCaputure; the returned cropped bitmap carries no EXIF data.
				int degree = getBitMapDegree(Environment
						.getExternalStorageDirectory()
						+ "/wrtapp/image/"
						+ "carema_" + cameraPicName);
				// For example, an EXIF orientation of ROTATE_90 gives 90, so the cropped bitmap is
				// turned 90 degrees before it is saved and uploaded.
				Bitmap rBitmap = rotateBitmapByDegree(bitmap, degree);
				String imagepath = Util.saveImage(rBitmap, context);
				subImageFile(imagepath, rBitmap);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传头像
	 */
	public void subImageFile(String imagePath, final Bitmap bitmap) {
		// Uploads the image file as the "files" body part of an "Upload/upFace" request. On a
		// success reply, it stores the returned path and shows the local bitmap right away.
		if (Util.checkNet(context)) {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("s", "Upload/upFace");
			params.addQueryStringParameter("version", "1");
			params.addQueryStringParameter("user_id", Util
					.getSharedUser(context).getString("user_id", ""));
			params.addBodyParameter("files", new File(imagePath));

			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = String.valueOf(responseInfo.result);
							if (Util.isEmpty(result)) {
								Util.Toast(context, "上传失败");
							} else {
								try {
									JSONObject obj = new JSONObject(result);
									LogUtil.s("上传图片的响应:" + result);
									// getString throws when "success" is missing, which leads to
									// the catch toast. Any value other than "1" after trimming
									// leaves the avatar unchanged and shows no message.
									if (obj.getString("success").trim().equals("1")) {

										// 保存新的头像地址
										SharedPreferences preferences = Util
												.getSharedUser(context);
										SharedPreferences.Editor editor = preferences.edit();
										// Saving the server path under "face" lets initView and
										// onRestart load the new avatar later.
										editor.putString("face",obj.optString("path"));

										// 提交
										editor.commit();
										iv_user_photo2.setImageBitmap(bitmap);
										LogUtil.s("上传图片的地址:" + obj.optString("path"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									Util.Toast(context, "上传失败");
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Util.Toast(context, "上传失败");
						}
					});

		} else {
			Util.Toast(context, "网络不可用");
		}

	}

	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	public int getBitMapDegree(String path) {
		// EXIF ROTATE_90, ROTATE_180 and ROTATE_270 map to 90, 180 and 270. Normal, flipped or
		// missing orientation, or an unreadable file, gives 0.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按照某个角度进行旋转
	 * 
	 * @param bm
	 *            需要旋转的图片
	 * @param degree
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	public Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;

		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// Builds the rotation matrix first; it is applied to the full bitmap inside the try block.
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		// When createBitmap runs out of memory, the unrotated bitmap is returned instead.
		if (returnBm == null) {
			returnBm = bm;
		}
		// The source is recycled only when a separate bitmap came back; recycling the returned
		// bitmap would leave the caller unable to draw it.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Repeats the header refresh from initView, so coming back from login, logout or the
		// profile screen shows the current state.
		SharedPreferences preferences = Util.getSharedUser(context);
		boolean isLogin = preferences.getBoolean("islogin", false);
		if (isLogin) {
			String face = preferences.getString("face", "");
			imageLoader.DisplayImage(face, iv_user_photo2);
			ll_top_login.setVisibility(View.VISIBLE);
			ll_top_login.setOnClickListener(this);
			ll_top_nologin.setVisibility(View.GONE);
			tv_username.setText(preferences.getString("nickname", "慧慧"));
			tv_user_mobile.setText(preferences.getString("login_username", ""));
		} else {
			iv_user_photo2.setImageResource(R.drawable.person);
			ll_top_login.setVisibility(View.GONE);
			ll_top_nologin.setVisibility(View.VISIBLE);
		}

	}

}
