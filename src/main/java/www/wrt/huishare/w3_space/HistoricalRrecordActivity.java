/*
 * Shows order history in two tabs that swap the fragment filling R.id.fl_content:
 * LifeNavigationOrderFragment under rl_shenghuodingdan and VIPOrderFragment under rl_vipdingdan.
 * On a fresh start the "action" extra picks the tab ("vip" or "guide"). With no match,
 * LifeNavigationOrderFragment is shown without restyling the tab headers. On recreation the
 * fragment already in the container is looked up and kept in the matching field rather than added
 * again. Each tab click runs as one transaction held in ft, which onClick opens and commits.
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
import www.wrt.huishare.fragment.LifeNavigationOrderFragment;
import www.wrt.huishare.fragment.VIPOrderFragment;

/**
 * 历史记录
 *
 *
 */
public class HistoricalRrecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * At most one of these two fields is non-null after a tab click, because setSelected clears
     * both before one is created again.
     */
    private VIPOrderFragment areaFragment;
    private LifeNavigationOrderFragment houseFragment;
    /**
     * Obtained during field initialisation, before onCreate runs; every transaction in this class
     * goes through it.
     */
    public FragmentManager fm = getSupportFragmentManager();
    /**
     * setSelected, showHouseFrament and showAreaFrament use this field, so they may only run after
     * beginTransaction and before commit.
     */
    public FragmentTransaction ft;
    private RelativeLayout rl_shenghuodingdan;
    private RelativeLayout rl_vipdingdan;
    private ImageButton iv_back;
    private TextView tv_shenghuodingdan;
    private TextView tv_vipdingdan;
    private TextView tv_shenghuodingdanxian;
    private TextView tv_vipdingdanxian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_historical_record);
        initView();
        AppContext.activityList.add(this);
        // After recreation the framework restores the fragment itself, so only the reference is
        // recovered here; adding a new one would put a second fragment in the container.
        if (savedInstanceState != null) {
            Fragment restored = fm.findFragmentById(R.id.fl_content);
            if (restored instanceof VIPOrderFragment) {
                areaFragment = (VIPOrderFragment) restored;
            } else if (restored instanceof LifeNavigationOrderFragment) {
                houseFragment = (LifeNavigationOrderFragment) restored;
            }
        } else if ("vip".equals(getIntent().getStringExtra("action"))) {
            // Calling onClick directly reuses the tab styling and the fragment swap, as if the
            // user had tapped the tab.
            onClick(rl_vipdingdan);
        } else if ("guide".equals(getIntent().getStringExtra("action"))) {
            onClick(rl_shenghuodingdan);
        } else {
            // Only the fragment is shown here; the tab header colours and underlines keep whatever
            // the layout defines.
            showFrament();

        }
    }


    /**
     * Opens and commits its own transaction, unlike showHouseFrament, which works inside the
     * transaction opened by onClick.
     */
    private void showFrament() {
        ft = fm.beginTransaction();
        if (houseFragment == null) {
            houseFragment = new LifeNavigationOrderFragment();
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
        ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.rl_shenghuodingdan:
                tv_shenghuodingdan.setTextColor(getResources().getColor(R.color.red));
                tv_vipdingdan.setTextColor(getResources().getColor(R.color.textgray));
                tv_shenghuodingdanxian.setVisibility(View.VISIBLE);
                tv_vipdingdanxian.setVisibility(View.GONE);
                // Both fragments are removed first, so tapping the tab that is already active
                // replaces its fragment with a new instance instead of showing the old one.
                setSelected();
                showHouseFrament();
                break;
            case R.id.rl_vipdingdan:
                tv_vipdingdan.setTextColor(getResources().getColor(R.color.red));
                tv_shenghuodingdan.setTextColor(getResources().getColor(R.color.textgray));
                tv_vipdingdanxian.setVisibility(View.VISIBLE);
                tv_shenghuodingdanxian.setVisibility(View.GONE);
                setSelected();
                showAreaFrament();
                break;
        }
        // Commit also runs for ids the switch does not match, in which case the transaction is
        // empty.
        ft.commit();
    }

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

    private void showHouseFrament() {
        if (houseFragment == null) {
            houseFragment = new LifeNavigationOrderFragment();
            ft.add(R.id.fl_content, houseFragment);
        } else {
            ft.show(houseFragment);
        }
    }

    private void showAreaFrament() {
        if (areaFragment == null) {
            areaFragment = new VIPOrderFragment();
            ft.add(R.id.fl_content, areaFragment);
        } else {
            ft.show(areaFragment);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
