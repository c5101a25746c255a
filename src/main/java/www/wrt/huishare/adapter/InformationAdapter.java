/*
 * Feeds a list of Information items to a list view, drawing the first item as a large header card
 * and every later item as a compact row with picture, title, HTML summary, author line and comment
 * count. The constructor sizes the header image once from the screen width and prepares one Intent
 * that every card's click listener reuses. Tapping any card puts that item's id under the "zxid"
 * extra and starts the details activity. getCount, getItem and getItemId read straight from the
 * list passed in, which the adapter keeps as a reference.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.Information;
import www.wrt.huishare.utils.ScreenVO;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.CommunityInformationDetailsActivity;
import www.wrt.huishare.widget.ViewHolder;

public class InformationAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Information> allList;
	private RelativeLayout.LayoutParams params2;
	private Intent intent;
	public InformationAdapter(Context context,
			ArrayList<Information> allList)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.allList = allList;
		// One Intent is shared by all click listeners, and each click overwrites the "zxid" extra
		// before starting the activity, so the id sent is always that of the card just tapped.
		intent = new Intent(context, CommunityInformationDetailsActivity.class);
		ScreenVO mscreenVO = Util.getScreen(context);
		params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		//根据0.618的比例设置高度
		params2.width=mscreenVO.getWidth();
		// The header image spans the full screen width with a height of 0.618 of it; a
		// 1080-pixel-wide screen gives 0.618 × 1080 = 667.44, which the int cast truncates to 667.
		params2.height=(int) (0.618*mscreenVO.getWidth());
	}

	@Override
	public int getCount()
	{
		return allList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return allList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		// Position 0 always gets the header layout, and a new view is inflated on every call
		// instead of reusing convertView, so a header view is never handed to a list row or the
		// reverse.
		if (position == 0)
		{
			view = inflater.inflate(R.layout.item_information_title, null);
			LinearLayout ll_title = ViewHolder.get(view, R.id.ll_title);
			SmartImageView iv_pic=ViewHolder.get(view, R.id.image_title);
			TextView tv_title=ViewHolder.get(view, R.id.tv_title);
			iv_pic.setLayoutParams(params2);
			// The header image is loaded through the universal image loader, while the rows below
			// use SmartImageView's own URL loading with failure and loading placeholders.
			ImageLoader.getInstance().displayImage(allList.get(position).getPic(),iv_pic);
			tv_title.setText(allList.get(position).getTitle());
			ll_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.putExtra("zxid", allList.get(0).getId());
					context.startActivity(intent);
				}
			});
		}
		else
		{
			view = inflater.inflate(R.layout.item_information_list, null);
			LinearLayout ll_title = ViewHolder.get(view, R.id.ll_title);
			SmartImageView image_item=ViewHolder.get(view, R.id.image_item);
			TextView name_item=ViewHolder.get(view, R.id.name_item);
			TextView des_item=ViewHolder.get(view, R.id.des_item);
			TextView author_item=ViewHolder.get(view, R.id.author_item);
			TextView comments_item=ViewHolder.get(view, R.id.comments_item);

			image_item.setImageUrl(allList.get(position).getPic(),
					R.drawable.img_failure, R.drawable.img_loading);
			name_item.setText(allList.get(position).getTitle());
			// Content is parsed as HTML with no image getter, so markup is rendered as styled text
			// but embedded images are not fetched.
			des_item.setText(Html.fromHtml(allList.get(position).getContent(),null,null));
			author_item.setText(allList.get(position).getAuthor()+" 于 "+allList.get(position).getAdd_time()+" 发布");
			comments_item.setText("评论（"+allList.get(position).getComment_num()+"）");

			// The position is copied into a final local so the anonymous listener can capture it.
			final int getPosition = position;
			ll_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.putExtra("zxid", allList.get(getPosition).getId());
					context.startActivity(intent);
				}
			});
		}


		return view;
	}

		 class HolderView
		{

		private RelativeLayout rl_information_item;
		private SmartImageView image_item ;
		private TextView   name_item;
		private TextView   des_item;
		private TextView   author_item;
		private TextView   comments_item;
	}
}
