/*
 * Binds scanned ScanInfoMain entries to ListView rows that show a name, a logo and a
 * signal-strength icon, reusing rows through a ViewHolder tag. The icon is chosen from the item's
 * RSSI in bands of 10, and the weakest band also greys the name and swaps in the unused logo.
 */
package com.lansato.bledoor.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.bledoor.services.ScanInfoMain;

import java.util.ArrayList;

import www.wrt.huishare.R;

/**
 * 扫描到的门禁ListAdapter
 * 用于把扫描到的门禁数据结合到ListView上
 *
 */
public class ScanDoorListAdapter extends BaseAdapter {

    private static final String TAG = "ScanDoorListAdapter";

    private Context context;
    private ArrayList<ScanInfoMain> items;

    public ScanDoorListAdapter(Context context, ArrayList<ScanInfoMain> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null) {
        	holder = new ViewHolder();

        	LayoutInflater inflater = LayoutInflater.from(this.context);
    		convertView = inflater.inflate(R.layout.adapter_door_scan, null);

    		holder.ivLogo = (ImageView)convertView.findViewById(R.id.ic_logo);
    		holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
    		holder.ivType = (ImageView)convertView.findViewById(R.id.ic_type);

    		convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        ScanInfoMain item = this.items.get(position);
		// The name colour and logo are reset to normal on every bind, because a recycled row may
		// still look grey from a weak-signal item.
		holder.tvName.setText(item.getName());
		holder.ivLogo.setImageResource(R.mipmap.logo_use);
		// 显示蓝牙状态
		int rssi = 0 - item.getRssi();
		holder.tvName.setTextColor(Color.parseColor("#000000"));
		if(rssi < 50) {
			holder.ivType.setImageResource(R.mipmap.ic_ble_5);
		} else if(rssi >= 50 && rssi < 60) {
			holder.ivType.setImageResource(R.mipmap.ic_ble_4);
		} else if(rssi >= 60 && rssi < 70) {
			holder.ivType.setImageResource(R.mipmap.ic_ble_3);
		} else if(rssi >= 70 && rssi < 80) {
			holder.ivType.setImageResource(R.mipmap.ic_ble_2);
		} else if(rssi >= 80 && rssi < 90) {
			holder.ivType.setImageResource(R.mipmap.ic_ble_1);
		} else {
			holder.tvName.setTextColor(Color.parseColor("#666666"));
			holder.ivType.setImageResource(R.mipmap.ic_ble_0);
			holder.ivLogo.setImageResource(R.mipmap.logo_unuse);
		}

        return convertView;
    }
    
    private class ViewHolder {
        private ImageView ivLogo;
        private TextView tvName;
        private ImageView ivType;
    }
}
