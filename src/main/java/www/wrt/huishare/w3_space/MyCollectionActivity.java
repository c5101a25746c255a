/*
 * Shows the user's collections under two tabs that share one container, fl_content, with one
 * fragment shown at a time. A fresh start adds LifeNavigationCollectFragment through showFrament.
 * After recreation it only reattaches a field to the fragment the FragmentManager restored. Each
 * tab click opens one transaction in ft, removes every tracked fragment through setSelected, adds
 * a new one through a show helper, and then commits.
 */
package www.wrt.huishare.w3_space;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.fragment.LifeCollectionFragment;
import www.wrt.huishare.fragment.LifeNavigationCollectFragment;
import www.wrt.huishare.fragment.VIPCollectionFragment;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton iv_back;
    /**
     * Initialised with the field, so the same manager is used for every transaction this activity
     * makes.
     */
    public FragmentManager fm = getSupportFragmentManager();
    /**
     * Shared transaction: onClick begins it, setSelected and the show helpers add operations to
     * it, and onClick commits it, so those helpers must run only between those two steps.
     */
    public FragmentTransaction ft;
    private RelativeLayout rl_shenghuodingdan, rl_vipdingdan;
    private TextView tv_shenghuodingdan, tv_vipdingdan, tv_shenghuodingdanxian, tv_vipdingdanxian;
    private LifeCollectionFragment houseFragment;
    private VIPCollectionFragment areaFragment;
    private LifeNavigationCollectFragment lifeNavigationCollectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_my_collection);

        initView();
        // After recreation the manager has already restored the fragment in fl_content; adding
        // another here would stack a second one, so the code only recovers the reference.
        if (savedInstanceState != null) {
            Fragment restored = fm.findFragmentById(R.id.fl_content);
            if (restored instanceof VIPCollectionFragment) {
                areaFragment = (VIPCollectionFragment) restored;
            } else if (restored instanceof LifeNavigationCollectFragment) {
                lifeNavigationCollectFragment = (LifeNavigationCollectFragment) restored;
            }
        } else {
            showFrament();
        }

        AppContext.activityList.add(this);

    }

    /**
     * Builds and commits its own transaction for the first display; on a fresh start the field is
     * null, so it always adds a new instance.
     */
    private void showFrament() {
        ft = fm.beginTransaction();
        if (lifeNavigationCollectFragment == null) {
            lifeNavigationCollectFragment = new LifeNavigationCollectFragment();
            ft.add(R.id.fl_content, lifeNavigationCollectFragment);
        } else {
            ft.show(lifeNavigationCollectFragment);
        }
        ft.commit();
    }

    private void initView() {
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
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
        // One transaction per click, committed after the switch, so the remove and add steps apply
        // together.
        ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.rl_shenghuodingdan:
                tv_shenghuodingdan.setTextColor(getResources().getColor(R.color.red));
                tv_vipdingdan.setTextColor(getResources().getColor(R.color.textgray));
                tv_shenghuodingdanxian.setVisibility(View.VISIBLE);
                tv_vipdingdanxian.setVisibility(View.GONE);
                // setSelected nulls every field first, so the show helper that follows always adds
                // a new fragment instead of showing an existing one.
                setSelected();
                showShopFrament();
                break;
            case R.id.rl_vipdingdan:
                tv_shenghuodingdan.setTextColor(getResources().getColor(R.color.textgray));
                tv_vipdingdan.setTextColor(getResources().getColor(R.color.red));
                tv_shenghuodingdanxian.setVisibility(View.GONE);
                tv_vipdingdanxian.setVisibility(View.VISIBLE);
                setSelected();
                showAreaFrament();
                break;

        }
        ft.commit();

    }

    /**
     * Removes whichever fragments are tracked and clears their fields; fields that are already
     * null are skipped, so it works whatever tab was shown before.
     */
    protected void setSelected() {
        if (lifeNavigationCollectFragment != null) {
            ft.remove(lifeNavigationCollectFragment);
            lifeNavigationCollectFragment = null;
        }
        if (houseFragment != null) {
            ft.remove(houseFragment);
            houseFragment = null;
        }
        if (areaFragment != null) {
            ft.remove(areaFragment);
            areaFragment = null;
        }

    }

    private void showShopFrament() {
        if (lifeNavigationCollectFragment == null) {
            lifeNavigationCollectFragment = new LifeNavigationCollectFragment();
            ft.add(R.id.fl_content, lifeNavigationCollectFragment);
        } else {
            ft.show(lifeNavigationCollectFragment);
        }

    }

    /**
     * Same add-or-show pattern, using a LifeCollectionFragment tracked in houseFragment.
     */
    private void showHouseFrament() {
        if (houseFragment == null) {
            houseFragment = new LifeCollectionFragment();
            ft.add(R.id.fl_content, houseFragment);
        } else {
            ft.show(houseFragment);
        }
    }

    /**
     * Adds VIPCollectionFragment to the open transaction when areaFragment is null; otherwise it
     * queues a show of the existing instance.
     */
    private void showAreaFrament() {
        if (areaFragment == null) {
            areaFragment = new VIPCollectionFragment();
            ft.add(R.id.fl_content, areaFragment);
        } else {
            ft.show(areaFragment);
        }

    }

}
