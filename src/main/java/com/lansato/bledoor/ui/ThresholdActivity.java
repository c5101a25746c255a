/*
 * Settings screen that edits a shake threshold, a near distance value, a far distance value and an
 * auto-connect flag, all kept in the "door_ble" shared preferences. initData reads the stored
 * values and sets the sliders and switches before any listener is attached. After that, each
 * slider or switch listener updates the matching byte field and sets booModify. Every finish is
 * routed through goBackHitDialog, which either saves the auto-connect flag alone or asks whether
 * to save everything. A separate key dialog opens GetCardAndModifyName when the typed key matches
 * THRE_KEY.
 */
package com.lansato.bledoor.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lansato.bledoor.util.T;
import com.lansato.sip.view.UISwitchButton;

import www.wrt.huishare.R;

public class ThresholdActivity extends BaseActivity {

	private static final String THRE_KEY = "CARD_KEY_PLACEHOLDER";
	private TextView textShakeValue;
	private TextView textManualValue;
	private TextView textAutoValue;
	private TextView textAuto;
	private SeekBar seekbarShake;
	private SeekBar seekbarManual;
	private SeekBar seekBarAuto;
	private TextView tvReset;
	private UISwitchButton switchClose;
	private UISwitchButton switchAuto;
	private TextView tvAddDel;
	private LinearLayout layoutAuto;

	/**
	 * Working copies of the thresholds that save() writes back. tmpFarValue holds the far value to
	 * restore when the close-equals-far switch is turned off.
	 */
	private byte shakeValue, nearValue, farValue, tmpFarValue;

	/**
	 * Set while the key dialog is open, so repeated clicks cannot open a second one.
	 */
	private boolean booShow;
	/**
	 * When true, farValue follows nearValue and the far slider is disabled.
	 */
	private boolean booCloseFar = false;
	/**
	 * Any listener sets this, and it decides whether leaving the screen asks to save.
	 */
	private boolean booModify = false;
	private static final String TAG = "ThresholdActivity";
	private boolean autoChecked;

