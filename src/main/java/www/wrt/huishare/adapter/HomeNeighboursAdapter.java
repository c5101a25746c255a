/*
 * Shows NeighboursActionModel items as article rows with picture, title, content, an author line
 * and a view count, loading pictures through the app's ImageLoader. The index field chooses the
 * layout. When index is 1 and no recycled view is passed, a header row is built and index is reset
 * to 2; when index is 2, a content row is built. A null list from the caller is replaced by an
 * empty one, so getCount starts at zero.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.NeighboursActionModel;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.widget.ViewHolder;

public class HomeNeighboursAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<NeighboursActionModel> datas;

	private ImageLoader imageLoader;

	/**
	 * Layout selector that getView reads and writes; it starts at 2, the content layout.
	 */
	private int index =2;

	private Context context;

	public HomeNeighboursAdapter(Context context,List<NeighboursActionModel> datas) {
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
		this.context = context;
		this.datas = datas;
		if(this.datas == null){
			this.datas = new ArrayList<NeighboursActionModel>();
		}
	}

	@Override
	public int getCount() {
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
		try {
			// The header branch runs only with a null convertView, and it resets index so that
			// later rows use the content layout.
			if (index == 1 && convertView == null) {
				convertView = inflater.inflate(R.layout.home_neighbours_action_head_layout, null);
			
				SmartImageView home_head_img = ViewHolder.get(convertView, R.id.home_head_img);
				home_head_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				TextView home_head_title = ViewHolder.get(convertView, R.id.home_head_title);

				imageLoader.DisplayImage(datas.get(position).getPic(),home_head_img);
				home_head_title.setText(datas.get(position).getTitle());

				index = 2;
			} else if (index == 2) {
				// A new view is inflated on every call and convertView is not reused, so no text
				// or picture carries over from another row.
				convertView = inflater.inflate(R.layout.home_neighbours_action_content, null);

				SmartImageView vip_action_img = ViewHolder.get(convertView, R.id.vip_action_img);
				TextView vip_action_title = ViewHolder.get(convertView, R.id.vip_action_title);
				TextView vip_action_des = ViewHolder.get(convertView, R.id.vip_action_des);
				TextView add_time_author = ViewHolder.get(convertView, R.id.add_time_author);
				TextView browse_count = ViewHolder.get(convertView, R.id.browse_count);
				imageLoader.DisplayImage(datas.get(position).getPic(),vip_action_img);
				vip_action_title.setText(datas.get(position).getTitle());
				vip_action_des.setText(datas.get(position).getContent());
				// For example, author A and add_time T produce "A 于T 发布".
				add_time_author.setText(datas.get(position).getAuthor() + " 于" + datas.get(position).getAdd_time() + " 发布");
				browse_count.setText(datas.get(position).getViews() + " 浏览");
			}
			
		} catch (Exception e) {
			// Any failure while binding is printed and swallowed, and convertView is returned as
			// it stands at that point, which may be null or only partly filled.
			e.printStackTrace();
		}
		return convertView;
	}

}
