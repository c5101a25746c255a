/*
 * Builds the screen in code, without a layout resource, and hands the logout choice back to the
 * screen that started it.
 */
package com.lansato.bledoor.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 关于 the door part: app version and 退出登录, which returns RESULT_OK (the door screen then
 * logs the door account out).
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackTitle("关于");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView version = new TextView(this);
		// Reads versionName of this app's own package. If the lookup throws NameNotFoundException,
		// only the app name is shown.
		try {
			version.setText("蓝牙门禁 版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			version.setText("蓝牙门禁");
		}
		root.addView(version);
		Button logout = new Button(this);
		logout.setText("退出登录");
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish() so the caller receives RESULT_OK. Leaving by
				// the back key keeps Android's default RESULT_CANCELED, which causes no logout.
				setResult(RESULT_OK);
				finish();
			}
		});
		root.addView(logout);
		setContentView(root);
	}
}
