/*
 * Adapts a list of voice messages to ListView rows showing a name, time, duration, and either a
 * play/stop button or a checkbox. selectPlay moves a single play flag between items, and
 * unSelectPlay clears it. showCheckBox and selectAll set edit-mode flags on every item. Each of
 * these methods ends with notifyDataSetChanged, and getView reads the flags back to pick the icon
 * and visibility. The list is held by reference and shared with callers through getAllItem.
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

import com.lansato.sip.adapter.item.LeaveMessage;

import java.util.ArrayList;
import java.util.Iterator;

import www.wrt.huishare.R;

/**
 * 留言条目适配器
 */
public class LeaveAdapter extends BaseAdapter {
	
	/** 常用Context */
	private Context context;
	/** 用于填充界面条目的界面填充器 */
	private LayoutInflater inflater;
	/** 留言集合 */
	private ArrayList<LeaveMessage> leaveMessages = null;

	/**
	 * 构造方法
	 * @param context	Activity
	 * @param leaveMessages	留言集合
	 */
	public LeaveAdapter(Context context, ArrayList<LeaveMessage> leaveMessages) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.leaveMessages = leaveMessages;
	}
	
	/**
	 * 获取所有留言条目
	 * @return 返回插入到适配器的条目集合
	 */
	public ArrayList<LeaveMessage> getAllItem(){
		return leaveMessages;
	}
	
	/**
	 * "点击播放"功能<br>
	 * 播放选项点击切换
	 * @param position	选中的条目索引值
	 */
	public void selectPlay(int position) {
		// Clears every selected flag first so that at most one item is playing; for example,
		// selecting 2 while 0 plays leaves only 2 selected. An out-of-range position throws after
		// the flags are already cleared.
		Iterator<LeaveMessage> iterator = leaveMessages.iterator();
		while (iterator.hasNext()) {
			LeaveMessage leaveMessage = iterator.next();
			leaveMessage.setSelected(false);
		}
		leaveMessages.get(position).setSelected(true);
		notifyDataSetChanged();
	}
	
	/**
	 * 停止播放
	 */
	public void unSelectPlay() {
		Iterator<LeaveMessage> iterator = leaveMessages.iterator();
		while (iterator.hasNext()) {
			LeaveMessage leaveMessage = iterator.next();
			leaveMessage.setSelected(false);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 控制是否在条目上显示复选框
	 * @param showFlag 为true时显示；为false时不显示
	 */
	public void showCheckBox(boolean showFlag) {
		Iterator<LeaveMessage> iterator = leaveMessages.iterator();
		while (iterator.hasNext()) {
			LeaveMessage tempLeaveMessage = iterator.next();
			tempLeaveMessage.setCheckBoxShowFlag(showFlag);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 全选/取消选中
	 * @param isAll 为true时全选；为false时取消全选
	 */
	public void selectAll(boolean isAll) {
		Iterator<LeaveMessage> iterator = leaveMessages.iterator();
		while (iterator.hasNext()) {
			LeaveMessage tempLeaveMessage = iterator.next();
			tempLeaveMessage.setCheckFlag(isAll);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 更新留言集合
	 * @param leaveMessages 待更新留言集合
	 */
	public void replaceAll(ArrayList<LeaveMessage> leaveMessages) {
		// Replaces the list reference; the previous list is not modified.
		this.leaveMessages = leaveMessages;
		notifyDataSetChanged();
	}
	
	/**
	 * 删除指定条目
	 * @param position 指定条目的索引值 
	 */
	public void remove(int position) {
		// Removes by index, so later items shift down; an out-of-range index throws
		// IndexOutOfBoundsException.
		leaveMessages.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * 清空条目集合
	 */
	public void clear() {
		leaveMessages.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return leaveMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return leaveMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after remove or replaceAll.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeaveMessage leaveMessage = leaveMessages.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.leave_item_cloud,null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.duration = (TextView) convertView.findViewById(R.id.length);
			viewHolder.playImageView = (ImageView) convertView.findViewById(R.id.imageview);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkOne);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(leaveMessage.getName());
		// Duration is shown as the raw value followed by the localized seconds suffix.
		viewHolder.duration.setText(leaveMessage.getDuration()+context.getString(R.string.second));
		viewHolder.time.setText(leaveMessage.getTime());
		
		// The selected, playing item shows the stop icon; every other item shows the play icon.
		if (leaveMessage.isSelected()) {
			viewHolder.playImageView.setImageResource(R.drawable.btn_voice_stop);
		} else {
			viewHolder.playImageView.setImageResource(R.drawable.btn_voice_play);
		}
		
		// Edit mode shows the checkbox and hides the play button, so a playing item's stop icon is
		// hidden while editing. Outside edit mode the checkbox's checked state is not refreshed.
		if (leaveMessage.isCheckBoxShowFlag()) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setChecked(leaveMessage.isCheckFlag());
			viewHolder.playImageView.setVisibility(View.GONE);
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.playImageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * 留言条目控件持有者<br>
	 * 存储条目显示控件
	 */
	public static class ViewHolder {
		/** 留言联系人名字显示控件 */
		public TextView name;
		/** 留言时长控件 */
		public TextView duration;
		/** 留言的时间显示控件 */
		public TextView time;
		/** 留言的播放/停止按钮 */
		public ImageView playImageView;
		/** 复选框 */
		public CheckBox checkBox;
	}
}
