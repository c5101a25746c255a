/*
 * Shows one stored alarm record, looked up by the database id passed in the intent for the account
 * saved under "username", and fills the labels from it. The record is reloaded in both onCreate
 * and onResume, so changes made elsewhere appear on return. The title bar's right button opens
 * AreaControlActivity.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lansato.sip.adapter.item.AlarmLog;
import com.lansato.sip.sql.AlarmHelper;
import com.lansato.sip.ui.TitleView;

import www.wrt.huishare.R;

public class AlarmDetailActivity extends Activity {

	public static final String FLAG_EXTRA_ID = "id";


	private TextView typeTextView;
	private TextView resultTextView;
	private TextView publishTextView;
	private TextView sourcetexTextView;
	private TextView starttimeTextView;
	private TextView endtimeTextView;
	private TextView tomanagerTextView;
	private TextView remarksTextView;

	private TitleView titleView;

	private int datebaseID;

	private AlarmLog alarmLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alarm_detail_cloud);

		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setLeftButton(R.string.return_,
				new TitleView.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						finish();
					}
				});

		titleView.setRightButton(R.string.dispose, new TitleView.OnRightButtonClickListener(){
			
			@Override
			public void onClick(View button) {
				Intent intent = new Intent(getApplicationContext(),
						AreaControlActivity.class);
				startActivity(intent);
			}
		});

		typeTextView = (TextView) findViewById(R.id.text_alarm_type);
		resultTextView = (TextView) findViewById(R.id.text_alarm_result);
		publishTextView = (TextView) findViewById(R.id.text_alarm_publish);
		sourcetexTextView = (TextView) findViewById(R.id.text_alarm_source);
		starttimeTextView = (TextView) findViewById(R.id.text_alarm_starttime);
		endtimeTextView = (TextView) findViewById(R.id.text_alarm_endtime);
		tomanagerTextView = (TextView) findViewById(R.id.text_alarm_tomanager);
		remarksTextView = (TextView) findViewById(R.id.text_alarm_remarks);

		// Without the extra the id is -1, and it is passed to the query as is.
		datebaseID = getIntent().getIntExtra(FLAG_EXTRA_ID, -1);

		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		String account = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("username", null);
		// With no saved account no query runs and alarmLog keeps its previous value, so nothing is
		// shown on the first load.
		if(account != null){
			alarmLog = AlarmHelper.queryOne(this,account,datebaseID);
		}
		showData();
	}

	private void showData() {
		if (alarmLog != null) {

			// The two resource arrays are parallel: the index of the matching code picks the type
			// name.
			String[] typeArray = getResources().getStringArray(
					R.array.alarm_type);
			int[] code = getResources().getIntArray(R.array.alarm_type_code);

			for (int i = 0; i < code.length; i++) {
				// Each non-matching code writes the unknown label, and a later match overwrites it
				// before the loop stops. If nothing matches, the unknown label stays; with an
				// empty code array neither is set.
				if (alarmLog.getAlarmtype() == code[i]) {
					typeTextView.setText(typeArray[i]);

					titleView.setTitle(typeArray[i]);

					break;
				} else {
					typeTextView.setText(R.string.unknown_alarm);
					titleView.setTitle(R.string.unknown_alarm);
				}
			}

			resultTextView.setText(alarmLog.getResult());
			publishTextView.setText(alarmLog.getPublishuri());
			sourcetexTextView.setText(alarmLog.getAlarmuri());
			// Appending "" converts the value to a String for setText.
			starttimeTextView.setText(alarmLog.getStarttime() + "");
			endtimeTextView.setText(alarmLog.getEndtime() + "");
			// Values other than 0, 1 and 2 leave the label's previous text.
			switch (alarmLog.getTomanager()) {
			case 0:
				tomanagerTextView.setText(R.string.alarm_tomanager_no);
				break;
			case 1:
				tomanagerTextView.setText(R.string.alarm_tomanager_one);
				break;
			case 2:
				tomanagerTextView.setText(R.string.alarm_tomanager_two);
				break;
			}
			remarksTextView.setText(alarmLog.getRemarks());
		}
	}

}
