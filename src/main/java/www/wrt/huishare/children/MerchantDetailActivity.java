/*
 * Shows one merchant's detail page and handles its actions. onCreate reads the merchant id from
 * the intent and the stored user id. initviews binds the views, makes this activity their click
 * listener and then calls setViewData. setViewData posts a shop-info request and fills the header,
 * up to three goods rows and up to five give rows from the JSON reply. The reply callback keeps
 * its results in fields (shopinfo, bm, lgid1 to lgid8, latitude, longitude, imgsUrl, imgsStr,
 * content), so onClick can share, call, navigate, open the image viewer or open a goods page only
 * after data has arrived; collection posts a separate add-shop request.
 */
package www.wrt.huishare.children;

import android.app.ProgressDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.BusinessDietence_navigation;
import www.wrt.huishare.imageswitcher.ImageShowActivity;
import www.wrt.huishare.utils.CalculateDistence;
import www.wrt.huishare.utils.DownLoadImage;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;

public class MerchantDetailActivity extends BaseActivity implements View.OnClickListener{

	
	/**
	 * Holds this activity as a Context for callbacks and click handlers. It is assigned in
	 * onCreate before initviews runs, so the request callbacks never see it unset.
	 */
	private MerchantDetailActivity context;
	private ImageView image_merchant;//商家图片
	private TextView tv_name_merchant;//姓名
	private RatingBar ratingBar_merchant;//评级
	private TextView tv_score_merchant;//分数
	private TextView tv_type_merchant;//类型
	private TextView tv_evaluation_merchant;//人评论
	private TextView tv_address_merchant;//地址
	private TextView tv_phone_merchant;//电话
	private TextView tv_distance_merchant;//距离
	//套餐
	private ImageView iv_store_image1,iv_store_image2,iv_store_image3;//图片
	private TextView tv_store_name_1,tv_store_name_2,tv_store_name_3;//名称
	private TextView tv_store_price_1,tv_store_price_2,tv_store_price_3;//套餐价格
	private TextView tv_store_original_price_1,tv_store_original_price_2,tv_store_original_price_3;//原价
	private TextView tv_store_sold_1,tv_store_sold_2,tv_store_sold_3;//已售
	//折扣券
	private ImageView image_list_pic1,image_list_pic2,image_list_pic3,image_list_pic4,image_list_pic5;//图片
	private TextView tv_lgname1,tv_lgname2,tv_lgname3,tv_lgname4,tv_lgname5;//名称
	private TextView tv_server1,tv_server2,tv_server3,tv_server4,tv_server5;
	private TextView tv_price1,tv_price2,tv_price3,tv_price4,tv_price5;//价格
	
	private String merchantid;//商家ID
	private String user_id;//用戶ID
	
	private ImageButton iv_back;//返回按钮
	private ImageButton iv_sharel;//分享按钮
	private RelativeLayout navigation;//地址(导航)
	private ImageButton ib_collection;//收藏
	
	private TextView tv_goods_more;//更多商品
	private LinearLayout  ll_other_give1,ll_other_give2,ll_other_give3,ll_other_give4,ll_other_give5;//商品(赠送)
	private LinearLayout  ll_other_goods1,ll_other_goods2,ll_other_goods3;//商品
	private LinearLayout sp_list;//商品列表
	
	/**
	 * lgid1 to lgid3 hold the ids of the three goods rows and lgid4 to lgid8 the ids of the five
	 * give rows. Each stays null until the reply fills its slot, and onClick refuses to open a
	 * detail page while its id is empty.
	 */
	private String lgid1,lgid2,lgid3,lgid4,lgid5,lgid6,lgid7,lgid8;//商品ID
	
	
	/**
	 * Set only when the reply has success equal to 1 and a shopinfo key. Sharing is skipped while
	 * it is null, and the share text and the phone number are read from it.
	 */
	protected JSONObject shopinfo;

	/**
	 * Read from shopinfo with getDouble and handed to the navigation screen. Both stay 0.0 until
	 * the shop info has loaded.
	 */
	private double latitude;// 纬度latitude
	private double longitude;// 经度

