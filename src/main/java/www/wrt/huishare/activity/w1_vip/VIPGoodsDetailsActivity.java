/*
 * Shows the details of one VIP goods item and lets the user share it, buy it now, add it to a
 * cart, favourite it or call the shop. onCreate reads the goods id and optional type from the
 * intent, counts rows in the local cart table, binds the views, then starts two independent POST
 * requests: one for the goods details and one for the first comments. The details callback stores
 * goodinfo, the image URL and name lists, and the first image's bitmap. The click handlers for
 * share, buy, cart and gallery depend on those values and check for them before acting. Buy-now
 * rewrites the local table "shopping_cart_baseinfo", while add-to-cart only posts to the server.
 */
package www.wrt.huishare.activity.w1_vip;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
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
import www.wrt.huishare.children.ShoppingAartActivity;
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.helper.ShoppingCartData;
import www.wrt.huishare.helper.WRTDataOperator;
import www.wrt.huishare.imageswitcher.ImageShowActivity;
import www.wrt.huishare.theshy.CommentsContentBean;
import www.wrt.huishare.theshy.CommentsContentParse;
import www.wrt.huishare.utils.DownLoadImage;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.ScreenVO;
import www.wrt.huishare.utils.Util;

/**
 * One screen, acting as its own click listener; every clickable view bound in initviews routes
 * through onClick and is told apart by its id.
 */
