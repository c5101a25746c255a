/*
 * Fills recommended-goods rows with each GoodsModel's picture, name, price, shortened description
 * and comment count. The nested ViewHolder keeps a row's child views in the row's tag on first
 * inflation, so recycled rows skip the findViewById lookups.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.GoodsModel;

public class RecommendGoodsAdaper extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<GoodsModel> goods;

	public RecommendGoodsAdaper(Context context, List<GoodsModel> goods) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.goods = goods;
	}

	@Override
	public int getCount() {
		// The goods list is read directly and must not be null.
		return goods.size();
	}

	@Override
	public Object getItem(int position) {

		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.recommentd_commodity_layout,
					null);

			holder.commodity_img = (SmartImageView) convertView
					.findViewById(R.id.commodity_img);
			holder.commodity_name = (TextView) convertView
					.findViewById(R.id.commodity_name);
			holder.commodity_des = (TextView) convertView
					.findViewById(R.id.commodity_des);
			holder.commodity_price = (TextView) convertView
					.findViewById(R.id.commodity_price);
			holder.commodity_evaluate = (TextView) convertView
					.findViewById(R.id.commodity_evaluate);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, set by setTag when it was first inflated.
			holder=(ViewHolder)convertView.getTag();
		}

		// img_failure is shown if the picture fails to load, and img_loading while it loads.
		holder.commodity_img.setImageUrl(goods.get(position).getList_pic(),
				R.drawable.img_failure, R.drawable.img_loading);
		holder.commodity_name.setText(goods.get(position).getLgname());
		holder.commodity_price.setText(goods.get(position).getPrice());
		
		String des=goods.get(position).getDes();
		// The length test uses the trimmed text but the cut does not: a 60-character description
		// becomes its first 40 characters plus "...", while one of 50 or fewer is shown whole.
		if(des.trim().length()>50){
			des=des.subSequence(0, 40).toString();
			des=des+"...";
		}
		
		holder.commodity_des.setText(des);
		String commentSum = goods.get(position).getCommentSum();
		// A comment sum of 7 reads "评论  (7)".
		holder.commodity_evaluate.setText("评论  (" + commentSum + ")");

		return convertView;
	}

	private static class ViewHolder {
		private SmartImageView commodity_img;
		private TextView commodity_name;
		private TextView commodity_des;
		private TextView commodity_price;
		private TextView commodity_evaluate;
	}

}
