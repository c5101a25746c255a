/*
 * Shows one VIP order, looked up by the "orderId" extra; without that extra the screen closes at
 * once. onCreate shows a progress dialog and binds the views, then initData sends a GET request.
 * The success callback reads the JSON envelope, turns its "data" into a VIPOrderDetailModel and
 * fills in the consignee, express, invoice and total fields. The goods are shown twice: through
 * VIPOrderGoodAdapter in the horizontal list, and as inflated rows in ll_goods_container that open
 * each good's detail screen. The pay button is wired only for status "0"; any other status hides
 * the bottom bar.
 */
package www.wrt.huishare.w3_space;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.AlipayAdmin;
import com.alipay.sdk.AlipayOrderInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.w1_vip.VIPGoodsDetailsActivity;
import www.wrt.huishare.entity.VIPOrderDetailModel;
import www.wrt.huishare.entity.VIPOrderDetailModel.Info;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.ToastUtils;
import www.wrt.huishare.widget.CustomProgressDialog;
import www.wrt.huishare.widget.HorizontalListView;

public class VipOrderDetailActivity extends BaseActivity{

	private LinearLayout linearLayout;
	private TextView tv_consignee;
	private TextView tv_mobile;
	private TextView tv_address;
	private TextView tv_express;
	private TextView tv_amount;
	private TextView tv_freight;
	private TextView tv_invoice;
	private TextView tv_number;
	private TextView tv_zongjia;
	private TextView tv_totle;
	private Button bt_submit;
	private ImageButton iv_back;

	private String order_id;

	private HorizontalListView horizontalListView1;
	private VIPOrderGoodAdapter adapter;

	private LinearLayout ll_goods_container;

	private CustomProgressDialog dialog;

	/**
	 * Static, so every instance of this screen uses one client, with a 10 * 1000 ms timeout.
	 */
	private static final HttpUtils http=new HttpUtils(10*1000);
	/**
	 * The pattern tells Gson how to read date strings in the order JSON.
	 */
	private Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	private VIPOrderDetailModel vodm;
	/**
	 * Holds the order's goods once a response arrives; the adapter reports zero rows while it is
	 * null.
	 */
	private List<Info> info;

	private ImageLoader imageLoader;
	
