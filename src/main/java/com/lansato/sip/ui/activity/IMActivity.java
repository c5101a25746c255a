/*
 * Shows the stored account's instant-message conversations as a list, with an edit mode for
 * deleting several at once. updateUI loads the list in the background through IMHelper, keyed by
 * the "username" in default shared preferences. It runs on every resume and on each
 * "com.lansato.sip.action.newMsg" broadcast, and every load also leaves edit mode. The title bar's
 * right button and the back key switch edit mode off and on. In edit mode a row click ticks the
 * row's check flag; otherwise it opens IMDetaiActivity with a MyContacts extra.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansato.sip.adapter.IMContactAdapter;
import com.lansato.sip.adapter.item.IM_Contacts;
import com.lansato.sip.adapter.item.MyContacts;
import com.lansato.sip.sql.IMHelper;
import com.lansato.sip.ui.TitleView;

import java.util.ArrayList;
import java.util.Iterator;

import www.wrt.huishare.R;

public class IMActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	// IM消息适配器
	private IMContactAdapter imMsgAdapter;

	// 标题栏
	private TitleView titleView;

	// 删除按钮
	private ImageButton deleteButton;
	// 编辑栏
	private RelativeLayout editRelativeLayout;
	// 删除栏
	private LinearLayout optionsLinearLayout;

	private ListView listView;
	// 空视图提示
	private TextView emptyHit;

	private CheckBox checkBoxAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_cloud);

		emptyHit = (TextView) findViewById(R.id.emptyHit);
		// 适配器
		imMsgAdapter = new IMContactAdapter(getApplicationContext(),
				new ArrayList<IM_Contacts>(0));
		listView = (ListView) findViewById(R.id.listView);
		// The adapter starts with an empty list and gets rows only when updateUI finishes, so the
		// empty view set below shows until the first load returns.
		listView.setAdapter(imMsgAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setEmptyView(emptyHit);

		// 编辑栏
		editRelativeLayout = (RelativeLayout) findViewById(R.id.editRe);
		// 删除按钮一栏
		optionsLinearLayout = (LinearLayout) findViewById(R.id.options);
		// 删除按钮
		deleteButton = (ImageButton) findViewById(R.id.deletebutton);
		checkBoxAll = (CheckBox) findViewById(R.id.check_all);

		// 初始化标题栏
		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitle(R.string.im_msg);
		titleView.setLeftButton(R.string.return_,
				new TitleView.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						IMActivity.this.finish();
					}
				});
		titleView.setRightButton(R.string.edit,
				new TitleView.OnRightButtonClickListener() {

					@Override
					public void onClick(View button) {
						Button mRightBtn = (Button) titleView
								.findViewById(R.id.right_btn);
						// The edit bar's visibility is the only edit-mode flag; onBackPressed and
						// onItemClick read it the same way, and the else branch does the same
						// steps as cancelEdit.
						if (editRelativeLayout.getVisibility() == View.GONE) {
							editRelativeLayout.setVisibility(View.VISIBLE);
							optionsLinearLayout.setVisibility(View.VISIBLE);
							mRightBtn.setText(R.string.cancle);
							imMsgAdapter.showCheckBox(true);
						} else {
							editRelativeLayout.setVisibility(View.GONE);
							optionsLinearLayout.setVisibility(View.GONE);
							mRightBtn.setText(R.string.edit);
							// Every check flag is cleared before the boxes are hidden, so no
							// hidden row stays selected for the next delete.
							imMsgAdapter.selectAll(false);
							imMsgAdapter.showCheckBox(false);

							// Unchecking select-all fires its listener, which calls
							// selectAll(false) once more; the flags are already clear, so this
							// changes nothing.
							checkBoxAll.setChecked(false);
						}
					}

				});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(IMActivity.this)
						.setIcon(
								R.drawable.waring_48)
						.setTitle(getString(R.string.delete_msg))
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										// With no stored account the database is not touched, but
										// checked rows are still taken off the screen by the loop
										// below.
										SharedPreferences sharedPreferences = PreferenceManager
												.getDefaultSharedPreferences(getApplicationContext());
										String account = sharedPreferences
												.getString("username", null);
										if (account != null) {
											// Receives every adapter item, checked or not; the
											// check flags travel with the items.
											IMHelper.deleteMore(
													getApplicationContext(),
													account, imMsgAdapter
															.getAllItem());
										}

										// Removing through the iterator lets the list shrink
										// during the walk without a
										// ConcurrentModificationException; the rows only vanish on
										// screen if getAllItem hands back the adapter's own list.
										Iterator<IM_Contacts> iterator = imMsgAdapter
												.getAllItem().iterator();
										while (iterator.hasNext()) {
											IM_Contacts im_Contacts = iterator
													.next();
											if (im_Contacts.isCheckFlag()) {

												iterator.remove();
											}
										}
										// Edit mode stays on after a delete, so more rows can be
										// ticked and deleted.
										imMsgAdapter.notifyDataSetChanged();

									}
								})
						.setNegativeButton(getString(R.string.cancle),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).show();
			}
		});

		checkBoxAll
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Ticking or unticking select-all sets every row's check flag to the same
						// value.
						imMsgAdapter.selectAll(isChecked);

					}
				});
		// Registered here and unregistered in onDestroy, so new-message broadcasts refresh the
		// list for the activity's whole lifetime, even while it is paused.
		myBroadcastReceive = new MyBroadcastReceive();
		registerReceiver(myBroadcastReceive, new IntentFilter(
				"com.lansato.sip.action.newMsg"));

	}

	// 更新UI
	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every return to this screen, for example after a chat screen has marked its
		// messages read.
		new updateUI().execute(null, null);

	}

	/**
	 * Reads the account and queries its conversations off the main thread; with no account it
	 * returns an empty list, which brings up the empty view.
	 */
	class updateUI extends AsyncTask<Object, Object, ArrayList<IM_Contacts>> {

		@Override
		protected ArrayList<IM_Contacts> doInBackground(Object... params) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			String account = sharedPreferences.getString("username", null);

			if (account != null) {
				return IMHelper.queryContacts(getApplicationContext(), account);

			} else {

				return new ArrayList<IM_Contacts>();
			}

		}

		@Override
		protected void onPostExecute(ArrayList<IM_Contacts> result) {

			// The new list goes to the adapter first, then cancelEdit drops edit mode and any
			// selection, since old check flags belonged to the earlier items.
			imMsgAdapter.converAll(result);

			cancelEdit();

		}

	}

	private MyBroadcastReceive myBroadcastReceive;

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceive);
	}

	// 编辑状态下返回键先退出编辑
	@Override
	public void onBackPressed() {
		if (editRelativeLayout.getVisibility() == View.VISIBLE) {

			cancelEdit();

		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Restores normal mode: hides both bars, sets the right button back to the edit label, clears
	 * every flag and unchecks select-all.
	 */
	private void cancelEdit() {
		Button mRightBtn = (Button) titleView.findViewById(R.id.right_btn);
		editRelativeLayout.setVisibility(View.GONE);
		optionsLinearLayout.setVisibility(View.GONE);
		mRightBtn.setText(R.string.edit);
		imMsgAdapter.selectAll(false);
		imMsgAdapter.showCheckBox(false);

		checkBoxAll.setChecked(false);
	}

	// 接收新消息
	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The action is checked again even though the filter admits only this one.
			if (action.equals("com.lansato.sip.action.newMsg")) {
				new updateUI().execute(null, null);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Long presses are not handled and are reported as not consumed.
		return false;
	}

	// 点击跳转到IM详情页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The item is read from the adapter by position; the MyContacts built below is only used
		// when edit mode is off.
		IM_Contacts im_Contacts = (IM_Contacts) parent.getAdapter().getItem(
				position);
		String display = im_Contacts.getDisplayName();
		String username = im_Contacts.getUsername();
		String domain = im_Contacts.getDomain();
		// 跳转到聊天
		MyContacts myContacts = new MyContacts();
		myContacts.setName(display);
		myContacts.setUsername(username);

		if (editRelativeLayout.getVisibility() == View.VISIBLE) {
			// In edit mode the click flips the item's flag and toggles the row's checkbox through
			// its ViewHolder, keeping model and view in step without a full refresh.
			if (im_Contacts.isCheckFlag()) {
				im_Contacts.setCheckFlag(false);
			} else {
				im_Contacts.setCheckFlag(true);
			}
			IMContactAdapter.ViewHolder viewHolder = (IMContactAdapter.ViewHolder) view
					.getTag();
			viewHolder.checkBox.toggle();

		} else {

			// The chat screen gets the MyContacts as a serializable extra under FLAG_CONTACTS.
			Intent intent = new Intent(IMActivity.this, IMDetaiActivity.class);
			intent.putExtra(IMDetaiActivity.FLAG_CONTACTS, myContacts);
			startActivity(intent);
		}
	}

}
