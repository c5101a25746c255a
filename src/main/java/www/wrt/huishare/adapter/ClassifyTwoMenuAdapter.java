/*
 * Adapts second-level categories into rows of a name and a marker image, where the selected row
 * gets green text and a visible marker. The selection is kept as a position set by the caller, and
 * notifyDataSetChanged is needed before a change shows.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.CategorieTwoModel;

/**
 * 二级菜单
 */
public class ClassifyTwoMenuAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<CategorieTwoModel> list;
	/**
	 * -1 selects no row; a null value would make the unboxing comparison in getView throw
	 * NullPointerException.
	 */
	private Integer selectedPosition = -1;
	 public ClassifyTwoMenuAdapter(Context context,List<CategorieTwoModel> categoriesIns) {
		 this.inflater= LayoutInflater.from(context);
		 this.list=categoriesIns;
	}
	 
	 public void setSelectedPosition(Integer selectedPosition){
		 this.selectedPosition=selectedPosition;
	 }
	 public  Integer getSelectedPosition(){
		 return selectedPosition;
	 }
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder holder=null;
		// A new row is inflated only when none is recycled; the found views are cached in the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.classify_two_menu_layout, null);
			holder.classify_img=(ImageView) convertView.findViewById(R.id.classify_img);
			holder.classify_tx=(TextView) convertView.findViewById(R.id.classify_tx);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.classify_tx.setText(list.get(position).getType_name());
		// Both branches set the color and the marker visibility, so recycled rows never keep the
		// previous row's highlight; INVISIBLE keeps the marker's space, so the text does not shift
		// between states.
		if(selectedPosition==position){
			holder.classify_tx.setTextColor(holder.classify_tx.getResources().getColor(R.color.green));
			holder.classify_img.setVisibility(View.VISIBLE);
		}else{
			holder.classify_tx.setTextColor(Color.BLACK);
			holder.classify_img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	public static class ViewHolder{
		private ImageView classify_img;
		private TextView classify_tx;
	}

}
