/*
 * Shows the comments of a car-sharing post as list rows, choosing one of two layouts per item: a
 * plain comment when the item has no Ptime, or a reply that quotes an earlier comment's author,
 * time and text. The owning NeighbourCarSharingDetailActivity is held so that a tap on a row's
 * comment icon can record that row's position on the activity and move focus and the soft keyboard
 * to its reply_content field. setUid supplies the id compared against each item's uid to mark the
 * post's author.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.NeighboursSharingModel;
import www.wrt.huishare.w2_home.NeighbourCarSharingDetailActivity;
import www.wrt.huishare.widget.ViewHolder;

public class NeighbourCarSharingDetailAdapter extends BaseAdapter {

	private String uid;
	private NeighbourCarSharingDetailActivity activity;
	private LayoutInflater inflater;
	private List<NeighboursSharingModel> datas;

	public NeighbourCarSharingDetailAdapter(NeighbourCarSharingDetailActivity activity,
			List<NeighboursSharingModel> datas) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.datas = datas;
	}

	/**
	 * Set the poster's id before the list is drawn; while uid is still null, a row is marked as
	 * the poster's only if its own uid is also null.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public NeighboursSharingModel getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 第一种评论
		if (TextUtils.isEmpty(datas.get(position).getPtime())) {
			// Each call inflates a fresh row and ignores convertView, because the two item kinds
			// use different layouts; this also keeps the green poster color from carrying over
			// into another row.
			convertView = inflater.inflate(R.layout.neighbour_car_sharing_item,
					null);
			// 用户头像
			SmartImageView user_icon = ViewHolder.get(convertView,
					R.id.user_icon);
			// 用户名楼主
			TextView action_author_date = ViewHolder.get(convertView,
					R.id.action_author_date);
			
			TextView tv_time =ViewHolder.get(convertView,R.id.action_author_date_time);
			// 层数
			TextView index = ViewHolder.get(convertView, R.id.index);
			// 询问内容
			TextView ask_content = ViewHolder.get(convertView, R.id.ask_content);
			// 评论图标
			SmartImageView ask_img = ViewHolder.get(convertView, R.id.ask_img);

			user_icon.setImageUrl(datas.get(position).getFace(),
					R.drawable.default_user_icon, R.drawable.default_user_icon);

			ask_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the tapped row's position on the activity, then focuses the reply box
					// and toggles the soft keyboard so the user can type a reply at once.
					activity.position = position;
					activity.reply_content.requestFocus();
					((InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);

				}
			});

			// The poster's own comments get a tab and "楼主" after the name in green; other comments
			// show the name and put the add time in the time view.
			if (TextUtils.equals(uid, datas.get(position).getUid())) {
				action_author_date.setText(datas.get(position).getAuthor()
						+ "\t楼主");
				action_author_date.setTextColor(activity.getResources()
						.getColor(R.color.green));
			} else {
				action_author_date.setText(datas.get(position).getAuthor());
				tv_time.setText(datas.get(position).getAdd_time());
			}

			// Floor number with its suffix, so level 3 shows "3楼".
			index.setText(datas.get(position).getLevel() + "楼");
			ask_content.setText(datas.get(position).getContent());

		} else {
			convertView = inflater.inflate(R.layout.neighbour_car_sharing_item1, null);
			// 第二种评论
			SmartImageView user_icon = ViewHolder.get(convertView,R.id.user_icon);
			TextView action_author = ViewHolder.get(convertView, R.id.action_author);
			TextView tv_time =ViewHolder.get(convertView,R.id.action_author_date_time);
			TextView index = ViewHolder.get(convertView,R.id.index);
			TextView ask_content = ViewHolder.get(convertView, R.id.ask_content);
			TextView action_ask_author_date = ViewHolder.get(convertView, R.id.action_ask_author_date);
			TextView action_ask_author_date_time = ViewHolder.get(convertView, R.id.action_ask_author_date_time);
			TextView answer_content = ViewHolder.get(convertView,R.id.answer_content);
			TextView action_ask_date = ViewHolder.get(convertView, R.id.action_ask_date);
			SmartImageView ask_img = ViewHolder.get(convertView, R.id.ask_img);
			
			// This layout loads the avatar through ImageLoader with no default icon, unlike the
			// first branch.
			ImageLoader.getInstance().displayImage(datas.get(position).getFace(), user_icon);
			
			ask_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.position = position;
					activity.reply_content.requestFocus();
					((InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			
			if (TextUtils.equals(uid, datas.get(position).getUid())) {
				action_author.setText(datas.get(position).getAuthor()
						+ "\t楼主");
				action_author.setTextColor(activity.getResources()
						.getColor(R.color.green));
			} else {
				action_author.setText(datas.get(position).getAuthor());
				tv_time.setText(datas.get(position).getAdd_time());
			}
			index.setText(datas.get(position).getLevel() + "楼");
			// The quoted comment's author, time and text come from the P-prefixed fields, while
			// this item's own content goes into answer_content.
			action_ask_author_date.setText(datas.get(position).getPauthor());
			action_ask_author_date_time.setText(datas.get(position).getPtime());

			ask_content.setText(datas.get(position).getPcontent());
			answer_content.setText(datas.get(position).getContent());
			// The add time is set here for every reply row, whether or not the author is the
			// poster.
			action_ask_date.setText(datas.get(position).getAdd_time());
		}
		return convertView;
	}

}
