/*
 * Lists the stored cart rows in a swipe menu list, where swiping a row reveals a red delete button
 * that removes the row from the table and from the list. initClassifyView starts the loading
 * animation and then loads the data, which stops and hides the animation. Leaving by the back
 * button or the back key runs the same check: if rows remain, it opens VipTosnapupActivity with
 * storeid; otherwise it finishes the activity held in VipTosnapupActivity.context. In both cases
 * this screen then finishes.
 */
package www.wrt.huishare.children;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Vector;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.w1_vip.VipTosnapupActivity;
import www.wrt.huishare.adapter.ShoppingCommodityAdapter;
import www.wrt.huishare.helper.ShoppingCartData;
import www.wrt.huishare.helper.WRTDataOperator;
import www.wrt.huishare.swipemenulistview.SwipeMenu;
import www.wrt.huishare.swipemenulistview.SwipeMenuCreator;
import www.wrt.huishare.swipemenulistview.SwipeMenuItem;
import www.wrt.huishare.swipemenulistview.SwipeMenuListView;
import www.wrt.huishare.utils.Util;

/**购物车
 */
public class ShoppingCommodityActivity extends BaseActivity implements OnClickListener {
	private ShoppingCommodityActivity context= null;
	/**
	 * Static and replaced by each load; the delete handler removes rows from this same Vector,
	 * which was handed to the adapter.
	 */
	public static Vector<ShoppingCartData> allList=new Vector<ShoppingCartData>();//数据集合	
	private WRTDataOperator helper;
	private AnimationDrawable ad;
	private ImageView imageView;
	private SwipeMenuListView aListView;
	protected ShoppingCommodityAdapter orderAdapter;
	private ImageButton iv_back;
	private String storeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_shopping_commodity);
		context=this;
		storeid = getIntent().getStringExtra("storeid");
		helper = WRTDataOperator.getInstance(context);
		initClassifyView();

		AppContext.activityList.add(this);
	}

	private void initClassifyView() {
		// 背景图
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.imageView);
		ad = (AnimationDrawable) imageView.getDrawable();
		// Started here and stopped in initMerchantAllListView once the query has returned.
		ad.start();
		initMerchantAllListView();
	}

	@Override
	public void onClick(View v) {
		Intent intentto_buy=null;
		switch (v.getId()) {
		case R.id.iv_back:
			// Rows are counted again on leaving, because deletes may have emptied the cart.
			Vector<ShoppingCartData> according = helper.queryRow("shopping_cart_baseinfo");
			int shoppinCount=0;	
			if(according!=null){
				shoppinCount = according.size();
			}
			if(shoppinCount>0){
				intentto_buy = new Intent(context,VipTosnapupActivity.class);
				intentto_buy.putExtra("storeid",storeid);
				startActivity(intentto_buy);
			}else{
				VipTosnapupActivity.context.finish();
			}
			finish();
			break;	
		default:
			break;
		}
	}

	/**填充数据*/
	public void initMerchantAllListView(){               
		aListView = (SwipeMenuListView) findViewById(R.id.listview_merchantall);
		//获取数据
		allList=helper.queryAll("shopping_cart_baseinfo");
		if (allList != null) {
			orderAdapter = new ShoppingCommodityAdapter(context, allList);
			aListView.setAdapter(orderAdapter);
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
		// Each row's menu holds a single 90 dp delete item, so index 0 in the click listener is
		// that item.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(
						0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		aListView.setMenuCreator(creator);

		// listener item click event
		aListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The item is read before removal because its lgid is needed to delete the table
				// row.
				ShoppingCartData item = allList.get(position);
				switch (index) {
				case 0:
					//按钮事件 
					String[] selectionArgs={Util.getSharedUser(context).getString("user_id", null),item.getLgid()};
					helper.deleteData("shopping_cart_baseinfo", selectionArgs);
					allList.remove(position);
					orderAdapter.notifyDataSetChanged();					
					showSuccessfulDialog("恭喜！删除成功！");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dismissSuccessfulDialog();
						}
					}, 1000);
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});
		// set SwipeListener
		aListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		// other setting
		aListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed.
				Toast.makeText(getApplicationContext(), position + " long click", Toast.LENGTH_SHORT).show();
				return false;
			}
		});
	}

	/**
	 * Multiplies by the screen density; 90 dp at density 2.0 gives 180 px, with any fraction
	 * dropped by the int cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, 
				getResources().getDisplayMetrics());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same check as the back button, so both ways out behave alike; super.onKeyDown still
			// runs afterwards.
			Vector<ShoppingCartData> according = helper.queryRow("shopping_cart_baseinfo");
			int shoppinCount=0;	
			if(according!=null){
				shoppinCount = according.size();
			}
			if(shoppinCount>0){
				Intent intentto_buy = new Intent(context,VipTosnapupActivity.class);
				intentto_buy.putExtra("storeid",storeid);
				startActivity(intentto_buy);
			}
			else{
				VipTosnapupActivity.context.finish();
			}
			finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
