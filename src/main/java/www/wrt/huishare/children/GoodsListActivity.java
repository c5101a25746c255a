/*
 * Shows a product list parsed from the goods string in the starting intent, replacing the loading
 * animation with the list once the adapter is set. The network check only decides between filling
 * the list and showing the no-network image; nothing is requested here. Items go into a static
 * list that is shared across instances and cleared before each fill. The adapter also receives the
 * raw goods string.
 */
package www.wrt.huishare.children;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.Goodlists;
import www.wrt.huishare.adapter.GoodlistsAdapter;
import www.wrt.huishare.parser.GoodlistsParser;
import www.wrt.huishare.utils.Util;

/**
 * 活动：展示商品列表
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton iv_back;//返回键
	private ImageView imageView,imageView_notchecknet;//提示信息
	private AnimationDrawable ad;//帧动画
	private GoodsListActivity context;//当前Activity对象
	private ListView aListView;//列表
	private String goods;//商品列表数据
	private String merchantid;//商品id
	private String shopId;//店铺id


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_goods_list);
		Intent it=getIntent();
        goods = it.getStringExtra("goods");
		shopId=it.getStringExtra("shopid");
        context = this;
        initviews();
        AppContext.activityList.add(this);
    }
	/**
	 * 实例化布局文件控件增加监听事件
	 */
	private void initviews() {
		//标题栏返回按钮
		iv_back = (ImageButton)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		imageView =(ImageView)findViewById(R.id.imageView);			
		ad = (AnimationDrawable)imageView.getDrawable();
		imageView_notchecknet =(ImageView)findViewById(R.id.imageView_notchecknet);
		if(Util.checkNet(context)){
			initListView();
		}else{
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//标题栏返回
		case R.id.iv_back:
			context.finish();
			break;


		}
	}
	//商品数据集合
	public static ArrayList<Goodlists> allList = new ArrayList<Goodlists>();
	protected GoodlistsAdapter GoodlistsAdapter;
	/**
	 * 初始化List列表
	 */
	private void initListView() {
		aListView = (ListView) findViewById(R.id.listview_merchantall);
		try {
			// Clearing first drops items left from an earlier opening, since the static list
			// outlives each activity.
			allList.clear();
			GoodlistsParser GoodlistsParser = new GoodlistsParser();
			ArrayList<Goodlists> merchant = GoodlistsParser.getGoodlists(goods);
			// A null or empty parse result still reaches the adapter, so the screen shows an empty
			// list rather than an error.
			if (merchant != null) {
				if (!merchant.isEmpty()) {
					allList.addAll(merchant);
				}
			}
			GoodlistsAdapter = new GoodlistsAdapter(this, allList,goods);
			aListView.setAdapter(GoodlistsAdapter);
			// 进度图取消
			if (ad.isRunning()) {
				ad.stop();
			}
			imageView.setVisibility(View.GONE);
			aListView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// On failure the animation stops and the loading image is hidden, but the list is not
			// made visible, so only the toast tells the user anything.
			e.printStackTrace();
			if (ad.isRunning()) {
				ad.stop();
			}
			imageView.setVisibility(View.GONE);
			Toast.makeText(context, "商品数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