	private ProgressDialog dialog; 
	
	/**
	 * imgsUrl and imgsStr are parallel lists: index i of each comes from the same more_pic entry.
	 * A missing name adds an empty string, so the two lists keep equal length.
	 */
	private ArrayList<String> imgsUrl=new ArrayList<String>();//图片的地址
	private ArrayList<String> imgsStr=new ArrayList<String>();//图片的名称
	
	/**
	 * content keeps the whole raw reply, not just the shop part, and is passed to
	 * GoodsListActivity under the "goods" extra. goods keeps only the text of the goods array.
	 */
	protected String content;//商家信息	
	protected String goods;//商品
	//获取存储图片的路径
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory() + "/";
	//获取存储照片的文件夹
	public static final String PHOTO_PATH = SDCARD_PATH + "WRT/image/";
	/**
	 * Bitmap of the merchant image. It is set when that image's download callback fires and stays
	 * null until then, in which case sharing sends no image path.
	 */
	private Bitmap bm;
	/**
	 * Path of the JPEG that saveImage writes for sharing. It is null when no bitmap had loaded at
	 * the time of the share click.
	 */
	private String imagepath;//分享图片在手机里的路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_details);
		
		Intent intent=getIntent();
		// The default is null, so user_id is null when no user id is stored, and collection then
		// sends it as is.
		user_id=Util.getSharedUser(this).getString("user_id", null);
		
