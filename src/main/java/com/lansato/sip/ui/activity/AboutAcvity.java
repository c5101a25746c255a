package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lansato.sip.view.TitleBarView;

import java.util.Calendar;

import www.wrt.huishare.R;

public class AboutAcvity extends Activity{
	private TitleBarView mTitleBarView;
	private TextView versionTextView,copyrightTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_cloud);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		versionTextView=(TextView) findViewById(R.id.version_textView);
		copyrightTextView=(TextView) findViewById(R.id.copyright);
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE,
				View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.about); // 设置标题
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initVersion();
		initCopyright();
	}
	private void initVersion() {
		String versionName;
		try {
			versionName = this.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the package manager cannot find this app's own package; a fixed
			// version text is shown instead.
			versionName = "1.00.00";
		}
		versionTextView.setText(versionName);
	}
	private void initCopyright() {
		// The year comes from the device clock when the screen is created, so the end of the span
		// is not refreshed while the screen stays open.
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		copyrightTextView.setText("2014-"+curYear);
	}
}
