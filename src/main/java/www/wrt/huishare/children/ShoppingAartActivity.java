/*
 * Shows the cart rows stored in the shopping_cart_baseinfo table, lets the user change quantities
 * or delete rows, and opens checkout. onCreate reads storeid from the intent and user_id from
 * shared preferences, then initMerchantAllListView loads every row into the static allList and
 * builds the adapter. The adapter constructor adds the cart total into the activity's totalPrice,
 * copies quantities into numbers and downloads each picture into bitmaps before it returns. Each
 * row button then updates numbers, totalPrice, the settlement label and the table together.
 */
package www.wrt.huishare.children;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.w1_vip.VIPGoodsDetailsActivity;
import www.wrt.huishare.activity.w1_vip.VipTosnapupActivity;
import www.wrt.huishare.helper.ShoppingCartData;
import www.wrt.huishare.helper.WRTDataOperator;
import www.wrt.huishare.utils.Util;

/**购物车
 */
public class ShoppingAartActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set to this activity in onCreate before any view is built, because the settlement click and
	 * the adapter use it as their Context.
	 */
	public static ShoppingAartActivity context= null;
	/**
	 * Replaced by the query result in initMerchantAllListView; the adapter stores this same
	 * Vector, so rows it removes are gone here too.
	 */
	public static Vector<ShoppingCartData> allList=new Vector<ShoppingCartData>();//数据集合
	private String storeid;
	private String user_id;
	private WRTDataOperator helper;
	private AnimationDrawable ad;
	private ImageView imageView;
	private ListView aListView;
	protected ShoppingAartAdapter orderAdapter;
	private ImageButton iv_back;
	private TextView tv_settlement;//结算金额
	private Button bt_settlement;//结算
	private String accordingnumber;
	private int shoppinCount;
	/**
	 * Starts at 0.0, is raised by getAllTotalPrice, and is then moved by each add, subtract or
	 * delete click.
	 */
	private Double totalPrice =0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_shopping_cart);
		context=this;
		storeid = getIntent().getStringExtra("storeid");
		// May be null when no user is saved; it is the first selection argument of every quantity
		// update.
		user_id = Util.getSharedUser(this).getString("user_id", null);
		helper = WRTDataOperator.getInstance(context);
		// initClassifyView must run first, because initMerchantAllListView uses the tv_settlement,
		// ad and imageView fields that it looks up.
		initClassifyView();
		initMerchantAllListView();

		AppContext.activityList.add(this);
	}

	private void initClassifyView() {
		// 背景图
		imageView = (ImageView) findViewById(R.id.imageView);
		ad = (AnimationDrawable) imageView.getDrawable();
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_settlement = (TextView) findViewById(R.id.tv_settlement);
		bt_settlement = (Button) findViewById(R.id.bt_settlement);
		bt_settlement.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intentto_buy=null;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_settlement:
			// The number of rows returned decides whether checkout opens; a null result leaves
			// shoppinCount and accordingnumber at their previous values, which are 0 and null on
			// the first click and lead to the empty-cart toast.
			Vector<ShoppingCartData> according = helper.queryRow("shopping_cart_baseinfo");
			if(according!=null){
				shoppinCount = according.size();
				accordingnumber = String.valueOf(shoppinCount);
			}			
			if(!Util.isEmpty(accordingnumber)&&shoppinCount>=0){				
				intentto_buy = new Intent(context,VipTosnapupActivity.class);
				intentto_buy.putExtra("storeid",storeid);
				startActivity(intentto_buy);
			}else{
				Util.Toast(context, "购物车中没有商品");
				// With an empty cart, this screen closes itself after the toast.
				context.finish();
			}		
			break;
		default:
			break;
		}
	}

	/**填充数据*/
	public void initMerchantAllListView(){               
		WRTDataOperator helper = WRTDataOperator.getInstance(this);
		aListView = (ListView) findViewById(R.id.listview_merchantall);
		// A null result counts as no data: the list gets no adapter and the label keeps its layout
		// text.
		allList=helper.queryAll("shopping_cart_baseinfo");
		if (allList != null) {
			// Building the adapter waits for all pictures and sets totalPrice, so the label must
			// be written after it.
			orderAdapter = new ShoppingAartAdapter(context, allList);
			aListView.setAdapter(orderAdapter);
			// Written unformatted, so a total of 12.5 shows as 12.5元, while the click handlers use
			// two decimals and show 12.50元.
			tv_settlement.setText(totalPrice+"元");
			if (ad.isRunning()) {
				ad.stop();
			}
			imageView.setVisibility(View.GONE);
			aListView.setVisibility(View.VISIBLE);
		} else {// 数据没加载好也为空,如何区别?

			if (ad.isRunning()) {
				ad.stop();
			}
			imageView.setVisibility(View.GONE);
		}
	}

	/**购物车的适配器*/
	class ShoppingAartAdapter extends BaseAdapter {
		/**
		 * Scratch slot for the bitmap being decoded; each result is copied into bitmaps at its row
		 * index.
		 */
		Bitmap pngBM;// 网络图片bitmap对象
		private int number = 1;
		private Context context;
		private Vector<ShoppingCartData> allList;// 某个品类的数据集合
		/**
		 * Quantity per row, at the same index as allList; it starts from each item's stored num
		 * and follows the row's tv_number text.
		 */
		public int[] numbers;// 记录商品领取个数的数组
		/**
		 * One bitmap per row by index; a slot stays null when its URL is malformed or the download
		 * fails, and that row then shows no picture.
		 */
		Bitmap[] bitmaps;// 图片网络数组

		public ShoppingAartAdapter(Context context, Vector<ShoppingCartData> allList) {
			this.context = context;
			this.allList = allList;
			getAllTotalPrice(allList);
			int numbersize=allList.size();
			numbers = new int[numbersize];
			for (int i = 0; i < numbersize; i++) {
				numbers[i] = allList.get(i).getNum();
			}
			bitmaps = new Bitmap[allList.size()];
			/**开启图片缓存*/
			ImageCache1 imageCache = new ImageCache1();
			imageCache.start();
			try {
				// join makes the constructor wait until every download has finished, so bitmaps is
				// complete before getView reads it.
				imageCache.join();// 等线程结束再向下执行
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		//加载网络图片的线程
		class ImageCache1 extends Thread {
			@Override
			public void run() {
				// Downloads run one after another; an exception only skips that row, and the loop
				// goes on.
				for (int i = 0; i < allList.size(); i++) {
					String netPictruePath = allList.get(i).getList_pic();
					URL picUrl = null;
					try {
						picUrl = new URL(netPictruePath);
						InputStream in = picUrl.openStream();
						try {
							pngBM = BitmapFactory.decodeStream(in);
						} finally {
							// Closed in finally, so the stream is released even when decoding
							// throws.
							in.close();
						}
						bitmaps[i] = pngBM;
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public int getCount() {
			return allList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HolderView getholderView;
			// Rows are recycled: the holder is created and stored as the tag only when a view is
			// first inflated, and later calls reuse it.
			if (convertView == null) {
				convertView =LayoutInflater.from(context).inflate(
						R.layout.shopping_cart_listitem, null);

				getholderView = new HolderView();
				getholderView.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_good_item);
				getholderView.image_good = (ImageView)convertView.findViewById(R.id.image_good);
				getholderView.name_good = (TextView)convertView.findViewById(R.id.name_good);
				getholderView.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
				getholderView.tv_number = (TextView)convertView.findViewById(R.id.tv_number);
				getholderView.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				getholderView.tv_delete = (TextView)convertView.findViewById(R.id.tv_delete);				
				getholderView.bt_add = (ImageButton)convertView.findViewById(R.id.bt_add);
				getholderView.bt_subtract = (ImageButton)convertView.findViewById(R.id.bt_subtract);
				convertView.setTag(getholderView);	//把得到的holder对象保存到convertView
			} else { // holder对象已经不再是空了
				getholderView = (HolderView) convertView.getTag(); 				
			}		          
			getholderView.name_good.setText(allList.get(position).getLgid());
			getholderView.image_good.setImageBitmap(bitmaps[position]);	
			getholderView.name_good.setText(allList.get(position).getLgname());
			getholderView.tv_content.setText(allList.get(position).getDes());

			// The quantity comes from numbers rather than allList, so button edits survive view
			// recycling.
			getholderView.tv_number.setText(""+numbers[position]+"");
			getholderView.tv_price.setText("￥"+allList.get(position).getPrice());
			Double.valueOf(allList.get(position).getPrice());

			/**加数量*/
			getholderView.bt_add.setOnClickListener(new OnClickListener(){   				
				@Override   				
				public void onClick(View v) { 
					int num=Integer.parseInt(getholderView.tv_number.getText().toString());
					num++;
					numbers[position] = num;
					getholderView.tv_number.setText(""+num);
					Double.parseDouble(allList.get(position).getPrice());
					totalPrice.doubleValue();					
					// One unit price is added per click; with a price of 12.50 and a total of
					// 25.00, the label becomes 37.50元.
					totalPrice = totalPrice + Double.parseDouble(allList.get(position).getPrice());
					tv_settlement.setText(String.format("%.2f", totalPrice)+"元");
					ContentValues contentValues=new ContentValues();
					contentValues.put("num", ""+num);
					// The table row is matched by user id and lgid, and num is stored as text.
					String[] selectionArgs={user_id,allList.get(position).getLgid()};
					helper.update("shopping_cart_baseinfo", contentValues, selectionArgs);
				}  
			}); 
			/**减数量*/
			getholderView.bt_subtract.setOnClickListener(new OnClickListener(){   				
				@Override   				
				public void onClick(View v) { 
					int num=Integer.parseInt(getholderView.tv_number.getText().toString());
					// Quantity never drops below 1 here; removing an item is left to the delete
					// button.
					if(num>1)
					{
						num--;
						numbers[position] = num;
						getholderView.tv_number.setText(""+num);
						Double.parseDouble(allList.get(position).getPrice());						
						totalPrice.doubleValue();
						totalPrice = totalPrice - Double.parseDouble(allList.get(position).getPrice());
						tv_settlement.setText(String.format("%.2f", totalPrice)+"元");
						ContentValues contentValues=new ContentValues();
						contentValues.put("num", ""+num);
						String[] selectionArgs={user_id,allList.get(position).getLgid()};
						helper.update("shopping_cart_baseinfo", contentValues, selectionArgs);
					}					  
				}  
			});  
			/**删除单个条目*/	
			getholderView.tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {							
				// The amount taken off is price times quantity; two items at 8.00 take 16.00 off
				// the total.
				double num=Double.parseDouble(getholderView.tv_number.getText().toString());
				double d=Double.parseDouble(allList.get(position).getPrice());
				totalPrice.doubleValue();
				totalPrice = totalPrice-(d*num);
				tv_settlement.setText(String.format("%.2f", totalPrice)+"元");
				WRTDataOperator helper = WRTDataOperator.getInstance(context);
				String lgid=allList.get(position).getLgid();
				String[] selectionArgs={Util.getSharedUser(context).getString("user_id", null),lgid};
				// The table row is deleted before the in-memory list, using a user id read fresh
				// from shared preferences.
				helper.deleteData("shopping_cart_baseinfo", selectionArgs);
				allList.remove(position);
				// 图片数组同步去掉该条目
				Bitmap[] rest = new Bitmap[bitmaps.length - 1];
				System.arraycopy(bitmaps, 0, rest, 0, position);
				System.arraycopy(bitmaps, position + 1, rest, position, rest.length - position);
				bitmaps = rest;
				int[] restNums = new int[numbers.length - 1];
				System.arraycopy(numbers, 0, restNums, 0, position);
				System.arraycopy(numbers, position + 1, restNums, position, restNums.length - position);
				numbers = restNums;
				// Rebinding every row also replaces the position captured by each listener, which
				// no longer matches after a removal.
				notifyDataSetChanged();				
				showSuccessfulDialog("删除成功");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissSuccessfulDialog();
					}
				}, 1000);
			}
		});			
			/**进入商品详情*/			
			getholderView.relativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VIPGoodsDetailsActivity.class);
					intent.putExtra("goodid", allList.get(position).getLgid());
					context.startActivity(intent);
				}
			});
			return convertView;

		}

		/**获取总金额*/
		private void getAllTotalPrice(Vector<ShoppingCartData> allList2) {
			// A null or empty list adds nothing and leaves totalPrice unchanged.
			if(allList2==null||allList2.isEmpty())  		    
				return; 
			for(ShoppingCartData s :allList2){
				// Items at 5.00 x 2 and 3.50 x 1 add 13.50 to the total; a price that is not a
				// number throws NumberFormatException.
				totalPrice = totalPrice + Double.parseDouble(s.getPrice())*s.getNum();
			}	
		}
		class HolderView {
			private RelativeLayout relativeLayout;
			private ImageView image_good;
			private TextView name_good;
			private TextView tv_content;
			private TextView tv_number;
			private TextView tv_price;
			private TextView tv_delete;
			private ImageButton bt_add,bt_subtract;
		}
	}


}