		// Must be set before initviews, because initviews ends by calling setViewData, which sends
		// merchantid as shopid.
		merchantid=intent.getStringExtra("merchantid");
		context=this;
		initviews();
		// Adds this activity to the shared activity list kept in AppContext.
		AppContext.activityList.add(this);
	}

	/**
	 * Looks up every view and registers this activity as click listener for the back, share,
	 * image, goods, more, navigation, collection and give views. The phone view is registered
	 * later, and only when a number exists.
	 */
	private void initviews() {
		iv_back=(ImageButton) findViewById(R.id.iv_back);//返回按钮
		iv_back.setOnClickListener(this);
		
		iv_sharel=(ImageButton) findViewById(R.id.iv_sharel);//分享按钮
		iv_sharel.setOnClickListener(this);
		
		image_merchant=(ImageView) findViewById(R.id.image_merchant);
		tv_name_merchant=(TextView) findViewById(R.id.tv_name_merchant);
		ratingBar_merchant=(RatingBar) findViewById(R.id.ratingBar_merchant);
		tv_score_merchant=(TextView) findViewById(R.id.tv_score_merchant);
		tv_type_merchant=(TextView) findViewById(R.id.tv_type_merchant);
		tv_evaluation_merchant=(TextView) findViewById(R.id.tv_evaluation_merchant);
		tv_address_merchant=(TextView) findViewById(R.id.tv_address_merchant);
		tv_phone_merchant=(TextView) findViewById(R.id.tv_phone_merchant);
		tv_distance_merchant=(TextView) findViewById(R.id.tv_distance_merchant);
		
		// A tap on the merchant image opens the gallery of more_pic images when any were loaded.
		image_merchant.setOnClickListener(this);
		
		//第一个商品
		iv_store_image1 = (ImageView) findViewById(R.id.iv_iv_store_image1);
		ll_other_goods1 = (LinearLayout) findViewById(R.id.ll_other_goods1);//点击查看商品
		tv_store_name_1 = (TextView) findViewById(R.id.tv_store_name_1);
		tv_store_price_1 = (TextView) findViewById(R.id.tv_store_price_1);
		tv_store_original_price_1 = (TextView) findViewById(R.id.tv_store_original_price_1);//原价
		// setFlags makes the original price draw struck through. The same is done for all three
		// goods rows.
		tv_store_original_price_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_store_sold_1 = (TextView) findViewById(R.id.tv_store_sold_1);
		//第二个商品
		iv_store_image2 = (ImageView) findViewById(R.id.iv_iv_store_image2);
		ll_other_goods2 = (LinearLayout) findViewById(R.id.ll_other_goods2);//点击查看商品
		tv_store_name_2 = (TextView) findViewById(R.id.tv_store_name_2);
		tv_store_price_2 = (TextView) findViewById(R.id.tv_store_price_2);
		tv_store_original_price_2 = (TextView) findViewById(R.id.tv_store_original_price_2);//原价
		tv_store_original_price_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_store_sold_2 = (TextView) findViewById(R.id.tv_store_sold_2);
		//第三个商品
		iv_store_image3 = (ImageView) findViewById(R.id.iv_iv_store_image3);
		ll_other_goods3 = (LinearLayout) findViewById(R.id.ll_other_goods3);//点击查看商品
		tv_store_name_3 = (TextView) findViewById(R.id.tv_store_name_3);
		tv_store_price_3 = (TextView) findViewById(R.id.tv_store_price_3);
		tv_store_original_price_3 = (TextView) findViewById(R.id.tv_store_original_price_3);//原价
		tv_store_original_price_3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_store_sold_3 = (TextView) findViewById(R.id.tv_store_sold_3);
		
		// Each goods row opens the goods page for lgid1, lgid2 or lgid3.
		ll_other_goods1.setOnClickListener(this);
		ll_other_goods2.setOnClickListener(this);
		ll_other_goods3.setOnClickListener(this);
		
		tv_goods_more = (TextView) findViewById(R.id.tv_goods_more);//更多商品
		tv_goods_more.setOnClickListener(this);
		
		navigation=(RelativeLayout) findViewById(R.id.navigation);
		navigation.setOnClickListener(this);
		
		ib_collection=(ImageButton) findViewById(R.id.ib_collection);
		ib_collection.setOnClickListener(this);
		
		
		ll_other_give1 = (LinearLayout) findViewById(R.id.ll_other_give1);
		image_list_pic1=(ImageView) findViewById(R.id.image_list_pic1);
		tv_lgname1=(TextView) findViewById(R.id.tv_lgname1);
		tv_server1=(TextView) findViewById(R.id.tv_server1);
		tv_price1=(TextView) findViewById(R.id.tv_price1);
		// The five give rows map in order to lgid4 through lgid8 in onClick.
		ll_other_give1.setOnClickListener(this);
		
		ll_other_give2 = (LinearLayout) findViewById(R.id.ll_other_give2);
		image_list_pic2=(ImageView) findViewById(R.id.image_list_pic2);
		tv_lgname2=(TextView) findViewById(R.id.tv_lgname2);
		tv_server2=(TextView) findViewById(R.id.tv_server2);
		tv_price2=(TextView) findViewById(R.id.tv_price2);
		ll_other_give2.setOnClickListener(this);
						
		ll_other_give3 = (LinearLayout) findViewById(R.id.ll_other_give3);
		image_list_pic3=(ImageView) findViewById(R.id.image_list_pic3);
		tv_lgname3=(TextView) findViewById(R.id.tv_lgname3);
		tv_server3=(TextView) findViewById(R.id.tv_server3);
		tv_price3=(TextView) findViewById(R.id.tv_price3);
		ll_other_give3.setOnClickListener(this);
	
		ll_other_give4 = (LinearLayout) findViewById(R.id.ll_other_give4);
		image_list_pic4=(ImageView) findViewById(R.id.image_list_pic4);
		tv_lgname4=(TextView) findViewById(R.id.tv_lgname4);
		tv_server4=(TextView) findViewById(R.id.tv_server4);
		tv_price4=(TextView) findViewById(R.id.tv_price4);
		ll_other_give4.setOnClickListener(this);
		
		ll_other_give5 = (LinearLayout) findViewById(R.id.ll_other_give5);
		image_list_pic5=(ImageView) findViewById(R.id.image_list_pic5);
		tv_lgname5=(TextView) findViewById(R.id.tv_lgname5);
		tv_server5=(TextView) findViewById(R.id.tv_server5);
		tv_price5=(TextView) findViewById(R.id.tv_price5);
		ll_other_give5.setOnClickListener(this);
		
		// Container of the goods rows. It is hidden when the reply has no goods key or an empty
		// goods array.
		sp_list = (LinearLayout) findViewById(R.id.sp_list);
		// Called last so that every view field is bound before the reply callback writes to it.
		setViewData();
		
	}
		
	/**
	 * Posts the shop-info query for merchantid and fills the page from the reply. A reply that is
	 * not success 1 leaves the views as laid out, and a JSON error stops filling at the failing
	 * key. The waiting dialog shown in onStart is dismissed on every path.
	 */
	private void setViewData() {
		RequestParams params = new RequestParams();
		// "s" selects the server action, and version and shopid go in as query parameters even
		// though the method is POST.
		params.addQueryStringParameter("s", "Shop/shopinfo");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("shopid", merchantid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
							showWaitingDialog("正在加载...");
							
						}
						@Override
				        public void onLoading(long total, long current, boolean isUploading) {
								
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = String.valueOf(responseInfo.result);
							LogUtil.s("商家详情界面数据--->>result:"+result);
							if (Util.isEmpty(result)) {
								Util.Toast(context, "加载失败");
							} else {
								// The raw reply is stored before parsing, so the more-goods screen
								// receives it even when parsing later fails.
								content = result;
								try {
									JSONObject json = new JSONObject(result);
									// Only a success value of exactly 1 fills the page. Any other
									// value falls through to dismissWaitingDialog without a
									// message.
									if (json.has("success")&& json.getInt("success") == 1) {
										
										//设置商家信息
										if(json.has("shopinfo")){
											// shopinfo is parsed again from its string form, so
											// later reads work on a fresh JSONObject.
											shopinfo = new JSONObject(json.getString("shopinfo"));
											DownLoadImage downLoadImage = new DownLoadImage(
													shopinfo.getString("list_pic"));
											downLoadImage.loadImage(new DownLoadImage.ImageCallback() {
												@Override
												public void getDrawable(Drawable draw) {
													// 加载网络图片
													image_merchant.setImageDrawable(draw);
													//从Drawable中得到Bitmap对象（译为：位图对象）
													BitmapDrawable bd = (BitmapDrawable) draw;
													// Keeps the bitmap so that a later share click can
													// save it to storage.
													bm = bd.getBitmap();
												}
											});
											//判断是否有商家照片
											if (shopinfo.has("more_pic")) {
												// more_pic is read as text and then parsed as an
												// array. Each element must itself be an object with
												// a "mid" key, or getString throws and the rest of
												// the page is left unfilled.
												String more_pic = shopinfo.optString("more_pic");
												JSONArray more_picArray = new JSONArray(
														more_pic);
												for (int i = 0; i < more_picArray.length(); i++) {
													// 保存图片url到链表
													JSONObject ob = new JSONObject(
															more_picArray.getString(i));
													imgsUrl.add(ob.getString("mid"));
													imgsStr.add(ob.optString("name"));
												}
											}
											
											tv_name_merchant.setText(shopinfo.optString("name"));//名称
											// optDouble falls back to 0 when star is missing or
											// not numeric, so the bar then shows no stars while
											// the score text shows the raw value.
											ratingBar_merchant.setRating((float) shopinfo.optDouble("star", 0));//评级
											tv_score_merchant.setText(shopinfo.optString("star"));//分数
											tv_type_merchant.setText(shopinfo.optString("typename"));//类型
											tv_evaluation_merchant.setText(shopinfo.optString("comment")+"人评论");//人评论
											tv_address_merchant.setText(shopinfo.optString("address"));//地址
											tv_phone_merchant.setText(shopinfo.optString("mobile_phone"));//电话
										
											// optString never returns null; it gives an empty
											// string for a missing key. Only a non-empty number
											// makes the phone text tappable, and that tap is what
											// reaches the tel case in onClick.
											if(shopinfo.optString("mobile_phone")!=null&&!"".equals(shopinfo.optString("mobile_phone"))){
												tv_phone_merchant.setOnClickListener(MerchantDetailActivity.this);
											} 
											
											// getDouble throws when latitude or longitude is
											// missing or not numeric. Control then jumps to the
											// catch, and the distance, goods and give sections
											// stay unfilled.
											latitude = shopinfo.getDouble("latitude");// 纬度latitude
											longitude = shopinfo.getDouble("longitude");// 经度
											// The distance comes from CalculateDistence using the
											// coordinates as strings, with "km" appended.
											tv_distance_merchant.setText(CalculateDistence.getDistenceString(context, shopinfo.optString("latitude"), shopinfo.optString("longitude"))+"km");//距离
										}
										//设置商家套餐
										if(json.has("goods")){
											goods = json.optString("goods");
											JSONArray commentArray = json.getJSONArray("goods");
											// An empty goods array hides the goods list, but the
											// loop below still runs zero times without error.
											if (commentArray.length() == 0) {
												sp_list.setVisibility(View.GONE);
											}
											for (int i = 0; i < commentArray.length(); i++) {
												JSONObject object2 = commentArray.optJSONObject(i);
												// The "number" field chooses the slot: 1, 2 or 3
												// fill the first, second or third goods row, and any
												// other value is ignored. If two entries share a
												// number, the later one's text and id win.
												if(object2.getInt("number")==1){
													DownLoadImage loadImage=new DownLoadImage(object2.optString("list_pic"));
													loadImage.loadImage(new DownLoadImage.ImageCallback() {
														
														@Override
														public void getDrawable(Drawable draw) {
															iv_store_image1.setBackgroundDrawable(draw);
														}
													});
													lgid1 = object2.optString("lgid");
													tv_store_name_1.setText(object2.optString("lgname"));
													tv_store_price_1.setText("￥"+object2.optString("price"));
													tv_store_original_price_1.setText("￥"+object2.optString("m_price"));
													tv_store_sold_1.setText("已售"+object2.optString("sold"));
													
												}
												if(object2.getInt("number")==2){
													DownLoadImage loadImage=new DownLoadImage(object2.optString("list_pic"));
													loadImage.loadImage(new DownLoadImage.ImageCallback() {
														
														@Override
														public void getDrawable(Drawable draw) {
															iv_store_image2.setBackgroundDrawable(draw);
														}
													});
													lgid2 = object2.optString("lgid");
													tv_store_name_2.setText(object2.optString("lgname"));
													tv_store_price_2.setText("￥"+object2.optString("price"));
													tv_store_original_price_2.setText("￥"+object2.optString("m_price"));
													tv_store_sold_2.setText("已售"+object2.optString("sold"));
													// Rows two and three are made visible only when an
													// entry fills them.
													ll_other_goods2.setVisibility(View.VISIBLE);
													
												}
												if(object2.getInt("number")==3){
													DownLoadImage loadImage=new DownLoadImage(object2.optString("list_pic"));
													loadImage.loadImage(new DownLoadImage.ImageCallback() {
														
														@Override
														public void getDrawable(Drawable draw) {
															iv_store_image3.setBackgroundDrawable(draw);
														}
													});
													lgid3 = object2.optString("lgid");
													tv_store_name_3.setText(object2.optString("lgname"));
													tv_store_price_3.setText("￥"+object2.optString("price"));
													tv_store_original_price_3.setText("￥"+object2.optString("m_price"));
													tv_store_sold_3.setText("已售"+object2.optString("sold"));
													ll_other_goods3.setVisibility(View.VISIBLE);
													
												}
												
											}
										}else{
											sp_list.setVisibility(View.GONE);
										}
										
										//设置商家赠送物品 
										if(json.has("give")){
											// Give entries use "number" 1 to 5 for the five give
											// rows; for example, number 4 stores its lgid in lgid7
											// and its image in image_list_pic4.
											JSONArray commentArray = json.getJSONArray("give");
											for (int i = 0; i < commentArray.length(); i++) {
												JSONObject object2 = commentArray.optJSONObject(i);
												if(object2.getInt("number")==1){
													lgid4= object2.optString("lgid");
													DownLoadImage downLoadImage = new DownLoadImage(
															object2.optString("list_pic"));
													downLoadImage.loadImage(new DownLoadImage.ImageCallback() {
														@Override
														public void getDrawable(Drawable draw) {
															// 加载网络图片
															image_list_pic1.setImageDrawable(draw);
														}
													});
													tv_lgname1.setText(object2.optString("lgname"));
													tv_server1.setText(object2.optString("server"));
													// With price 19 and m_price 30 the text becomes "团购价
													// ￥19/原价 ￥30".
													tv_price1.setText("团购价 ￥"+object2.optString("price")+"/"+"原价 ￥"+object2.optString("m_price"));
													
												}
												if(object2.getInt("number")==2){
													lgid5= object2.optString("lgid");
													DownLoadImage downLoadImage = new DownLoadImage(
															object2.optString("list_pic"));
													downLoadImage.loadImage(new DownLoadImage.ImageCallback() {
														@Override
														public void getDrawable(Drawable draw) {
															// 加载网络图片
															image_list_pic2.setImageDrawable(draw);
														}
													});
													tv_lgname2.setText(object2.optString("lgname"));
													tv_server2.setText(object2.optString("server"));
													tv_price2.setText("团购价 ￥"+object2.optString("price")+"/"+"原价 ￥"+object2.optString("m_price"));
													
												}
												if(object2.getInt("number")==3){
													lgid6= object2.optString("lgid");
													DownLoadImage downLoadImage = new DownLoadImage(
															object2.optString("list_pic"));
													downLoadImage.loadImage(new DownLoadImage.ImageCallback() {
														@Override
														public void getDrawable(Drawable draw) {
															// 加载网络图片
															image_list_pic3.setImageDrawable(draw);
														}
													});
													tv_lgname3.setText(object2.optString("lgname"));
													tv_server3.setText(object2.optString("server"));
													tv_price3.setText("团购价 ￥"+object2.optString("price")+"/"+"原价 ￥"+object2.optString("m_price"));
													
												}
												if(object2.getInt("number")==4){
													lgid7= object2.optString("lgid");
													DownLoadImage downLoadImage = new DownLoadImage(
															object2.optString("list_pic"));
													downLoadImage.loadImage(new DownLoadImage.ImageCallback() {
														@Override
														public void getDrawable(Drawable draw) {
															// 加载网络图片
															image_list_pic4.setImageDrawable(draw);
														}
													});
													tv_lgname4.setText(object2.optString("lgname"));
													tv_server4.setText(object2.optString("server"));
													tv_price4.setText("团购价 ￥"+object2.optString("price")+"/"+"原价 ￥"+object2.optString("m_price"));
													
												}
												if(object2.getInt("number")==5){
													lgid8= object2.optString("lgid");
													DownLoadImage downLoadImage = new DownLoadImage(
															object2.optString("list_pic"));
													downLoadImage.loadImage(new DownLoadImage.ImageCallback() {
														@Override
														public void getDrawable(Drawable draw) {
															// 加载网络图片
															image_list_pic5.setImageDrawable(draw);
														}
													});
													tv_lgname5.setText(object2.optString("lgname"));
													tv_server5.setText(object2.optString("server"));
													tv_price5.setText("团购价 ￥"+object2.optString("price")+"/"+"原价 ￥"+object2.optString("m_price"));
													
												}
											}
										}	
									}
								} catch (JSONException e) {
									// Parsing stops at the first bad key, but views filled before
									// it keep their values.
									e.printStackTrace();
								}
							}
							// Sits outside the try, so the dialog closes after a JSON error as
							// well as after success.
							dismissWaitingDialog();
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// On a network failure the page keeps its layout defaults, and only a
							// load-failed toast is shown.
							dismissWaitingDialog();
							Util.Toast(context, "加载失败");
						}
					});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_sharel://分享
			if(shopinfo!=null){
				//把商家图片保存到手机上,得到图片在手机里面的路径imagepath
				imagepath=bm!=null?saveImage(bm,context):null;
				showShare();
			}
			break;
		case R.id.image_merchant://显示图片
			// imgsUrl is created with the field, so only the size check matters; with no more_pic
			// entries a view-failed toast is shown.
			if(imgsUrl!=null&&imgsUrl.size()>0){
				Intent intent=new Intent();
				intent.putStringArrayListExtra("infos", imgsUrl);
				intent.putStringArrayListExtra("infostr", imgsStr);
				intent.setClass(context, ImageShowActivity.class);
				// The new-task flag is added because the launch goes through
				// context.startActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else{
				Util.Toast(context, "查看失败");
			}
			
			break;
		case R.id.ib_collection:
			collection();
			break;
		case R.id.tv_phone_merchant:
			// ACTION_CALL dials the number directly rather than opening the dialer, which requires
			// the CALL_PHONE permission.
			Intent intentcall = new Intent(
					Intent.ACTION_CALL,Uri.parse("tel:"+ shopinfo.optString("mobile_phone")));
			
			//Uri.parse URI代表资源的意思
			startActivity(intentcall);// 图标点击 联系电话
			break;
		case R.id.navigation://导航
			
			try {
				// Passes the coordinates as doubles; they are 0.0 when the shop info never loaded.
				Intent in = new Intent(this,BusinessDietence_navigation.class);
				in.putExtra("latitude", latitude);
				in.putExtra("longitude",longitude);
				startActivity(in);
			} catch (NumberFormatException e) {

				e.printStackTrace();
			}
			break;
		case R.id.tv_goods_more://更多宝贝
			Intent intentmore=new Intent(context,GoodsListActivity.class);
			// The extra named "goods" carries the whole shop-info reply held in content, together
			// with the shop id.
			intentmore.putExtra("goods", content);
			intentmore.putExtra("shopid", merchantid);
			startActivity(intentmore);
			break;
		case R.id.ll_other_goods1://第一个商品
			// An empty id means the reply gave no goods with number 1, so a toast is shown instead
			// of opening an empty detail page. The other goods and give rows follow the same
			// pattern.
			if(Util.isEmpty(lgid1)){
				Util.Toast(context, "查看商品失败");
				return;
			}
			Intent intentlgid1=new Intent(context,GoodsDetailsActivity.class);
			intentlgid1.putExtra("lgid", lgid1);
			startActivity(intentlgid1);
			break;
		case R.id.ll_other_goods2://第二个商品
			if(Util.isEmpty(lgid2)){
				Util.Toast(context, "查看商品失败");
				return;
			}
			Intent intentlgid2=new Intent(context,GoodsDetailsActivity.class);
			intentlgid2.putExtra("lgid", lgid2);
			startActivity(intentlgid2);
			break;
		case R.id.ll_other_goods3://第三个商品
			if(Util.isEmpty(lgid3)){
				Util.Toast(context, "查看商品失败");
				return;
			}
			Intent intentlgid3=new Intent(context,GoodsDetailsActivity.class);
			intentlgid3.putExtra("lgid", lgid3);
			startActivity(intentlgid3);
			break;
		case R.id.ll_other_give1://第一个赠送物品
			if(Util.isEmpty(lgid4)){
				Util.Toast(context, "查看商品失败");
				return;
			}
			Intent intentlgid4=new Intent(context,GoodsDetailsActivity.class);
			intentlgid4.putExtra("lgid", lgid4);
			startActivity(intentlgid4);
			break;
		case R.id.ll_other_give2://第二个赠送物品
			if(Util.isEmpty(lgid5)){
				Util.Toast(context, "查看商品失败");
				return;
			}
			Intent intentlgid5=new Intent(context,GoodsDetailsActivity.class);
			intentlgid5.putExtra("lgid", lgid5);
			startActivity(intentlgid5);
			break;
		case R.id.ll_other_give3://第三个赠送物品
			if(Util.isEmpty(lgid6)){
				Util.Toast(context, "查看商品失败");
				return;
			}
			Intent intentlgid6=new Intent(context,GoodsDetailsActivity.class);
			intentlgid6.putExtra("lgid", lgid6);
			startActivity(intentlgid6);
			break;
		case R.id.ll_other_give4://第四个赠送物品
			if(Util.isEmpty(lgid7)){
				Util.Toast(context, "查看商品失败");
				return;
			}
			Intent intentlgid7=new Intent(context,GoodsDetailsActivity.class);
			intentlgid7.putExtra("lgid", lgid7);
			startActivity(intentlgid7);
			break;
		case R.id.ll_other_give5://第五个赠送物品
			if(Util.isEmpty(lgid8)){
				Util.Toast(context, "查看商品失败");
				return;
			}
			Intent intentlgid8=new Intent(context,GoodsDetailsActivity.class);
			intentlgid8.putExtra("lgid", lgid8);
			startActivity(intentlgid8);
			break;

		
		
		default:
			break;
		}
	}

	/**
	 * Posts an add-shop collect request with user_id and merchantid. It shows a success dialog for
	 * two seconds, the server's msg on a refusal, or a failure toast.
	 */
	private void collection() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "Collect/addshop");
		params.addQueryStringParameter("userid", user_id);
		params.addQueryStringParameter("shopid", merchantid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showWaitingDialog("正在收藏...");
						
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						// The waiting dialog is closed before the result is checked, so it closes
						// on every success-callback path.
						dismissWaitingDialog();
						if (Util.isEmpty(result)) {
							Util.Toast(context, "收藏失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								if (json.has("success")&& json.getInt("success") == 1) {
									showSuccessfulDialog("恭喜！收藏成功！");
									// The Handler is created on the callback's thread and closes
									// the success dialog 2000 ms later.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											dismissSuccessfulDialog();
										}
									}, 2000);
								} else {
									// When success is not 1, the server's msg text is shown; it is
									// empty when msg is missing.
									Util.Toast(context, ""+json.optString("msg"));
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
	
	//分享功能 三方分享  

	private void showShare() {
		// Builds and shows the one-key share panel. It is only reached from the share click after
		// shopinfo is set, and it uses imagepath as computed just before.
		ShareSDK.initSDK(this);

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权

		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字

		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、

		// 人人网和QQ空间使用

		oks.setTitle("我在慧享园发现了一个不错的商店："+shopinfo.optString("name"));

		// The title link, the url and the site url all use the same shop-info query that
		// setViewData sends, carrying merchantid.
		oks.setTitleUrl("http://203.0.113.10/api.php"+"?s="+"Shop/shopinfo&version=1&shopid="+merchantid);

		// text是分享文本，所有平台都需要这个字段

		oks.setText(shopinfo.optString("des")+"，点击查看");

		// imagepath is null when the merchant bitmap had not loaded, so the share then carries no
		// image.
		oks.setImagePath(imagepath);//sdcard下面的路径
		// url在微信、微博，Facebook等平台中使用

		oks.setUrl("http://203.0.113.10/api.php"+"?s="+"Shop/shopinfo&version=1&shopid="+merchantid);

		// site是分享此内容的网站名称，仅在QQ空间使用

		oks.setSite(getString(R.string.app_name));

		// siteUrl是分享此内容的网站地址，仅在QQ空间使用

		oks.setSiteUrl("http://203.0.113.10/api.php"+"?s="+"Shop/shopinfo&version=1&shopid="+merchantid);

		// 启动分享GUI

		oks.show(this);

	}
	/**
	 * Writes the bitmap as a JPEG under PHOTO_PATH and returns its full path. The file name is
	 * "pro" followed by the current time in yyyyMMddHHmmss form and ".jpg", so two saves within
	 * the same second use the same file.
	 */
	public static String saveImage(Bitmap bitmap, Context mcontext) {
		SimpleDateFormat fromat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = fromat.format(new Date());
		String filename = date + ".jpg";

		File file = new File(PHOTO_PATH);
		if (!file.exists()) {
			// Creates the folder and any missing parents on first use.
			file.mkdirs();
		}
		String imagepath = PHOTO_PATH + "pro" + filename;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(imagepath);
			// JPEG at quality 100, the highest setting that compress accepts.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// 文件打不开时没有输出流可关闭
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The built path is returned whether or not the stream opened, so callers cannot tell from
		// it that the file was written.
		return imagepath;
	}
}
