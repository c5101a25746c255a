package com.lansato.bledoor.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.lansato.sip.config.CloudConfig;

/**
 * Base of the door screens: registers each screen with ActivityCollector while it lives.
 */
public class BaseActivity extends FragmentActivity {

	private boolean backOnHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

	/**
	 * Shows title in the action bar with a back arrow that closes the screen.
	 */
	protected void setBackTitle(String title) {
		if (getActionBar() != null) {
			getActionBar().setTitle(title);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			backOnHome = true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (backOnHome && item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps the community (汇享云) account handed over by a push message.
	 */
	public void setHxyUserInfo(String userName, String password) {
		CloudConfig.getCloudConfig().putString(this, "hxy_userName", userName);
		CloudConfig.getCloudConfig().putString(this, "hxy_userPwd", password);
	}
}
