/*
 * Shows one tab of the signed-in account's call log as a list and offers call-back and
 * save-as-contact actions for each entry. newInstance stores the tab type in the arguments, and
 * onCreate reads it back and registers a broadcast receiver that onDestroy removes. onCreateView
 * binds the adapter to the shared items list and starts UpdateUI, which also restarts on each
 * call-log update broadcast. UpdateUI queries calls and contacts in the background, resolves a
 * name for each call, and replaces items on the main thread. Tapping an entry opens an option
 * dialog, and its call option passes the chosen name to the host activity through MyListener
 * before dialing.
 */
package com.lansato.sip.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lansato.sip.adapter.CallLogAdapter;
import com.lansato.sip.adapter.item.CallLogItem;
import com.lansato.sip.adapter.item.MyContacts;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.sql.CallLog;
import com.lansato.sip.sql.ContactsHelper;
import com.lansato.sip.sql.RecentCallHelper;
import com.lansato.sip.ui.activity.EditContactsActivity;
import com.lansato.sip.util.CallFormat;

import java.util.ArrayList;

import www.wrt.huishare.R;

public class CallLogFragment extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * These tab codes are the only values newInstance expects; doInBackground maps them to stored
	 * call types 0, 1, 3 and 2.
	 */
	public final static int CALLLOG_TYPE_ALL = 1;
	public final static int CALLLOG_TYPE_INCOMING = 2;
	public final static int CALLLOG_TYPE_MISSED = 3;
	public final static int CALLLOG_TYPE_OUT = 4;
	/**
	 * Set once in onCreate from the "ARG" argument; UpdateUI reads it to choose which stored call
	 * type to keep.
	 */
	private int FLAG_CALL_TYPE;

	private TextView emptyHit;
	private ListView listView;
	private CallLogAdapter callLogAdapter;
	/**
	 * The adapter holds this same list, so UpdateUI refills it in place rather than replacing it;
	 * the dialog's call option also reads entries from it by position.
	 */
	private ArrayList<CallLogItem> items;
	private ProgressBar progressBar;
	private String nameString;
	private CallFragment parentFragment;
	private MyBroadcastReceive myBroadcastReceive;
	/**
	 * Stays null when the host activity does not implement MyListener, because the failed cast is
	 * caught and only printed.
	 */
	private MyListener mMyListener;

	/**
	 * onCreate reads the type back from the "ARG" key, so the fragment is expected to be created
	 * here with one of the CALLLOG_TYPE_ codes.
	 */
	public static CallLogFragment newInstance(int type) {
		CallLogFragment fragment = new CallLogFragment();
		Bundle b = new Bundle();
		b.putInt("ARG", type);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		try {
			mMyListener = (MyListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FLAG_CALL_TYPE = this.getArguments().getInt("ARG");
		 parentFragment = (CallFragment) getParentFragment();
		myBroadcastReceive = new MyBroadcastReceive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lansato.sip.action.callBegined");
		intentFilter.addAction("com.lansato.sip.action.updata.callLog");
		// Registered on the activity once per fragment instance and paired with the unregister in
		// onDestroy.
		getActivity().registerReceiver(myBroadcastReceive, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		View rootView = inflater.inflate(R.layout.page_calllog_cloud, null);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		emptyHit = (TextView) rootView.findViewById(R.id.emptyHit);

		listView = (ListView) rootView.findViewById(R.id.call_log_list);
		// A fresh list for each view creation; the adapter is bound to this instance.
		items = new ArrayList<CallLogItem>();
		callLogAdapter = new CallLogAdapter(getActivity(), items);
		listView.setAdapter(callLogAdapter);

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// First load for the new view; doInBackground ignores both parameters.
		new UpdateUI().execute(new String[] { null, null });
		return rootView;
	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Only the update action reloads the list; the call-begun action is received but does
			// nothing.
			if (action.equals("com.lansato.sip.action.updata.callLog")) {
				new UpdateUI().execute(new String[] { null, null });
			} else if (action.equals("com.lansato.sip.action.callBegined")) {
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myBroadcastReceive);
	}

	private class UpdateUI extends
			AsyncTask<String, String, ArrayList<CallLogItem>> {

		private Context appContext;

		@Override
		protected void onPreExecute() {

			progressBar.setVisibility(View.VISIBLE);
			emptyHit.setVisibility(View.GONE);
			// Taken on the main thread so doInBackground never calls getActivity.
			appContext = getActivity().getApplicationContext();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<CallLogItem> doInBackground(String... params) {

			// Map the tab type to the call type stored in the call log (0 = all)
			int type = 0;
			// Any value other than the four tab codes leaves type at 0, so that tab shows every
			// call.
			switch (FLAG_CALL_TYPE) {
			case CALLLOG_TYPE_ALL:
				type = 0;
				break;
			case CALLLOG_TYPE_INCOMING:
				type = 1;
				break;
			case CALLLOG_TYPE_MISSED:
				type = 3;
				break;
			case CALLLOG_TYPE_OUT:
				type = 2;
				break;
			default:
				break;
			}
			ArrayList<CallLog> tempArrayList = new ArrayList<CallLog>();
			ArrayList<MyContacts> myContactsList = new ArrayList<MyContacts>();
			String account = CloudConfig.getCloudConfig()
					.getString(appContext, "key_username");
			// With no stored account, both lists stay empty and onPostExecute shows the empty
			// hint.
			if (account != null) {
				ArrayList<CallLog> arrayList = RecentCallHelper.querycallLogList(
						appContext, account);
				// Type 0 keeps the query result as is; other types keep only rows whose stored
				// type matches, e.g. the missed tab keeps type 3.
				if (type == 0) {
					tempArrayList = arrayList;
				} else {
					for (CallLog tempCallLog : arrayList) {
						int temptype = tempCallLog.getType();
						if (temptype == type) {
							tempArrayList.add(tempCallLog);
						}
					}
				}
				// Contacts are loaded only to resolve names for 23-character numbers below.
				myContactsList.addAll(ContactsHelper.queryContacts(appContext,
						account));
			}
			ArrayList<CallLogItem> callLogItems = new ArrayList<CallLogItem>();
			for (CallLog callLog : tempArrayList) {
				CallLogItem callLogItem = new CallLogItem();
				callLogItem.setAuto_id(callLog.getAuto_id());
				String devId = callLog.getNumber();
				// For a 23-character number, the first contact whose display name starts with its
				// first 21 characters supplies the name; if none matches, or that name is empty,
				// the number is formatted by CallFormat instead. Numbers of any other length are
				// always formatted.
				if (devId.length() == 23) {
					for (MyContacts myContacts : myContactsList) {
						if (myContacts.getDisplayname().startsWith(
								devId.substring(0, 21))) {
							callLogItem.setName(myContacts.getName());
							break;
						}
					}
					if (TextUtils.isEmpty(callLogItem.getName())) {
						callLogItem.setName(CallFormat._23TroomNumber(appContext,
								devId));
					}
				} else {
					callLogItem.setName(CallFormat._23TroomNumber(appContext,
							devId));
				}
				// Content and number both hold the raw number from the call log.
				callLogItem.setContent(callLog.getNumber());
				callLogItem.setUsername(callLog.getUsername());
				callLogItem.setNumber(callLog.getNumber());
				// 显示时间
				callLogItem.setDate(callLog.getDate());
				// 显示类型
				callLogItem.setType(callLog.getType());
				Log.e("ganxinrong", "getType:" + callLog.getType());

				Log.e("ganxinrong", "getDisplayName:" + callLog.getDisplayName());

				Log.e("ganxinrong", "getNickName:" + callLog.getNickName());
				// A stored nickname takes precedence over the display name.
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
			// Runs on the main thread, so the adapter's list can be changed and redrawn here;
			// onPreExecute already hid the empty hint, which reappears only for zero results.
			items.clear();
			items.addAll(result);
			callLogAdapter.notifyDataSetChanged();
			progressBar.setVisibility(View.GONE);
			if (result.size() == 0) {
				emptyHit.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Both scroll callbacks are empty; they exist only to satisfy OnScrollListener.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The label order fixes the switch cases in showContactDialog: 0 is the prompt and does
		// nothing, 1 calls, 2 adds a contact, 3 closes.
		String[] items = { getString(R.string.select_operate),
				getString(R.string.call),
				getString(R.string.add_contacts), getString(R.string.return_), };

		final CallLogItem callLogItem = (CallLogItem) parent
				.getItemAtPosition(position);

		showContactDialog(items, callLogItem, position);
	}

	private void showContactDialog(String[] arg, final CallLogItem callLogItem,
			final int position) {


		
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setCancelable(true)
				.setItems(arg, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// which is the index of the tapped label in arg.
						switch (which) {
						case 0:
							break;
						case 1:
							// 重新呼叫
							String name;
							// 得到此号码保存的昵称
							String nickname1 = CloudConfig.getCloudConfig().getString(
									getActivity(),
									items.get(position).getNumber());
							// A nickname saved in CloudConfig under this number, as showDialog
							// writes it, wins; otherwise the display name is used, or the raw
							// number when the item has none.
							if (nickname1 != null) {
								name = nickname1;
								Log.e("ganxinrong2", "NickName()" + nickname1);
							} else {
								if (items.get(position).getDisplayName() == null) {
									name = callLogItem.getNumber();
								} else {
									name = callLogItem.getDisplayName();
								}

								Log.e("ganxinrong2", "callLogItem.getDisplayName():"
										+ callLogItem.getDisplayName());
							}

							Log.e("huixiangyuan", "name" + name);
							// The host activity receives the name before the call is attempted.
							mMyListener.getMessage(name);

							KeyboardFragment.attemptCall(getActivity(),
									callLogItem.getNumber(), name);

							nameString = callLogItem.getNumber();

							Log.e("huixiang","name= "+ callLogItem.getName()+"  nickNmae="+ callLogItem.getNickName());
							 // After the call attempt, the entry's display name is stored under
							 // the "displayName" key.
							 CloudConfig.getCloudConfig().putString(
									getActivity(), "displayName",
									callLogItem.getDisplayName());
						
							
							break;
						// The number is passed both as the new contact's device id and as the key
						// used to update the call log.
						case 2:
							// 添加成联系人
							showDialog(callLogItem.getNumber(),
									callLogItem.getNumber());
							break;

						case 3:
							dialog.dismiss();
							break;

						default:
							break;
						}

					}
				}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * devId goes into the new contact record; number selects the call-log rows to rename and
	 * becomes the CloudConfig key under which the nickname is saved for later call-backs.
	 */
	private void showDialog(final String devId, final String number) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = inflater.inflate(
				R.layout.dialog_contact_edt_cloud, null);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText edtNickname = (EditText) view
								.findViewById(R.id.edt_nickname);
						String nickname = edtNickname.getText().toString();
						// getText().toString() yields a string, so in practice only an empty
						// nickname is rejected, with a toast.
						if (!nickname.equals("") && nickname != null) {

							// 设置联系人保持到数据库里面
							String username = CloudConfig.getCloudConfig().getString(
									getActivity().getApplicationContext(),
									"key_username");

							// A non-null result is treated as an existing contact, and then
							// neither the call log nor CloudConfig is updated.
							MyContacts islist = ContactsHelper.insertContacts(
									getActivity(), username, nickname,
									username, devId, true, "");

							Log.e("ganxinrong", "islist:" + islist);
							if (islist != null) {
								Toast.makeText(getActivity(),
										"此联系人已经存在",
										Toast.LENGTH_SHORT).show();
							} else {
								// The returned id is only logged.
								int updateId = RecentCallHelper.updateCallLog1(
										getActivity(), username, nickname,
										number);
								CloudConfig.getCloudConfig().putString(
										getActivity(), number, nickname);

								Log.e("ganxinrong", "updateId:" + updateId);
								Toast.makeText(getActivity(),
										"添加联系人成功", Toast.LENGTH_SHORT)
										.show();

							}
						} else {
							Toast.makeText(getActivity(),
									"设置的昵称不能为空，请重新设置", Toast.LENGTH_SHORT)
									.show();
						}

					}
				});

		alertDialog.setTitle("请设置昵称").setInverseBackgroundForced(true);
		alertDialog.setView(view);

		alertDialog.setInverseBackgroundForced(true);
		alertDialog.show();
	}

	/**
	 * Opens EditContactsActivity in save mode with a contact prefilled with the number as username
	 * and an empty name, then shows a dialog with an OK button that does nothing else.
	 */
	private void append2Contacts(CallLogItem callLogItem) {
		MyContacts myContacts = new MyContacts();
		myContacts.setUsername(callLogItem.getNumber());
		myContacts.setName("");
		Intent intent = new Intent(getActivity(),
				EditContactsActivity.class);
		intent.putExtra("type", EditContactsActivity.FLAG_TYPE_SAVE);
		intent.putExtra("myContacts", myContacts);
		startActivity(intent);
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setCancelable(true)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * 更新联系人
	 */
	public void updateContacts(Context context, String autoID, String name,
			String username, String devid, boolean isFirend, String remark) {
		// Does nothing without a stored account; autoID must be a decimal integer, or
		// Integer.parseInt throws NumberFormatException.
		String account = CloudConfig.getCloudConfig().getString(
				getActivity(), "key_username");
		if (account != null) {
			ContactsHelper.updateContacts(context, account,
					Integer.parseInt(autoID), name, username, devid, isFirend,
					remark);
		}
	}
	
	
	// 监听者的接口回调设计
	public  interface MyListener {
		/**
		 * Receives the name chosen for a call-back from the call log.
		 */
		public   void getMessage(String msg);
	}

}
