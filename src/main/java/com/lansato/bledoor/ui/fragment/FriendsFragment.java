/*
 * Shows the signed-in user's friend list, backed by a local database and refreshed from a server.
 * A pull-to-refresh posts GET_FRIENDS to mHandler, which fetches friends, rewrites the local
 * friends table and then posts GET_STRANGER to fetch friend requests. Pending requests set
 * haveNewFriends, which changes the options-menu icons. UpdateUI rebuilds the on-screen items from
 * the database on a background thread; server updates, broadcasts and returning activities all
 * trigger it. Long press renames a friend and the swipe menu deletes one; each does a server call
 * first and then patches the database and the in-memory list.
 */
package com.lansato.bledoor.ui.fragment;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansato.sip.config.CloudConfig;
import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.DeleteFriendJson;
import com.lansato.bledoor.json.ModifyOwnerNameJson;
import com.lansato.bledoor.json.QueryBean;
import com.lansato.bledoor.json.QueryJson;
import com.lansato.bledoor.json.QueryResponseJson;
import com.lansato.bledoor.json.QueryStrangerBean;
import com.lansato.bledoor.json.QueryStrangerJson;
import com.lansato.bledoor.json.QueryStrangerResponseJson;
import com.lansato.bledoor.sql.FriendsHelper;
import com.lansato.bledoor.sql.StrangerHelper;
import com.lansato.bledoor.sql.TitleHelperGuest;
import com.lansato.bledoor.sql.TitleHelperHost;
import com.lansato.bledoor.sql.WaitToApplyHelper;
import com.lansato.bledoor.sql.map.FriendsMap;
import com.lansato.bledoor.sql.map.StrangerMap;
import com.lansato.bledoor.ui.AddFriendActivity;
import com.lansato.bledoor.ui.FriendsAuthActivity;
import com.lansato.bledoor.ui.MyDetailActivity;
import com.lansato.bledoor.ui.NewFriendsActivity;
import com.lansato.bledoor.ui.fragment.adapter.FriendsAdapter;
import com.lansato.bledoor.ui.fragment.adapter.item.DialogContactAdapterItem;
import com.lansato.bledoor.ui.fragment.adapter.item.FriendsAdapterItem;
import com.lansato.bledoor.util.T;
import com.lansato.bledoor.view.PullToRefreshSwipeMenuListView;
import com.lansato.bledoor.view.pulltorefresh.RefreshTime;
import www.wrt.huishare.swipemenulistview.SwipeMenu;
import com.lansato.bledoor.view.swipemenulistview.SwipeMenuCreator;
import www.wrt.huishare.swipemenulistview.SwipeMenuItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * Implements the pull-to-refresh listener so that onRefresh and onLoadMore receive the list's pull
 * gestures; mListView registers this fragment through setXListViewListener.
 */
public class FriendsFragment extends Fragment implements PullToRefreshSwipeMenuListView.IXListViewListener{
    private static final String TAG = "FriendsFragment";

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
     * whole life of the fragment, not just while the view exists.
     */
    private FriBroadcastReceiver receiver;
    /**
     * Cached across onCreateView calls so that the list, adapter and listeners are built only
     * once, even when the view is recreated.
     */
    private View rootView;
    private ActionBar actionBar;

    private PullToRefreshSwipeMenuListView mListView;
    private FriendsAdapter adapter;
    /**
     * The same list object is handed to FriendsAdapter, so it is only ever changed in place
     * (clear, addAll, remove, setName) and is never replaced. Adapter positions map to indexes in
     * this list.
     */
    private ArrayList<FriendsAdapterItem> items = new ArrayList<>();
    /**
     * When true, onCreateOptionsMenu uses the "tips" icons. Set by pending friend requests or a
     * refresh-menu broadcast; cleared when the user opens the new-friends screen.
     */
    private boolean haveNewFriends = false;
    private Timer timer;
    /**
     * Blocking dialog used by friend deletion; it is created in onCreateView.
     */
    private ProgressDialog progressDialog;
    /**
     * Dialog used while a friend's note name is being changed; it is created in onCreate.
     */
    private ProgressDialog refreshDialog;
    /**
     * Phone contacts used by UpdateUI as a last-resort name source, matched by phone number
     * against a friend's account.
     */
    private ArrayList<DialogContactAdapterItem> contactsItems = new ArrayList<>();

