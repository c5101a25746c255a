/*
 * Shows VIP goods as rows with name, price, a second price from getMarkdown, a sold count and an
 * image loaded from its URL. Tapping a row opens the goods detail screen with that good's id. A
 * single intent from the constructor is reused for every tap, with its "goodid" extra overwritten
 * each time.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.VIPGoodlists;
import www.wrt.huishare.activity.w1_vip.VIPGoodsDetailsActivity;

public class VIPGoodlistsAdapter extends BaseAdapter{
	private ArrayList<VIPGoodlists> allList;
	private Context context;
	
	/**
	 * Shared by all rows; only "goodid" is ever put on it in this class.
	 */
	private Intent intent;
	public VIPGoodlistsAdapter(Context context,ArrayList<VIPGoodlists> allList){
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
		// Child views are looked up only for a new row; recycled rows reuse the holder kept in the
		// tag.
		if (convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.vipgoods_listitem, null);
			holderView=new HolderView();
			holderView.image_good = (SmartImageView) convertView.findViewById(R.id.image_good);
			holderView.name_good = (TextView) convertView.findViewById(R.id.name_good);
			holderView.introduction_good = (TextView) convertView.findViewById(R.id.introduction_good);
			holderView.price_good = (TextView) convertView.findViewById(R.id.price_good);
			holderView.sold_good = (TextView) convertView.findViewById(R.id.sold_good);
			holderView.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_good_item);
			
			convertView.setTag(holderView);
		}else {
			holderView=(HolderView) convertView.getTag();
		}

		holderView.name_good.setText(allList.get(position).getGoods_name());
		holderView.introduction_good.setText("￥"+allList.get(position).getPrice());//实际价格
		holderView.image_good.setImageUrl(
				allList.get(position).getList_img(),R.drawable.img_failure,R.drawable.img_loading);
		// Unlike the activity goods adapter, this price gets no strike-through.
		holderView.price_good.setText("￥"+allList.get(position).getMarkdown());
		holderView.sold_good.setText("已售（"+allList.get(position).getNumber()+"）");
		
		final int getPosition=position;
		// Replaced on every call so a recycled row opens the good now at its position, read from
		// the list at tap time.
		holderView.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("goodid", allList.get(getPosition).getGoods_id());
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
