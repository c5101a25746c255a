/*
 * Lists stored alarm records for the account saved under the "username" preference, fetching them
 * page by page through the updateUI task and adding each page to the adapter. The field index
 * tracks the page offset and is moved by page loads, new-alarm broadcasts and deletions; without
 * stops paging once a page comes back short. A footer shows either a load-more label or a loading
 * layout, and the label being hidden marks a load in progress. The title bar's right button
 * toggles an edit mode for multi-select deletion.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansato.sip.adapter.AlarmLogAdapter;
import com.lansato.sip.adapter.item.AlarmLog;
import com.lansato.sip.sql.AlarmHelper;
import com.lansato.sip.ui.TitleView;

import java.util.ArrayList;
import java.util.Iterator;

import org.linphone.mediastream.Log;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;

public class AlarmActivity extends Activity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Offset of the page last requested. It starts at 0, rises by INCREMENT before each further
	 * page and by the count a broadcast adds at the top, and drops by one per deleted row.
	 */
	private int index = 0;

	private ListView listView;

	private LinearLayout loadmoreLayout;

	private TextView loadmoreTextView;

	/**
	 * Page size: the first load reads offset 0, count 15; the next reads offset 15, count 15, and
	 * so on.
	 */
	private final int INCREMENT = 15;

	private RelativeLayout editRelativeLayout;

	private LinearLayout optionsLinearLayout;
	private ImageButton deleteButton;

	private CheckBox checkBoxAll;
	private TitleView titleView;

	private AlarmLogAdapter alarmLogAdapter;

	/**
	 * Set once any fetch returns fewer rows than it asked for; after that neither a footer tap nor
	 * scrolling starts another load.
	 */
	private boolean without = false;

	private View footView;

	private MyBroadcastReceive myBroadcastReceive;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_cloud);

		// Registered here and unregistered in onDestroy, so broadcasts are handled only while the
		// activity exists.
		myBroadcastReceive = new MyBroadcastReceive();

		registerReceiver(myBroadcastReceive, new IntentFilter(
				"com.lansato.sip.action.alarm.receive"));
		alarmLogAdapter = new AlarmLogAdapter(this, new ArrayList<AlarmLog>());

		listView = (ListView) findViewById(R.id.listView);
		// The footer is added before setAdapter because older platform versions accept footers
		// only on a list that has no adapter yet.
		initLoadMoreView();
		listView.setAdapter(alarmLogAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		editRelativeLayout = (RelativeLayout) findViewById(R.id.editRe);
		optionsLinearLayout = (LinearLayout) findViewById(R.id.options);

		deleteButton = (ImageButton) findViewById(R.id.deletebutton);
		checkBoxAll = (CheckBox) findViewById(R.id.check_all);

		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitle(R.string.alarm_msg);
		titleView.setLeftButton(R.string.return_,
				new TitleView.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						finish();
					}
				});

		titleView.setRightButton(R.string.edit,
				new TitleView.OnRightButtonClickListener() {
					@Override
					public void onClick(View button) {
						Button mRightBtn = (Button) titleView
								.findViewById(R.id.right_btn);

						/**
						 * 当GONE，开始编辑，改变右边按钮文字，出现编辑布局
						 */
						if (editRelativeLayout.getVisibility() == View.GONE) {

							editRelativeLayout.setVisibility(View.VISIBLE);
							optionsLinearLayout.setVisibility(View.VISIBLE);

							mRightBtn.setText(R.string.cancle);

							alarmLogAdapter.showCheckBox(true);

						} else {
							/**
							 * 当VISIABLE, 取消编辑 ， 改变右边按钮文字， 隐藏编辑布局
							 */
							editRelativeLayout.setVisibility(View.GONE);
							optionsLinearLayout.setVisibility(View.GONE);

							mRightBtn.setText(R.string.edit);

							alarmLogAdapter.selectAll(false);
							alarmLogAdapter.showCheckBox(false);
							checkBoxAll.setChecked(false);
						}

					}
				});

		checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 选中状态
					alarmLogAdapter.selectAll(isChecked);
				} else {
					// Unchecking clears rows only if the adapter reports all of them selected;
					// otherwise the box is just reset and each row's own selection is left as it
					// is.
					if (alarmLogAdapter.isSelectAll()) {
						alarmLogAdapter.selectAll(isChecked);
					}
				}
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(AlarmActivity.this)
						.setIcon(R.drawable.waring_48)
						.setTitle(AlarmActivity.this.getString(R.string.alarm_msg))
						.setPositiveButton(
								getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Without a saved account nothing is deleted from storage,
										// but the checked rows are still removed from the list
										// below.
										String account = PreferenceManager.getDefaultSharedPreferences(
												getApplicationContext())
												.getString("username",
														null);
										if (account != null) {
											AlarmHelper.delete(
													getApplicationContext(),
													account, alarmLogAdapter
															.getAllItem());
										}

										// Checked rows are dropped through the iterator, which
										// avoids a ConcurrentModificationException. Each removal
										// lowers index: after the first page (index 0), deleting 2
										// rows gives -2, so the next load asks for offset 13,
										// where the former rows 15 onward sit if storage dropped
										// the same 2.
										for (Iterator<AlarmLog> it = alarmLogAdapter
												.getAllItem().iterator(); it
												.hasNext();) {
											AlarmLog al = it.next();
											if (al.isCheckFlag()) {
												it.remove();
												index--;
											}
										}
										alarmLogAdapter.notifyDataSetChanged();
									}
								})
						.setNegativeButton(
								getString(R.string.cancle),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										/* User clicked Cancel */
									}
								}).show();
			}
		});

		new updateUI(false).execute(0, INCREMENT);
	}

	@Override
	protected void onResume() {
		clearNotification();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceive);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode, clearing the selection; only a press outside edit mode
		// closes the screen.
		if (editRelativeLayout.getVisibility() == View.VISIBLE) {
			cancelEdit();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Runs on every onResume: resets the missed-alarm count in AppContext and cancels notification
	 * 13399.
	 */
	private void clearNotification() {
		((AppContext) getApplication()).setMissAlarmNumber(0);
		// 得到NotificationManager对象
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(13399);
	}

	private void cancelEdit() {

		Button mRightBtn = (Button) titleView.findViewById(R.id.right_btn);

		editRelativeLayout.setVisibility(View.GONE);
		optionsLinearLayout.setVisibility(View.GONE);

		mRightBtn.setText(R.string.edit);

		alarmLogAdapter.selectAll(false);
		alarmLogAdapter.showCheckBox(false);
		checkBoxAll.setChecked(false);

	}

	private void initLoadMoreView() {
		footView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer_cloud, null);
		View mLoadMoreView = footView.findViewById(R.id.load_more_view);
		mLoadMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A footer tap advances index by one page and fetches it, unless paging has
				// already reached the end.
				if (!without) {
					loadmoreTextView.setVisibility(View.GONE);
					loadmoreLayout.setVisibility(View.VISIBLE);
					index = index + INCREMENT;
					new updateUI(false).execute(index, INCREMENT);
				}
			}
		});

		loadmoreTextView = (TextView) footView
				.findViewById(R.id.load_more_tv);

		loadmoreLayout = (LinearLayout) footView
				.findViewById(R.id.loading_layout);

		// The footer starts in the loading state because onCreate launches the first fetch at
		// once; onPostExecute switches it back to the label.
		loadmoreTextView.setVisibility(View.GONE);
		loadmoreLayout.setVisibility(View.VISIBLE);

		listView.addFooterView(footView);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Once a footer exists, parent.getAdapter() is the wrapper the list builds around
		// alarmLogAdapter, and position maps through it to the alarm row.
		AlarmLog al = (AlarmLog) parent.getAdapter().getItem(position);
		if (editRelativeLayout.getVisibility() == View.VISIBLE) {
			// In edit mode a click flips the row's flag and its checkbox; deselecting any row also
			// unchecks the select-all box.
			if (al.isCheckFlag()) {
				al.setCheckFlag(false);
				checkBoxAll.setChecked(false);
			} else {
				al.setCheckFlag(true);
			}

			AlarmLogAdapter.ViewHolder vh = (AlarmLogAdapter.ViewHolder) view.getTag();
			vh.checkBox.toggle();

		} else {

			int datebaseID = al.getId();
			Intent intent = new Intent(getApplicationContext(),
					AlarmDetailActivity.class);
			intent.putExtra(AlarmDetailActivity.FLAG_EXTRA_ID, datebaseID);
			String account = PreferenceManager.getDefaultSharedPreferences(this)
					.getString("username", null);
			// The read state changes in the list and in storage only when an account is saved; the
			// detail screen opens either way with the row's database id.
			if (account != null) {
				al.setRead(AlarmLog.READ_TYPE_READED);
				alarmLogAdapter.notifyDataSetChanged();
				AlarmHelper.updateReaded(
						getApplicationContext(), account, datebaseID);
			}
			startActivity(intent);

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean loadMore = false;
		try {
			// A load is due when the footer is the last visible position; any exception from the
			// lookup is swallowed and leaves loadMore false.
			loadMore = view.getPositionForView(footView) == view
					.getLastVisiblePosition();
		} catch (Exception e) {
		}

		if (loadMore) {
			// A hidden label means a load is already running, so this check keeps another scroll
			// from starting a duplicate fetch.
			if (loadmoreTextView.getVisibility() != View.GONE) {
				if (!without) {
					loadmoreTextView.setVisibility(View.GONE);
					loadmoreLayout.setVisibility(View.VISIBLE);
					index = index + INCREMENT;
					new updateUI(false).execute(index, INCREMENT);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * A raw AsyncTask taking (offset, count) as Integers. doInBackground queries storage off the
	 * main thread, and onPostExecute adds the rows on the main thread, either appended or inserted
	 * at the top.
	 */
	class updateUI extends AsyncTask {

		private boolean Flag_ADD_TO_HEAD = false;

		private int rise;

		public updateUI(boolean addTohead) {
			Flag_ADD_TO_HEAD = addTohead;
		}

		@Override
		protected ArrayList<AlarmLog> doInBackground(Object... params) {
			rise = (Integer) params[1];
			ArrayList<AlarmLog> logs;
			String account = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).getString(
					"username", null);
			// With no saved account an empty list comes back; it counts as a short page and ends
			// paging.
			if (account != null) {
				logs = AlarmHelper.refreshHistory(AlarmActivity.this,
						account, (Integer) params[0], (Integer) params[1]);
			} else {
				logs = new ArrayList<AlarmLog>();
			}
			Log.e("", "查询到记录："+logs.size());
			return logs;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {

			ArrayList<AlarmLog> logs = (ArrayList<AlarmLog>) result;
			int headPos = 0;
			for (Iterator<AlarmLog> it = logs.iterator(); it.hasNext();) {
				AlarmLog al = it.next();
				// Head inserts use increasing positions, so the fetched rows keep their order at
				// the top.
				if (Flag_ADD_TO_HEAD) {
					alarmLogAdapter.add(headPos++, al);
				} else {
					alarmLogAdapter.add(al);
				}
			}

			alarmLogAdapter.notifyDataSetChanged();

			loadmoreTextView.setVisibility(View.VISIBLE);
			loadmoreLayout.setVisibility(View.GONE);

			// Any result smaller than its count marks the end, including a top insert from a
			// broadcast. For example, asking for 15 and getting 7 shows the load-over text and
			// sets without.
			if (logs.size() < rise) {
				loadmoreTextView.setText(R.string.loadover);
				without = true;
				if (logs.size() != 0) {
					checkBoxAll.setChecked(false);
				}
			}

		}
	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("com.lansato.sip.action.alarm.receive")) {
				// msg1 is a count of new alarms. index grows by that count so later pages skip the
				// shifted rows, and that many newest rows are fetched to the top; a count of 3
				// fetches offset 0, count 3.
				int number = intent.getIntExtra("msg1", 0);
				if (number != 0) {
					index = index + number;
					new updateUI(true).execute(0, number);
				}

				// msg2 carries one alarm whose row is removed by id; the newest single row is then
				// fetched and inserted at the top.
				AlarmLog al = (AlarmLog) intent
						.getSerializableExtra("msg2");
				if (al != null) {

					// 删除显示列表
					alarmLogAdapter.deleteOne(al.getId());

					new updateUI(true).execute(0, 1);
				}
			}
		}
	}
}
