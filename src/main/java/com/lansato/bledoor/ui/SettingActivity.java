package com.lansato.bledoor.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * 设置：ways to open the nearest door, kept in prefs door_ble: volume (volume keys), shake
 * (shaking the phone), all (the manual open button on the door screen).
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackTitle("设置");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		SharedPreferences pref = getSharedPreferences("door_ble", MODE_PRIVATE);
		root.addView(option(pref, "volume", "音量键开门"));
		root.addView(option(pref, "shake", "摇一摇开门"));
		root.addView(option(pref, "all", "显示手动开门按钮"));
		setContentView(root);
	}

	private CheckBox option(final SharedPreferences pref, final String key, String text) {
		CheckBox box = new CheckBox(this);
		box.setText(text);
		box.setChecked(pref.getBoolean(key, false));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pref.edit().putBoolean(key, isChecked).commit();
			}
		});
		return box;
	}
}