public class VIPGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Root of external storage with a trailing slash; saveImage writes share pictures under
	 * PHOTO_PATH, creating the folder on first use.
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory() + "/";
	public static final String PHOTO_PATH = SDCARD_PATH + "WRT/image/";
	
	/**
	 * Set to this in onCreate before initviews runs, because initviews and every callback use it
	 * as the Context.
	 */
	private VIPGoodsDetailsActivity context;
	
	private ImageButton iv_back;
	private ImageButton iv_sharel;
	
	private ImageView image_goods;
	private ScreenVO mscreenVO;
	private TextView tv_name;
	private TextView tv_content;
	private TextView tv_content_reb;
	private TextView tv_price;
	private TextView tv_qq;
	private TextView tv_phone;
	private TextView tv_comments;
	private LinearLayout lt_qq;
	private LinearLayout comments;
	private RelativeLayout rl_comments_content01;
	private RelativeLayout rl_comments_content02;
	private RelativeLayout rl_comments_content03;
	
	private ImageView image_collection;
	private RelativeLayout rl_call;
	private Button bt_more_details;
	
	private RelativeLayout rl_to_buy;
	private RelativeLayout rl_add_cart;
	private FrameLayout rl_shoppin_cart;
	/**
	 * Stays hidden until a cart count is known; initviews shows it only when accordingnumber is
	 * non-empty, and addCart always shows it.
	 */
	private TextView tv_shoppin_count;// 购物车计数
	
	private ImageView iv_comments_user1;
	private RatingBar rb_coments1;
	private TextView tv_comments_username1;
	private TextView tv_coments_level1;
	private TextView tv_comments_date1;
	private TextView tv_comments_content1;
	private ImageView iv_comments_content1_iamge;
	
	private ImageView iv_comments_user2;
	private RatingBar rb_coments2;
	private TextView tv_comments_username2;
	private TextView tv_coments_level2;
	private TextView tv_comments_date2;
	private TextView tv_comments_content2;
	private ImageView iv_comments_content2_iamge;
	
	private ImageView iv_comments_user3;
	private RatingBar rb_coments3;
	private TextView tv_comments_username3;
	private TextView tv_coments_level3;
	private TextView tv_comments_date3;
	private TextView tv_comments_content3;
	private ImageView iv_comments_content3_iamge;
	
	/**
	 * Written by the share click just before showShare reads it; null when saveImage failed to
	 * open the file.
	 */
	private String imagepath;
	/**
	 * Bitmap of the first goods image, set only when the header image download calls back; sharing
	 * is ignored until it is non-null.
	 */
	private Bitmap bm;
	
	/**
	 * goodid and type come from the launching intent; type is sent as "type" when loading details
	 * and as "actId" when favouriting, and only when non-empty.
	 */
	private String goodid;
	private String user_id;
	private String type;
	
	private WRTDataOperator helper;
	/**
	 * Filled from store_id in the details response, so it stays null until that request succeeds;
	 * addMyShoppingCart sends it as shopId.
	 */
	private String shopId;//商家id
	private int shoppinCount;
	/**
	 * Null until a details response with success 1 and a data field arrives; buy, cart and share
	 * check it before using it.
	 */
	protected JSONObject goodinfo;

	/**
	 * Shop phone from the details response; it is still null if the response had no shop object.
	 */
	protected CharSequence mobile;

	/**
	 * imgsUrl and imgsStr run in parallel: index i of each comes from the same goods_img element,
	 * so the gallery can pair each URL with its name.
	 */
	private ArrayList<String> imgsUrl = new ArrayList<String>();
	private ArrayList<String> imgsStr = new ArrayList<String>();

	/**
	 * Text form of the local cart row count; it stays null when queryRow returns null.
	 */
	private String accordingnumber;//购物车商品的总数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the cart count must exist before initviews reads accordingnumber,
		// and the two requests need the views bound before their callbacks write into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_vip_goods_details);
		Intent intent=getIntent();
		goodid=intent.getStringExtra("goodid");
		type=intent.getStringExtra("type");
		context=this;
		
		// Logged-in user id from shared preferences, or null when none is stored; it is used for
		// the local cart row and the server cart request.
		user_id = Util.getSharedUser(this).getString("user_id", null);
		helper=WRTDataOperator.getInstance(this);
		// Only the row count of the local cart is used here; for example, three stored rows give
		// shoppinCount 3 and accordingnumber "3".
		Vector<ShoppingCartData> according = helper.queryRow("shopping_cart_baseinfo");
		if (according!=null) {
			shoppinCount=according.size();
			accordingnumber = String.valueOf(shoppinCount);
		}
		initviews();
		setviewsdata();
		setCommentsContentData();
		
		// Adds this screen to the shared activity list kept in AppContext.
		AppContext.activityList.add(this);
		
	}
	
	private void initviews() {
		iv_back=(ImageButton) findViewById(R.id.iv_back);
		iv_sharel=(ImageButton) findViewById(R.id.iv_sharel);
		iv_back.setOnClickListener(this);
		iv_sharel.setOnClickListener(this);
		lt_qq=(LinearLayout) findViewById(R.id.lt_qq);
		
		image_goods=(ImageView) findViewById(R.id.image_goods);
		mscreenVO=Util.getScreen(context);
		// The header image is sized to the screen width, with a height of width times 0.618; for
		// example, a width of 1080 gives 667.44, which the cast truncates to 667.
		RelativeLayout.LayoutParams Parama=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		Parama.width=mscreenVO.getWidth();
		Parama.height=(int) (mscreenVO.getWidth()*0.618);
		image_goods.setLayoutParams(Parama);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_qq=(TextView) findViewById(R.id.tv_qq);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		tv_comments=(TextView) findViewById(R.id.tv_comments);
		comments=(LinearLayout) findViewById(R.id.comments);
		comments.setOnClickListener(this);
		image_collection=(ImageView) findViewById(R.id.image_collection);
		rl_call=(RelativeLayout) findViewById(R.id.rl_call);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_content=(TextView) findViewById(R.id.tv_content);
		tv_content_reb=(TextView) findViewById(R.id.tv_content_reb);
		bt_more_details=(Button) findViewById(R.id.bt_more_details);
		
		image_goods.setOnClickListener(this);
		image_collection.setOnClickListener(this);
		rl_call.setOnClickListener(this);
		bt_more_details.setOnClickListener(this);
		
		rl_to_buy=(RelativeLayout) findViewById(R.id.rl_to_buy);
		rl_add_cart=(RelativeLayout) findViewById(R.id.rl_add_cart);
		rl_shoppin_cart = (FrameLayout) findViewById(R.id.rl_shoppin_cart);
		tv_shoppin_count = (TextView) findViewById(R.id.tv_shoppin_count);
		// "0" counts as non-empty, so an empty but non-null table still shows a badge of 0.
		if (Util.isNotEmpty(accordingnumber)) {
			tv_shoppin_count.setText(""+accordingnumber);
			tv_shoppin_count.setVisibility(View.VISIBLE);
		}
		rl_to_buy.setOnClickListener(this);
		rl_add_cart.setOnClickListener(this);
		rl_shoppin_cart.setOnClickListener(this);
		
		rl_comments_content01 = (RelativeLayout) findViewById(R.id.rl_comments_content_01);
		iv_comments_user1 = (ImageView) findViewById(R.id.image_comments_user1);
		rb_coments1 = (RatingBar) findViewById(R.id.ratingBar_comments1);
		tv_comments_username1 = (TextView) findViewById(R.id.tv_comments_username1);
		tv_coments_level1 = (TextView) findViewById(R.id.tv_comments_level1);
		tv_comments_date1 = (TextView) findViewById(R.id.tv_comments_date1);
		tv_comments_content1 = (TextView) findViewById(R.id.tv_comments_content1);
		iv_comments_content1_iamge = (ImageView) findViewById(R.id.iv_coments_content1_image);
		
		rl_comments_content02 = (RelativeLayout) findViewById(R.id.rl_comments_content_02);
		iv_comments_user2 = (ImageView) findViewById(R.id.image_comments_user2);
		rb_coments2 = (RatingBar) findViewById(R.id.ratingBar_comments2);
		tv_comments_username2 = (TextView) findViewById(R.id.tv_comments_username2);
		tv_coments_level2 = (TextView) findViewById(R.id.tv_comments_level2);
		tv_comments_date2 = (TextView) findViewById(R.id.tv_comments_date2);
		tv_comments_content2 = (TextView) findViewById(R.id.tv_comments_content2);
		iv_comments_content2_iamge = (ImageView) findViewById(R.id.iv_coments_content2_image);
		
		rl_comments_content03 = (RelativeLayout) findViewById(R.id.rl_comments_content_03);
		iv_comments_user3 = (ImageView) findViewById(R.id.image_comments_user3);
		rb_coments3 = (RatingBar) findViewById(R.id.ratingBar_comments3);
		tv_comments_username3 = (TextView) findViewById(R.id.tv_comments_username3);
		tv_coments_level3 = (TextView) findViewById(R.id.tv_comments_level3);
		tv_comments_date3 = (TextView) findViewById(R.id.tv_comments_date3);
		tv_comments_content3 = (TextView) findViewById(R.id.tv_comments_content3);
		iv_comments_content3_iamge = (ImageView) findViewById(R.id.iv_coments_content3_image);
		
	}

	/**
	 * 加载商品数据
	 */
	private void setviewsdata() {
		RequestParams params=new RequestParams();
		// The query parameters select the vipInfo action and version 1, and the goodId parameter
		// names the goods item.
		params.addQueryStringParameter("s", "vip/vipInfo");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("goodId", goodid);
		if (Util.isNotEmpty(type)) {
			params.addQueryStringParameter("type", type);
		}
		HttpUtils http=new HttpUtils();
		// All three callbacks run on the UI thread, so they write to the views directly; onStart
		// shows the waiting dialog, and both the success and failure paths dismiss it.
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showWaitingDialog("正在加载...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// String.valueOf turns a null result into the text "null" instead of passing on a
				// null reference.
				String result=String.valueOf(responseInfo.result);
				LogUtil.s("商品详情result"+result);
				if (Util.isEmpty(result)) {
					Util.Toast(context, "加载失败");
				}else {
					try {
						JSONObject json = new JSONObject(result);
						// Only success equal to 1 fills the views; any other value leaves them
						// blank and shows no toast, though the dialog is still dismissed below.
						if (json.has("success")&&json.getInt("success") == 1) {
							if (json.has("data")) {
								// data is read as text and parsed again, so this accepts a nested
								// object.
								goodinfo = new JSONObject(json.getString("data"));
								if (goodinfo.has("goods_img")) {
									String more_pic=goodinfo.optString("goods_img");
									// goods_img is also read as text and parsed as an array. Each
									// element must have "mid", because getString throws and the
									// catch below shows the failure toast, while "name" is
									// optional and becomes an empty string.
									JSONArray more_picArray=new JSONArray(more_pic);
									for (int i = 0; i < more_picArray.length(); i++) {
										JSONObject ob=new JSONObject(more_picArray.getString(i));
										imgsUrl.add(ob.getString("mid"));
										imgsStr.add(ob.optString("name"));
									}
								}
								// Only the first image is downloaded for the header; the whole
								// list goes to the gallery when the header is tapped.
								if (imgsUrl.size() > 0) {
									DownLoadImage downLoadImage = new DownLoadImage(imgsUrl.get(0));
									downLoadImage.loadImage(new DownLoadImage.ImageCallback() {
										
										@Override
										public void getDrawable(Drawable draw) {
											image_goods.setImageDrawable(draw);
											// The cast expects the loader to deliver a
											// BitmapDrawable; the bitmap is kept so sharing can
											// save it as a file.
											BitmapDrawable bd = (BitmapDrawable) draw;
											bm=bd.getBitmap();
										}
									});
								}
								// optString returns an empty string for a missing key, so shopId
								// becomes "" rather than null when the response has no store_id.
								shopId = goodinfo.optString("store_id");
								tv_price.setText(goodinfo.optString("price"));
								
								if (goodinfo.has("shop")) {
									JSONObject shopObject = new JSONObject(goodinfo.optString("shop"));
									String qq = shopObject.optString("qq");
									// optString never returns null, so in practice this tests for
									// an empty or missing qq, which hides the whole QQ row.
									if (qq==null||qq.isEmpty()) {
										lt_qq.setVisibility(View.GONE);
									}else {
										tv_qq.setText(qq);
									}
									mobile = shopObject.optString("mobile_phone");
									tv_phone.setText(mobile);
								}
								// The comment count is wrapped in brackets; for example, a
								// comm_num of 12 shows as "(12)".
								tv_comments.setText("("+goodinfo.optString("comm_num")+")");
								tv_name.setText(goodinfo.optString("goods_name"));
								tv_content.setText(goodinfo.optString("description"));
								tv_content_reb.setText(goodinfo.optString("sales"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.Toast(context, "加载失败");
					}
				
				}
				// This sits after the try, so the waiting dialog is also dismissed after an empty
				// result or a JSON error.
				dismissWaitingDialog();
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(context, "加载失败");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			context.finish();
			break;
		case R.id.iv_sharel:
			// Sharing needs both the details and the header bitmap, so a tap before both have
			// loaded does nothing.
			if(goodinfo!=null && bm!=null){
				imagepath=saveImage(bm, context);
				showShare();
			}
			break;
		case R.id.rl_to_buy:
			if (goodinfo == null) {
				Util.Toast(context, "加载失败");
				break;
			}
			// Buy-now first empties the local cart table, so the cart page opened below holds only
			// this item.
			helper.clearFeedTable("shopping_cart_baseinfo");
			addCart();
			// The 1.5 second delay lets addCart's success dialog show before the cart page opens
			// with this item's store_id.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismissWaitingDialog();
					Intent intentto_buy = new Intent(context,ShoppingAartActivity.class);
					intentto_buy.putExtra("storeid", goodinfo.optString("store_id"));
					startActivity(intentto_buy);
				}
			}, 1500);
			
			break;
		case R.id.image_goods:
			// The gallery receives both parallel lists; if no images were parsed, a view-failed
			// toast is shown instead.
			if (imgsUrl!=null&&imgsUrl.size()>0) {
				Intent intent=new Intent();
				intent.putStringArrayListExtra("infos", imgsUrl);
				intent.putStringArrayListExtra("infostr", imgsStr);
				intent.setClass(context, ImageShowActivity.class);
				// FLAG_ACTIVITY_NEW_TASK starts the gallery as a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}else {
				Util.Toast(context, "查看失败");
			}
			break;
		case R.id.image_collection:
			collection();
			break;
		case R.id.rl_call:
			// builder is final so the cancel listener can refer to it.
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("拨打电话");
			builder.setMessage("拨打电话："+mobile);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL dials the number at once, without showing the dialer, and needs
					// the CALL_PHONE permission.
					Intent intentcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));
					startActivity(intentcall);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					builder.create().dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.comments:
			// Comments and the rich details page open as web pages in UrlForAdvertisingActivity,
			// each keyed by goodid.
			Intent i =  new Intent(context, UrlForAdvertisingActivity.class);
			i.putExtra("weburl","http://www.shop.example/mobile.php?s=comment&id="+goodid);
			i.putExtra("title", "评论");
			startActivity(i);
			break;
		case R.id.bt_more_details:
			Intent intent =  new Intent(context, UrlForAdvertisingActivity.class);
			intent.putExtra("weburl", "http://203.0.113.10/mobile.php?s=good/index&id="+goodid);
			intent.putExtra("title", "图文详情");
			startActivity(intent);
			break;
		// This adds the item to the server-side cart through addMyShoppingCart; it does not touch
		// the local cart table.
		case R.id.rl_add_cart://加入购物车
			addMyShoppingCart();
		break;
		case R.id.rl_shoppin_cart: {// 跳转到购物车页
			// The count is read again because buy-now may have changed the table since onCreate
			// ran.
			Vector<ShoppingCartData> according = helper.queryRow("shopping_cart_baseinfo");
			if (according!=null) {
				shoppinCount=according.size();
				accordingnumber = String.valueOf(shoppinCount);
			}
			if (goodinfo == null) {
				Util.Toast(context, "加载失败");
				break;
			}
			// A size is never negative, so the cart opens whenever accordingnumber has ever been
			// set. The toast shows only when queryRow returned null both here and in onCreate.
			if (!Util.isEmpty(accordingnumber) && shoppinCount>=0) {// 跳转到购物车
				Intent intentc = new Intent(context, ShoppingAartActivity.class);
				intentc.putExtra("storeid", goodinfo.optString("store_id"));
				startActivity(intentc);
			}else {
				Util.Toast(context, "购物车中没有商品");
			}
		}
		break;
		default:
			break;
		}
	}
	/** 把当前商品加入本地购物车 */
	private void addCart() {
		// Each row holds the user id, the goods fields, a quantity of "1", and the first image URL
		// as the list picture, or "" when there are no images.
		new ShoppingCartData();
		ContentValues insert = new ContentValues();
		insert.put("userid", user_id);
		{
			insert.put("lgid", goodinfo.optString("goods_id"));
			insert.put("lgname", goodinfo.optString("goods_name"));
			insert.put("des", goodinfo.optString("description"));
			insert.put("price", goodinfo.optString("price"));
			insert.put("num", "1");
			insert.put("list_pic", imgsUrl.isEmpty() ? "" : imgsUrl.get(0));
		}

		// User id and goods id are passed to insertUpdateData as the match values for this row.
		String where[] = {user_id, goodinfo.optString("goods_id")};
		helper.insertUpdateData("shopping_cart_baseinfo", insert, where);
		showSuccessfulDialog("恭喜！加入购物车成功！");
		// 查询购物车中的所有商品
		Vector<ShoppingCartData> according = helper.queryRow("shopping_cart_baseinfo");
		// 重新加载数量显示
		shoppinCount=according.size();
		// The badge is refreshed from a fresh query of the table, so it shows the row count after
		// this insert.
		tv_shoppin_count.setText(""+shoppinCount);
		tv_shoppin_count.setVisibility(View.VISIBLE);
		// The success dialog closes on its own after 1.5 seconds.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissSuccessfulDialog();
			}
		}, 1500);
	}
	/**
	 * 收藏
	 */
	private void collection(){
		// Posts the favourite request; the user id is read again from preferences rather than
		// taken from user_id.
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("s", "vip/comment");
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("goodId", goodid);
		if (Util.isNotEmpty(type)) {
			params.addQueryStringParameter("actId", type);
		}
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showWaitingDialog("正在收藏...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=String.valueOf(responseInfo.result);
				// The waiting dialog is dismissed before the result is checked, so it closes on
				// every success path.
				dismissWaitingDialog();
				if (Util.isEmpty(result)) {
					Util.Toast(context, "收藏失败");
				}else {
					try {
						JSONObject json = new JSONObject(result);
						// success equal to 1 shows a dialog for 2 seconds; any other value shows
						// the server's msg text, which is empty when the field is missing.
						if (json.has("success") && json.getInt("success")==1) {
							showSuccessfulDialog("恭喜！收藏成功！");
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									dismissSuccessfulDialog();
								}
							}, 2000);
						}else {
							Util.Toast(context, ""+json.optString("msg"));
						}
					} catch (JSONException  e) {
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

	// 分享
	private void showShare() {
		// The share SDK is initialised before the one-key share dialog is built. The title, text
		// and image come from goodinfo and imagepath, which the share click has already checked or
		// set.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher,  getString(R.string.app_name));
		oks.setTitle("我在慧享园发现了一个不错的商品："+goodinfo.optString("goods_name"));
		oks.setTitleUrl("http://203.0.113.10/api.php?s=Shop/vipInfo&version=1&goodId="+goodid);
		oks.setText(goodinfo.optString("description")+"，点击查看");
		// This may be null when saveImage could not open the file.
		oks.setImagePath(imagepath);
		// The title URL, the link URL and the site URL all point to the same address, built from
		// goodid.
		oks.setUrl("http://203.0.113.10/api.php?s=Shop/vipInfo&version=1&goodId="+goodid);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://203.0.113.10/api.php?s=Shop/vipInfo&version=1&goodId="+goodid);
		oks.show(this);
	}

	/**
	 * Writes the bitmap as a JPEG at full quality. The path is PHOTO_PATH, then "pro", then a
	 * 14-digit timestamp and ".jpg", so two saves within the same second write to the same file.
	 * It returns that path, or null when the file cannot be opened.
	 */
	public static String saveImage(Bitmap bitmap,Context mcontext) {
		String filename = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		filename = dateFormat.format(date) + ".jpg";

		File file2 = new File(PHOTO_PATH);
		// mkdirs creates any missing parent folders as well.
		if (!file2.exists())
			file2.mkdirs();

		String imagepath = PHOTO_PATH + "pro" + filename;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imagepath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			imagepath = null;
		} finally {
			// The stream is flushed and closed in finally, so it is released even after a failure;
			// an error while closing is only printed.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imagepath;
	}
	
	
	/** 获取评论评价数据 ***/
	private void setCommentsContentData() {
		// Loads comments from a separate host, keyed by goodid; a failed request does nothing, so
		// the comment sections stay as the layout set them.
		RequestParams requestParams = new RequestParams();
		
		requestParams.addQueryStringParameter("s", "comment/commentInterface");
		requestParams.addQueryStringParameter("id", goodid);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/mobile.php", requestParams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtil.s("vip商品详情页面的评论result："+result+"");
				CommentsContentParse commentsContentParse = new CommentsContentParse();
				// Only result sizes 1, 2 and 3 fill anything; for any other size, the three
				// sections stay as the layout set them.
				ArrayList<CommentsContentBean> commentsContentBeans = commentsContentParse.getCommentsContents(result);
				if (commentsContentBeans.size()==1) {
					rl_comments_content01.setVisibility(View.VISIBLE);
					DownLoadImage downLoadImage = new DownLoadImage(commentsContentBeans.get(0).getFace());
					downLoadImage.loadImage(new DownLoadImage.ImageCallback() {

						@Override
						public void getDrawable(Drawable draw) {
							iv_comments_user1.setImageDrawable(draw);
						}
					});
					// The star rating is rounded to two decimals; for example, "4.567" becomes
					// 456.7, which rounds to 457 and then gives 4.57.
					rb_coments1.setRating((float) (Math.round(Float.parseFloat(commentsContentBeans.get(0).getStar()) * 100.0F) / 100.0));
					tv_comments_username1.setText(commentsContentBeans.get(0).getUserName());
					// The comment time is parsed as a long and formatted by Util.getDate.
					tv_comments_date1.setText(Util.getDate(Long.parseLong(commentsContentBeans.get(0).getTime())));
					tv_comments_content1.setText(commentsContentBeans.get(0).getContent());
				}else if (commentsContentBeans.size()==2) {
					rl_comments_content01.setVisibility(View.VISIBLE);
					DownLoadImage downLoadImage = new DownLoadImage(commentsContentBeans.get(0).getFace());
					downLoadImage.loadImage(new DownLoadImage.ImageCallback() {

						@Override
						public void getDrawable(Drawable draw) {
							iv_comments_user1.setImageDrawable(draw);
						}
					});
					rb_coments1.setRating((float) (Math.round(Float.parseFloat(commentsContentBeans.get(0).getStar()) * 100.0F) / 100.0));
					tv_comments_username1.setText(commentsContentBeans.get(0).getUserName());
					tv_comments_date1.setText(Util.getDate(Long.parseLong(commentsContentBeans.get(0).getTime())));
					tv_comments_content1.setText(commentsContentBeans.get(0).getContent());
					rl_comments_content02.setVisibility(View.VISIBLE);
					DownLoadImage downLoadImage2 = new DownLoadImage(commentsContentBeans.get(1).getFace());
					downLoadImage2.loadImage(new DownLoadImage.ImageCallback() {

						@Override
						public void getDrawable(Drawable draw) {
							iv_comments_user2.setImageDrawable(draw);
						}
					});
					rb_coments2.setRating((float) (Math.round(Float.parseFloat(commentsContentBeans.get(1).getStar()) * 100.0F) / 100.0));
					tv_comments_username2.setText(commentsContentBeans.get(1).getUserName());
					tv_comments_date2.setText(Util.getDate(Long.parseLong(commentsContentBeans.get(1).getTime())));
					tv_comments_content2.setText(commentsContentBeans.get(1).getContent());
				}else if (commentsContentBeans.size()==3) {
					rl_comments_content01.setVisibility(View.VISIBLE);
					DownLoadImage downLoadImage = new DownLoadImage(commentsContentBeans.get(0).getFace());
					downLoadImage.loadImage(new DownLoadImage.ImageCallback() {

						@Override
						public void getDrawable(Drawable draw) {
							iv_comments_user1.setImageDrawable(draw);
						}
					});
					rb_coments1.setRating((float) (Math.round(Float.parseFloat(commentsContentBeans.get(0).getStar()) * 100.0F) / 100.0));
					tv_comments_username1.setText(commentsContentBeans.get(0).getUserName());
					tv_comments_date1.setText(Util.getDate(Long.parseLong(commentsContentBeans.get(0).getTime())));
					tv_comments_content1.setText(commentsContentBeans.get(0).getContent());
					rl_comments_content02.setVisibility(View.VISIBLE);
					DownLoadImage downLoadImage2 = new DownLoadImage(commentsContentBeans.get(1).getFace());
					downLoadImage2.loadImage(new DownLoadImage.ImageCallback() {

						@Override
						public void getDrawable(Drawable draw) {
							iv_comments_user2.setImageDrawable(draw);
						}
					});
					rb_coments2.setRating((float) (Math.round(Float.parseFloat(commentsContentBeans.get(1).getStar()) * 100.0F) / 100.0));
					tv_comments_username2.setText(commentsContentBeans.get(1).getUserName());
					tv_comments_date2.setText(Util.getDate(Long.parseLong(commentsContentBeans.get(1).getTime())));
					tv_comments_content2.setText(commentsContentBeans.get(1).getContent());
					rl_comments_content03.setVisibility(View.VISIBLE);
					DownLoadImage downLoadImage3 = new DownLoadImage(commentsContentBeans.get(2).getFace());
					downLoadImage3.loadImage(new DownLoadImage.ImageCallback() {

						@Override
						public void getDrawable(Drawable draw) {
							iv_comments_user3.setImageDrawable(draw);
						}
					});
					rb_coments3.setRating((float) (Math.round(Float.parseFloat(commentsContentBeans.get(2).getStar()) * 100.0F) / 100.0));
					tv_comments_username3.setText(commentsContentBeans.get(2).getUserName());
					tv_comments_date3.setText(Util.getDate(Long.parseLong(commentsContentBeans.get(2).getTime())));
					tv_comments_content3.setText(commentsContentBeans.get(2).getContent());
				}
				
			}
		});
	}
	/**
	 * Adds one unit of the item to the server cart, using user_id, shopId (filled only after the
	 * details load) and goodid. No waiting dialog is shown for this request.
	 */
	private void addMyShoppingCart() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "car/addCar");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", user_id);
		params.addQueryStringParameter("count", "1");
		params.addQueryStringParameter("shopId", shopId);
		params.addQueryStringParameter("goodsId", goodid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Util.Toast(context, "加入购物车失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
                try {
					if (result!=null) {
						// optString returns a numeric success of 1 as "1" as well, so both forms
						// are accepted.
						String code = new JSONObject(result).optString("success");
						if ("1".equals(code)) {
							showSuccessfulDialog("加入购物车成功!");
						}else {
							Util.Toast(context, "加入购物车失败");
						}
						// The dismiss is scheduled on both outcomes; after a failure there is only
						// the toast and no dialog to close.
						new Handler().postDelayed(new Runnable() {
			
							@Override
							public void run() {
								dismissSuccessfulDialog();
							}
						}, 1500);
					}
				} catch (JSONException e) {
					// A response that is not JSON is only printed, and the user sees no message.
					e.printStackTrace();
				}
			}
		});
	}

}
