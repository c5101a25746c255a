package www.wrt.huishare.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.MainActivity;

/**
 * Pages of the first-run welcome guide. The start_login button of the last page marks the guide
 * as seen (isFirstStart/isFirstIn = false, so later starts go straight to MainActivity) and opens
 * MainActivity.
 */
public class ViewPagerAdapter extends VipTopViewPagerAdapter {

	private Activity activity;

	public ViewPagerAdapter(List<View> views, Activity activity) {
		super(views);
		this.activity = activity;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) super.instantiateItem(container, position);
		View start = position == getCount() - 1 ? view.findViewById(R.id.start_login) : null;
		if (start != null) {
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE).edit()
							.putBoolean("isFirstIn", false).commit();
					activity.startActivity(new Intent(activity, MainActivity.class));
					activity.finish();
				}
			});
		}
		return view;
	}
}
