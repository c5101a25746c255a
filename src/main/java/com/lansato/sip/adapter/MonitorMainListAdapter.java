/*
 * Shows a plain list of name strings, with one TextView row per entry and the position used as
 * item id. The constructor keeps the caller's list by reference, so changes to it show after the
 * list refreshes.
 */
package com.lansato.sip.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.linphone.mediastream.Log;

import www.wrt.huishare.R;

public class MonitorMainListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private ArrayList<String>nameLists;
    private ArrayList<String>idList;

    public MonitorMainListAdapter(Activity activity,ArrayList<String> nameList){
        inflater=LayoutInflater.from(activity);
        nameLists=nameList;
        // Logs the whole name list once, when the adapter is built.
        Log.e("devlog","nameLists:"+nameLists);

    }
    @Override
    public int getCount() {
        return nameLists.size();
    }

    @Override
    public Object getItem(int position) {
        return nameLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonitorMainViewHold holder=null;
        // A new row inflates the layout and caches its TextView in the tag; a recycled row reads
        // the holder back.
        if(convertView==null){
            holder=new MonitorMainViewHold();
            convertView=inflater.inflate(R.layout.monitor_main_list_item_cloud,null);
            holder.itemTv=(TextView)convertView.findViewById(R.id.monitor_main_item_tv);
            convertView.setTag(holder);
        }else{
            holder=(MonitorMainViewHold)convertView.getTag();
        }
        // The row text is the string at this position, set again on every bind.
        holder.itemTv.setText(nameLists.get(position));
        return convertView;
    }
    public class MonitorMainViewHold{
        TextView itemTv;
    }
}
