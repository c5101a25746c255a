/*
 * Loads one car-sharing post by id from the server and shows its details, images and replies, and
 * lets the viewer reply, edit their own post, or call the posted phone number. onCreate shows the
 * progress dialog and calls initViews. initViews reads action_id and uId from the intent and calls
 * getData, which GETs the post, parses it into actionDetail and rebuilds the text views, reply
 * adapter and image strip. Pull-to-refresh, a successful reply and onRestart all call getData
 * again. actionDetail is the shared state: onClick returns early until a load has filled it, and
 * reply POSTs a reply and reloads on success.
 */
package www.wrt.huishare.w2_home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.IdleDetailsSonPic;
import www.wrt.huishare.adapter.NeighbourCarSharingDetailAdapter;
import www.wrt.huishare.entity.NeighboursActionModel;
import www.wrt.huishare.entity.NeighboursSharingModel;
import www.wrt.huishare.photoview.ImagePagerActivity;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.ScreenVO;
import www.wrt.huishare.utils.ToastUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.CustomProgressDialog;
import www.wrt.huishare.widget.MyListView;

/**
 * 邻里拼车
 */
public class NeighbourCarSharingDetailActivity extends Activity implements View.OnClickListener{

	private PullToRefreshScrollView scrollView;

	/**
	 * Static, so every instance of this activity shares one client with a 10000 timeout; onCreate
	 * stores a copy configured with a default cache expiry of 2000 back into this field.
	 */
	private static HttpUtils http = new HttpUtils(10000);
	private NeighbourCarSharingDetailAdapter adapterr;
	/**
	 * Null until a load parses a non-null "data" object; onClick and the call dialogs read it.
	 */
	private NeighboursActionModel actionDetail;

	private Context context;

	private MyListView reply_content_lv;// 回复

	private Button ib_reply;// 回复按钮

	public ClearEditText reply_content;

	private LinearLayout ll_more_pic;// 多图

	/**
	 * Replaced by actionDetail.getSon() on each load; position indexes into this list.
	 */
	private List<NeighboursSharingModel> news;
	private TextView action_title;
	private TextView action_content;
	private ImageView action_phone_img;
	private TextView action_phone;
	private TextView action_author_and_date;
	private TextView telperson;
	private Button action_update;

	private TextView action_xianzhi;

	/**
	 * Index into news of the comment being replied to; null means the reply targets the post
	 * itself. This class only ever resets it to null, after a successful reply.
	 */
	public Integer position;// 回复用

	private CustomProgressDialog dialog_press;


	private String action_id;


	private TextView tv_my_name;


	private TextView tv_my_time;

	private LinearLayout ll_callphone;


	/**
	 * True only for the first load; pull-to-refresh and a successful reply set it false, and after
	 * that each load scrolls back to the top.
	 */
	private boolean is_one=true;

	private String uId;//发布人

