/*
 * Shows a switch that turns logging on or off. Each change sends an enable or disable command
 * through CmdHelper and saves the choice under "allow_log". The stored value is the inverse of the
 * switch: true means logging is off.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.view.TitleBarView;
import com.lansato.sip.view.UISwitchButton;

import www.wrt.huishare.R;

public class LogSettingActivity extends Activity {

    private TitleBarView mTitleBarView;
    private UISwitchButton allowLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_setting_cloud);

        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        allowLog = (UISwitchButton) findViewById(R.id.allow_log);

        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setTitleText(R.string.log_setup);
        mTitleBarView.setBackgroundBlue();
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogSettingActivity.this.finish();
            }
        });
        // The saved flag is inverted on read, so a stored false shows the switch on. The listener
        // is attached only after this, so setting the initial state sends no command.
        allowLog.setChecked(!CloudConfig.getCloudConfig().getBoolean(getApplicationContext(), "allow_log"));
        allowLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
					CmdHelper.SET_LOG_ENABLE_CMD(CmdHelper.getInstance());
				} else {
					CmdHelper.SET_LOG_DISABLE_CMD(CmdHelper.getInstance());
				}
                // Saves the negation of the switch: turning the switch on stores false.
                CloudConfig.getCloudConfig().putBoolean(getApplicationContext(),
                        "allow_log", !isChecked);
            }
        });
    }

}
