/*
 * Binds each goods entry of one order to a list row that shows the entry's picture and name. Each
 * row has a button that opens EvaluationGoodsActivity for that entry. The order id and cate passed
 * to the constructor are shared by every row. Each click sends them along with the entry's id,
 * name and picture. One Intent built in the constructor is reused for every click, so each click
 * overwrites the same extra keys before starting the activity.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.TheOrderSon;
import www.wrt.huishare.w3_space.EvaluationGoodsActivity;

/**
 * 待评论商品的列表
 */
public class WaitingEvaluationGoodlistsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TheOrderSon> allList ;
	private String orderId ;
	private String cate ;
	/**
	 * Created once and shared by every row's button; extras from an earlier click stay on it until
	 * the same key is written again.
	 */
	private Intent intent ;
	
	public WaitingEvaluationGoodlistsAdapter(Context context, ArrayList<TheOrderSon> allList,String orderId,String cate) {
		this.context = context;
		this.allList = allList;
		this.orderId = orderId;
		this.cate = cate;
		intent = new Intent(context,EvaluationGoodsActivity.class);
		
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
		HolderView holderView;
		// A row is inflated only when the list has no recycled view to offer; the holder stored as
		// the tag lets recycled rows skip the findViewById lookups.
		if (convertView == null) {
		    convertView = LayoutInflater.from(context).inflate(R.layout.evaluation_goods_listitem, null);
		    holderView = new HolderView();
		    holderView.image_good = (SmartImageView) convertView.findViewById(R.id.image_good);
		    holderView.name_good = (TextView) convertView.findViewById(R.id.name_good);
		    holderView.evaluation = (Button) convertView.findViewById(R.id.bt_evaluation);
		    holderView.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_good_item);
		    convertView.setTag(holderView);
		} else {
		    holderView = (HolderView) convertView.getTag();
		}
		
		holderView.name_good.setText(allList.get(position).getGood_name());
		// With this SmartImageView overload, img_loading shows while the URL loads and img_failure
		// shows if loading fails.
		holderView.image_good.setImageUrl(allList.get(position).getList_pic(),
				           R.drawable.img_failure,
				           R.drawable.img_loading);
		
		final int getPosition = position ;
		// The listener is replaced on every bind, so a recycled button opens the entry at the
		// current position rather than the one it was first built for.
		holderView.evaluation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("orderId", allList.get(getPosition).getList_pic());
				intent.putExtra("goodid", allList.get(getPosition).getGood_id());
				intent.putExtra("goodname", allList.get(getPosition).getGood_name());
				// Writing "orderId" again replaces the value put under that key above, so the
				// activity receives the order id given to the adapter.
				intent.putExtra("orderId", orderId);
				intent.putExtra("cate", cate);
				intent.putExtra("listpic", allList.get(getPosition).getList_pic());
				// 进入评论页面
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class HolderView{
		private SmartImageView image_good ;
		private TextView name_good ;
		private Button evaluation ;
		private RelativeLayout relativeLayout ;
	}
	
	
}
