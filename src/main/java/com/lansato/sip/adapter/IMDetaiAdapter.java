/*
 * Adapts a conversation's messages to ListView rows, choosing a left or right bubble layout by
 * session type and keeping the two layouts apart in recycling through two view types. Messages can
 * be appended or prepended with or without an immediate redraw. setItemSendState finds a message
 * by id and changes its send state, which getView shows as a progress bar, no indicator or a
 * failure icon. Each bound content view gets a long-press listener that offers to copy its text.
 */
package com.lansato.sip.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansato.sip.adapter.item.IM_Msg;
import com.lansato.sip.util.DateUtil;
import com.lansato.sip.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import www.wrt.huishare.R;

/**
 * IM详细界面条目适配器
 */
public class IMDetaiAdapter extends BaseAdapter {
	
	/** 常用Context */
	private Context context;
	
	/** 用于填充界面条目的界面填充器 */
	private LayoutInflater mInflater;
	
	/** IM记录集合 */
	private ArrayList<IM_Msg> msgs;
	
	/**
	 * 构造方法
	 * @param context	Activity
	 * @param msgs	 IM详细条目集合
	 */
	public IMDetaiAdapter(Context context,ArrayList<IM_Msg> msgs) {
		this.context = context;
		this.msgs = msgs;
		this.mInflater =  LayoutInflater.from(context);
	}
	
	/**
	 * 添加IM详细条目到集合尾部(不更新视图)
	 * @param msg IM详细条目
	 */
	public void add(IM_Msg msg) {
		// Does not notify; the caller must call notifyDataSetChanged before the list next lays
		// out, since ListView rejects content changes it was not told about.
		msgs.add(msg);
	}
	
	/**
	 * 添加IM详细条目到集合尾部(更新视图)
	 * @param msg IM详细条目
	 */
	public void addNotify(IM_Msg msg) {
		msgs.add(msg);
		notifyDataSetChanged();
	}
	
	/**
	 * 添加IM详细条目到集合头部(不更新视图)
	 * @param msg IM详细条目
	 */
	public void add2Start(IM_Msg msg) {
		// Inserting at index 0 shifts every existing position up by one, which also changes which
		// row is "previous" for the date bar.
		msgs.add(0,msg);
	}
	
	/**
	 * 添加IM详细条目到集合头部(更新视图)
	 * @param msg IM详细条目
	 */
	public void add2StartNotify(IM_Msg msg) {
		msgs.add(0,msg);
		notifyDataSetChanged();
	}
	
	/**
	 * 更新指定ID的IM详细条目的发送状态
	 * @param msgID	IM详细条目ID
	 * @param state	发送状态
	 * @return IM详细条目，未找到时返回null
	 */
	public IM_Msg setItemSendState(int msgID, int state) {
		// Searches linearly for the first message with this id. On a match it changes the state
		// and redraws; with no match nothing is notified and null is returned.
		IM_Msg im_Msg = null;
		Iterator<IM_Msg> iterator = msgs.iterator();
		while (iterator.hasNext()) {
			im_Msg = iterator.next();
			if (im_Msg.getMsgID() == msgID) {
				im_Msg.setSend_state(state);
				notifyDataSetChanged();
				return im_Msg;
			}
		}
		
		return null;
	}
	
	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override  
    public int getItemViewType(int position) {  
		IM_Msg im_Msg = msgs.get(position);
        // Session type 0 maps to view type 0 (left layout) and any other value maps to 1 (right
        // layout). This must agree with the inflate choice in getView and stay below
        // getViewTypeCount, or a row of the wrong layout could be recycled into this position.
        return  (im_Msg.getSessionType() == 0) ? 0 : 1;
    }  
	
	@Override  
    public int getViewTypeCount() {  
        return 2;  
    }  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IM_Msg im_Msg = msgs.get(position);
		 ViewHolder viewHolder = null;
		if (convertView == null) {
			// A recycled view arrives only for the same view type, so the layout needs choosing
			// only when inflating.
			if (im_Msg.getSessionType() == 0) {
				convertView = mInflater.inflate(R.layout.im_detai_left_item_cloud, null);
			} else {
				convertView = mInflater.inflate(R.layout.im_detai_right_item_cloud, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.textViewData);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.textViewTime);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.textViewContent);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			viewHolder.sendFailImageView = (ImageView) convertView.findViewById(R.id.send_fail);
			viewHolder.topLayout = (RelativeLayout) convertView.findViewById(R.id.toplayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener replaces the old one on each bind, so a recycled view copies the text of
		// the message it now shows.
		viewHolder.contentTextView.setOnLongClickListener(new LongClickListener(context, viewHolder.contentTextView));
		
		String time = DateUtil.convert(new Date(Long.parseLong(im_Msg.getDate())), "yyyy-MM-dd");
		String curTime = DateUtil.convert(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
		// The date bar shows on the first row and wherever the day changes from the message above;
		// for example, days A, A, B show it on rows 0 and 2.
		if (position != 0) {
			IM_Msg lastImMsg = msgs.get(position-1);
			String lastTime = DateUtil.convert(new Date(Long.parseLong(lastImMsg.getDate())), "yyyy-MM-dd");
			
			if (time.equals(lastTime)) {
				viewHolder.topLayout.setVisibility(View.GONE);
			} else {
				viewHolder.topLayout.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.topLayout.setVisibility(View.VISIBLE);
		}
		// Here the today label applies to any row from the current day, not only to the first.
		if (time.equals(curTime)) {
			time = context.getString(R.string.today);
		}
		viewHolder.dateTextView.setText(time);
		time = DateUtil.convert(new Date(Long.parseLong(im_Msg.getDate())), "HH:mm:ss");
		viewHolder.timeTextView.setText(time);
		viewHolder.contentTextView.setText(im_Msg.getText());
		// State 1 shows the progress bar, 2 hides both indicators, and 3 shows the failure icon.
		switch (im_Msg.getSend_state()) {
		case 1:
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			viewHolder.sendFailImageView.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.sendFailImageView.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.sendFailImageView.setVisibility(View.VISIBLE);
			break;
		}
		return convertView;
	}
	
	/**
	 * 通用条目长按监听器类<br>
	 * 长按复制条目中的内容
	 */
	private class LongClickListener implements View.OnLongClickListener {

		private Context context;
		private View view;
		
		/**
		 * 构造方法
		 * @param context	Activity
		 * @param view	目标控件
		 */
		public LongClickListener(Context context,View view) {
			this.context = context;
			this.view = view;
		}
		
		@Override
		public boolean onLongClick(View v) {
			// Only a TextView target gets the dialog; the copy reads the view captured at
			// construction.
			if (v instanceof TextView) {
				AlertDialog dialog = new AlertDialog.Builder(context).setItems(
								R.array.im_operate, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									// Item 0 of the im_operate array copies the text; any other
									// choice does nothing.
									case 0:// 复制
										Util.copy(((TextView) view).getText().toString(), context);
										break;
									default:
										break;
									}
								}
							}).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
			// Returning false reports the long press as not handled.
			return false;
		}
	}
	
	/**
	 * IM详细列表条目控件持有者<br>
	 * 存储条目显示控件
	 */
	public static class ViewHolder {
		/** 日期显示控件 */
		public TextView dateTextView;
		/** 内容显示控件 */
		public TextView contentTextView;
		/** 发送的时间显示控件 */
		public TextView timeTextView;
		/** 发送状态显示控件 */
		public ImageView sendFailImageView;
		/** 发送进度显示控件 */
		public ProgressBar progressBar;
		/** 标题显示控件 */
		public RelativeLayout topLayout;
	}
}
