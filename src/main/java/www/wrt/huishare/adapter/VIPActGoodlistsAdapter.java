/*
 * Shows VIP activity goods as rows with name, current price, struck-through original price,
 * discount label and an image loaded from its URL. Tapping a row opens the goods detail screen
 * with the good's id and a type of "1". One intent is built in the constructor and reused for
 * every tap, with its extras overwritten each time.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.VIPActGoodlists;
import www.wrt.huishare.activity.w1_vip.VIPGoodsDetailsActivity;

public class VIPActGoodlistsAdapter extends BaseAdapter{
	private ArrayList<VIPActGoodlists> allList;
	private Context context;
	
	/**
	 * Shared by all rows; each tap overwrites "goodid" and "type" before starting it.
	 */
	private Intent intent;
	public VIPActGoodlistsAdapter(Context context,ArrayList<VIPActGoodlists> allList){
		this.context=context;
		this.allList=allList;
		this.intent = new Intent(context,VIPGoodsDetailsActivity.class);
	}
	//返回数据项的个数
	@Override
	public int getCount() {
		// Reads the list directly, so the list must be non-null.
		return allList.size();
	}
	//返回一个对象
	@Override
	public Object getItem(int position) {
		return null;
	}
	//返回一个标识
	@Override
	public long getItemId(int position) {
		return 0;
	}

	//对每一个条目进行设置
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.vip_actgoods_listitem, null);
			holderView=new HolderView();
			holderView.image_good = (SmartImageView) convertView.findViewById(R.id.image_good);
			holderView.name_good = (TextView) convertView.findViewById(R.id.name_good);
			holderView.introduction_good = (TextView) convertView.findViewById(R.id.introduction_good);
			holderView.price_good = (TextView) convertView.findViewById(R.id.price_good);

			// 原价加删除线
			holderView.price_good.setPaintFlags(holderView.price_good.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			holderView.sold_good = (TextView) convertView.findViewById(R.id.sold_good);
			holderView.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_good_item);
			
			convertView.setTag(holderView);
		}else {
			holderView=(HolderView) convertView.getTag();
		}

		holderView.name_good.setText(allList.get(position).getGood_name());
		holderView.introduction_good.setText("￥"+allList.get(position).getPrice());//实际价格
		holderView.image_good.setImageUrl(
				allList.get(position).getPic(),R.drawable.img_failure,R.drawable.img_loading);
		holderView.price_good.setText("￥"+allList.get(position).getO_price());
		// The discount value is shown as received, followed by "折".
		holderView.sold_good.setText(allList.get(position).getZhe()+"折");
		
		final int getPosition=position;
		// The listener is replaced on every call so a recycled row opens the good now at this
		// position.
		holderView.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is read from the list when tapped, not when the row was bound.
				intent.putExtra("goodid", allList.get(getPosition).getGid());
				intent.putExtra("type", "1");
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	class HolderView {
		private SmartImageView image_good;//显示商品图
		private TextView name_good;
		private TextView introduction_good;
		private TextView price_good;
		private TextView  sold_good;
		private RelativeLayout relativeLayout;
	}
}
