/*
 * Binds a list of NeighboursActionModel entries to rows of the neighbour_car_pooling_layout
 * layout, showing each entry's picture, title, date, description and view count. getView reuses a
 * recycled row when one is passed in and fills every field from the list entry at that position.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.NeighboursActionModel;
import www.wrt.huishare.widget.ViewHolder;

/**
 * 社区活动列表adpter
 */
public class NeighbourCarPllingActionAdapter extends BaseAdapter {

	private List<NeighboursActionModel> datas;
	private Context context;
	private LayoutInflater inflater;

	public NeighbourCarPllingActionAdapter(Context context, List<NeighboursActionModel> datas) {
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads the list size directly, so the list passed to the constructor must not be null.
		return datas.size();
	}

	@Override
	public NeighboursActionModel getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when no recycled one is handed in; a reused row keeps its
			// child views and has every field overwritten below.
			convertView = View.inflate(context, R.layout.neighbour_car_pooling_layout, null);
		}
		//轮播图
		SmartImageView car_pooling_action_img = ViewHolder.get(convertView, R.id.car_pooling_action_img);
		//标题
		TextView action_title=ViewHolder.get(convertView, R.id.action_title);
		//日期
		TextView add_date=ViewHolder.get(convertView, R.id.add_date);
		//描述
		TextView vip_action_des=ViewHolder.get(convertView, R.id.vip_action_des);
		//浏览次数
		TextView browse_count=ViewHolder.get(convertView, R.id.browse_count);
	
		
		// ImageLoader fetches the picture from the entry's URL into the image view.
		ImageLoader.getInstance().displayImage(datas.get(position).getPic(), car_pooling_action_img);
		
		action_title.setText(datas.get(position).getTitle().length() > 16 ? datas.get(position).getTitle().subSequence(0,9) + "..." : datas.get(position).getTitle());
		add_date.setText(datas.get(position).getAdd_time());
		vip_action_des.setText(datas.get(position).getContent());
		// The view count gets a trailing label, so 25 views reads "25 浏览".
		browse_count.setText(datas.get(position).getViews() + " 浏览");

		return convertView;
	}

}