	/**
	 * Rebuilt on each load that has images; MyClickListener reads the field at click time, so taps
	 * use the latest array.
	 */
	private String[] imagepaths;//图片组


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbour_car_sharing_detail);
		context = this;
		http = http.configDefaultHttpCacheExpiry(2000);
		dialog_press=CustomProgressDialog.createDialog(this);
		dialog_press.setMessage("加载中...");
		dialog_press.show();
		initViews();
	}
	private TextView tv_time;
	private void initViews() {
		// findview
		action_update=(Button) findViewById(R.id.action_update);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		action_title=(TextView)findViewById(R.id.action_title);
		telperson=(TextView)findViewById(R.id.telperson);
		action_xianzhi=(TextView)findViewById(R.id.action_xianzhi);
		action_content=(TextView)findViewById(R.id.action_content);
		action_phone_img=(ImageView)findViewById(R.id.action_phone_img);
		action_phone=(TextView)findViewById(R.id.action_phone);
		action_author_and_date=(TextView)findViewById(R.id.action_author_and_date);
		reply_content_lv=(MyListView)findViewById(R.id.reply_content_lv);
		reply_content=(ClearEditText)findViewById(R.id.reply_content);
		ib_reply=(Button)findViewById(R.id.ib_reply);
		//点击电话
		action_phone_img.setOnClickListener(this);
		ll_callphone=(LinearLayout)findViewById(R.id.ll_callphone);
		ll_callphone.setOnClickListener(this);

		ib_reply.setOnClickListener(this);
		tv_my_time=(TextView) findViewById(R.id.tv_my_time);
		tv_my_name=(TextView) findViewById(R.id.tv_my_name);
		ll_more_pic=(LinearLayout)findViewById(R.id.ll_more_pic);
		tv_time=(TextView) findViewById(R.id.tv_time);
		Intent in = getIntent();
		action_id = in.getStringExtra("action_id");
		uId=in.getStringExtra("uId");

		// The edit button is hidden unless the publisher id passed in matches the stored user_id;
		// the listener below is still attached, but a GONE view cannot be clicked.
		if(!uId.equals(Util.getSharedUser(this).getString("user_id", ""))){
			action_update.setVisibility(View.GONE);
		}
		action_update.setOnClickListener(this);
		news = new ArrayList<NeighboursSharingModel>();

		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Marks this as a refresh so the finished load scrolls the content back to
						// the top.
						is_one=false;
						getData();
					}
				});
		getData();
	}
	// 关闭scrollView刷新
	private void closeScrollViewRefresh() {
		scrollView.onRefreshComplete();
	}
	//获取发布数据

	private void getData() {
		// Old image views are removed before each request so repeated loads do not stack duplicate
		// images.
		ll_more_pic.removeAllViews();
		// actionId is appended with "&", so the constant must already carry a query string.
		http.send(HttpRequest.HttpMethod.GET, Constants.NEIGHBOUR_CAR_SHARING_DETAIL+"&actionId=" + action_id,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// Shows the dialog on every load, including pull-to-refresh and the reload
						// after a reply.
						dialog_press.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
						closeScrollViewRefresh();
						ToastUtils.show(NeighbourCarSharingDetailActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						LogUtil.s("邻里拼车详情:"+responseInfo.result);
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							Gson gson = new Gson();
							// optString returns "" when "data" is missing, and Gson parses "" to
							// null, so actionDetail becomes null and no view is updated.
							actionDetail= gson.fromJson(obj.optString("data"),
									NeighboursActionModel.class);

							// more_pic is itself a JSON string inside the detail, so it needs a
							// second Gson pass into a list of IdleDetailsSonPic; it stays null
							// when there is no detail.
							ArrayList<IdleDetailsSonPic> idePics=actionDetail != null ? gson.<ArrayList<IdleDetailsSonPic>>fromJson(actionDetail.getMore_pic(), new TypeToken<ArrayList<IdleDetailsSonPic>>(){}.getType()) : null;
							if (actionDetail != null) {
								//评论
								news=actionDetail.getSon();
								action_title.setText(actionDetail.getTitle());
								tv_my_time.setText(actionDetail.getAdd_time());
								tv_my_name.setText(actionDetail.getAuthor());
								action_content.setText(actionDetail.getContent());
								telperson.setText("联系人："+actionDetail.getTelperson());
								action_phone.setText(actionDetail.getPhone());
								action_xianzhi.setText("人数限制："+actionDetail.getNumber()+"人");
								action_author_and_date.setText(actionDetail.getAuthor()+"  发布于  "+actionDetail.getAdd_time());
								// A new adapter is built on every load over the freshly parsed
								// reply list, replacing the previous one.
								adapterr=new NeighbourCarSharingDetailAdapter(NeighbourCarSharingDetailActivity.this, news);
								reply_content_lv.setAdapter(adapterr);
								adapterr.setUid(actionDetail.getUid());
								//刷新后回到顶部
								if (!is_one) {
									scrollView.scrollTo(0, 0);
								}

								// The period shown runs from add_time to pass_time, while the edit
								// screen receives start_time and pass_time.
								tv_time.setText("拼车期限:"+actionDetail.getAdd_time()+" 至 "+actionDetail.getPass_time());

								//多张图片展示
								//设置图片宽高
								ScreenVO mscreenVO = Util.getScreen(NeighbourCarSharingDetailActivity.this);
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.MATCH_PARENT);
								// Each image fills the screen width at a 4:3 ratio; a
								// 1080-pixel-wide screen gives 1080 by 810, with the height
								// truncated by the int cast.
								layoutParams.width=mscreenVO.getWidth();
								layoutParams.height=(int) (mscreenVO.getWidth()*0.75);
								if (null!=idePics&&idePics.size()>0) {
									//绑定到ll
									imagepaths=new String[idePics.size()];
									for(int x=0;x<idePics.size();x++){
										View one=View.inflate(NeighbourCarSharingDetailActivity.this, R.layout.item_maintenance_title_one, null);
										SmartImageView iv_one=(SmartImageView) one.findViewById(R.id.image_title);
										iv_one.setLayoutParams(layoutParams);
										iv_one.setImageUrl(idePics.get(x).getPath(), R.drawable.img_failure, R.drawable.img_loading);
										ll_more_pic.addView(one);
										imagepaths[x]=idePics.get(x).getPath();
										// Each view keeps its own index so a tap opens the pager
										// at that image.
										one.setOnClickListener(new MyClickListener(x));
									}
								}

							}
							// The pull-to-refresh spinner is stopped even when data is null. It is
							// also stopped when parsing throws or the request fails.
							closeScrollViewRefresh();
						} catch (Exception e) {
							// Catches JSON and Gson parse errors; the spinner stops and a
							// load-failed toast is shown.
							e.printStackTrace();
							closeScrollViewRefresh();
							ToastUtils.show(NeighbourCarSharingDetailActivity.this, "加载失败");
						}
					}
				});
	}
	/* 回复 */
	public void reply(String content, String userId, String userName,
			String pid) {
		// All four fields go as query-string parameters even though the request is a POST; pid is
		// either a comment id or the post id, chosen in onClick.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("userName", userName);
		params.addQueryStringParameter("pid", pid);
		http.send(HttpRequest.HttpMethod.POST, Constants.CARADD, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						dialog_press.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
						ToastUtils.show(NeighbourCarSharingDetailActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// Only "1", after trimming, counts as success; any other value just
							// shows the server's message.
							if (obj.optString("success").trim().equals("1")) {
								// Clearing position makes the next reply target the post again
								// unless a comment is picked.
								position = null;
								ToastUtils.show(NeighbourCarSharingDetailActivity.this,
										obj.optString("msg"));
								dialog_press.show();
								reply_content.setText("");
								is_one=false;
								getData();
							} else {
								ToastUtils.show(NeighbourCarSharingDetailActivity.this,
										obj.optString("msg"));
							}
							// Runs after either branch, but not when the response fails to parse.
							closeScrollViewRefresh();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 关闭对话框
	 */
	private void closeDialog() {
		// Guarded because several callbacks may call this after the dialog is already gone.
		if (dialog_press.isShowing()) {
			dialog_press.dismiss();
		}
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back finishes the activity and the event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	};

	public void back(View v) {
		finish();
	}
	@Override
	public void onClick(View v) {
		// Every handled view needs the loaded post, so all clicks are ignored until the first load
		// succeeds.
		if (actionDetail == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.ib_reply: //回复对话框
				// Blank or whitespace-only input shakes the field and clears it instead of
				// sending.
				if (TextUtils.isEmpty(reply_content.getText().toString()
						.trim())) {
					reply_content.setShakeAnimation();
					reply_content.setText("");
				} else {
					// A selected comment takes priority; its id comes from the reply list of the
					// latest load.
					if (position != null) {
						//回复其他评论
						reply(reply_content.getText().toString(),
								Util.getSharedUser(this).getString("user_id",
										""),
												Util.getSharedUser(this).getString("user_name",
														""),
														news.get(position).getId());
					} else {
						// Users cannot reply to their own post at the top level, though a comment
						// picked through position is still sent; the ids are compared after
						// trimming.
						if(Util.getSharedUser(this).getString("user_id", "").trim().equals(actionDetail.getUid().trim())){
							ToastUtils.show(this, "不能回复自己");
						}else{
							reply(reply_content.getText().toString(),
									Util.getSharedUser(this).getString("user_id",
											""),
													Util.getSharedUser(this).getString("user_name",
															""),
															actionDetail.getId());
						}

					}
				}
				break;
			case R.id.action_update://编辑自己发布的拼车
				// Passes the whole model and also each field separately; end_time is filled from
				// pass_time.
				Intent in=new Intent(this,NeighboursActionRelease.class);
				in.putExtra("type", "car");
				in.putExtra("action","update");
				in.putExtra("action_data",actionDetail);
				in.putExtra("uid",actionDetail.getUid());
				in.putExtra("title",actionDetail.getTitle());
				in.putExtra("content",actionDetail.getContent());
				in.putExtra("number",actionDetail.getNumber());
				in.putExtra("start_time",actionDetail.getStart_time());
				in.putExtra("end_time",actionDetail.getPass_time());
				in.putExtra("phone",actionDetail.getPhone());
				in.putExtra("address",actionDetail.getAddress());
				in.putExtra("telperson",actionDetail.getTelperson());
				startActivity(in);
				break;

			case R.id.ll_callphone:
				// Reuses the version-update dialog layout, with tv_update acting as the confirm
				// button.
				final AlertDialog callDialog = new AlertDialog.Builder(context).create();
				callDialog.setCanceledOnTouchOutside(true);
				callDialog.show();
				Window callWindow = callDialog.getWindow();
				callWindow.setContentView(R.layout.dialog_version_update);
				TextView callTvMsg = (TextView) callWindow.findViewById(R.id.tv_msg);
				TextView callTvUpdate = (TextView) callWindow.findViewById(R.id.tv_update);
				TextView callTvCancel = (TextView) callWindow.findViewById(R.id.tv_cancel);

				callTvMsg.setText("拨打电话\n" + actionDetail.getPhone());

				callTvUpdate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads actionDetail at tap time, so the number from the latest load is
						// used; ACTION_CALL places the call directly and needs the CALL_PHONE
						// permission.
						Intent intentcall=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+actionDetail.getPhone()));
						startActivity(intentcall);
						callDialog.dismiss();
					}
				});

				callTvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callDialog.dismiss();
					}
				});
				break;
			case R.id.action_phone_img://点击拨打电话
				// Same call dialog as for ll_callphone, opened from the phone icon.
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.dialog_version_update);
				TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
				TextView tv_update = (TextView) window.findViewById(R.id.tv_update);
				TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);

				tv_msg.setText("拨打电话\n" + actionDetail.getPhone());

				tv_update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentcall=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+actionDetail.getPhone()));
						startActivity(intentcall);
						dialog.dismiss();
					}
				});

				tv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;
			}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this activity, for example from the edit screen, reloads the post; is_one
		// is left as it was.
		getData();
	}

	/**
	 * 打开图片预览
	 */
	private void imageBrower(int position, String[] urls2) {
		// ImagePagerActivity receives the full URL array and the index of the tapped image.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Holds one image index and opens the pager over the imagepaths array as it stands when
	 * tapped.
	 */
	class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			imageBrower(position, imagepaths);
		}

	}
}
