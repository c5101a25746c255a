/*
 * Adapts a shared list of ChatType entries to rows inflated from one layout, reusing recycled
 * rows. getView looks up the row's views and refills them from the entry each time.
 */
package com.lansato.sip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.sip.adapter.item.ChatType;
import com.lansato.sip.ui.view.BadgeView;

import java.util.ArrayList;

import www.wrt.huishare.R;

/**
 * Rows of the message tab (push notices...): icon, name with the message count, and an unread
 * badge hidden at zero. Shows the list it was given, so callers refill that list and notify.
 */
public class MsgTypeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so getCount and getView always reflect its current
     * contents.
     */
    private final ArrayList<ChatType> items;

    public MsgTypeAdapter(Context context, ArrayList<ChatType> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching, since ListView adds the row itself.
            convertView = inflater.inflate(R.layout.msg_type_item_cloud, parent, false);
        }
        ChatType chatType = items.get(position);
        ((ImageView) convertView.findViewById(R.id.msg_type_icon)).setImageResource(chatType.getImage());
        ((TextView) convertView.findViewById(R.id.msg_type_name)).setText(
                (chatType.getName() == null ? "" : chatType.getName()) + " (" + chatType.getMsgCount() + ")");
        BadgeView badge = (BadgeView) convertView.findViewById(R.id.msg_type_unread);
        // Visibility is set every time because a recycled row may still show another entry's
        // badge.
        badge.setVisibility(chatType.getUnread() == 0 ? View.GONE : View.VISIBLE);
        // Counts above 99 show "...": 100 gives "..." and 99 gives "99".
        badge.setText(chatType.getUnread() > 99 ? "..." : String.valueOf(chatType.getUnread()));
        return convertView;
    }
}
