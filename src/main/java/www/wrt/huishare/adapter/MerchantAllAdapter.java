/*
 * Shows merchants from a list of Seller objects as rows with name, description, distance, star
 * rating, picture and type, and makes each row open a screen chosen by the seller's type. getView
 * builds or reuses a row through a HolderView kept in the view's tag, binds the seller at that
 * position, then sets the type icon and click listener. A single Intent made in the constructor
 * serves every type-1 row.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.Seller;
import www.wrt.huishare.children.MerchantDetailActivity;
import www.wrt.huishare.children.PublicCommentUrlActivity;
import www.wrt.huishare.utils.CalculateDistence;

public class MerchantAllAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Seller> allList;
	private Intent intent;
	public MerchantAllAdapter(Context context, ArrayList<Seller> allList) {
		super();
		this.context = context;
		this.allList = allList;
		// Made once and reused on every type-1 click; each click overwrites "merchantid" just
		// before startActivity, so the last clicked row decides which merchant opens.
		intent = new Intent(context, MerchantDetailActivity.class);
	}
	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// With nothing to recycle, the layout is inflated and its child views are looked up once,
		// then kept in the tag so a reused row skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.merchant_listitem, null);
			holderView = new HolderView();
			holderView.address_merchant = (TextView) convertView
					.findViewById(R.id.address_merchant);
			holderView.name_merchant = (TextView) convertView
					.findViewById(R.id.name_merchant);
			holderView.distance_merchant = (TextView) convertView
					.findViewById(R.id.distance_merchant);
			holderView.image_merchant = (SmartImageView) convertView
					.findViewById(R.id.image_merchant);
			holderView.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar1);
			holderView.type_merchant = (TextView) convertView
					.findViewById(R.id.type_merchant);
			holderView.star = (TextView) convertView.findViewById(R.id.tv_star);
			holderView.image_group = (ImageView) convertView.findViewById(R.id.image_group);
			holderView.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_merchant_item);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.address_merchant.setText(allList.get(position).getDes());
		String name_merchant = allList.get(position).getName();
		// Names over eight characters are cut to their first eight plus "...", so a ten-character
		// name shows as eight characters and three dots.
		if(name_merchant.length() > 8)
			name_merchant = name_merchant.substring(0, 8) + "...";
		holderView.name_merchant.setText(name_merchant);
		// The text returned for the seller's latitude and longitude is shown with "km" appended.
		holderView.distance_merchant.setText(CalculateDistence.getDistenceString(context, 
				allList.get(position).getLatitude(),
				allList.get(position).getLongitude())+"km");
		// getStar must hold a number as text, such as "4.5"; parseFloat throws
		// NumberFormatException otherwise and no row is returned. The same text is shown unparsed
		// in the star label.
		holderView.ratingBar
				.setRating(Float.parseFloat(allList.get(position).getStar()));
		holderView.star.setText(allList.get(position).getStar());
		holderView.image_merchant.setImageUrl(allList.get(position)
				.getList_pic(), R.drawable.img_failure,R.drawable.img_loading);
		holderView.type_merchant.setText(allList.get(position).getTypename());
		// The listeners read allList at click time through this captured position.
		final int getPosition = position;
		// Rows whose type is neither 1 nor 2 get no icon and no click listener.
		if(allList.get(position).getType() == 1){//商家的详细信息
			holderView.image_group.setImageResource(R.drawable.juan);
			holderView.relativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intent.putExtra("merchantid",allList.get(getPosition).getId());
					context.startActivity(intent);
				}
			});
		}else if(allList.get(position).getType() == 2){//团购
			holderView.image_group.setImageResource(R.drawable.tuan);
			holderView.relativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, PublicCommentUrlActivity.class);
					// Type-2 rows build a new Intent for each click and pass the value of
					// getDistance() as "weburl".
					intent.putExtra("weburl",allList.get(getPosition).getDistance());
					context.startActivity(intent);
				}
			});
		}else{
			// Rows are recycled, so clearing the icon and listener keeps a row from holding the
			// previous seller's icon and click target.
			holderView.image_group.setImageDrawable(null);
			holderView.relativeLayout.setOnClickListener(null);
		}
		return convertView;
	}

	class HolderView {
		private ImageView image_group;
		private TextView address_merchant;
		private TextView name_merchant;
		private TextView distance_merchant;
		private TextView star;
		private TextView type_merchant;
		private SmartImageView image_merchant;
		private RatingBar ratingBar;
		private RelativeLayout relativeLayout;
	}

}
