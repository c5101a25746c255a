/*
 * Supplies a call-log pager with four tabs. Each tab has a fixed title from string resources and
 * its own CallLogFragment, created from a numeric type, and every tab shows the same icon.
 */
package com.lansato.sip.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;
import com.lansato.sip.ui.fragment.CallLogFragment;

import www.wrt.huishare.R;

public class CallLogFragmentAdapter extends FragmentPagerAdapter implements
		IconPagerAdapter {
	private Context context;

	private String[] titles;

	public CallLogFragmentAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
		titles = new String[] {
				context.getString(R.string.calllog_all),
				context.getString(R.string.calllog_missed),
				context.getString(R.string.calllog_incoming),
				context.getString(R.string.calllog_out) };
	}

	@Override
	public Fragment getItem(int position) {
		// Tab positions map to fragment types out of order: 0 gives 1, 1 gives 3, 2 gives 2 and 3
		// gives 4. Any other position gives type 0.
		int fragmentType = 0;
		switch (position) {
		case 0:
			fragmentType = 1;
			break;
		case 1:
			fragmentType = 3;
			break;
		case 2:
			fragmentType = 2;
			break;
		case 3:
			fragmentType = 4;
			break;

		default:
			break;
		}

		return CallLogFragment.newInstance(fragmentType);
	}

	@Override
	public int getCount() {

		// The page count follows the titles array, so a new tab needs both a title here and a case
		// in getItem.
		return titles.length;
	}

	@Override
	public int getIconResId(int arg0) {

		return R.drawable.about_more;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return titles[position];
	}

}
