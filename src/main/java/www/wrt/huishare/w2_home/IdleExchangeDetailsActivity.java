/*
 * Shows one idle-exchange post and its replies as a single list. onCreate reads fetchId and author
 * from the launching intent, and initListView fetches the post by fetchId. It parses the response
 * with IdleDetailsSonParser into the static allList, which IdleDetailsSonAdapter renders: entry 0
 * is the poster's block and each later entry is a numbered reply. Tapping the poster block or a
 * reply arrow sets pid, and reply() sends pid with the typed text. A successful reply clears
 * allList and fetches the list again, so allList, pid and imageUrls are shared between network
 * callbacks, adapter rows and click handlers.
 */
package www.wrt.huishare.w2_home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.IdleDetailsSon;
import www.wrt.huishare.activity.domain.IdleDetailsSonPic;
import www.wrt.huishare.parser.IdleDetailsSonParser;
import www.wrt.huishare.photoview.ImagePagerActivity;
import www.wrt.huishare.utils.DownLoadImage;
import www.wrt.huishare.utils.DownLoadImage.ImageCallback;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.ScreenVO;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;
import www.wrt.huishare.widget.ViewHolder;
import www.wrt.huishare.widget.XListView;
import www.wrt.huishare.widget.XListView.IXListViewListener;

/**
 * 闲置交换详情
 *
 */
public class IdleExchangeDetailsActivity extends BaseActivity implements OnClickListener {

