/*
 * Shows one product's details: onCreate reads the "lgid" extra and binds the views, then
 * setviewsdata posts a goodinfo request whose callback fills goodinfo, shopinfo, lgname, price,
 * shopid, comment, the two image lists and the thumbnail bitmap. The click handlers in onClick
 * read those fields, so each one checks them first and shows a toast while the response has not
 * arrived or lacked them. Sharing first writes the downloaded bitmap to external storage through
 * saveImage and passes that path to the share dialog. Collecting sends its own request with the
 * user id and the product id taken from the loaded goodinfo.
 */
package www.wrt.huishare.children;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.BusinessDietence_navigation;
import www.wrt.huishare.helper.ShoppingCartData;
import www.wrt.huishare.helper.WRTDataOperator;
import www.wrt.huishare.imageswitcher.ImageShowActivity;
import www.wrt.huishare.utils.CalculateDistence;
import www.wrt.huishare.utils.DownLoadImage;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.ScreenVO;
import www.wrt.huishare.utils.Util;

/**
 * 商品详情
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imageView_good;
	private ImageButton iv_back, iv_sharel, ib_collection;
	private TextView tv_lgname, tv_des, tv_star, tv_evaluation, tv_price, tv_m_price, tv_content, tv_good_name, tv_address, tv_phone, tv_distance, tv_comments, tv_comments_username1, tv_comments_level1, tv_comments_date1, tv_comments_content1, tv_comments_username2, tv_comments_level2, tv_comments_date2, tv_comments_content2;
	private RatingBar ratingBar_good, ratingBar_comments1, ratingBar_comments2;
	private ScreenVO mscreenVO;
	private RelativeLayout rl_to_buy, navigation, rl_add_cart;
	private LinearLayout ll_comments, ll_comments2;
	private ImageView image_comments_user1, image_comments_user2;
	private WRTDataOperator helper;
	private String user_id;
	private TextView tv_shoppin_count;
	private int shoppinCount;
	/**
	 * Product id from the "lgid" intent extra; it is sent as goodid in the detail request and
	 * built into the share links.
	 */
	private String goodid;
	/**
	 * Holds the whole raw detail response, not only its comment entries; it is handed as-is to
	 * CommentsActivity, and it stays empty until the request succeeds.
	 */
	protected String comment;
	/**
	 * Stays null until a successful response contains "good"; share, collect and buy all test it
	 * before reading from it.
	 */
	protected JSONObject goodinfo;
	protected JSONObject shopinfo;
	/**
	 * Set by the thumbnail download callback; while it is still null, sharing goes ahead with a
	 * null image path.
	 */
	private Bitmap bm;
	private String imagepath;
	private FrameLayout rl_shoppin_cart;
	private GoodsDetailsActivity context;

	protected String lgname;

	protected String price;

	protected String img;

	protected String shopid;
	/**
	 * imgsUrl and imgsStr are parallel: index i of both comes from the same element of the "pic"
	 * array, one from "mid" and one from "name". The lists are only appended to, never cleared.
	 */
	private ArrayList<String> imgsUrl = new ArrayList<>();
	private ArrayList<String> imgsStr = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_goods_details);
		goodid = getIntent().getStringExtra("lgid");
		// Null when no user is stored; the value is sent unchanged as userid when collecting.
		user_id = Util.getSharedUser(this).getString("user_id", null);
		// Must be set before initviews, which passes context to Util.getScreen; assigning it later
		// would hand that call a null.
		context = this;
		initviews();
		// Runs after initviews because the response callback writes straight into the views found
		// there.
		setviewsdata();
		AppContext.activityList.add(this);
	}

	private void initviews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_sharel = (ImageButton) findViewById(R.id.iv_sharel);
		iv_sharel.setOnClickListener(this);
		imageView_good = (ImageView) findViewById(R.id.imageView_good);
		mscreenVO = Util.getScreen(context);
		// The explicit height below replaces FILL_PARENT, giving the picture a fixed 0.618 aspect
		// ratio.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = mscreenVO.getWidth();
		// For example, a 1080 px wide screen gives 0.618 × 1080 = 667.44, cast down to 667 px.
		params.height = (int) (0.618 * mscreenVO.getWidth());
		imageView_good.setLayoutParams(params);
		imageView_good.setOnClickListener(this);
		tv_lgname = (TextView) findViewById(R.id.tv_lgname);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_star = (TextView) findViewById(R.id.tv_star);
		ratingBar_good = (RatingBar) findViewById(R.id.ratingBar_good);
		tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_m_price = (TextView) findViewById(R.id.tv_m_price);
		// Draws the market price struck through, beside the selling price.
		tv_m_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		ib_collection = (ImageButton) findViewById(R.id.ib_collection);
		ib_collection.setOnClickListener(this);
		navigation = (RelativeLayout) findViewById(R.id.navigation);
		navigation.setOnClickListener(this);
		ll_comments = (LinearLayout) findViewById(R.id.ll_comments);
		ll_comments.setOnClickListener(this);
		tv_comments = (TextView) findViewById(R.id.tv_comments);
		tv_comments.setOnClickListener(this);
		image_comments_user1 = (ImageView) findViewById(R.id.image_comments_user1);
		ratingBar_comments1 = (RatingBar) findViewById(R.id.ratingBar_comments1);
		tv_comments_username1 = (TextView) findViewById(R.id.tv_comments_username1);
		tv_comments_level1 = (TextView) findViewById(R.id.tv_comments_level1);
		tv_comments_date1 = (TextView) findViewById(R.id.tv_comments_date1);
		tv_comments_content1 = (TextView) findViewById(R.id.tv_comments_content1);
		ll_comments2 = (LinearLayout) findViewById(R.id.ll_comments2);
		image_comments_user2 = (ImageView) findViewById(R.id.image_comments_user2);
		ratingBar_comments2 = (RatingBar) findViewById(R.id.ratingBar_comments2);
		tv_comments_username2 = (TextView) findViewById(R.id.tv_comments_username2);
		tv_comments_level2 = (TextView) findViewById(R.id.tv_comments_level2);
		tv_comments_date2 = (TextView) findViewById(R.id.tv_comments_date2);
		tv_comments_content2 = (TextView) findViewById(R.id.tv_comments_content2);
		rl_to_buy = (RelativeLayout) findViewById(R.id.rl_to_buy);
		rl_to_buy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			context.finish();
			break;
		case R.id.iv_sharel:
			// Each tap with a loaded bitmap writes a new timestamped JPEG before the share dialog
			// opens.
			if (goodinfo != null) {
				imagepath = bm != null ? saveImage(bm, context) : null;
				showShare();
			}
			break;
		case R.id.ib_collection:
			if (goodinfo == null) {
				Util.Toast(context, "暂不能收藏，请稍后再试");
			} else {
				collection();
			}
			break;
		case R.id.navigation://地图导航
			if (shopinfo == null) {
				Util.Toast(context, "获取商家地址失败");
				break;
			}
			// optString returns an empty string for a missing key, so the emptiness checks below
			// also catch absent coordinates.
			String latitude = shopinfo.optString("latitude");
			String longitude = shopinfo.optString("longitude");
			if (Util.isEmpty(latitude)) {
				Util.Toast(context, "获取商家地址失败");
				break;
			}
			if (Util.isEmpty(longitude)) {
				Util.Toast(context, "获取商家地址失败");
				break;
			}
			try {
				Intent in = new Intent(context, BusinessDietence_navigation.class);
				in.putExtra("latitude", Double.parseDouble(latitude));
				in.putExtra("longitude", Double.parseDouble(longitude));
				startActivity(in);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		case R.id.imageView_good:
			// The gallery receives the picture URLs and their names as two lists in matching
			// order.
			if (imgsUrl != null && imgsUrl.size() > 0) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("infos", imgsUrl);
				intent.putStringArrayListExtra("infostr", imgsStr);
				intent.setClass(context, ImageShowActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				Util.Toast(context, "查看失败");
			}
			break;
		case R.id.tv_comments: {
			// comment is empty until the detail request succeeds, because it holds the raw
			// response.
			if (Util.isEmpty(comment)) {
				Util.Toast(context, "暂无评论");
			} else {
				Intent intentcomments = new Intent(context, CommentsActivity.class);
				intentcomments.putExtra("comment", comment);
				startActivity(intentcomments);
			}
		}
			break;
		case R.id.rl_to_buy: {
			// Buying needs the name, price and shop id from the response as well as goodinfo; the
			// product id sent is the "lgid" inside goodinfo, not the intent extra.
			if (Util.isEmpty(lgname)) {
				Util.Toast(context, "暂不能购买，请稍后再试");
				break;
			}
			if (Util.isEmpty(price)) {
				Util.Toast(context, "暂不能购买，请稍后再试");
				break;
			}
			if (Util.isEmpty(shopid)) {
				Util.Toast(context, "暂不能购买，请稍后再试");
				break;
			}
			if (goodinfo == null) {
				Util.Toast(context, "暂不能购买，请稍后再试");
				break;
			}
			Intent intent = new Intent(context, TosnapupActivity.class);
			intent.putExtra("lgname", lgname);//商品名字
			intent.putExtra("price", price);//商品价格
			intent.putExtra("shopid", shopid);//商家id
			intent.putExtra("goodid", goodinfo.optString("lgid"));//商品id
			startActivity(intent);
		}
			break;
		}
	}

	/** 分享 */
	private void showShare() {
		// The SDK is initialised before the share dialog is built; a null imagepath means the
		// share has no picture.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// 分享的标题
		oks.setTitle("我在慧享园发现了一个不错的商品：" + goodinfo.optString("lgname"));
		// 分享的链接
		oks.setTitleUrl("http://203.0.113.10/api.php?s=Shop/goodinfo&version=1&goodid=" + goodid);
		// 分享的介绍
		oks.setText(goodinfo.optString("des") + "，点击查看");
		// 分享图片路径
		oks.setImagePath(imagepath);
		// 链接所有平台的分享都是用的这个地址
		oks.setUrl("http://203.0.113.10/api.php?s=Shop/goodinfo&version=1&goodid=" + goodid);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://203.0.113.10/api.php?s=Shop/goodinfo&version=1&goodid=" + goodid);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Sends the module/method name, version and product id as query parameters on a POST, and
	 * fills the screen from the JSON reply.
	 */
	private void setviewsdata() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "Shop/goodinfo");// 模块名/方法名
		params.addQueryStringParameter("version", "1");// 版本号
		params.addQueryStringParameter("goodid", goodid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The waiting dialog is closed at the end of onSuccess or in onFailure.
				showWaitingDialog("");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// String.valueOf turns a null body into the text "null", which then reaches the
				// JSON parser.
				String result = String.valueOf(responseInfo.result);
				LogUtil.s("wo qu ni ma de :" + result);
				if (Util.isEmpty(result)) {
					Util.Toast(context, "加载失败");
				} else {
					// The raw body is stored before parsing, so comment is set even when the parse
					// below fails.
					comment = result;
					try {
						JSONObject json = new JSONObject(result);
						// Only success == 1 fills fields; any other value, or a missing key,
						// leaves them null and shows no toast.
						if (json.has("success")) {
							int success = json.getInt("success");
							if (success == 1) {
								if (json.has("good")) {
									// getString returns the text of a nested object as well as of
									// a JSON-encoded string, so both forms parse here.
									goodinfo = new JSONObject(json.getString("good"));
									/*商品图片*/
									if (goodinfo.has("pic")) {//多张图片
										String more_pic = goodinfo.optString("pic");
										JSONArray more_picArray = new JSONArray(more_pic);
										// A "pic" element without "mid" throws, which ends all
										// further parsing and is caught below with the load-failed
										// toast.
										for (int i = 0; i < more_picArray.length(); i++) {
											JSONObject ob = new JSONObject(more_picArray.getString(i));
											imgsUrl.add(ob.getString("mid"));
											imgsStr.add(ob.optString("name"));
										}
									}
									// The thumbnail loads asynchronously; its callback casts the
									// drawable to BitmapDrawable and keeps the bitmap for sharing.
									DownLoadImage downLoadImage = new DownLoadImage(goodinfo.optString("thumb_pic"));
									downLoadImage.loadImage(new DownLoadImage.ImageCallback() {

										@Override
										public void getDrawable(Drawable draw) {
											imageView_good.setImageDrawable(draw);
											BitmapDrawable bd = (BitmapDrawable) draw;
											bm = bd.getBitmap();
										}
									});
									lgname = goodinfo.optString("lgname");
									tv_lgname.setText(lgname);
									tv_des.setText(goodinfo.optString("server"));
									// optDouble falls back to 0 when "star" is missing or not a
									// number, giving an empty rating bar.
									ratingBar_good.setRating((float) goodinfo.optDouble("star", 0));
									tv_star.setText(goodinfo.optString("star"));
									tv_evaluation.setText("（" + goodinfo.optString("sum") + "人评论）");
									price = goodinfo.optString("price");
									tv_price.setText("￥" + price);
									tv_m_price.setText("￥" + goodinfo.optString("m_price"));
									tv_content.setText(goodinfo.optString("des"));
								}
								if (json.has("shop")) {
									shopinfo = new JSONObject(json.getString("shop"));
									// shopid comes from the shop's "id" and is one of the values
									// the buy button requires.
									shopid = shopinfo.optString("id");
									tv_good_name.setText(shopinfo.optString("name"));
									tv_address.setText(shopinfo.optString("address"));
									final String p = shopinfo.optString("mobile_phone");
									// optString never returns null, so an empty p means no phone
									// number is shown.
									tv_phone.setText((p != null && !"".equals(p)) ? p : "");
									tv_phone.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (p != null && !"".equals(p)) {
												//用intent启动拨打电话   
												Intent intentcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopinfo.optString("mobile_phone")));
												startActivity(intentcall);
											}
										}
									});
									// Distance from the shop's latitude and longitude, shown with
									// a "km" suffix.
									tv_distance.setText(CalculateDistence.getDistenceString(context, shopinfo.optString("latitude"), shopinfo.optString("longitude")) + "km");
								}
								if (json.has("comm")) {
									JSONArray commentArray = json.getJSONArray("comm");
									// Entries numbered 1 or 2 fill the first or second comment
									// slot and make it visible; other numbers are ignored, and a
									// later entry with the same number overwrites the earlier one.
									for (int i = 0; i < commentArray.length(); i++) {
										JSONObject commentJson = commentArray.optJSONObject(i);
										if (commentJson.getInt("number") == 1) {
											DownLoadImage downLoadImage = new DownLoadImage(commentJson.getString("face"));
											downLoadImage.loadImage(new DownLoadImage.ImageCallback() {

												@Override
												public void getDrawable(Drawable draw) {
													image_comments_user1.setImageDrawable(draw);
												}
											});
											ratingBar_comments1.setRating((float) commentJson.optDouble("star", 0));
											tv_comments_username1.setText(commentJson.optString("user_name"));
											tv_comments_level1.setText(commentJson.optString("rank_name"));
											tv_comments_date1.setText(commentJson.optString("date"));
											tv_comments_content1.setText(commentJson.optString("content"));
											ll_comments.setVisibility(View.VISIBLE);
										}
										if (commentJson.getInt("number") == 2) {
											DownLoadImage downLoadImage = new DownLoadImage(commentJson.getString("face"));
											downLoadImage.loadImage(new DownLoadImage.ImageCallback() {

												@Override
												public void getDrawable(Drawable draw) {
													image_comments_user2.setImageDrawable(draw);
												}
											});
											ratingBar_comments2.setRating((float) commentJson.optDouble("star", 0));
											tv_comments_username2.setText(commentJson.optString("user_name"));
											tv_comments_level2.setText(commentJson.optString("rank_name"));
											tv_comments_date2.setText(commentJson.optString("date"));
											tv_comments_content2.setText(commentJson.optString("content"));
											ll_comments2.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.Toast(context, "加载失败");
					}
				}
				// Runs after every parse outcome, including the caught exception, so the dialog
				// always closes on success.
				dismissWaitingDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(context, "加载失败");
			}
		});
	}

	/**
	 * 添加购物车
	 */
	private void addCart() {
		ShoppingCartData shoppingCartData = new ShoppingCartData();
		ContentValues contentValues = null;
		contentValues = new ContentValues();
		contentValues.put("userid", user_id);
		contentValues.put("lgid", goodinfo.optString("lgid"));
		contentValues.put("lgname", goodinfo.optString("lgname"));
		contentValues.put("des", goodinfo.optString("des"));
		contentValues.put("price", goodinfo.optString("price"));
		contentValues.put("list_pic", goodinfo.optString("list_pic"));
		String[] selectionArgs = { user_id, goodinfo.optString("lgid") };
		helper.insertUpdateData("shopping_cart_baseinfo", contentValues, selectionArgs);
		showSuccessfulDialog("恭喜！加入购物车成功！");
		Vector<ShoppingCartData> shoppingCartList = helper.queryRow("shopping_cart_baseinfo");
		shoppinCount = shoppingCartList.size();
		tv_shoppin_count.setText(shoppinCount + "");
		tv_shoppin_count.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dismissSuccessfulDialog();
			}
		}, 1500);
	}

	/**
	 * 收藏
	 */
	private void collection() {
		// Posts the user id and product id to the collect endpoint; callers only reach this once
		// goodinfo is loaded.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "Collect/addgood");// 模块名/方法名
		params.addQueryStringParameter("userid", user_id);
		params.addQueryStringParameter("goodid", goodinfo.optString("lgid"));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showWaitingDialog("正在收藏...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				// The dialog is closed before parsing, so every outcome below runs without it.
				dismissWaitingDialog();
				if (Util.isEmpty(result)) {
					Util.Toast(context, "收藏失败");
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// On success the confirmation dialog closes itself after 2000 ms;
						// otherwise the server's "msg" is shown, or an empty toast when it is
						// missing.
						if (json.has("success") && json.getInt("success") == 1) {
							showSuccessfulDialog("恭喜！收藏成功！");
							new Handler().postDelayed(new Runnable() {
								public void run() {
									dismissSuccessfulDialog();
								}
							}, 2000);
						} else {
							Util.Toast(context, "" + json.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.Toast(context, "收藏失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(context, "收藏失败");
			}
		});
	}

	/**
	 * Computed once when the class loads, from the external storage directory at that moment.
	 */
	public final static String SDCARD_PATH = Environment.getExternalStorageDirectory() + "/";
	public final static String PHOTO_PATH = SDCARD_PATH + "WRT" + "/image/";

	/**
	 * Saves the bitmap as a quality-100 JPEG named "pro" plus a 14-digit yyyyMMddHHmmss timestamp
	 * under PHOTO_PATH, returning the path or null. Two saves in the same second write to the same
	 * file name. When the directory cannot be created or the file cannot be opened,
	 * FileOutputStream throws FileNotFoundException and null is returned.
	 */
	public static String saveImage(Bitmap bitmap, Context mcontext) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename = sDateFormat.format(new Date()) + ".jpg";
		File file = new File(PHOTO_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		String imagepath = PHOTO_PATH + "pro" + filename;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imagepath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A null path tells the caller to share without an image.
			imagepath = null;
		} finally {
			// the stream stays null when the file could not be opened
			if (fos != null) {
				try {
					// The stream is flushed and closed whether or not compression succeeded, as
					// long as it was opened.
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imagepath;
	}
}
