/*
 * Shows the goods of a single order from a JSON string passed in the "result" extra, parsed on the
 * spot without a network call. The parsed items go into the static allList, which is cleared first
 * and handed to the adapter together with the "orderId" and "cate" extras. The static context is
 * cleared on destroy only if it still points at this instance.
 */
package www.wrt.huishare.w3_space;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.TheOrderSon;
import www.wrt.huishare.adapter.WaitingEvaluationGoodlistsAdapter;
import www.wrt.huishare.parser.TheOrderParser;

public class WaitingEvaluationGoodsListActivity extends BaseActivity implements OnClickListener{

	private ListView aListView;
	private AnimationDrawable ad;
	private ImageView imageView;
	private ImageButton iv_back;
	protected WaitingEvaluationGoodlistsAdapter orderAdapter;
	public static WaitingEvaluationGoodsListActivity context = null;
	/**
	 * Static list shared across instances; cleared before each parse.
	 */
	public static ArrayList<TheOrderSon> allList = new ArrayList<TheOrderSon>();
	private String result;
	


	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_waiting_goodlist);
		context = this;
		// When this is null, the loading image is hidden and the list never gets an adapter.
		result = getIntent().getStringExtra("result");
		initClassifyView();
		initMerchantAllListView();


		AppContext.activityList.add(this);
	}

	private void initClassifyView() {
		imageView = (ImageView) findViewById(R.id.imageView);
		ad = (AnimationDrawable) imageView.getDrawable();
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	public void initMerchantAllListView() {
		aListView = (ListView) findViewById(R.id.listview_merchantall);
		if (result!=null){
			allList.clear();
			try {
				TheOrderParser merchantParer = new TheOrderParser();
				ArrayList<TheOrderSon> merchant = merchantParer.getTheOrderSon(result);
				if(merchant!=null&&!merchant.isEmpty()){
					allList.addAll(merchant);
				}
				// The orderId and cate extras are passed to the adapter as they are, including
				// null.
				orderAdapter = new WaitingEvaluationGoodlistsAdapter(context, allList,getIntent().getStringExtra("orderId"),getIntent().getStringExtra("cate"));
				aListView.setAdapter(orderAdapter);
				if (ad.isRunning()) {
					ad.stop();
				}
				imageView.setVisibility(View.GONE);
				aListView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// A parse failure is only logged; the loading image stays visible.
				e.printStackTrace();
			}
		}else{
			if (ad.isRunning()) {
				ad.stop();
			}
			imageView.setVisibility(View.GONE);
		}



	}

	@Override
	protected void onDestroy() {
		// Clears the reference only when it is still this instance, so a newer instance's
		// reference is not erased.
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}
}
