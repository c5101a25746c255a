/*
 * Lists the current account's call log with checkboxes so that records can be deleted in bulk.
 * updateUI reads the records and contacts off the UI thread, builds display items with resolved
 * names, and then replaces the contents of items, which is the list the adapter shows. The
 * select-all box and row taps only change each item's check flag. The delete button asks for
 * confirmation, deletes the checked records by auto_id from the database, drops them from the list
 * and broadcasts a call-log update under Config.RECEIVER_PERMISSION.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.adapter.EditCallLogAdapter;
import com.lansato.sip.adapter.item.CallLogItem;
import com.lansato.sip.adapter.item.MyContacts;
import com.lansato.sip.sql.CallLog;
import com.lansato.sip.sql.ContactsHelper;
import com.lansato.sip.sql.RecentCallHelper;
import com.lansato.sip.util.CallFormat;
import com.lansato.sip.view.TitleBarView;

import java.util.ArrayList;
import java.util.Iterator;

import www.wrt.huishare.R;
import www.wrt.huishare.config.Config;

public class EditCallLogActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	private CheckBox checkBoxAll;
	private ImageButton deleteButton;
	/**
	 * The same list object is handed to the adapter, so its contents are changed in place and each
	 * change is followed by notifyDataSetChanged.
	 */
	private ArrayList<CallLogItem> items;
	private ListView listView;
	private TextView emptyHit;
	private EditCallLogAdapter adapter;
	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_calllog_cloud);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		checkBoxAll = (CheckBox) findViewById(R.id.check_all);
		deleteButton = (ImageButton) findViewById(R.id.deletebutton);
		listView = (ListView) findViewById(R.id.listView);
		emptyHit = (TextView) findViewById(R.id.emptyHit);
		checkBoxAll.setOnCheckedChangeListener(this);
		deleteButton.setOnClickListener(this);
		items = new ArrayList<CallLogItem>();
		adapter = new EditCallLogAdapter(getApplicationContext(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(emptyHit);
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.delete_log);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The parameters are unused, because doInBackground reads everything from CloudConfig and
		// the database.
		new updateUI().execute(null, null);
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(EditCallLogActivity.this)
				.setIcon(R.drawable.waring_48)
				.setTitle(getString(R.string.delete_calllog))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String account = CloudConfig.getCloudConfig()
										.getString(getApplicationContext(),
												"key_username");
								// With no stored account nothing is deleted, yet the list is still
								// refreshed and the update broadcast is still sent.
								if (account != null) {
									// delete records from call log
									ArrayList<Integer> idList = new ArrayList<Integer>();
									for (CallLogItem item : items) {
										if (item.isCheckFlag()) {
											idList.add(item.getAuto_id());
										}
									}
									// Turns the boxed IDs into an int array. With nothing checked,
									// an empty array is passed to deleteMore.
									int[] ids = new int[idList.size()];
									for (int i = 0; i < idList.size(); i++) {
										ids[i] = (int) idList.get(i);
									}

									RecentCallHelper.deleteMore(
											getApplicationContext(), account,
											ids);

									// delete records checked in the items
									for (Iterator<CallLogItem> it = items
											.iterator(); it.hasNext();) {
										CallLogItem item = it.next();
										if (item.isCheckFlag()) {
											it.remove();
										}
									}
								}
								adapter.notifyDataSetChanged();
								sendBroadcast(
										new Intent(
												"com.lansato.sip.action.updata.callLog"),
										Config.RECEIVER_PERMISSION);
							}
						})
				.setNegativeButton(getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking or unchecking select-all overwrites every row's flag, including flags set by
		// single taps.
		for (CallLogItem item : items) {
			item.setCheckFlag(isChecked);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CallLogItem item = items.get(position);
		if (item.isCheckFlag()) {
			item.setCheckFlag(false);
		} else {
			item.setCheckFlag(true);
		}
		// Toggles the visible checkbox of the tapped row at once, through the holder stored in the
		// row's tag; the adapter refresh then rebinds all rows.
		EditCallLogAdapter.ViewHolder holder = (EditCallLogAdapter.ViewHolder) view.getTag();
		holder.checkBox.toggle();
		adapter.notifyDataSetChanged();
	}

	class updateUI extends AsyncTask<String, String, ArrayList<CallLogItem>> {
		@Override
		protected void onPreExecute() {
			// The empty view shows loading text while the list is still empty.
			emptyHit.setText("正在加载");
			super.onPreExecute();
		};

		@Override
		protected ArrayList<CallLogItem> doInBackground(String... params) {
			ArrayList<CallLog> tempArrayList = new ArrayList<CallLog>();
			ArrayList<MyContacts> myContactsList = new ArrayList<MyContacts>();
			String account = CloudConfig.getCloudConfig().getString(
					getApplicationContext(), "key_username");
			// With no account, both lists stay empty and the task returns an empty result.
			if (account != null) {
				tempArrayList = RecentCallHelper.querycallLogList(
						EditCallLogActivity.this, account);
				myContactsList.addAll(ContactsHelper.queryContacts(
						EditCallLogActivity.this, account));
			}
			ArrayList<CallLogItem> callLogItems = new ArrayList<CallLogItem>();
			for (CallLog callLog : tempArrayList) {
				CallLogItem callLogItem = new CallLogItem();
				callLogItem.setAuto_id(callLog.getAuto_id());
				String devId = callLog.getNumber();
				// For a 23-character number, the first contact whose display name starts with the
				// number's first 21 characters supplies the name. If there is no match, or the
				// match has an empty name, CallFormat formats the number instead.
				if (devId.length() == 23) {
					for (MyContacts myContacts : myContactsList) {
						if (myContacts.getDisplayname().startsWith(
								devId.substring(0, 21))) {
							callLogItem.setName(myContacts.getName());
							break;
						}
					}
					if (TextUtils.isEmpty(callLogItem.getName())) {
						callLogItem.setName(CallFormat._23TroomNumber(
								EditCallLogActivity.this, devId));
					}
				} else {
					callLogItem.setName(CallFormat._23TroomNumber(
							EditCallLogActivity.this, devId));
				}
				callLogItem.setContent(callLog.getNumber());
				callLogItem.setUsername(callLog.getUsername());
				callLogItem.setNumber(callLog.getNumber());
				callLogItem.setDate(callLog.getDate());
				callLogItem.setType(callLog.getType());
				// A non-null nickname takes priority over the record's display name.
				if (callLog.getNickName() == null) {
					callLogItem.setDisplayName(callLog.getDisplayName());
				} else {
					callLogItem.setDisplayName(callLog.getNickName());
				}
				callLogItems.add(callLogItem);
			}
			return callLogItems;
		}

		@Override
		protected void onPostExecute(ArrayList<CallLogItem> result) {
			items.clear();
			items.addAll(result);
			adapter.notifyDataSetChanged();
			// When the result is empty, the loading text is replaced; otherwise the list view
			// hides the empty view.
			if (result.size() == 0) {
				emptyHit.setText("没有记录");
			}
		}
	}
}
