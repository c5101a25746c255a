/*
 * Lists unlock-log entries through MyBaseAdapter, which gets each row's holder from getHolder.
 * HomeHolder.initView inflates the row and caches its three TextViews, and refreshView writes one
 * entry's device name, device number and insert time into them. refreshView uses the cached views,
 * so initView must run before it.
 */
package com.lansato.sip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lansato.sip.BaseHolder;
import com.lansato.sip.adapter.base.MyBaseAdapter;
import com.lansato.sip.json.UnlockLogGetJson;

import java.util.ArrayList;

import www.wrt.huishare.R;

public class UnlockLogAdapter extends MyBaseAdapter<UnlockLogGetJson.DataEntity> {
    /**
     * Kept here as well because the inner holder inflates its layout with this context.
     */
    private Context context;

    public UnlockLogAdapter(ArrayList<UnlockLogGetJson.DataEntity> data, Context context) {
        super(data, context);
        this.context = context;
    }

    @Override
    public BaseHolder<UnlockLogGetJson.DataEntity> getHolder() {
        // Each call returns a new holder, with no views yet until initView runs.
        return new HomeHolder();
    }

    public class HomeHolder extends BaseHolder<UnlockLogGetJson.DataEntity> {

        private TextView tv_name;
        private TextView tv_code;
        private TextView tv_date;

        @Override
        public View initView() {
            // Inflated with no parent, so the row's root layout params are not taken from the
            // list.
            View view = LayoutInflater.from(UnlockLogAdapter.this.context).inflate(R.layout.activity_unlock_log_item_cloud, null);
            tv_name = (TextView) view.findViewById(R.id.name);
            tv_code = (TextView) view.findViewById(R.id.code);
            tv_date = (TextView) view.findViewById(R.id.date);

            return view;
        }

        @Override
        public void refreshView(UnlockLogGetJson.DataEntity data) {
            // Each text field shows the entry's value as it stands, with no formatting.
            tv_name.setText(data.getDeviceName());
            tv_code.setText(data.getDeviceNumber());
            tv_date.setText(data.getInsertTime());
        }
    }

}