	/**
	 * Assigned after initView has already sent the request; the response callback and click
	 * handlers read it.
	 */
	VipOrderDetailActivity context;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_orderdetail1);

		// Runs on the shared static client, so each new screen sets the cache expiry again for all
		// users of it.
		http.configDefaultHttpCacheExpiry(10);

		order_id =getIntent().getStringExtra("orderId");
		// With no order id, no request is sent and the views and dialog are never set up.
		if(TextUtils.isEmpty(order_id)){
			finish();
		}else{

			// Shown before the request; both callbacks dismiss it through CloseDialg.
			dialog=CustomProgressDialog.createDialog(this);
			dialog.show();
			imageLoader = new ImageLoader(this);
			initView();
			context=VipOrderDetailActivity.this;
		}


	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_express = (TextView) findViewById(R.id.textView1);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		tv_invoice = (TextView) findViewById(R.id.tv_invoice);
		horizontalListView1 = (HorizontalListView) findViewById(R.id.horizontalListView1);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_zongjia = (TextView) findViewById(R.id.tv_zongjia);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		tv_totle = (TextView) findViewById(R.id.tv_totle);
		ll_goods_container = (LinearLayout) findViewById(R.id.ll_goods_container);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});

		// Runs only after every view is found, because the response callback writes into those
		// fields.
		initData();
	}

	/**
	 * 关闭dialog
	 */
	private void CloseDialg (){
		// Guarded so that calling it with no dialog, or with one already dismissed, does nothing.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The id is appended with "&", so ORDER_DETAIL must already carry a query string, e.g.
		// "...&orderId=123".
		http.send(HttpRequest.HttpMethod.GET, 
				Constants.ORDER_DETAIL+"&"+"orderId="+ order_id,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(VipOrderDetailActivity.this, msg);
				CloseDialg();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try{
				String result1=String.valueOf(result.result);
				LogUtil.s("VIP订单详情界面--->>"+result1);
				// Dismissed before parsing, so the dialog also closes when parsing throws into the
				// catch below.
				CloseDialg();
				JSONObject obj = new JSONObject(result.result);
				// A missing "success" key, or any value other than "1", leaves the views empty and
				// shows no message.
				if(obj.has("success")){
					if(obj.optString("success").equals("1")) {
						vodm=gson.fromJson(obj.optString("data"), new TypeToken<VIPOrderDetailModel>(){}.getType());

						//订单状态为0时可付款，否则隐藏底部栏
						if("0".equals(vodm.getStatue())){
							// Total and number are read from vodm when tapped, and the payment SDK
							// is handed this screen as its context.
							bt_submit.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo("示例商城vip订单","示例商城vip订单",vodm.getTotle(),"http://pay.example/alipay/notify_url.php",vodm.getNumber());
									
						        	
						    		AlipayAdmin alipayAdmin = new AlipayAdmin(context, null);
						    		alipayAdmin.pay(alipayOrderInfo);
									
								}
							});
							
							
						}else{
							linearLayout.setVisibility(View.GONE);

						}


						tv_consignee.setText(vodm.getName());
						tv_mobile.setText(vodm.getPhone());
						tv_address.setText(vodm.getArea()+vodm.getAddress());
						// A null or empty tracking number shows the plain-delivery label;
						// otherwise the text is carrier + "：" + number.
						if(vodm.getExpress_num()==null||"".equals(vodm.getExpress_num()))
							tv_express.setText("普通快递");
						else
							tv_express.setText(vodm.getExpress()+"："+vodm.getExpress_num());

						tv_freight.setText("￥"+vodm.getFreight());
						// A null or empty invoice header falls back to the personal label.
						tv_invoice.setText(vodm.getHeader()==null||"".equals(vodm.getHeader())?"个人":vodm.getHeader());
						tv_zongjia.setText("￥"+vodm.getTotle());
						

						// info must be set before the adapter is attached, so that getCount sees
						// the goods.
						info=vodm.getInfo();
						adapter=new VIPOrderGoodAdapter();
						horizontalListView1.setAdapter(adapter);

						tv_totle.setText("￥"+vodm.getTotle());




						adapter.notifyDataSetChanged();
						final List<Info> infos = vodm.getInfo();
						
						// Adds one row per good, with the divider hidden on the last one. With 3
						// goods, rows 0 and 1 keep their line and row 2 hides it.
						for (int i=0;i<infos.size();i++) {
							View view = View.inflate(context, R.layout.item_vipgoods_msg, null);
							ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
							TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
							TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
							TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
							View line = view.findViewById(R.id.v_line);
							if(i==infos.size()-1){
								line.setVisibility(View.GONE);
							}
							imageLoader.DisplayImage(infos.get(i).getList_pic(), iv_image);
							tv_name.setText(infos.get(i).getGood_name());
							tv_num.setText("X "+infos.get(i).getNumber());
							tv_price.setText("￥ "+infos.get(i).getPrice());
							ll_goods_container.addView(view);
							// Copied to a final local on each pass, so each row's click opens its
							// own good id.
							final Info info = infos.get(i);
							view.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									String gid = info.getGood_id();
									Intent intent = new Intent(context,VIPGoodsDetailsActivity.class);
									intent.putExtra("goodid",gid);
									startActivity(intent);
									
								}
							});
						}
					}
				}

				}catch(Exception e){
					// Any parse or binding error lands here; fields filled before the error keep
					// their text.
					e.printStackTrace();
					ToastUtils.show(VipOrderDetailActivity.this, "订单数据加载失败");
				}
			}


		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and is then still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the outer info list. getView inflates a new row on every call instead of reusing
	 * convertView.
	 */
	private class VIPOrderGoodAdapter extends BaseAdapter{

		private LayoutInflater inflate;
		VIPOrderGoodAdapter(){
			inflate = LayoutInflater.from(VipOrderDetailActivity.this);
		}

		@Override
		public int getCount() {
			return info==null?0:vodm.getInfo().size();
		}

		@Override
		public Object getItem(int position) {
			return info.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try{
				convertView = inflate.inflate(R.layout.vip_order_goods_item,null);
				ImageView good_img = (ImageView) convertView.findViewById(R.id.good_img);
				TextView good_price = (TextView) convertView.findViewById(R.id.good_price);
				TextView view = (TextView) convertView.findViewById(R.id.num);
				imageLoader.DisplayImage(info.get(position).getList_pic(), good_img);
				// Shows the line total and quantity, e.g. totle 50 and number 2 give "￥50 x 2".
				good_price.setText("￥"+info.get(position).getTotle()+" x "+info.get(position).getNumber());
			}catch(Exception e){
				// Errors are only logged, and whatever convertView holds at that point is
				// returned.
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
