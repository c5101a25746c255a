/*
 * Hosts two tabs that swap a shop collection list and a life collection list into the
 * fl_life_content container through the child fragment manager. onCreateView inflates and wires
 * the view, and also shows the shop list first. Clicking a tab recolors the two labels red or
 * gray, shows only the selected tab's underline and replaces the content.
 */
package www.wrt.huishare.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.wrt.huishare.R;

/**
 * 收藏导航栏
 *
 */
public class LifeNavigationCollectFragment extends Fragment implements
		View.OnClickListener {

	private RelativeLayout rl_shenghuodingdan;
	private RelativeLayout rl_shenghuosping;
	private TextView tv_shenghuodingdan;
	private TextView tv_shenghuodingdanxian;
	private TextView tv_shenghuosping;
	private TextView tv_shenghuospingxian;
	/**
	 * Both child fragments are created lazily and kept in these fields, so returning to a tab
	 * reuses the same instance.
	 */
	private ShopCollectionFragment shopFragment;
	private LifeCollectionFragment lifeFragment;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.life_navigation_collect_layout, null);
		initView();
		return view;
	}

	private void initView() {
		rl_shenghuodingdan = (RelativeLayout) view
				.findViewById(R.id.rl_shenghuodingdan);
		rl_shenghuosping = (RelativeLayout) view
				.findViewById(R.id.rl_shenghuosping);
		tv_shenghuodingdan = (TextView) view
				.findViewById(R.id.tv_shenghuodingdan);
		tv_shenghuodingdanxian = (TextView) view
				.findViewById(R.id.tv_shenghuodingdanxian);
		tv_shenghuosping = (TextView) view.findViewById(R.id.tv_shenghuosping);
		tv_shenghuospingxian = (TextView) view
				.findViewById(R.id.tv_shenghuospingxian);
		rl_shenghuodingdan.setOnClickListener(this);
		rl_shenghuosping.setOnClickListener(this);
		// Shows the shop list as the initial tab.
		showFrament();
	}

	private void showFrament() {
		if (shopFragment == null) {
			shopFragment = new ShopCollectionFragment();
		}
		// replace removes whichever child is in the container before adding this one, so only one
		// list is shown at a time.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_life_content, shopFragment).commit();
	}

	@Override
	public void onClick(View v) {
		// The ids handled here belong to the two RelativeLayouts registered in initView; any other
		// id falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.rl_shenghuodingdan:
			tv_shenghuodingdan.setTextColor(getResources().getColor(R.color.red));
			tv_shenghuosping.setTextColor(getResources().getColor(R.color.textgray));
			tv_shenghuodingdanxian.setVisibility(View.VISIBLE);
			tv_shenghuospingxian.setVisibility(View.GONE);
			showFrament();
			break;
		case R.id.rl_shenghuosping:
			tv_shenghuosping.setTextColor(getResources().getColor(R.color.red));
			tv_shenghuodingdan.setTextColor(getResources().getColor(R.color.textgray));
			tv_shenghuospingxian.setVisibility(View.VISIBLE);
			tv_shenghuodingdanxian.setVisibility(View.GONE);
			showLifeFrament();
			break;

		default:
			break;
		}

	}

	private void showLifeFrament() {
		if (lifeFragment == null) {
			lifeFragment = new LifeCollectionFragment();
		}
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_life_content, lifeFragment).commit();
	}

}
