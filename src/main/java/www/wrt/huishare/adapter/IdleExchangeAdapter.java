/*
 * Binds IdleExchange posts to recycled rows with title, content, a picture loaded by Universal
 * Image Loader's singleton, the author and the add time. Tapping a row logs the bean, then opens
 * IdleExchangeDetailsActivity with the post's id as fetchId and its author. The Intent is built
 * once in the constructor and reused, with its extras overwritten on each click.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.IdleExchange;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.w2_home.IdleExchangeDetailsActivity;

public class IdleExchangeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<IdleExchange> allList;// 数据源集合

	private Intent intent;

	public IdleExchangeAdapter(Context context, ArrayList<IdleExchange> list) {
		super();
		this.context = context;
		this.allList = list;

		// Shared across rows; both extras are replaced before each launch, so no value from an
		// earlier click survives.
		intent = new Intent(context, IdleExchangeDetailsActivity.class);
	}

	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.idle_exchange_listitem, null);
			holderView = new HolderView();
			holderView.image_good = (ImageView) convertView.findViewById(R.id.image_good);
			holderView.name_good = (TextView) convertView.findViewById(R.id.name_good);
			holderView.introduction_good = (TextView) convertView.findViewById(R.id.introduction_good);
			holderView.price_good = (TextView) convertView	.findViewById(R.id.price_good);
			holderView.sold_good = (TextView) convertView.findViewById(R.id.sold_good);

			holderView.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_good_item);

			convertView.setTag(holderView);

		} else {
			holderView = (HolderView) convertView.getTag();
		}

		holderView.name_good.setText(allList.get(position).getTitle());
		holderView.introduction_good.setText(allList.get(position).getContent());
		// This uses the global ImageLoader instance, which must be initialised with a
		// configuration before the first row is bound, or displayImage throws.
		ImageLoader.getInstance().displayImage(allList.get(position).getPic(),holderView.image_good);
		// price_good and sold_good are reused here to hold the author and the add time.
		holderView.price_good.setText("发布者："+allList.get(position).getAuthor());
		holderView.sold_good.setText(allList.get(position).getAdd_time());

		final int getPosition = position;
		holderView.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole bean is logged through its toString before navigating.
				LogUtil.s("点击条目的Bean内容:"+allList.get(getPosition).toString());
				// Both values are read from allList at click time, using the index captured when
				// the row was bound.
				intent.putExtra("fetchId", allList.get(getPosition).getId());
				intent.putExtra("author", allList.get(getPosition).getAuthor());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class HolderView {
		private TextView name_good,//名字
						introduction_good,//介绍
						price_good,
						sold_good;
		private ImageView image_good;
		private RelativeLayout relativeLayout;
	}
}
