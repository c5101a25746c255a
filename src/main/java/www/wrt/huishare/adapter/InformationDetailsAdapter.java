/*
 * Shows an information article and its comments in one list. Position 0 renders the article
 * header: a cover image, title, time, author, HTML body, and comment and view counts. Each later
 * position renders one comment with avatar, author, time and text. The cover image is sized once
 * in the constructor from the screen width. Every getView call inflates a new view and finds its
 * children through ViewHolder.get, and the adapter reads the caller's list on each call.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.InformationDetails;
import www.wrt.huishare.utils.ScreenVO;
import www.wrt.huishare.utils.URLImageGetter;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ViewHolder;

public class InformationDetailsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<InformationDetails> allList;
	private RelativeLayout.LayoutParams params2;

	public InformationDetailsAdapter(Context context,
			ArrayList<InformationDetails> allList) {
		this.context = context;
		this.allList = allList;
		ScreenVO mscreenVO = Util.getScreen(context);
		params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		//根据0.618的比例设置高度
		params2.width=mscreenVO.getWidth();
		// The height is 0.618 of the screen width; a 720-pixel width gives 444.96, truncated to
		// 444.
		params2.height=(int) (0.618*mscreenVO.getWidth());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position == 0) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_information_details_title, null);

			SmartImageView image_title = ViewHolder.get(view, R.id.image_title);
			TextView tv_title=ViewHolder.get(view, R.id.tv_title);
			TextView tv_source=ViewHolder.get(view, R.id.tv_source);
			TextView tv_editor=ViewHolder.get(view, R.id.tv_editor);
			TextView tv_content=ViewHolder.get(view, R.id.tv_content);
			TextView tv_comments=ViewHolder.get(view, R.id.tv_comments);
			TextView tv_browse=ViewHolder.get(view, R.id.tv_browse);

			image_title.setLayoutParams(params2);
			ImageLoader.getInstance().displayImage(allList.get(position).getFace(),image_title);
			tv_title.setText(allList.get(position).getTitle());
			// The header layout shows the add time in its source field and the author in its
			// editor field.
			tv_source.setText(allList.get(position).getAdd_time());
			tv_editor.setText(allList.get(position).getAuthor());
			// Logs the parsed body under the "html" tag, parsing the HTML a second time without an
			// image getter.
			Log.i("html",""+Html.fromHtml(allList.get(position).getContent()));
			// Only the article body passes a URLImageGetter bound to this TextView, so images
			// referenced in the HTML are resolved through that getter rather than dropped.
			tv_content.setText(Html.fromHtml(allList.get(position).getContent(),new URLImageGetter(context,tv_content,null),null));
			tv_comments.setText("评论（"+allList.get(position).getComment_num()+"）");
			tv_browse.setText("浏览（"+allList.get(position).getViews()+"）");
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_information_details_list, null);

			SmartImageView image_user = ViewHolder.get(view, R.id.image_user);
			TextView tv_details_username=ViewHolder.get(view, R.id.tv_details_username);
			TextView tv_details_date=ViewHolder.get(view, R.id.tv_details_date);
			TextView tv_details_content=ViewHolder.get(view, R.id.tv_details_content);

			ImageLoader.getInstance().displayImage(allList.get(position).getFace(),image_user);
			tv_details_username.setText(allList.get(position).getAuthor());
			tv_details_date.setText(allList.get(position).getAdd_time());
			// Comment text is set as plain text, unlike the article body, so any markup in a
			// comment appears literally.
			tv_details_content.setText(allList.get(position).getContent());

		}
		return view;
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {

		}
	};
}