	private ImageButton iv_back;
	/**
	 * Holds this activity itself, set in onCreate; used for inflating, toasts, dialogs and
	 * intents, including inside the inner adapter and callbacks.
	 */
	private IdleExchangeDetailsActivity context;
	/**
	 * Id of the entry a reply is addressed to; null until row 0 is first bound or the user taps
	 * the poster block or a reply arrow, and sent as the "pid" query parameter by reply().
	 */
	private String pid;
	private ImageView imageView;
	private AnimationDrawable ad;
	private ImageView imageView_notchecknet;
	private XListView aListView;
	/**
	 * Static, so every instance of this screen shares one list. It is cleared before and on every
	 * successful fetch, so it holds only the latest parsed result. The adapter keeps this same
	 * instance, so clearing it here also empties the adapter.
	 */
	public static ArrayList<IdleDetailsSon> allList = new ArrayList<IdleDetailsSon>();
	protected IdleDetailsSonAdapter sonAdapter;
	/**
	 * Reset to 1 on refresh and after a reply, and raised by one on load-more; the request built
	 * in initListView carries only s, version and fetchId.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * Query parameters reused by initListView; onRefresh and onLoadMore swap in a fresh instance
	 * before calling it again.
	 */
	private RequestParams params;
	private ImageView iv_pic;
	private TextView tv_title;
	private TextView tv_author;
	private TextView tv_phone;
	private TextView tv_content;
	private TextView tv_phone2;
	private String fetchId;
    private  TextView tv_add_time;
	/**
	 * Size given to every post picture: full screen width and three quarters of it as height, e.g.
	 * a 1080-pixel-wide screen gives 1080 by 810.
	 */
	private LayoutParams params2;
	/**
	 * Same stored nickname as user_name; compared with the author extra to decide whether the
	 * modify button shows before any data arrives.
	 */
	private String nikeName;
	private Button bt_modify;
	private RelativeLayout rl_reply;
	private ClearEditText et_reply;
	private Button ib_reply;
	private String user_name;
	/**点击放大*/
	private String[] imageUrls ;
	/**
	 * Poster name passed in by the launching screen; only used for the early modify-button check.
	 */
	private String author;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_idle_exchange_detail);
		Intent intent = getIntent();
		// Both extras must be read before initViews, which uses author for the modify button and
		// starts the fetch that needs fetchId.
		fetchId = intent.getStringExtra("fetchId");
		author = intent.getStringExtra("author");
		context = this ;
		 user_name = Util.getSharedUser(context).getString("nickname", null);
		nikeName = Util.getSharedUser(context).getString("nickname", null);
		params = new RequestParams();
		initViews();
		// Registers this screen in the application-wide activity list kept by AppContext.
		AppContext.activityList.add(this);
		
	}

	private void initViews() {

		iv_back = (ImageButton)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		 bt_modify = (Button)findViewById(R.id.bt_modify);
		 // The button is revealed only when both the author extra and the stored nickname are
		 // non-null and equal; otherwise it keeps its layout visibility until the adapter binds
		 // row 0 and may reveal it.
		 if(author!=null&&nikeName!=null){
			 if(author.equals(nikeName)){
				 bt_modify.setVisibility(View.VISIBLE);		
				 bt_modify.setOnClickListener(this);
			 }

		 }

		ScreenVO mscreenVO = Util.getScreen(context);
		params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params2.width = mscreenVO.getWidth();
		params2.height = mscreenVO.getWidth() * 3 / 4;

		aListView = (XListView)findViewById(R.id.listview_merchantall);
		imageView = (ImageView)findViewById(R.id.imageView);
		// The loading image's drawable must be an AnimationDrawable in the layout; every fetch
		// starts it and every outcome stops it.
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView)findViewById(R.id.imageView_notchecknet);
		// With a connection the stale shared list is emptied and the fetch starts; without one the
		// spinner is hidden and the no-network image shown, and no request is made.
		if(Util.checkNet(context)){	
			allList.clear();		
			initListView();
		}else{
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		rl_reply = (RelativeLayout)findViewById(R.id.rl_reply);
		et_reply = (ClearEditText)findViewById(R.id.et_reply);
		// Caps the reply text at 200 characters and lets it wrap onto several lines instead of
		// scrolling sideways.
		et_reply.addTextChangedListener(new MaxLengthWatcher(200, et_reply));
		et_reply.setSingleLine(false);
		et_reply.setHorizontallyScrolling(false);
		ib_reply = (Button)findViewById(R.id.ib_reply);
		ib_reply.setOnClickListener(this);
		
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		
		// Adds s, version and fetchId to the shared params, so callers replace params before
		// repeating the call.
		params.addQueryStringParameter("s", "survey/fetchInfo");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("fetchId", fetchId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Stopping first makes start() replay the spinner from its first frame even if a
				// previous fetch left it running.
				if (ad.isRunning()) {
					ad.stop();
				}
				ad.start();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
             
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Cleared again on arrival so fetches from onRestart or after a reply replace the
				// entries instead of appending to them.
				allList.clear();
			
				String result = String.valueOf(responseInfo.result);
				LogUtil.s("闲置交换详情--->>result:"+result);
				if (result != null) {
					try {
						IdleDetailsSonParser sonParser = new IdleDetailsSonParser();
						// A null or empty parse adds nothing, yet a new adapter is still set, so
						// the list shows empty rather than keeping older rows.
						ArrayList<IdleDetailsSon> merchant = sonParser.getIdleDetailsAll(result);
						if (merchant != null && !merchant.isEmpty()) {
							allList.addAll(merchant);
						}

						sonAdapter = new IdleDetailsSonAdapter(context, allList);
						aListView.setAdapter(sonAdapter);
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						
						aListView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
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
				aListView.setVisibility(View.VISIBLE);
			}
		});
		// Replaces the pull listener each time initListView runs. Both handlers call onLoad right
		// after starting a request, so the pull indicators stop immediately, not when the data
		// arrives.
		aListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				try {
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if(Util.checkNet(context)){
						// A refresh resets the page, the params and the shared list before
						// fetching.
						params = new RequestParams();
						currentPage = 1;
						allList.clear();
						initListView();
					}else{
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onLoad(aListView);
			}

			@Override
			public void onLoadMore() {
				try {
					currentPage += 1;
					params = new RequestParams();
					initListView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				onLoad(aListView);
			}
		});
	}


	/**
	 * Stops both pull-to-refresh and load-more indicators and labels the last refresh as just now.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Fetches the same record by POST and fills single-view fields from its data object. Data is
	 * read only when success equals 1; optString yields an empty string for a missing key. The
	 * waiting dialog is dismissed on every path, including a JSON error.
	 */
	private void setviewsdata(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "survey/fetchInfo");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("fetchId", fetchId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showWaitingDialog("正在加载...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				if(Util.isEmpty(result)){
					Util.Toast(context, "加载失败");
				}else{
					try {
						JSONObject json = new JSONObject(result);
						if(json.has("success")&&json.getInt("success")==1){
							if(json.has("data")){
								JSONObject datainfo = new JSONObject(json.getString("data"));
								DownLoadImage downLoadImage=new DownLoadImage(datainfo.optString("pic"));
								downLoadImage.loadImage(new ImageCallback() {
									@Override
									public void getDrawable(Drawable draw) {
										iv_pic.setImageDrawable(draw);
									}
								});
								tv_title.setText(datainfo.optString("title"));
								tv_author.setText("发布者："+datainfo.optString("author"));
								tv_phone.setText("联系电话："+datainfo.optString("phone"));
								tv_content.setText(datainfo.optString("content"));
								tv_phone2.setText(datainfo.optString("phone"));
								
								// Combines author and add_time into one line, e.g. author "A" and
								// time "T" give "A 发布于T".
								tv_add_time.setText(datainfo.optString("author") + " 发布于"  + datainfo.optString("add_time"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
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
               finish();
				break;
            case R.id.ib_reply:
            	// A reply with empty text stops here with a toast; no request is sent.
            	if(Util.isEmpty(et_reply.getText().toString())){
	        			Util.Toast(context, "请输入回复内容");
	        		return;
	        		}
            	reply();
		}
	}
	
	/**
	 * Posts the reply with property id, user id and nickname from the stored user record, the
	 * typed content, and the current pid.
	 */
	private void reply(){
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "survey/fetchAdd");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("propertyId", Util.getSharedUser(context).getString("property_id", null));
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("userName", Util.getSharedUser(context).getString("nickname", null));
		params.addQueryStringParameter("content", et_reply.getText().toString());
		params.addQueryStringParameter("pid", pid);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showWaitingDialog("正在回复...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				// The waiting dialog closes before the result is inspected, so each later branch
				// shows its own message.
				dismissWaitingDialog();
				if(Util.isEmpty(result)){		
					Util.Toast(context, "回复失败");					
				}else{
					try {
						JSONObject json = new JSONObject(result);
						// Only success equal to 1 counts as accepted. The input is cleared and the
						// list emptied and redrawn at once, then refetched. The success dialog
						// closes after 2000 ms; any other value shows the server's msg.
						if(json.has("success")&&json.getInt("success")==1){
							showSuccessfulDialog(""+json.optString("msg"));
							et_reply.getText().clear();
							currentPage = 1;
							allList.clear();
							if (sonAdapter != null) {
								sonAdapter.notifyDataSetChanged();
							}
							initListView();
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									dismissSuccessfulDialog();
								}
							}, 2000);
						}else{
							Util.Toast(context, ""+json.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.Toast(context, "回复失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(context, "回复失败");
			}
		});
	}
     @Override
	protected void onRestart() {
		super.onRestart();
		// Refetches whenever the screen comes back to the front, e.g. after returning from the
		// edit screen.
		initListView();
	}
     /**
      * Renders allList with two row layouts and inflates a new view on every call, ignoring
      * convertView, so nothing from an earlier row leaks into a reused one.
      */
     class IdleDetailsSonAdapter extends BaseAdapter {

 		/**
 		 * The same list instance the activity fills, so the count follows the outer clear and
 		 * addAll.
 		 */
 		private ArrayList<IdleDetailsSon> allList;
 		private Context context;

 		public IdleDetailsSonAdapter(Context context,
 				ArrayList<IdleDetailsSon> allList) {
 			this.context = context;
 			this.allList = allList;
 		}

 		@Override
 		public int getCount() {
 			return allList.size();
 		}

 		@Override
 		public Object getItem(int position) {
 			return allList.get(position);
 		}

 		@Override
 		public long getItemId(int position) {
 			return position;
 		}

 		@Override
 		public View getView(final int position, View convertView, ViewGroup parent) {
 			View view;
 			if (position == 0) {//楼主信息
 				view = LayoutInflater.from(context).inflate(R.layout.item_idle_exchange_detail_title, null);
              
 				final LinearLayout ll_more_pic = ViewHolder.get(view,
 						R.id.ll_more_pic);
 				
 				final TextView tv_title = ViewHolder.get(view,
						R.id.tv_title);
 				final TextView tv_content = ViewHolder.get(view,
						R.id.tv_content);
 				ImageView image_call = ViewHolder.get(view,
						R.id.image_call);
 				TextView tv_phone = ViewHolder.get(view,
						R.id.tv_phone);
 				TextView tv_phone2 = ViewHolder.get(view,
						R.id.tv_phone2);

				 TextView tv_add_time = ViewHolder.get(view,
						 R.id.tv_add_time);
 				 TextView tv_end_time = ViewHolder.get(view,
						 R.id.tv_end_time);

				LinearLayout ll_louzhu = ViewHolder.get(view, R.id.ll_louzhu);
 				
 				// Replies go to the post itself by default: the first bind of row 0 sets pid to
 				// its son_id if nothing was chosen yet.
 				if (pid == null) {
 					pid = allList.get(position).getSon_id();
 				}
 				// Each picture is added to ll_more_pic at params2 size and imageUrls is rebuilt,
 				// so picture i opens the viewer at index i of the same array.
 				ArrayList<IdleDetailsSonPic> pics = allList.get(position).getPics();
	 			if(pics!=null&&pics.size()>0){
	 				imageUrls = new String[pics.size()];
	 				for(int i=0;i<pics.size();i++){
	 					View one = View.inflate(context, R.layout.item_maintenance_title_one, null);
	 					SmartImageView iv_one = (SmartImageView)one.findViewById(R.id.image_title);
	 					iv_one.setLayoutParams(params2);
	 					iv_one.setImageUrl(pics.get(i).getPath(),
	 							R.drawable.img_failure, R.drawable.img_loading);
	 					ll_more_pic.addView(one);
	 					imageUrls[i] = pics.get(i).getPath();
             			iv_one.setOnClickListener(new MyClickListener(i));
	 				}
	 			}
 				
 				tv_title.setText(allList.get(position).getSon_pcontent());
 				tv_content.setText(allList.get(position).getSon_content());
 				// tv_phone shows son_level with a yuan sign as the price; tv_phone2 shows
 				// son_ptime, the number the call dialog dials.
 				tv_phone.setText("￥" +allList.get(position).getSon_level());
 				tv_phone2.setText(allList.get(position).getSon_ptime());

 				tv_add_time.setText(allList.get(position).getSon_author() + " 发布于"  + allList.get(position).getSon_add_time());
 				tv_end_time.setText(allList.get(position).getPass_time());

 				// Asks for confirmation in a dialog before starting ACTION_CALL on row 0's
 				// son_ptime; ACTION_CALL places the call directly and needs the CALL_PHONE
 				// permission.
 				image_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final AlertDialog dialog = new AlertDialog.Builder(context).create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_version_update);
               
					final TextView tv_msg = (TextView)window.findViewById(R.id.tv_msg);
					final TextView tv_update = (TextView)window.findViewById(R.id.tv_update);
					final TextView tv_cancel = (TextView)window.findViewById(R.id.tv_cancel);
					tv_msg.setText("拨打电话"+"\n" + allList.get(0).getSon_ptime() );
					tv_update.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + allList.get(0).getSon_ptime() ));
                       
							startActivity(intentcall);
							dialog.dismiss();
						}
					});
					tv_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
				}
			});
 				
				// Tapping the poster block points the next reply back at the post and changes the
				// input hint to match.
				ll_louzhu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						pid = allList.get(0).getSon_id();
						et_reply.setHint("回复楼主");
						
					}
				});

				// When row 0's author matches the stored nickname, the modify button opens
				// IdleExchangeIssuedActivity. It passes fetchId, title, content, pass_time, price
				// and the picture paths in their list order.
				if (allList.get(position).getSon_author().equals(user_name)) {
					bt_modify.setVisibility(View.VISIBLE);		
					bt_modify.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, IdleExchangeIssuedActivity.class);
							Bundle bundle  = new Bundle();
							bundle.putString("fetchId", fetchId);
							bundle.putString("title", allList.get(position).getSon_pcontent());
							bundle.putString("content", allList.get(position).getSon_content());
							bundle.putString("pass_time", allList.get(position).getPass_time());
							bundle.putString("price", allList.get(position).getSon_level());
							
							String[] images = new String[allList.get(position).getPics().size()];
							for(int i= 0;i<allList.get(position).getPics().size();i++){
								images[i] = allList.get(position).getPics().get(i).getPath();
							}
							
							bundle.putStringArray("images", images);
							intent.putExtras(bundle);
							startActivity(intent);

						}
					});
				}
 			}else {//回复信息
 				view= LayoutInflater.from(context).inflate(R.layout.item_idle_exchange_detail_list, null);
 			
 		        SmartImageView image_user = ViewHolder.get(view,
 						R.id.image_user);
 				TextView tv_details_username = ViewHolder.get(view,
 						R.id.tv_details_username);
 				TextView tv_details_username_time = ViewHolder.get(view,
 						R.id.tv_details_username_time);
 				TextView tv_details_position = ViewHolder.get(view,
 						R.id.tv_details_position);
 				TextView tv_details_content = ViewHolder.get(view,
 						R.id.tv_details_content);

 				RelativeLayout textView_title2=ViewHolder.get(view,
 						R.id.textView_title2);
 				
 				TextView tv_details_username_sup = ViewHolder.get(view,
 						R.id.tv_details_username_sup);
 				TextView tv_details_username_sup_time = ViewHolder.get(view,
 						R.id.tv_details_username_sup_time);
 				TextView tv_details_content_sup = ViewHolder.get(view,
 						R.id.tv_details_content_sup);
 				
 				ImageView iv_details_reply = ViewHolder.get(view,
 						R.id.iv_details_reply);

 				image_user.setImageUrl(allList.get(position).getSon_face(),
 							R.drawable.img_failure, R.drawable.img_loading);
 				tv_details_username.setText(allList.get(position).getSon_author());
 				 tv_details_username_time.setText(allList.get(position).getSon_add_time());
 				 // The floor number is the list position, so the first reply at position 1 shows
 				 // "1楼".
 				 tv_details_position.setText(position + "楼");
 				 tv_details_content.setText(allList.get(position).getSon_content());

					// The quoted parent block with its author, time and content is filled and
					// shown only when son_pauthor is non-empty.
					if (Util.isNotEmpty(allList.get(position).getSon_pauthor())) {
						tv_details_username_sup.setText(allList.get(position).getSon_pauthor());
						tv_details_username_sup_time.setText(allList.get(position).getSon_ptime());
						tv_details_content_sup.setText(allList.get(position).getSon_pcontent());
  
						textView_title2.setVisibility(View.VISIBLE);

					}

				// Copies the row position into a final local so the click handler addresses this
				// reply: it sets pid to its son_id, names its author in the hint and opens the
				// keyboard.
				final int getPosition = position;
				iv_details_reply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pid = allList.get(getPosition).getSon_id();
						et_reply.setHint("回复  " + allList.get(getPosition).getSon_author());
						Util.openKeybord(et_reply, context);
					}
				});
 			}
 			return view;
 		}

 	}
     /**
 	 * 点击事件监听
 	 *
 	 */
 	class MyClickListener implements View.OnClickListener {
 		/**
 		 * Index of the tapped picture within imageUrls, fixed when row 0 is bound.
 		 */
 		private int position;
 		public MyClickListener(int position) {
 			this.position = position;
 		}
 		@Override
 		public void onClick(View v) {
 			imageBrower(position, imageUrls);
 		}

 	}
 	/**
 	 * 打开图片查看器
 	 * @param position
 	 * @param urls
 	 */
 	private void imageBrower(int position, String[] urls) {
 		// Opens the image pager with the URL array under "image_urls" and the starting index under
 		// "image_index".
 		Intent intent = new Intent(context, ImagePagerActivity.class);
 		intent.putExtra("image_urls", urls);
 		intent.putExtra("image_index", position);
 		context.startActivity(intent);
 	}
}
