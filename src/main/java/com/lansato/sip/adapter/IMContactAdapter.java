/*
 * Adapts a list of IM contacts to ListView rows, each showing a name, content, time, unread badge,
 * optional checkbox, state icon and day header. The bulk methods walk the shared list to set
 * per-item check or checkbox-visibility flags, or to replace, clear or remove entries. Each of
 * them ends with notifyDataSetChanged, and getView then reads the flags back. The list is held by
 * reference, so the caller, getAllItem and this adapter all see the same items.
 */
package com.lansato.sip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.sip.adapter.item.IM_Contacts;
import com.lansato.sip.ui.view.BadgeView;
import com.lansato.sip.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import www.wrt.huishare.R;

/**
 * IM联系人条目适配器
 */
public class IMContactAdapter extends BaseAdapter {
	/**常用Context*/
	private Context context;
	/**用于填充界面条目的界面填充器*/
	private LayoutInflater mInflater;
	/**IM联系人条目集合*/
	private ArrayList<IM_Contacts> im_Contacts;

	/**
	 * 构造方法
	 * @param context	Activity
	 * @param im_Contacts	IM联系人条目集合
	 */
	public IMContactAdapter(Context context,ArrayList<IM_Contacts> im_Contacts) {
		this.context = context;
		this.im_Contacts = im_Contacts;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * "全选"功能
	 * @param isAll	为true时全选；为false时取消全选
	 */
	public void selectAll(boolean isAll) {
		// Sets every item's check flag to isAll; on an empty list nothing changes, but the list is
		// still told to redraw.
		Iterator<IM_Contacts> iterator = im_Contacts.iterator();
		while (iterator.hasNext()) {
			IM_Contacts im_Contact = iterator.next();
			im_Contact.setCheckFlag(isAll);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 控制是否在条目上显示复选框 
	 * @param showFlag 为true时显示；为false时不显示
	 */
	public void showCheckBox(boolean showFlag) {
		// Only the flag is stored here; getView turns it into checkbox visibility.
		Iterator<IM_Contacts> iterator = im_Contacts.iterator();
		while (iterator.hasNext()) {
			IM_Contacts im_Contact = iterator.next();
			im_Contact.setCheckBoxShowFlag(showFlag);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 获取所有IM联系人条目
	 * @return 返回插入到适配器的条目集合
	 */
	public ArrayList<IM_Contacts> getAllItem(){
		// Returns the live list, not a copy, so edits by the caller change what the adapter shows.
		return this.im_Contacts;
	}
	
    /**
     * 更新IM联系人条目集合
     * @param list 待更新的IM联系人集合
     */
	public void converAll(ArrayList<IM_Contacts> list) {
		// Swaps in a new list reference; later clear and remove calls act on this new list, and
		// the old one is left as it was.
		this.im_Contacts = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 清空条目集合
	 */
	public void clear() {
		im_Contacts.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 删除指定条目
	 * @param postion 指定条目的索引值
	 */
	public void remove(int postion) {
		// Removes by index, so later items shift down by one; an out-of-range index throws
		// IndexOutOfBoundsException.
		im_Contacts.remove(postion);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return im_Contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return im_Contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across remove or converAll.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        IM_Contacts im_Contact = im_Contacts.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.im_item_cloud, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.data);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.content);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkOne);
			viewHolder.badge = (BadgeView) convertView.findViewById(R.id.badge);
			viewHolder.stateImageView = (ImageView) convertView.findViewById(R.id.stateImage);
			viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvUserName.setText(im_Contact.getDisplayName());
		viewHolder.tvContent.setText(im_Contact.getContent());
		String time = DateUtil.convert(new Date(im_Contact.getDate()), "HH:mm:ss");
		viewHolder.tvSendTime.setText(time);
		// Zero unread hides the badge, 1 to 99 shows the count, and above 99 shows "..." so the
		// badge stays short; for example, 7 shows "7" and 120 shows "...".
		if (im_Contact.getUnRead() == 0) {
			viewHolder.badge.setVisibility(View.GONE);
		} else {
			viewHolder.badge.setVisibility(View.VISIBLE);
			if (im_Contact.getUnRead() > 99) {
				viewHolder.badge.setText("...");
			} else {
				viewHolder.badge.setText(String.valueOf(im_Contact.getUnRead()));
			}
		}

		// The checked state is applied only while the checkbox is shown; a hidden box keeps
		// whatever state it last had.
		if (im_Contact.isCheckBoxShowFlag()) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setChecked(im_Contact.isCheckFlag());
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		
		// Only state value 3 shows the state image; every other value hides it.
		if (im_Contact.getState() == 3) {
			viewHolder.stateImageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.stateImageView.setVisibility(View.GONE);
		}
		
		String time2 = DateUtil.convert(new Date(im_Contact.getDate()), "yyyy-MM-dd");
		String tempTime = "";
		// The first row always gets a header, using the today label when its day is the current
		// day. Later rows get a header only when their day differs from the row above, and it
		// shows the raw day.
		if (position != 0) {
			tempTime = DateUtil.convert(new Date(im_Contacts.get(position-1).getDate()), "yyyy-MM-dd");
		} else {
			String curTime = DateUtil.convert(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
	    	if (time2.equals(curTime)) {
	    		 time2 = context.getString(R.string.today);
	    	}
		}
		if (!tempTime.equals(time2)) {
			viewHolder.alpha.setVisibility(View.VISIBLE);
			viewHolder.alpha.setText(time2);
		} else {
			viewHolder.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * IM列表条目控件持有者<br>
	 * 存储条目显示控件
	 */
	public static class ViewHolder {
		/** IM联系人头像显示控件 */
		public ImageView imageView;
		/** IM联系人名字显示控件 */
		public TextView tvUserName;
		/** IM联系人发送时间显示控件 */
		public TextView tvSendTime;
		/** IM联系人内容显示控件 */
		public TextView tvContent;
		/** 显示条目是否被选中的复选框按钮 */
		public CheckBox checkBox;
		/** 日期标题显示控件 */
		public TextView alpha;
		/** 未读消息数量显示控件 */
		public BadgeView badge;
		/** 发送状态显示控件 */
		public ImageView stateImageView;
	}
}