	SeekBar.OnSeekBarChangeListener seekbarShakeChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			booModify = true;
			// The slider runs opposite to the stored value, so moving right lowers shakeValue.
			// With maxShakeValue 30, progress 15 gives a shakeValue of 15 and a displayed value of
			// 16.
			shakeValue = (byte) (maxShakeValue - progress);
			textShakeValue.setText(progress + 1 + "");
		}
	};

	SeekBar.OnSeekBarChangeListener seekbarManualChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			booModify = true;
			// Near values start at 20, so progress 5 stores 25 and displays "6".
			nearValue = (byte) (seekBar.getProgress() + 20);
			textManualValue.setText(seekBar.getProgress() + 1 + "");
			// Keeps far tied to near while the close switch is on.
			if (booCloseFar) {
				farValue = nearValue;
			}
		}
	};

	SeekBar.OnSeekBarChangeListener seekBarAutoChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			booModify = true;
			// Far values start at 35, so progress 30 stores 65 and displays "31".
			farValue = (byte) (seekBar.getProgress() + 35);
			// The latest slider value also becomes the value restored when close-equals-far is
			// switched off.
			tmpFarValue = farValue;
			textAutoValue.setText(seekBar.getProgress() + 1 + "");
		}
	};

	View.OnClickListener imageResetOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			booModify = true;
			// showAutoDoor clears booCloseFar first, so the setProgress calls inside updateUI do
			// not copy near into far through the manual listener.
			showAutoDoor();
			// Restores the same defaults that initData uses when nothing is stored: shake 15, near
			// 25, far 65, auto-connect off. Nothing is written until the user saves on leaving.
			shakeValue = 15;
			int progress = maxShakeValue - shakeValue;
			seekbarShake.setProgress(progress);
			textShakeValue.setText(progress + 1 + "");
			updateUI(25, 65);
			seekBarAuto.setEnabled(true);
			switchClose.setChecked(false);
			autoChecked = false;
			switchAuto.setChecked(autoChecked);
			showToast("已恢复默认，请返回进行保存");
		}
	};

	CompoundButton.OnCheckedChangeListener switchCloseOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			booModify = true;
			if (isChecked) {
				booCloseFar = true;
				// Remembers the current far value so that turning the switch off brings it back.
				tmpFarValue = farValue;
				farValue = nearValue;
			} else {
				booCloseFar = false;
				farValue = tmpFarValue;
			}
			seekBarAuto.setEnabled(!isChecked);
		}
	};

	CompoundButton.OnCheckedChangeListener switchAutoOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			booModify = true;
			autoChecked = isChecked;
			if (isChecked) {
				showToast("自动开门功能暂不稳定，请慎重启用");
			}
		}
	};
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;


	/**
	 * Derived from the shake slider's maximum in initData, and used to flip the slider direction.
	 */
	private byte maxShakeValue;
	private boolean autoConnect;

	View.OnClickListener imageAddDelOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dialogHint(R.string.enter_card_key);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_threshold);

		textShakeValue = (TextView) findViewById(R.id.shakeValue);
		textAuto = (TextView) findViewById(R.id.textAuto);
		textManualValue = (TextView) findViewById(R.id.manualValue);
		textAutoValue = (TextView) findViewById(R.id.autoValue);

		seekbarShake = (SeekBar) findViewById(R.id.seekbarShake);
		seekbarManual = (SeekBar) findViewById(R.id.seekbarManual);
		seekBarAuto = (SeekBar) findViewById(R.id.seekBarAuto);

		tvReset = (TextView) findViewById(R.id.reset);
		switchClose = (UISwitchButton) findViewById(R.id.switchClose);
		switchAuto = (UISwitchButton) findViewById(R.id.switchAuto);
		tvAddDel = (TextView) findViewById(R.id.card_add_del);
		layoutAuto = (LinearLayout) findViewById(R.id.layoutAuto);

		ActionBar actionbar = getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("设置");

		// initData must run before the listeners are attached below. Otherwise its programmatic
		// setProgress and setChecked calls would fire them, set booModify, and trigger the save
		// prompt on an untouched screen.
		initData();

		seekbarShake.setOnSeekBarChangeListener(seekbarShakeChangeListener);
		seekbarManual.setOnSeekBarChangeListener(seekbarManualChangeListener);
		seekBarAuto.setOnSeekBarChangeListener(seekBarAutoChangeListener);
		tvReset.setOnClickListener(imageResetOnClickListener);
		switchClose.setOnCheckedChangeListener(switchCloseOnCheckedChangeListener);
		switchAuto.setOnCheckedChangeListener(switchAutoOnCheckedChangeListener);
		tvAddDel.setOnClickListener(imageAddDelOnClickListener);
	}

	private void initData() {
		pref = ThresholdActivity.this.getSharedPreferences("door_ble", MODE_PRIVATE);
		editor = pref.edit();
		// The starting auto-connect state comes from the launching intent, not from preferences.
		autoConnect = getIntent().getBooleanExtra("autoconnect", false);
		nearValue = (byte) pref.getInt("near_value", 25);
		farValue = (byte) pref.getInt("far_value", 65);
		shakeValue = (byte) pref.getInt("shake_value", 15);
		// If no restore value is stored, the near value is used.
		tmpFarValue = (byte) pref.getInt("tmp_far_value", nearValue);
		// With a slider maximum of 30 this gives 30, so the default shake value of 15 sits at the
		// midpoint.
		maxShakeValue = (byte) (seekbarShake.getMax() / 2 + 15);
		int progress = maxShakeValue - shakeValue;
		seekbarShake.setProgress(progress);
		textShakeValue.setText(progress + 1 + "");
		updateUI(nearValue, farValue);
		// a far value below the auto range means "close equals far" was enabled
		if (farValue < 35){
			booCloseFar = true;
			// The slider shows the remembered far value, not the current farValue (which equals
			// near), so turning the switch off shows the right position.
			seekBarAuto.setProgress(tmpFarValue - 35);
			textAutoValue.setText((tmpFarValue - 35 + 1) + "");
		}else{
			booCloseFar = false;
		}
		seekBarAuto.setEnabled(!booCloseFar);
		switchClose.setChecked(booCloseFar);
		autoChecked = autoConnect;
		switchAuto.setChecked(autoChecked);
	}

	private void showToast(String str) {
		T.show(ThresholdActivity.this, str);
	}

	private void dialogHint(int hint) {
		if (!booShow) {
			booShow = true;
			final RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_key, null);
			TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
			TextView tvOk = (TextView) view.findViewById(R.id.ok);
			final EditText edInput = (EditText) view.findViewById(R.id.input);
			edInput.setHint(hint);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(view);
			final AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			tvOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String key = edInput.getText().toString();
					// Input is trimmed before comparison, so surrounding spaces are ignored. Every
					// outcome closes the dialog and clears booShow.
					if (key.trim().equals(THRE_KEY)) {
						startActivity(new Intent(ThresholdActivity.this, GetCardAndModifyName.class));
					} else if (key.trim().equals("")) {
						Toast.makeText(ThresholdActivity.this, R.string.empty_key, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ThresholdActivity.this, R.string.wrong_key, Toast.LENGTH_SHORT).show();
					}
					booShow = false;
					dialog.dismiss();
				}
			});
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					booShow = false;
					dialog.dismiss();
				}
			});
		}
	}

	private void showAutoDoor() {
		booCloseFar = false;
		textAuto.setVisibility(View.VISIBLE);
		textAutoValue.setVisibility(View.VISIBLE);
		layoutAuto.setVisibility(View.VISIBLE);
	}

	private void save(){
		editor.putInt("shake_value", shakeValue);
		editor.putInt("near_value", nearValue);
		editor.putInt("far_value", farValue);
		editor.putInt("tmp_far_value", tmpFarValue);
		editor.putBoolean("autoconnect", autoChecked);
		// commit writes synchronously and all five keys are written together.
		editor.commit();
	}
	
	/**
	 * Converts stored values to slider positions, using offset 20 for near and 35 for far plus one
	 * for display. It also sets the fields, because the slider listeners may not have run yet.
	 */
	private void updateUI(int mNearValue, int mFarValue) {
		seekbarManual.setProgress(mNearValue - 20);
		seekBarAuto.setProgress(mFarValue - 35);
		textManualValue.setText(mNearValue - 20 + 1 + "");
		textAutoValue.setText(mFarValue - 35 + 1 + "");
		nearValue = (byte) mNearValue;
		farValue = (byte) mFarValue;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Back and the home-up button both end in finish, which is overridden below.
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		// Every finish request shows the save prompt or saves auto-connect before the activity
		// really closes through super.finish.
		goBackHitDialog();
	}

	private void goBackHitDialog() {
		if (!booModify) {
			Log.e(TAG,"goBackHitDialog 取消返回状态 " + autoConnect);
			// With no other changes, only auto-connect is saved. This value equals autoConnect
			// unless the switch changed it, which would also have set booModify.
			editor.putBoolean("autoconnect", autoChecked);
			editor.commit();
			super.finish();
		} else {
			final RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_exit_ble, null);
			TextView tvMessage = (TextView) view.findViewById(R.id.message);
			TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
			TextView tvOk = (TextView) view.findViewById(R.id.ok);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(view);
			final AlertDialog dialog = builder.create();
			dialog.show();
			tvMessage.setText("配置已改变，确认保存修改？");
			tvOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
					dialog.dismiss();
					// The outer class's super.finish is called directly, because calling finish
					// would loop back into goBackHitDialog.
					ThresholdActivity.super.finish();
				}
			});
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Discarding closes the screen without writing anything, including the
					// auto-connect flag.
					dialog.dismiss();
					ThresholdActivity.super.finish();
				}
			});
		}
	}
}
