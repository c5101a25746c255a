/*
 * Edits the alarm server address and port stored in the default SharedPreferences. onCreate fills
 * the two fields from "alarm_address", which defaults to empty, and "alarm_port", which defaults
 * to "6020". The title bar's save button runs save. It rejects an empty trimmed field with a red
 * error and otherwise commits both values and closes.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.lansato.sip.ui.TitleView;

import www.wrt.huishare.R;

public class ConfigAlarm extends Activity {
	private TitleView titleView;
	private EditText ipEditText;
	private EditText portEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_alarm_cloud);
		titleView = (TitleView)findViewById(R.id.titleView);
		titleView.setTitle(R.string.accounts_setup);
		titleView.setLeftButton(getString(R.string.return_), new TitleView.OnLeftButtonClickListener() {
			public void onClick(View button) {
				finish();
			}
		});
		titleView.setRightButton(getString(R.string.save), new TitleView.OnRightButtonClickListener(){
			public void onClick(View button) {
				save();
			}
		});
		ipEditText = (EditText)findViewById(R.id.ip_editText);
		portEditText = (EditText)findViewById(R.id.port_editText);
		SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String ip = sharedPreferences.getString("alarm_address", "");
		String port = sharedPreferences.getString("alarm_port", "6020");
		ipEditText.setText(ip);
		portEditText.setText(port);
	}
	
	private void save(){
		String ip = ipEditText.getText().toString().trim();
		String port = portEditText.getText().toString().trim();
		// The address is checked first, so when both fields are empty only the address gets an
		// error. The port is checked only for emptiness, not for being numeric.
		if(ip.length()==0){
			ipEditText.requestFocus();
			// The hint string is wrapped in a red font tag and rendered through Html.fromHtml, so
			// the error text shows in red.
			ipEditText.setError( Html.fromHtml("<font color='red'>"+getString(R.string.hint_input_alarm_server_address)+"</font>"));
		}else if(port.length()==0){
			portEditText.requestFocus();
			portEditText.setError(Html.fromHtml("<font color='red'>"+getString(R.string.hint_input_alarm_server_port)+"</font>"));
		}else{
			SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putString("alarm_address", ip);
			editor.putString("alarm_port", port);
			// commit writes synchronously, so the values are stored before the activity finishes.
			editor.commit();
			finish();
		}
	}
}
