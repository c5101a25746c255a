/*
 * Drives a DragSortListView of PreCodesItems, each shown as a name, a checkbox and a drag handle.
 * remove and insert change the shared backing list and then refresh the rows. setDragEnabled keeps
 * the list's own drag switch and this adapter's flag in step, and that flag decides on each bind
 * whether the handle shows.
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

import com.mobeta.android.dslv.DragSortListView;
import com.lansato.sip.adapter.item.PreCodesItem;

import java.util.ArrayList;

import www.wrt.huishare.R;

public class PreCodesEditerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<PreCodesItem> preCodesItems;

    private Context context;
    private boolean FLAG_DRAG_ENABLED = false;

    public PreCodesEditerAdapter(Context ctx,ArrayList<PreCodesItem> preCodesItems){

        this.context=ctx;
        this.preCodesItems=preCodesItems;
        inflater=LayoutInflater.from(ctx);
    }


    public void remove(PreCodesItem preCodesItem){
        // Removes the first entry equal to the argument; if none matches, nothing changes, but the
        // rows are still refreshed.
        preCodesItems.remove(preCodesItem);
        notifyDataSetChanged();
    }

    public void insert(PreCodesItem preCodesItem,int index){
        // The index must lie between 0 and the current size; an index outside that range makes
        // ArrayList throw.
        preCodesItems.add(index,preCodesItem);
        notifyDataSetChanged();
    }

    /**
     * Switches dragging on the list itself and records the state here, so the handles shown match
     * whether a drag can start.
     */
    public void setDragEnabled(DragSortListView mList, boolean b) {
        mList.setDragEnabled(b);
        this.FLAG_DRAG_ENABLED = b;
        notifyDataSetChanged();
    }

    public boolean getDragEnabled() {
        return FLAG_DRAG_ENABLED;
    }
    @Override
    public int getCount() {
        return preCodesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return preCodesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The item is read before the holder because every bind, new or recycled, fills the row
        // from it.
        PreCodesItem item = preCodesItems.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.precodes_item_cloud, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.drag_handle);
            holder.textView = (TextView) convertView.findViewById(R.id.textview);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(item.getName());
        // The checkbox only shows the item's stored state; this adapter sets no listener on it.
        holder.checkBox.setChecked(item.isChecked());
        // In drag mode the handle is VISIBLE; otherwise it is GONE and takes up no space.
        if(FLAG_DRAG_ENABLED){
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public CheckBox checkBox;
    }
}