    /**
     * Created by getFriends() in onCreate. refresh(), attemptGetFriends and onRefresh all post to
     * it, so nothing that uses it may run before onCreate.
     */
    private Handler mHandler;
    /**
     * Message codes for mHandler. GET_FRIENDS starts the friends fetch, and a successful fetch
     * posts GET_STRANGER to chain the friend-request fetch.
     */
    private static final int GET_FRIENDS = 1;
    private static final int GET_STRANGER = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler is built before the receiver is registered, so a broadcast that arrives
        // early finds mHandler set, and so does any later refresh.
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        getFriends();

        refreshDialog = new ProgressDialog(getActivity());

        receiver = new FriBroadcastReceiver();
        // Both actions come from friIntentFilter(); the matching unregister in onDestroy must use
        // the same activity.
        getActivity().registerReceiver(receiver,friIntentFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title and action-bar setup run on every view creation, because another fragment
        // sharing the activity may have changed them.
        actionBar = getActivity().getActionBar();
        actionBar.setTitle("好友列表");
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.show();

        if(null == rootView){
            // Inflated with no parent, so the layout root's own layout params are not applied
            // against the container.
            rootView = inflater.inflate(R.layout.fragment_friends,null);

            mListView = (PullToRefreshSwipeMenuListView) rootView.findViewById(R.id.listView);
            progressDialog = new ProgressDialog(getActivity());

            adapter = new FriendsAdapter(getActivity(),items);
            mListView.setAdapter(adapter);
            mListView.setMenuCreator(mListViewSwipeMenuCreator);
            mListView.setOnItemClickListener(mListViewOnItemClickListener);
            mListView.setOnItemLongClickListener(mListViewOnItemLongClickListener);
            mListView.setOnMenuItemClickListener(mListViewOnMenuItemClickListener);

            mListView.setPullRefreshEnable(true);
            // Only pull-down refresh is active; onLoadMore is still implemented but is not
            // triggered by the list with this setting.
            mListView.setPullLoadEnable(false);
            mListView.setXListViewListener(this);
            mListView.setCloseInterpolator(new BounceInterpolator());
        }
        //从数据库加载数据
        contactsItems = getContact();
        // Contacts are reloaded on each view creation so that UpdateUI's phone-number fallback
        // uses the current address book; the two integer arguments are ignored by UpdateUI.
        new UpdateUI().execute(0,0);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Starts the network chain only when logged in. The indicator below stops after a fixed
        // 2000 ms, whether or not the server has answered; any later result is applied through
        // UpdateUI.
        refresh();
        //设置2秒延迟，加载效果更像下拉刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stores the time the refresh finished as month-day hour:minute text, which onLoad
                // reads back to label the list header.
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getActivity(),df.format(new Date()));
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Stops the load-more indicator after the same 2-second delay used by onRefresh.
        Log.e(TAG,"onLoadMore 加载");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    /**
     * Shared by both delayed callbacks. It shows the saved refresh time and ends both the refresh
     * and the load-more indicators.
     */
    private void onLoad() {
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getActivity()));
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    private void refresh(){
        // Credentials travel to the handler in a Bundle; handleMessage falls back to empty strings
        // if a key is missing.
        if (CloudConfig.getCloudConfig().getBoolean(getActivity(), "key_logined")) {
            String username = CloudConfig.getCloudConfig().getString(getActivity(), "key_username");
            String password = CloudConfig.getCloudConfig().getString(getActivity(), "key_password");

            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("username",username);
            bundle.putString("password",password);
            msg.what = GET_FRIENDS;
            msg.setData(bundle);
            // Posting instead of calling attemptGetFriends directly keeps the request start on the
            // thread that created mHandler, the same path used for the chained GET_STRANGER step.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Builds one entry per phone-number row, sorted by sort_key. A contact with two numbers yields
     * two entries with the same name. Any exception, such as missing contacts permission, is
     * caught and the entries gathered so far are returned.
     */
    public ArrayList<DialogContactAdapterItem> getContact() {
        ArrayList<DialogContactAdapterItem> arrayList = new ArrayList<DialogContactAdapterItem>();
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // Columns are read by position below: index 0 is the display name and index 1 is
            // sort_key. The phone number is looked up by column name instead.
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            "sort_key",
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, "sort_key");

            try {
            if (cursor.moveToFirst()) {
                do {
                    DialogContactAdapterItem item = new DialogContactAdapterItem();
                    String contact_phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor.getString(0);
                    String sortKey = getSortKey(cursor.getString(1));
                    // Rows with an empty number or a null name are skipped, because UpdateUI
                    // matches on the phone and shows the name.
                    if (!TextUtils.isEmpty(contact_phone)) {
                        item.setName(name);
                        item.setPhone(contact_phone);
                        item.setSortKey(sortKey);
                        if(name != null){
                            arrayList.add(item);
                        }
                    }
                } while (cursor.moveToNext());
            }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 取sort_key的首字母
     *
     * @param sortKeyString
     * @return
     */
    private static String getSortKey(String sortKeyString) {
        // Takes the first character and upper-cases it. For example, "li ming" gives "L", and "8
        // ball" gives "8", which fails the A–Z check and returns "#". A null or empty key gives "#".
        if (TextUtils.isEmpty(sortKeyString)) {
            return "#";
        }
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        }
        return "#";
    }

    /**
     * position is the list-view position; the matching items entry is at position-1. The server
     * call comes first, and only a status of 1 updates the database and the visible item.
     */
    private void attemptModifyName(final String friend, final String name, final int position) {
        final String username = CloudConfig.getCloudConfig().getString(getActivity(), "key_username");
        final String password = CloudConfig.getCloudConfig().getString(getActivity(), "key_password");

        // Without a stored username no request is sent and no dialog is shown, so the rename
        // silently does nothing.
        if (username != null) {
            refreshDialog.setMessage("正在修改备注，请稍等...");
            refreshDialog.setCanceledOnTouchOutside(false);
            refreshDialog.show();

            final ModifyOwnerNameJson modifyOwnerNameJson = new ModifyOwnerNameJson();
            modifyOwnerNameJson.setUsername(username);
            modifyOwnerNameJson.setPassword(password);
            modifyOwnerNameJson.setFriend(friend);
            modifyOwnerNameJson.setNoteName(name);

            OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
            OkHttpClient okHttpClient = okHttpSingleton.getClient();
            StringParser parser = new StringParser();
            // The first argument selects the request type inside OkHttpRequest; rename uses 2,
            // queries use 1 and deletion uses 3.
            OkHttpRequest okHttpRequest = new OkHttpRequest(2, "https://web.example:8443/tnserver/friend/info", modifyOwnerNameJson.getJson());
            okHttpClient.newCall(okHttpRequest.getRequest()).enqueue(new WRTCallback<String>(parser) {
                @Override
                public void onFailure(IOException e) {
                    super.onFailure(e);
                    refreshDialog.dismiss();
                    showToast("修改失败，请检查网络");
                }

                @Override
                public void onResponse(String s) {
                    super.onResponse(s);
                    refreshDialog.dismiss();

                    try {
                        String body = s;
                        JSONObject jsonObject = new JSONObject(body);
                        // getString returns a JSON number as text, so Integer.valueOf works
                        // whether the server sends status as a number or as a numeric string.
                        int bodyStatus = Integer.valueOf(jsonObject.getString("status"));

                        if (bodyStatus == 0) {
                            showToast("修改失败");
                        } else if (bodyStatus == 1) {
                            // The database row and the in-memory item are both updated, so the new
                            // name shows at once without waiting for an UpdateUI pass.
                            FriendsHelper.modifyName(getActivity(), username, friend, name);
                            items.get(position-1).setName(name);
                            adapter.notifyDataSetChanged();
                            showToast("修改成功");
                        } else if (bodyStatus == 2) {
                            showToast("修改失败，请退出账号后重新登录尝试");
                        } else if (bodyStatus == 3) {
                            showToast("修改失败，无权限");
                        } else {
                            showToast("修改失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Each row gets a single swipe action: a red delete button 90 dp wide. As the only item it
     * arrives as index 0 in mListViewOnMenuItemClickListener.
     */
    SwipeMenuCreator mListViewSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getActivity());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(
                    0xF9, 0x3F, 0x25)));
            deleteItem.setWidth(dp2px(90));
            deleteItem.setIcon(R.mipmap.ic_delete);
            menu.addMenuItem(deleteItem);
        }
    };

    AdapterView.OnItemClickListener mListViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list view's positions run one ahead of items, so position-1 picks the tapped
            // friend. Request code 1 makes onActivityResult rebuild the list from the database on
            // return.
            String friendAccount = items.get(position-1).getUsername();
            Intent intent = new Intent(getActivity(), FriendsAuthActivity.class);
            intent.putExtra("friendAccount", friendAccount);
            startActivityForResult(intent,1);
        }
    };

    AdapterView.OnItemLongClickListener mListViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Uses the same position-1 offset as the item click. The dialog is pre-filled with the
            // current name and the cursor is placed at its end.
            final FriendsAdapterItem item = items.get(position - 1);
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_key, null);
            TextView tvCancel = (TextView) layout.findViewById(R.id.cancel);
            TextView tvOk = (TextView) layout.findViewById(R.id.ok);
            final EditText edInput = (EditText) layout.findViewById(R.id.input);
            edInput.setInputType(InputType.TYPE_CLASS_TEXT);
            edInput.setHint("修改好友备注");
            edInput.setText(item.getName());
            edInput.setSelection(item.getName().length());

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(layout);
            final AlertDialog dialog = builder.create();
            // Neither the back key nor an outside tap closes the dialog; only the two buttons do.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field closes the dialog without a request. Otherwise the trimmed
                    // text becomes the new note name.
                    if (TextUtils.isEmpty(edInput.getText())) {
                        showToast("名字不能为空");
                        dialog.dismiss();
                    } else {
                        String friend = item.getUsername();
                        String name = edInput.getText().toString().trim();
                        attemptModifyName(friend, name, position);
                        dialog.dismiss();
                    }
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Returning true consumes the long press, so the plain item-click handler does not
            // also open the auth screen.
            return true;
        }
    };

    PullToRefreshSwipeMenuListView.OnMenuItemClickListener mListViewOnMenuItemClickListener = new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
            switch (index) {
                case 0:
                    RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exit_ble, null);
                    TextView tvMessage = (TextView) view.findViewById(R.id.message);
                    TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
                    TextView tvOk = (TextView) view.findViewById(R.id.ok);

                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setView(view);
                    final android.app.AlertDialog dialog = builder.create();
                    dialog.show();

                    tvMessage.setText("确认删除好友？");
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Credentials are read when the user confirms, not when the swipe
                            // happens; with no stored username nothing is sent.
                            dialog.dismiss();
                            final String username = CloudConfig.getCloudConfig().getString(getActivity(),"key_username");
                            final String password = CloudConfig.getCloudConfig().getString(getActivity(),"key_password");
                            if (username != null) {
                                attemptDelFriend(username, password, position);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Converts density-independent pixels to whole pixels for the current screen; for example, 90
     * dp at density 2.0 gives 180 px, and a fractional result is truncated.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Builds one always-visible overflow button with an empty title. Its children use ids 1, 2
        // and 3, which onOptionsItemSelected switches on.
        SubMenu applyMenu = menu.addSubMenu(0,0,0,"");
        applyMenu.add(0,1,0,R.string.add_friends).setIcon(R.mipmap.ic_menu_add_friend);
        MenuItem newFriedsItem = applyMenu.add(0,2,0,R.string.new_friends);
        // The tip icon marks both the new-friends entry and the top-level button, so pending
        // requests are visible before the menu is opened.
        if(haveNewFriends){
            newFriedsItem.setIcon(R.mipmap.ic_menu_new_friends_tips);
        }else{
            newFriedsItem.setIcon(R.mipmap.ic_menu_new_friend);
        }
        applyMenu.add(0,3,0,R.string.my_info).setIcon(R.mipmap.ic_menu_info);
        MenuItem applyMenuItem = applyMenu.getItem();
        if(haveNewFriends){
            applyMenuItem.setIcon(R.mipmap.ic_menu_tips);
        }else{
            applyMenuItem.setIcon(R.mipmap.ic_menu);
        }
        MenuItemCompat.setShowAsAction(applyMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case 1:
                intent = new Intent(getActivity(), AddFriendActivity.class);
                startActivity(intent);
                break;

            case 2:
                // Clearing the flag and invalidating the menu drops the tip icons at once. Request
                // code 0 makes onActivityResult fetch friends from the server again on return.
                haveNewFriends = false;
                getActivity().invalidateOptionsMenu();
                intent = new Intent(getActivity(), NewFriendsActivity.class);
                startActivityForResult(intent,0);
                break;

            case 3:
                intent = new Intent(getActivity(), MyDetailActivity.class);
                startActivity(intent);
                break;
        }

        // Every id falls through to the default handling, so the return value is whatever the
        // superclass reports, even for ids handled above.
        return super.onOptionsItemSelected(item);
    }

    private void invalid(){
        // A notice dialog whose only button closes it, with no other action.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("该功能暂未开放")
                .setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /**
     * Runs the server side of a refresh. Status 1 replaces this user's local friend list and then
     * chains the friend-request fetch through mHandler. Status 0, other statuses, failures and
     * unparseable bodies change nothing locally.
     */
    private void attemptGetFriends(final String username, final String password) {
        QueryJson queryJson = new QueryJson();
        queryJson.setUsername(username);
        queryJson.setPassword(password);
        // An empty limit string is sent with every query, both here and in the stranger query.
        queryJson.setLimit("");
        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient okHttpClient = okHttpSingleton.getClient();
        StringParser parser = new StringParser();
        OkHttpRequest okHttpRequest = new OkHttpRequest(1,"https://web.example:8443/tnserver/friend",queryJson.getJson());

        okHttpClient.newCall(okHttpRequest.getRequest()).enqueue(new WRTCallback<String>(parser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                String body = s;
                JSONObject jsonObject = null;
                int bodyStatus;
                try {
                    jsonObject = new JSONObject(body);
                    bodyStatus = (int)jsonObject.get("status");
                    if(bodyStatus == 0){
                    }else if(bodyStatus == 1){
                        QueryResponseJson queryResponseJson = QueryResponseJson.parse(jsonObject);
                        // 删除所有好友
                        FriendsHelper.deleteAllFriends(getActivity(), username);
                        parseQueryResponseJson(username,queryResponseJson);

                        // The stranger query only follows a successful friends query, so friend
                        // requests are never fetched on their own from a refresh.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("username",username);
                        bundle.putString("password", password);
                        message.setData(bundle);
                        message.what = GET_STRANGER;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches friend requests for the user. Only status 1 is acted on, by merging the beans into
     * the stranger table through parseQueryStrangerResponseJson.
     */
    private void attemptGetStranger(final String username, String password) {
        QueryStrangerJson queryStrangerJson = new QueryStrangerJson();
        queryStrangerJson.setUsername(username);
        queryStrangerJson.setPassword(password);
        queryStrangerJson.setLimit("");
        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient okHttpClient = okHttpSingleton.getClient();
        StringParser parser = new StringParser();
        OkHttpRequest okHttpRequest = new OkHttpRequest(1,"https://web.example:8443/tnserver/friend/apply/stranger",queryStrangerJson.getJson());

        okHttpClient.newCall(okHttpRequest.getRequest()).enqueue(new WRTCallback<String>(parser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                String body = s;
                JSONObject jsonObject = null;
                int bodyStatus;
                try {
                    jsonObject = new JSONObject(body);
                    bodyStatus = (int)jsonObject.get("status");
                    if(bodyStatus == 0){
                    }else if(bodyStatus == 1){
                        QueryStrangerResponseJson queryStrangerResponseJson = QueryStrangerResponseJson.parse(jsonObject);
                        parseQueryStrangerResponseJson(username,queryStrangerResponseJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * position is the index into items of the friend to remove. The account is captured before the
     * request, so the database delete targets that friend whatever the list holds when the
     * response arrives.
     */
    private void attemptDelFriend(final String username, final String password, final int position) {
        // The dialog cannot be cancelled by the user; it closes only when the server answers or
        // the request fails.
        progressDialog.setMessage("正在提交...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        DeleteFriendJson deleteFriendJson = new DeleteFriendJson();
        deleteFriendJson.setUsername(username);
        deleteFriendJson.setPassword(password);
        final String friendAccount = items.get(position).getUsername();
        deleteFriendJson.setAppId(friendAccount);

        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient okHttpClient = okHttpSingleton.getClient();
        StringParser parser = new StringParser();
        OkHttpRequest okHttpRequest = new OkHttpRequest(3,"https://web.example:8443/tnserver/friend",deleteFriendJson.getJson());
        okHttpClient.newCall(okHttpRequest.getRequest()).enqueue(new WRTCallback<String>(parser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG, "onResponse onFailure ");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showToast("删除失败");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                try {
                    String body = s;
                    JSONObject jsonObject = new JSONObject(body);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    int bodyStatus = (int) jsonObject.get("status");
                    if (bodyStatus == 0) {
                        showToast("删除失败");
                    } else if (bodyStatus == 1) {
                        showToast("删除成功");
                        FriendsHelper.deleteFriend(getActivity(), username, friendAccount);
                        for (int i = items.size() - 1; i >= 0; i--) {
                            if (TextUtils.equals(friendAccount, items.get(i).getUsername())) {
                                items.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        mListView.setCloseInterpolator(new BounceInterpolator());
                    } else if (bodyStatus == 2) {
                        showToast("删除失败");
                    }
                } catch (JSONException e) {
                    showToast("删除失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wrapper over the project's toast helper, using the hosting activity as the context.
     */
    private void showToast(String string){
        T.show(getActivity(),string);
    }

    /**
     * 好友申请列表刷新，插入
     * @param username
     * @param queryStrangerResponseJson
     */
    private void parseQueryStrangerResponseJson(String username, QueryStrangerResponseJson queryStrangerResponseJson) {
        // Stranger beans already stored for this user only have their result updated; new ones are
        // inserted with all fields. A result of 0 in either case turns on the new-friends menu
        // tips.
        if(username != null){
            ArrayList<QueryStrangerBean> queryStrangerBeen = queryStrangerResponseJson.getQueryStrangerBeen();
            String friendAccount;
            int result;

            for (QueryStrangerBean queryStrangerBean : queryStrangerBeen) {
                friendAccount = queryStrangerBean.getStrangerUsername();
                if(StrangerHelper.queryIDAndFriend(getActivity(),username,friendAccount)){
                    result = queryStrangerBean.getResult();
                    // Result 0 is the value that raises the tip. For example, one stored request
                    // with result 0 and one new request with result 1 still sets haveNewFriends
                    // after the first bean.
                    if (result == StrangerMap.RESULT_UNTREATED) {
                        haveNewFriends = true;
                        getActivity().invalidateOptionsMenu();
                    }
                    StrangerHelper.modifyResult(getActivity(), username, friendAccount, result);
                } else {
                    result = queryStrangerBean.getResult();

                    if(result == StrangerMap.RESULT_UNTREATED){
                        haveNewFriends = true;
                        getActivity().invalidateOptionsMenu();
                    }
                    StrangerMap strangerMap = new StrangerMap();
                    strangerMap.setId(queryStrangerBean.getId());
                    strangerMap.setStrangerAppId(queryStrangerBean.getStrangerAppId());
                    strangerMap.setStrangerUsername(queryStrangerBean.getStrangerUsername());
                    strangerMap.setStrangerName(queryStrangerBean.getStrangerName());
                    strangerMap.setInsertTime(queryStrangerBean.getInsertTime());
                    strangerMap.setResult(queryStrangerBean.getResult());
                    StrangerHelper.insert(getActivity(), username, strangerMap);
                }
            }
        }
    }

    /**
     * 好友刷新，插入
     * @param queryResponseJson
     */
    private void parseQueryResponseJson(String username, QueryResponseJson queryResponseJson) {
        // Inserts each returned friend not already known to FriendsHelper for this user, then
        // reloads the list from the database. With a null username nothing is inserted and the UI
        // is not refreshed.
        if(username != null){
            ArrayList<QueryBean> queryBeen = queryResponseJson.getQueryBeen();
            String friendAccount;

            for (QueryBean queryBean : queryBeen) {
                friendAccount = queryBean.getUsername();
                if(!FriendsHelper.existedFriend(getActivity(), username, friendAccount)){
                    FriendsMap friendsMap = new FriendsMap();
                    friendsMap.setAccount(queryBean.getUsername());
                    friendsMap.setNickName(queryBean.getName());
                    // The id arrives as text and is converted here; a non-numeric id throws
                    // NumberFormatException, which the JSONException handler in attemptGetFriends
                    // does not catch.
                    friendsMap.setId(Integer.valueOf(queryBean.getId()));
                    friendsMap.setAppId(queryBean.getAppId());
                    // 增加备注，优先显示备注，备注为空则显示昵称
                    String noteName = queryBean.getNoteName();
                    if(!TextUtils.isEmpty(noteName)){
                        friendsMap.setNoteName(noteName);
                    }else{
                        friendsMap.setNoteName(queryBean.getName());
                    }
                    FriendsHelper.insert(getActivity(), username, friendsMap);
                }
            }
            // Rebuilds the visible list from the database, so the newly inserted rows show. This
            // runs before the chained stranger query posted by the caller.
            new UpdateUI().execute(0,0);
        }
    }

    /**
     * Only creates mHandler despite its name; no request is made here. The handler is bound to the
     * thread that runs onCreate, so handleMessage and the requests it starts always begin on that
     * thread.
     */
    private void getFriends() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == GET_FRIENDS) {
                    Bundle bundle = msg.getData();
                    String username = bundle.getString("username", "");
                    String password = bundle.getString("password", "");
                    attemptGetFriends(username, password);
                }else if(msg.what == GET_STRANGER){
                    Bundle bundle = msg.getData();
                    String username = bundle.getString("username", "");
                    String password = bundle.getString("password", "");
                    attemptGetStranger(username, password);
                }
            }
        };
    }

    /**
     * The two actions this fragment listens for: one only marks the menu as having new friends,
     * the other reloads the list from the database.
     */
    private IntentFilter friIntentFilter(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_REFRESH_MENU");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_REFRESH_UI");

        return intentFilter;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String username = CloudConfig.getCloudConfig().getString(getActivity(),"key_username");
        String password = CloudConfig.getCloudConfig().getString(getActivity(),"key_password");
        if(requestCode == 0){
            if(username != null){
                // Calls the server directly, bypassing mHandler. A status-1 answer still chains
                // the stranger fetch through the handler.
                attemptGetFriends(username, password);
            }
        }else if(requestCode == 1){
            // The auth screen may have changed door data, so the rows, including door and waiting
            // counts, are rebuilt from the database without a server call.
            new UpdateUI().execute(0,0);
        }
    }

    private class FriBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Dereferences the action directly, so every intent delivered here must carry one; the
            // filter only admits the two actions below.
            if(action.equals("com.lansato.bledoor.broadcast.ACTION_REFRESH_MENU")){
                haveNewFriends = true;
                getActivity().invalidateOptionsMenu();
            }else if(action.equals("com.lansato.bledoor.broadcast.ACTION_REFRESH_UI")){
                new UpdateUI().execute(0,0);
            }
        }
    }

    /**
     * Builds list rows from the database off the main thread and swaps them into items on the main
     * thread. The integer parameters and progress type are not used.
     */
    private class UpdateUI extends AsyncTask<Integer,Integer, ArrayList<FriendsAdapterItem>> {

        @Override
        protected ArrayList<FriendsAdapterItem> doInBackground(Integer... params) {
            ArrayList<FriendsAdapterItem> arrayList = new ArrayList<FriendsAdapterItem>();
            // Without a stored username an empty list is returned, so onPostExecute clears the
            // visible list.
            String account = CloudConfig.getCloudConfig().getString(getActivity(),"key_username");

            if(account != null){
                ArrayList<FriendsMap> friendsMaps = FriendsHelper.queryFriends(getActivity(), account);
                FriendsAdapterItem item;
                int doorNum;

                for(FriendsMap friendsMap:friendsMaps){
                    item = new FriendsAdapterItem();
                    // 判断是否存在备注，优先显示备注，备注为空则显示昵称
                    if(TextUtils.isEmpty(friendsMap.getNoteName())){
                        if(TextUtils.isEmpty(friendsMap.getNickName())){
                            item.setName("");
                            String phone = friendsMap.getAccount();
                            for(DialogContactAdapterItem dialog:contactsItems){
                                if(phone.equals(dialog.getPhone())){
                                    item.setName(dialog.getName());
                                    break;
                                }
                            }
                        }else{
                            item.setName(friendsMap.getNickName());
                        }
                    }else{
                        item.setName(friendsMap.getNoteName());
                    }
                    item.setUsername(friendsMap.getAccount());
                    item.setSnapBytes(friendsMap.getSnapBytes());
                    // 门禁已申请和已开通的数量
                    doorNum = 0;
                    // The door count adds this friend's guest serials and host serials; for
                    // example, 2 guest and 1 host serial gives an apply count of 3.
                    ArrayList<String> seriGuestList = TitleHelperGuest.getSeri(getActivity(),account,friendsMap.getAccount());
                    doorNum += seriGuestList.size();
                    ArrayList<String> seriHostList = TitleHelperHost.getSeri(getActivity(),account,friendsMap.getAccount());
                    doorNum += seriHostList.size();

                    item.setApplyNum(doorNum);
                    // 待处理的门禁申请数量
                    item.setWaitNum(WaitToApplyHelper.getWaitNum(getActivity(),account,friendsMap.getAccount()));
                    item.setId(friendsMap.getId());
                    arrayList.add(item);
                }
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<FriendsAdapterItem> friendsAdapterItems) {
            super.onPostExecute(friendsAdapterItems);
            // items is refilled in place because the adapter holds this same list object;
            // assigning a new list would leave the adapter showing stale rows.
            items.clear();
            items.addAll(friendsAdapterItems);
            adapter.notifyDataSetChanged();
        }
    }
}
