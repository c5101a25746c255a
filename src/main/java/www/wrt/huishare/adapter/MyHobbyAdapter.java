/*
 * Shows hobby titles from HobbyModel items; the item titled "添加" shows a button that opens
 * AddHobbyActivity in place of its title text. Every call inflates a new view and ignores
 * convertView, so visibility set on one row never carries over to another row.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.AddHobbyActivity;
import www.wrt.huishare.entity.HobbyModel;

public class MyHobbyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	private List<HobbyModel> hobbys;
	private boolean is_show_delete = false;
	/**
	 * Changed by getView and settable through setIndex; a value of 4 or more set from outside is
	 * left as it is by getView.
	 */
	private int index = 0;
	public MyHobbyAdapter(Context context, List<HobbyModel> hobbys) {
		this.hobbys = hobbys;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	public void setIs_show_delete(boolean is_show_delete) {
		this.is_show_delete = is_show_delete;
	}

	public boolean getIs_show_delete() {
		return this.is_show_delete;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getCount() {
		return hobbys.size();
	}

	@Override
	public Object getItem(int position) {
		return hobbys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.guide_hobby_content_layout, null);
		ImageView shuxian = (ImageView)convertView.findViewById(R.id.shuxian);
		TextView tx_guide_hobby = (TextView)convertView.findViewById(R.id.tx_guide_hobby);
		Button tx_guide_add_more = (Button)convertView.findViewById(R.id.tx_guide_add_more);
		// trim lets a title with surrounding spaces still match.
		if (hobbys.get(position).getTitle().trim().equals( "添加")) {
			tx_guide_add_more.setVisibility(View.VISIBLE);
			tx_guide_hobby.setVisibility(View.GONE);
		}
		// The divider is hidden on the first cell of each row of four, chosen by position.
		if(position%4==0){
			shuxian.setVisibility(View.GONE);
		}
		// index cycles 0,1,2,3,0 with each bound cell.
		if(index<4){
				index++;
			if(index==4){
				index=0;
			}
		}
		// A focusable button inside a list item takes focus from the row and blocks the row's own
		// item click, so it is made non-focusable.
		tx_guide_add_more.setFocusable(false);
		tx_guide_hobby.setText(hobbys.get(position).getTitle());
		tx_guide_add_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in =new Intent(context, AddHobbyActivity.class);
				context.startActivity(in);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private Button tx_guide_add_more;
		private ImageView shuxian;
		private TextView tx_guide_hobby;
	}

}
