/*
 * Adapts first-level categories into rows that show an icon, a name, and an arrow that appears
 * only when the category has second-level children. The caller marks one row with
 * setSelectedPosition and must call notifyDataSetChanged for the highlight to move, because
 * getView compares each position against the stored selection. The SectionIndexer methods return
 * no sections and zero positions, so fast-scroll indexing has nothing to show.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.CategoriesInfoModel;
import www.wrt.huishare.utils.CategoriesImgUtil;

/**
 * 一级菜单
 */
public class ClassifyOneMenuAdapter extends BaseAdapter implements SectionIndexer{
	private LayoutInflater inflater;
	private List<CategoriesInfoModel> list;
	private int index=0;
	/**
	 * -1 highlights no row, since positions start at 0; the comparison with an int position
	 * unboxes this Integer, so a null selection would throw NullPointerException.
	 */
	private Integer selectedPosition=-1;
	 public ClassifyOneMenuAdapter(Context context,List<CategoriesInfoModel> categoriesIns) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is recycled; its views are cached in the tag.
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.classify_one_menu_layout, null);
			holder.classify_img=(ImageView) convertView.findViewById(R.id.classify_img);
			holder.classify_tx=(TextView) convertView.findViewById(R.id.classify_tx);
			holder.has_twoMenu_img=(ImageView) convertView.findViewById(R.id.has_two_menu_img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.classify_tx.setText(list.get(position).getCategory_name());
		// The icon resource is looked up by the trimmed category name, so leading or trailing
		// whitespace in the name does not change the icon.
		holder.classify_img.setImageResource(CategoriesImgUtil.getCategoriesImg(list.get(position).getCategory_name().trim()));
		// A null child list and an empty one both hide the arrow with GONE, which also frees its
		// space in the row.
		if(list.get(position).getTwocates()==null||list.get(position).getTwocates().size()<=0){
			holder.has_twoMenu_img.setVisibility(View.GONE);
		}else{
			holder.has_twoMenu_img.setVisibility(View.VISIBLE);
		}
		// Both branches reset the text color and the background, so a recycled row that was
		// highlighted does not carry green text to another position.
		if(selectedPosition==position){
			holder.classify_tx.setTextColor(convertView.getResources().getColor(R.color.green));
			convertView.setBackgroundResource(R.drawable.gray);
		}else{
			holder.classify_tx.setTextColor(Color.BLACK);
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
	
	public void setIndex(int index){
		this.index=index;
	}

	@Override
	public Object[] getSections() {
		// No sections are provided; both position lookups below return 0 for any input.
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	public static class ViewHolder{
		private ImageView classify_img;
		private TextView classify_tx;
		private ImageView has_twoMenu_img;
	}

}
