/*
 * Shows two tabs in fl_content: carpools the user published (MyReleaseCarFragment) and carpools
 * the user joined (MyParticipateCarFragment). The published tab is shown first. Each tab click
 * restyles both tab labels and underlines, removes every fragment held, and adds a new one for the
 * chosen tab. The shared ft field carries one transaction: onClick begins it, the helper methods
 * only queue steps on it, and onClick commits it.
 */
package www.wrt.huishare.w3_space;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.fragment.MyParticipateCarFragment;
import www.wrt.huishare.fragment.MyReleaseCarFragment;

//我的发布-拼车
public class MyReleaseCarsActivity extends BaseActivity implements View.OnClickListener {
	public FragmentManager fm;//Fragment管理器
	/**
	 * The helpers write into this transaction, so they must only be called between a
	 * beginTransaction and its commit.
	 */
	public FragmentTransaction ft;//开启一个事务
	private RelativeLayout rl_shenghuodingdan;//点击集
	private TextView tv_shenghuodingdan;
	private TextView tv_shenghuodingdanxian;
	private RelativeLayout rl_vipdingdan;
	private TextView tv_vipdingdan;
	private TextView tv_vipdingdanxian;
	private ImageButton iv_back;//返回
	private MyReleaseCarFragment houseFragment;
	private MyParticipateCarFragment areaFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_my_release_cars);
		fm = getSupportFragmentManager();
		initView();
		showFrament();
		AppContext.activityList.add(this);
	}

	private void showFrament() {
		ft = fm.beginTransaction();
		// Anything already in the container is removed first, so the published fragment never sits
		// on top of another one.
		if (fm.findFragmentById(R.id.fl_content) != null) {
			ft.remove(fm.findFragmentById(R.id.fl_content));
		}
		if (houseFragment == null) {
			houseFragment = new MyReleaseCarFragment();
			ft.add(R.id.fl_content, houseFragment);
		} else {
			ft.show(houseFragment);
		}
		ft.commit();
	}

	private void initView() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyReleaseCarsActivity.this.finish();
			}
		});

		rl_shenghuodingdan = (RelativeLayout) findViewById(R.id.rl_shenghuodingdan);
		tv_shenghuodingdan = (TextView) findViewById(R.id.tv_shenghuodingdan);
		tv_shenghuodingdanxian = (TextView) findViewById(R.id.tv_shenghuodingdanxian);
		rl_vipdingdan = (RelativeLayout) findViewById(R.id.rl_vipdingdan);
		tv_vipdingdan = (TextView) findViewById(R.id.tv_vipdingdan);
		tv_vipdingdanxian = (TextView) findViewById(R.id.tv_vipdingdanxian);

		rl_shenghuodingdan.setOnClickListener(this);
		rl_vipdingdan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each click gets its own transaction, committed once after the switch.
		ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.rl_shenghuodingdan:// 我发布的
			tv_shenghuodingdan.setTextColor(getResources().getColor(R.color.red));
			tv_vipdingdan.setTextColor(getResources().getColor(R.color.textgray));
			tv_shenghuodingdanxian.setVisibility(View.VISIBLE);
			tv_vipdingdanxian.setVisibility(View.GONE);
			// setSelected clears both fields, so the show method that follows always adds a new
			// fragment. Tapping the tab that is already selected reloads it.
			setSelected();
			showHouseFrament();
			break;
		case R.id.rl_vipdingdan:// 我参与的
			tv_vipdingdan.setTextColor(getResources().getColor(R.color.red));
			tv_shenghuodingdan.setTextColor(getResources().getColor(R.color.textgray));
			tv_vipdingdanxian.setVisibility(View.VISIBLE);
			tv_shenghuodingdanxian.setVisibility(View.GONE);
			setSelected();
			showAreaFrament();
			break;
		}
		ft.commit();
	}

	/**
	 * This only queues removals on ft and drops the references; the caller's commit applies them.
	 */
	protected void setSelected() {
		if (houseFragment != null) {
			ft.remove(houseFragment);
			houseFragment = null;
		}
		if (areaFragment != null) {
			ft.remove(areaFragment);
			areaFragment = null;
		}
	}

	/**
	 * This adds to ft but does not commit; onClick does that.
	 */
	private void showHouseFrament() {
		if (houseFragment == null) {
			houseFragment = new MyReleaseCarFragment();
			ft.add(R.id.fl_content, houseFragment);
		} else {
			ft.show(houseFragment);
		}
	}

	private void showAreaFrament() {
		if (areaFragment == null) {
			areaFragment = new MyParticipateCarFragment();
			ft.add(R.id.fl_content, areaFragment);
		} else {
			ft.show(areaFragment);
		}
	}

}
