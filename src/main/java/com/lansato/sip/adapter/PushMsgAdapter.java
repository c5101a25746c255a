/*
 * Lists push notices with a time, a read or unread icon, a preview of the first text, an optional
 * checkbox and a date header. selectAll, isSelectAll and showCheckBox work on each notice's
 * checkFlag and the adapter's checkbox switch, then refresh. getView shows a date header only when
 * a row's date differs from the row before it, so it expects the list to be in date order.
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

import com.lansato.sip.adapter.item.PushNotice;
import com.lansato.sip.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import www.wrt.huishare.R;

public class PushMsgAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<PushNotice> msgs;
    /**
     * While false, every row hides its checkbox no matter what its checkFlag holds.
     */
    private boolean showCheckBox = false;// 是否显示复选框
    private Context context;

    public PushMsgAdapter(Context context, ArrayList<PushNotice> msgs) {
        this.context = context;
        this.msgs = msgs;
        mInflater = LayoutInflater.from(context);
    }

    public void selectAll(boolean isSelect) {
        for (PushNotice msg : msgs) {
            msg.setCheckFlag(isSelect);
        }
        notifyDataSetChanged();
    }

    public boolean isSelectAll() {
        // Stops at the first unchecked notice; an empty list counts as all selected.
        boolean isSelectAll = true;
        for (PushNotice msg : msgs) {
            if (!msg.isCheckFlag()) {
                isSelectAll = false;
                break;
            }
        }
        return isSelectAll;
    }

    public void showCheckBox(boolean show) {
        showCheckBox = show;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.push_item_cloud, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.sendTime = (TextView) convertView.findViewById(R.id.data);
            holder.userName = (TextView) convertView.findViewById(R.id.name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkOne);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PushNotice item = msgs.get(position);
        // The time of day comes from the notice's millisecond timestamp.
        String time = DateUtil.convert(new Date(item.getTime()), "HH:mm:ss");
        holder.sendTime.setText(time);
        if (item.isMarkRead()) {
            holder.imageView.setImageResource(R.drawable.text_push_2);
        } else {
            holder.imageView.setImageResource(R.drawable.text_push_1);
        }
        // Only the first text content is previewed; a notice with no text shows "...".
        if (item.getTextContents().size() > 0) {
            String text=item.getTextContents().get(0);
            // A text longer than 100 characters keeps its first 99 and gets "..." added, so a
            // 150-character text shows as 102 characters.
            if(text.length()>100){
                holder.content.setText(text.substring(0,99)+"...");
            }else{
                holder.content.setText(text);
            }

        } else {
            holder.content.setText("...");
        }

        // Unread notices get a bold name and opaque blue content; read ones get normal weight and
        // gray.
        if (item.isMarkRead()) {
            holder.userName.getPaint().setFakeBoldText(false);
            holder.content.setTextColor(0xff93999d);
        } else {
            holder.userName.getPaint().setFakeBoldText(true);
            holder.content.setTextColor(0xff0000ff);
        }
        if (showCheckBox) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.isCheckFlag());
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        String currentDate = DateUtil.convert(new Date(item.getTime()), "yyyy-MM-dd");
        String beforeDate = "";
        // Each row compares its date with the row above it. Row 0 compares with an empty string,
        // so its header always shows, and reads "today" when its date is the current date.
        if (position != 0) {
            PushNotice before = msgs.get(position - 1);
            beforeDate = DateUtil.convert(new Date(before.getTime()), "yyyy-MM-dd");
        } else {
            String nowday = DateUtil.convert(new Date(
                    System.currentTimeMillis()), "yyyy-MM-dd");
            if (currentDate.equals(nowday)) {
                currentDate = context.getString(R.string.today);
            }
        }
        // For example, if rows 3 and 4 share a date, row 4 hides its header; if row 5's date
        // differs, its header shows that date.
        if (!beforeDate.equals(currentDate)) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentDate);
        } else {
            holder.alpha.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView imageView;
        public TextView sendTime;
        public TextView userName;
        public TextView content;
        public CheckBox checkBox;
        public TextView alpha;
    }
}
