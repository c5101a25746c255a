/*
 * Shows every door authorization shared between the signed-in user and one friend account, and
 * lets the user inspect, cancel or delete each one. UpdateUI reads the local tables off the main
 * thread and joins three row sets, all filtered to that friend: pending requests, grants the user
 * issued (host titles) and grants the user received (guest titles). It then swaps the result into
 * the items list that backs AuthAdapter. Swiping a row opens a confirmation dialog chosen from the
 * row's apply type and effective value. Confirming either deletes a local pending record or posts
 * the stored credentials and the row's serial number to the server; only status 1 updates the
 * local tables and the list.
 */
package com.lansato.bledoor.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansato.sip.config.CloudConfig;
import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.DeleteApplyJson;
import com.lansato.bledoor.sql.AuthMsgHelper;
import com.lansato.bledoor.sql.FriendsHelper;
import com.lansato.bledoor.sql.TitleHelperAdmin;
import com.lansato.bledoor.sql.TitleHelperGuest;
import com.lansato.bledoor.sql.TitleHelperHost;
import com.lansato.bledoor.sql.WaitToApplyHelper;
import com.lansato.bledoor.sql.map.AuthMsgMap;
import com.lansato.bledoor.sql.map.TitleMapAdmin;
import com.lansato.bledoor.sql.map.TitleMapGuest;
import com.lansato.bledoor.sql.map.TitleMapHost;
import com.lansato.bledoor.sql.map.WaitToApplyMap;
import com.lansato.bledoor.ui.adapter.item.AuthDoorItem;
import com.lansato.bledoor.ui.fragment.adapter.AuthAdapter;
import com.lansato.bledoor.ui.fragment.adapter.item.AuthAdapterItem;
import com.lansato.bledoor.ui.fragment.adapter.item.DialogContactAdapterItem;
import com.lansato.bledoor.util.L;
import com.lansato.bledoor.util.T;
import com.lansato.bledoor.view.PullToRefreshSwipeMenuListView;
import www.wrt.huishare.swipemenulistview.SwipeMenu;
import com.lansato.bledoor.view.swipemenulistview.SwipeMenuCreator;
import www.wrt.huishare.swipemenulistview.SwipeMenuItem;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * username and friendAccount are set once in onCreate and feed every query. items is the one list
 * shared by the adapter, the click and swipe handlers and the network callbacks, so every position
 * passed around here indexes into it.
 */
public class FriendsAuthActivity extends BaseActivity {

    private static final String TAG = "FriendsAuthActivity";

    /**
     * These tag each row as issued by the user (pending requests and host grants) or received by
     * the user (guest grants). The click and swipe handlers branch on this value first.
     */
    public static final int SEND_AUTH = 0x06;
    public static final int RECEIVE_AUTH = 7;

    /**
     * These values do two jobs. They are the direction filter for the get* builders (0 keeps all,
     * 1 drops rows with effective 0, 2 drops rows with effective 1). They are also the effective
     * values stored on rows, where 2 marks a pending request.
     */
    private static final int AUTH_ALL = 0;
    private static final int AUTH_EFFECTIVE = 1;
    private static final int AUTH_INVALID = 2;
    /**
     * Stored as the row type. Only getHost ever sets AUTH_CANCEL_AND_DEL, and only while one of
     * its messages counts as effective.
     */
    private static final int AUTH_DEL = 0;
    private static final int AUTH_CANCEL_AND_DEL = 1;

    /**
     * Action codes carried from the swipe handler through showDialog to the confirm button's
     * switch. CTRL_CANCEL_VISITOR and CTRL_DEL_VISITOR are also passed as the first argument of
     * OkHttpRequest.
     */
    private static final int CTRL_DEL_MGR = 0;
    private static final int CTRL_DEL_OWNER = 1;
    private static final int CTRL_CANCEL_VISITOR = 2;
    private static final int CTRL_DEL_VISITOR = 3;
    private static final int CTRL_DEL_WAIT = 4;

    /**
     * items is replaced in place by UpdateUI.onPostExecute and shrunk by index after a successful
     * delete. contactsItems is searched by getAuthName to label an account with a contact's name.
     */
    private ArrayList<AuthAdapterItem> items = new ArrayList<>();
    private ArrayList<DialogContactAdapterItem> contactsItems = new ArrayList<>();

    private AuthAdapter adapter;
    private String username;
    private String friendAccount;

    private PullToRefreshSwipeMenuListView mListView;

    /**
     * One progress dialog is reused by all three network calls. Each call shows it before
     * enqueueing and dismisses it once the reply is parsed, the JSON fails or the request fails.
     */
    private ProgressDialog refreshDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建视图
        setContentView(R.layout.activity_friend_auth);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("授权");

        mListView = findViewById(R.id.listView);

        Intent intent1 = getIntent();
        // getHost and getGuest call equalsIgnoreCase on this value, so it must be non-null before
        // the first UpdateUI run.
        friendAccount = intent1.getStringExtra("friendAccount");

        CloudConfig config = CloudConfig.getCloudConfig();
        // May be null. In that case the three list getters return empty lists and the screen stays
        // blank.
        username = config.getString(FriendsAuthActivity.this, "key_username");

        adapter = new AuthAdapter(FriendsAuthActivity.this, items);
        //加载显示
        mListView.setAdapter(adapter);
        mListView.setMenuCreator(mListViewSwipeMenuCreator);
        mListView.setOnItemClickListener(mListViewOnItemClickListener);
        mListView.setOnMenuItemClickListener(mListViewOnMenuItemClickListener);
        // Pull-to-refresh and load-more are both off, so the list reloads only when UpdateUI is
        // executed.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setCloseInterpolator(new BounceInterpolator());

        refreshDialog = new ProgressDialog(FriendsAuthActivity.this);

        // Initial load. doInBackground ignores both Integer arguments and always builds the full
        // list.
        new UpdateUI().execute(AUTH_ALL, AUTH_ALL);

    }

    SwipeMenuCreator mListViewSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            createMenu(menu);
        }
    };

    PullToRefreshSwipeMenuListView.OnMenuItemClickListener mListViewOnMenuItemClickListener
            = new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            // The swipe callback's position indexes items directly. The row's serial number is
            // what the later server call or local delete uses.
            AuthAdapterItem mItem = items.get(position);
            String name = mItem.getSerialNumber();
            String netName = mItem.getName();
            Log.e(TAG, "onMenuItemClick 滑动删除流水号 " + name);
            Log.e(TAG, "onMenuItemClick 名称 " + netName);

            // For rows the user issued, a pending row (effective 2) acts only on button index 1
            // (delete). An effective row maps index 0 to cancel and index 1 to delete. Any other
            // row deletes from either button.
            if (mItem.getApplyType() == SEND_AUTH) {
                int effective = mItem.getEffective();
                if (effective == 2) {
                    if (index != 0) {
                        //左右滑删除记录 弹框 是否删除该条待审核信息
                        showDialog("是否删除该待审核信息？", CTRL_DEL_WAIT, position);
                    }
                } else if (effective == 1) {
                    if (index == 0) {
                        showDialog("是否取消该授权信息？", CTRL_CANCEL_VISITOR, position);
                    } else {
                        showDialog("是否删除该授权信息？", CTRL_DEL_VISITOR, position);
                    }
                } else {
                    //左右滑删除记录 弹框 是否删除该条授权
                    showDialog("是否删除该授权信息？", CTRL_DEL_VISITOR, position);
                }
            } else {
                // For received grants, button 0 does nothing. Serials starting with M or m get
                // CTRL_DEL_MGR and all others get CTRL_DEL_OWNER.
                if (index != 0) {
                    if (name.startsWith("M") || name.startsWith("m")) {
                        //左右滑删除记录 弹框 是否删除该条授权
                        showDialog("是否删除该授权信息", CTRL_DEL_MGR, position);
                    } else {
                        showDialog("是否删除该授权信息", CTRL_DEL_OWNER, position);
                    }
                }
            }
        }
    };

    AdapterView.OnItemClickListener mListViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //列表点击，显示相关授权门列表
            AuthAdapterItem mItem = items.get(position - 1);
            if (mItem.getApplyType() == SEND_AUTH) {
                Log.e(TAG, "onItemClick 主动授权");
                int effective = mItem.getEffective();
                // A pending request can be reopened only if a username is stored and
                // TitleHelperAdmin has at least one admin title for it. The request's fields go to
                // ActiveApplyActivity. serial_num here is the WaitToApplyMap id that getWait2Apply
                // stored as a string.
                if (effective == 2) {
                    String title_username = CloudConfig.getCloudConfig().getString(FriendsAuthActivity.this, "key_username");
                    if (title_username == null) {
                        showToast("您不是业主，无法给访客授权");
                    } else {
                        ArrayList<TitleMapAdmin> TitleMaps = TitleHelperAdmin.queryAdmin(FriendsAuthActivity.this, title_username);
                        if (TitleMaps.size() == 0) {
                            showToast("您不是业主，无法给访客授权");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(FriendsAuthActivity.this, ActiveApplyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("name", mItem.getName());
                            bundle.putLong("start_time", mItem.getStartTime());
                            bundle.putLong("end_time", mItem.getEndTime());
                            bundle.putInt("addr_type", mItem.getAddrType());
                            bundle.putInt("people", mItem.getPeople());
                            bundle.putString("remark", mItem.getRemark());
                            bundle.putString("serial_num", mItem.getSerialNumber());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                    }
                } else {
                    // Builds one door entry per auth message of this serial. An open count of -1
                    // is passed through unchanged; otherwise the remaining count is open minus
                    // used, e.g. 10 allowed and 3 used gives 7. Every door's flag copies the
                    // row-level effective value.
                    ArrayList<AuthMsgMap> Msgs = AuthMsgHelper.queryAuthMsg(FriendsAuthActivity.this, username, mItem.getSerialNumber());
                    ArrayList<AuthDoorItem> authDoorItems = new ArrayList<>();
                    for (AuthMsgMap msg : Msgs) {
                        AuthDoorItem item = new AuthDoorItem();
                        item.setName(msg.getName());
                        if (msg.getOpenNumber() == -1) {
                            item.setOpenNum(-1);
                        } else {
                            item.setOpenNum(msg.getOpenNumber() - msg.getUsedOpenNumber());
                        }
                        if (effective == 1) {
                            item.setBooEffective(true);
                        } else {
                            item.setBooEffective(false);
                        }
                        authDoorItems.add(item);
                    }
                    Intent intent = new Intent(FriendsAuthActivity.this, DoorListActivity.class);
                    intent.putParcelableArrayListExtra("authDoorItems", authDoorItems);
                    startActivity(intent);
                }
            } else {
                Log.e(TAG, "onItemClick 被授权");
                // Received grants build the same door list. Here each door's flag comes from that
                // message's own effective field rather than from the row.
                ArrayList<AuthMsgMap> Msgs = AuthMsgHelper.queryAuthMsg(FriendsAuthActivity.this, username, mItem.getSerialNumber());
                ArrayList<AuthDoorItem> authDoorItems = new ArrayList<>();
                for (AuthMsgMap msg : Msgs) {
                    AuthDoorItem item = new AuthDoorItem();
                    item.setName(msg.getName());
                    if (msg.getOpenNumber() == -1) {
                        item.setOpenNum(-1);
                    } else {
                        item.setOpenNum(msg.getOpenNumber() - msg.getUsedOpenNumber());
                    }
                    if (msg.getEffective() == 1) {
                        item.setBooEffective(true);
                    } else {
                        item.setBooEffective(false);
                    }
                    authDoorItems.add(item);
                }
                Intent intent = new Intent(FriendsAuthActivity.this, DoorListActivity.class);
                intent.putParcelableArrayListExtra("authDoorItems", authDoorItems);
                startActivity(intent);
            }
        }
    };

    /**
     * Every row gets two 90dp buttons, cancel first and delete second, which is why the click
     * handler treats index 0 as cancel and index 1 as delete. View type 1 paints the cancel button
     * orange; every other type paints it white.
     */
    private void createMenu(SwipeMenu menu) {

        // create "cancel" item
        switch (menu.getViewType()) {
            case 1:
                SwipeMenuItem cancelItem = new SwipeMenuItem(FriendsAuthActivity.this);
                // set item background
                cancelItem.setBackground(new ColorDrawable(Color.rgb(0xE2, 0x7F, 0x00)));
                // set item width
                cancelItem.setWidth(dp2px(90));
                // set item icon
                cancelItem.setIcon(R.mipmap.ic_cancel);
                // add to menu
                menu.addMenuItem(cancelItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(FriendsAuthActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
                break;
            default:
                SwipeMenuItem item = new SwipeMenuItem(FriendsAuthActivity.this);
                // set item background
                item.setBackground(new ColorDrawable(Color.rgb(0xFF, 0xFF, 0xFF)));
                // set item width
                item.setWidth(dp2px(90));
                // set item icon
                item.setIcon(R.mipmap.ic_cancel);
                // add to menu
                menu.addMenuItem(item);
                // create "delete" item
                SwipeMenuItem item1 = new SwipeMenuItem(FriendsAuthActivity.this);
                // set item background
                item1.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                item1.setWidth(dp2px(90));
                // set a icon
                item1.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(item1);
                break;
        }
    }

    /**
     * Converts using the display density and truncates through the int cast. For example, 90dp at
     * density 2.0 gives 180px, and at 1.5 gives 135px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Inflates a custom two-button layout, and touching outside does not dismiss it. The ok button
     * closes the dialog before dispatching on ctl_code, and position is captured when the dialog
     * opens and used unchanged when ok is pressed.
     */
    private void showDialog(String info, int ctl_code, int position) {
        final RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(FriendsAuthActivity.this)
                .inflate(R.layout.dialog_exit_ble, null);
        final TextView message = mRelativeLayout.findViewById(R.id.message);
        final TextView cancel = mRelativeLayout.findViewById(R.id.cancel);
        final TextView ok = mRelativeLayout.findViewById(R.id.ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(FriendsAuthActivity.this);
        builder.setView(mRelativeLayout);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        message.setText(info);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (ctl_code) {
                    case CTRL_CANCEL_VISITOR:
                        cancelVisitor(position);
                        break;
                    case CTRL_DEL_VISITOR:
                        delVisitor(position);
                        break;
                    // Received rows here all come from the guest titles, so an M or m serial
                    // is deleted the same way.
                    case CTRL_DEL_MGR:
                    case CTRL_DEL_OWNER:
                        delOwner(position);
                        break;
                    case CTRL_DEL_WAIT:
                        delWait2Apply(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Purely local: no server call is made. The pending record is deleted by username plus the
     * row's serial, which for pending rows is the WaitToApplyMap id, and then the row is removed
     * by index.
     */
    private void delWait2Apply(int position) {
        AuthAdapterItem mItem = items.get(position);
        WaitToApplyHelper.deleteWaitToApply(FriendsAuthActivity.this, username, mItem.getSerialNumber());
        items.remove(position);
        adapter.notifyDataSetChanged();
        mListView.setCloseInterpolator(new BounceInterpolator());
    }

    /**
     * cancelVisitor, delVisitor and delOwner each read the stored password at confirm time and
     * pass it, with username, to the matching network call.
     */
    private void cancelVisitor(int position) {
        CloudConfig config = CloudConfig.getCloudConfig();
        String password = config.getString(FriendsAuthActivity.this, "key_password");
        attemptCancelApply(username, password, position);
    }

    private void delVisitor(int position) {
        CloudConfig config = CloudConfig.getCloudConfig();
        String password = config.getString(FriendsAuthActivity.this, "key_password");
        attemptDeleteApply(username, password, position);
    }

    private void delOwner(int position) {
        CloudConfig config = CloudConfig.getCloudConfig();
        String password = config.getString(FriendsAuthActivity.this, "key_password");
        attemptDelOwner(username, password, position);
    }

    /**
     * The request body carries username, password and the row's serial. serNum is read before
     * enqueueing, so the callback uses the serial of the row confirmed even if items changes
     * meanwhile.
     */
    private void attemptCancelApply(String username, String password, int position) {
        refreshDialog.setMessage("正在取消授权，请稍等...");
        refreshDialog.setCanceledOnTouchOutside(false);
        refreshDialog.show();
        DeleteApplyJson bleAuthJson = new DeleteApplyJson();
        bleAuthJson.setUsername(username);
        bleAuthJson.setPassword(password);
        String serNum = items.get(position).getSerialNumber();
        bleAuthJson.setSerialNumber(serNum);

        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient mOkHttpClient = okHttpSingleton.getClient();
        StringParser stringParser = new StringParser();

        // The cancel request goes to a different endpoint than either delete request.
        OkHttpRequest mRquest = new OkHttpRequest(CTRL_CANCEL_VISITOR,
                "https://api.example:8443/tnserver/bluetooth/door/owner_auth/cancel", bleAuthJson.getJson());
        mOkHttpClient.newCall(mRquest.getRequest()).enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG, "onResponse onFailure ");
                refreshDialog.dismiss();
                showToast("授权取消失败");
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                try {
                    JSONObject result = new JSONObject(response);
                    refreshDialog.dismiss();
                    // The cast only works when status arrives as a JSON integer. Statuses 0 and 2
                    // report failure; any other value only dismisses the progress dialog.
                    int resultStatus = (int) result.get("status");
                    if (resultStatus == 0) {
                        showToast("授权取消失败");
                    } else if (resultStatus == 1) {
                        //本地数据库 置为失效
                        AuthMsgHelper.modifyInvalid(FriendsAuthActivity.this, username, serNum);
                        new UpdateUI().execute(AUTH_ALL, AUTH_ALL);
                        showToast("授权取消成功");
                    } else if (resultStatus == 2) {
                        showToast("授权取消失败");
                    }
                } catch (JSONException e) {
                    refreshDialog.dismiss();
                    showToast("授权取消失败");
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Handles received grants, all of which are guest titles here. On status 1 it deletes the
     * guest title and the auth messages for the serial, then removes the row at the position
     * captured when the dialog opened.
     */
    private void attemptDelOwner(String username, String password, int position) {
        refreshDialog.setMessage("正在删除授权，请稍等...");
        refreshDialog.setCanceledOnTouchOutside(false);
        refreshDialog.show();
        DeleteApplyJson bleAuthJson = new DeleteApplyJson();
        bleAuthJson.setUsername(username);
        bleAuthJson.setPassword(password);
        String serNum = items.get(position).getSerialNumber();
        bleAuthJson.setSerialNumber(serNum);

        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient mOkHttpClient = okHttpSingleton.getClient();
        StringParser stringParser = new StringParser();

        OkHttpRequest mRquest = new OkHttpRequest(CTRL_DEL_VISITOR,
                "https://api.example:8443/tnserver/bluetooth/door/owner_auth/visitor", bleAuthJson.getJson());
        mOkHttpClient.newCall(mRquest.getRequest()).enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG, "onResponse onFailure ");
                refreshDialog.dismiss();
                showToast("授权删除失败");
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject result = new JSONObject(response);
                    refreshDialog.dismiss();
                    int resultStatus = (int) result.get("status");
                    if (resultStatus == 0) {
                        showToast("授权删除失败");
                    } else if (resultStatus == 1) {
                        //本地数据库 删除
                        TitleHelperGuest.deleteTitleMapGuest(FriendsAuthActivity.this, username, serNum);
                        AuthMsgHelper.deleteAuthMsgHelper(FriendsAuthActivity.this, username, serNum);
                        // Removal is by index. The index is the position recorded when the dialog
                        // was created, not one looked up again from serNum.
                        items.remove(position);
                        adapter.notifyDataSetChanged();
                        mListView.setCloseInterpolator(new BounceInterpolator());
                        showToast("授权删除成功");
                    } else if (resultStatus == 2) {
                        showToast("授权删除失败");
                    }
                } catch (JSONException e) {
                    refreshDialog.dismiss();
                    showToast("授权删除失败");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Handles grants the user issued. It sends the same body as the other two calls to its own
     * endpoint, and on status 1 deletes the host title and the auth messages for the serial before
     * removing the row.
     */
    private void attemptDeleteApply(String username, String password, int position) {
        refreshDialog.setMessage("正在删除授权，请稍等...");
        refreshDialog.setCanceledOnTouchOutside(false);
        refreshDialog.show();
        DeleteApplyJson bleAuthJson = new DeleteApplyJson();
        bleAuthJson.setUsername(username);
        bleAuthJson.setPassword(password);
        String serNum = items.get(position).getSerialNumber();
        bleAuthJson.setSerialNumber(serNum);

        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient mOkHttpClient = okHttpSingleton.getClient();
        StringParser stringParser = new StringParser();

        OkHttpRequest mRquest = new OkHttpRequest(CTRL_DEL_VISITOR,
                "https://api.example:8443/tnserver/bluetooth/door/owner_auth", bleAuthJson.getJson());
        mOkHttpClient.newCall(mRquest.getRequest()).enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG, "onResponse onFailure ");
                refreshDialog.dismiss();
                showToast("授权删除失败");
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject result = new JSONObject(response);
                    refreshDialog.dismiss();
                    int resultStatus = (int) result.get("status");
                    if (resultStatus == 0) {
                        showToast("授权删除失败");
                    } else if (resultStatus == 1) {
                        //本地数据库 删除
                        TitleHelperHost.deleteTitleMapHost(FriendsAuthActivity.this, username, serNum);
                        AuthMsgHelper.deleteAuthMsgHelper(FriendsAuthActivity.this, username, serNum);
                        items.remove(position);
                        adapter.notifyDataSetChanged();
                        mListView.setCloseInterpolator(new BounceInterpolator());
                        showToast("授权删除成功");
                    } else if (resultStatus == 2) {
                        showToast("授权删除失败");
                    }
                } catch (JSONException e) {
                    refreshDialog.dismiss();
                    showToast("授权删除失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * doInBackground builds a fresh list from the databases off the main thread. onPostExecute
     * then clears items and refills it, so the adapter keeps the same list object and only needs
     * notifyDataSetChanged.
     */
    private class UpdateUI extends AsyncTask<Integer, Integer, ArrayList<AuthAdapterItem>> {

        @Override
        protected void onPostExecute(ArrayList<AuthAdapterItem> authAdapterItems) {
            super.onPostExecute(authAdapterItems);
            items.clear();
            items.addAll(authAdapterItems);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected ArrayList<AuthAdapterItem> doInBackground(Integer... ints) {
            ArrayList<AuthAdapterItem> waiteItems = new ArrayList<>();
            // The order fixes the screen order: pending requests first, then grants the user
            // issued, then grants the user received.
            waiteItems.addAll(getWaitList());
            waiteItems.addAll(getVisitMeList());
            waiteItems.addAll(getVisitAnotherList());
            return waiteItems;
        }
    }

    private ArrayList<AuthAdapterItem> getVisitMeList() {
        ArrayList<AuthAdapterItem> visitMeItems = new ArrayList<>();
        // Each getter returns an empty list when no username is stored, so the background task
        // never queries with a null user.
        if (username != null) {
            visitMeItems.addAll(getHost(AUTH_ALL, username));
        }
        return visitMeItems;
    }

    private ArrayList<AuthAdapterItem> getVisitAnotherList() {
        ArrayList<AuthAdapterItem> visitAnotherItems = new ArrayList<>();
        if (username != null) {
            visitAnotherItems.addAll(getGuest(AUTH_ALL, username));
        }
        return visitAnotherItems;
    }

    private ArrayList<AuthAdapterItem> getWaitList() {
        ArrayList<AuthAdapterItem> wait2Apply = new ArrayList<>();
        if (username != null) {
            wait2Apply.addAll(getWait2Apply(AUTH_ALL, username));
        }
        return wait2Apply;
    }

    /**
     * Only host titles whose manager username matches friendAccount, ignoring case, become rows.
     * The row starts as AUTH_DEL, and the first auth message supplies the displayed start and end
     * times. Every message flagged effective 1 first sets the row effective with type
     * AUTH_CANCEL_AND_DEL, then resets it to AUTH_DEL if now lies outside that message's window.
     * So the last effective message decides: one in-window and then one expired leaves the row
     * AUTH_DEL.
     */
    private ArrayList<AuthAdapterItem> getHost(int direction, String title_username) {
        ArrayList<AuthAdapterItem> Items = new ArrayList<>();
        ArrayList<TitleMapHost> TitleMaps = TitleHelperHost.queryHost(this, title_username);
        L.e(TAG, "查询到授权数量 " + TitleMaps.size());
        for (TitleMapHost map : TitleMaps) {
            if (friendAccount.equalsIgnoreCase(map.getManagerUsername())) {
                AuthAdapterItem item = new AuthAdapterItem();
                item.setSerialNumber(map.getSerialNumber());
                item.setApplyType(SEND_AUTH);
                item.setName(getAuthName(map.getManagerUsername(), map.getManagername()));
                item.setAddrType(map.getAddrType());
                item.setAddr(map.getAddr());
                String serilNum = map.getSerialNumber();
                ArrayList<AuthMsgMap> Msgs = AuthMsgHelper.queryAuthMsg(FriendsAuthActivity.this, title_username, serilNum);
                // The door count is the number of auth messages stored for this serial, including
                // ones no longer effective.
                item.setDoorNum(Msgs.size());
                //有效性
                item.setEffective(AUTH_DEL);
                item.setType(AUTH_DEL);
                boolean booSetTime = false;
                long nowTime = System.currentTimeMillis();
                for (AuthMsgMap Msg : Msgs) {
                    if (booSetTime == false) {
                        item.setStartTime(Msg.getStartTime());
                        item.setEndTime(Msg.getEndTime());
                        booSetTime = true;
                    }
                    if (Msg.getEffective() == 1) {
                        item.setEffective(AUTH_EFFECTIVE);
                        item.setType(AUTH_CANCEL_AND_DEL);
                        if (nowTime >= Msg.getStartTime() && nowTime <= Msg.getEndTime()) {
                            //在有效期内，保持有效
                        } else {
                            item.setEffective(AUTH_DEL);
                            item.setType(AUTH_DEL);
                        }
                    }
                }
                item.setBooAdmin(false);
                Items.add(item);
                // The item is added first and then removed again if the direction filter rejects
                // it. Every call in this class passes AUTH_ALL, which keeps all rows.
                if (direction != AUTH_ALL) {
                    if (direction == AUTH_EFFECTIVE) {
                        if (item.getEffective() == 0) {
                            Items.remove(item);
                        }
                    } else if (direction == AUTH_INVALID) {
                        if (item.getEffective() == 1) {
                            Items.remove(item);
                        }
                    }
                }
            }
        }
        return Items;
    }

    /**
     * Works like getHost for guest titles matching friendAccount, tags rows RECEIVE_AUTH and never
     * changes the type from AUTH_DEL. A message that is flagged effective and inside its window
     * keeps the row effective only if havaOpenNum reports open counts left for the serial.
     */
    private ArrayList<AuthAdapterItem> getGuest(int direction, String title_username) {
        ArrayList<AuthAdapterItem> Items = new ArrayList<>();
        ArrayList<TitleMapGuest> TitleMaps = TitleHelperGuest.queryGuest(this, title_username);
        for (TitleMapGuest map : TitleMaps) {
            if (friendAccount.equalsIgnoreCase(map.getManagerUsername())) {
                AuthAdapterItem item = new AuthAdapterItem();
                item.setSerialNumber(map.getSerialNumber());
                item.setApplyType(RECEIVE_AUTH);
                item.setName(getAuthName(map.getManagerUsername(), map.getManagername()));
                item.setAddrType(map.getAddrType());
                item.setAddr(map.getAddr());
                String serilNum = map.getSerialNumber();
                ArrayList<AuthMsgMap> Msgs = AuthMsgHelper.queryAuthMsg(FriendsAuthActivity.this, title_username, serilNum);
                item.setDoorNum(Msgs.size());
                //有效性
                item.setEffective(AUTH_DEL);
                item.setType(AUTH_DEL);
                boolean booSetTime = false;
                long nowTime = System.currentTimeMillis();
                for (AuthMsgMap Msg : Msgs) {
                    if (booSetTime == false) {
                        item.setStartTime(Msg.getStartTime());
                        item.setEndTime(Msg.getEndTime());
                        booSetTime = true;
                    }
                    if (Msg.getEffective() == 1) {
                        item.setEffective(AUTH_EFFECTIVE);
                        if (nowTime >= Msg.getStartTime() && nowTime <= Msg.getEndTime()) {
                            //在有效期内，但无剩余开锁次数则视为失效
                            boolean booOpen = AuthMsgHelper.havaOpenNum(this, title_username, serilNum);
                            if (!booOpen) {
                                item.setEffective(AUTH_DEL);
                            }
                        } else {
                            item.setEffective(AUTH_DEL);
                        }
                    }
                }
                item.setBooAdmin(false);
                Items.add(item);
                if (direction != AUTH_ALL) {
                    if (direction == AUTH_EFFECTIVE) {
                        if (item.getEffective() == 0) {
                            Items.remove(item);
                        }
                    } else if (direction == AUTH_INVALID) {
                        if (item.getEffective() == 1) {
                            Items.remove(item);
                        }
                    }
                }
            }
        }
        return Items;
    }

    /**
     * queryFriendWait already filters by friendAccount, so no extra match is done here. Each
     * pending record becomes an issued row with effective AUTH_INVALID (2), the value the swipe
     * and click handlers test to recognise pending requests. Its people count and remark are kept
     * for ActiveApplyActivity.
     */
    private ArrayList<AuthAdapterItem> getWait2Apply(int direction, String title_username) {
        ArrayList<AuthAdapterItem> Items = new ArrayList<>();

        ArrayList<WaitToApplyMap> Maps = WaitToApplyHelper.queryFriendWait(FriendsAuthActivity.this, title_username, friendAccount);

        for (WaitToApplyMap map : Maps) {
            AuthAdapterItem item = new AuthAdapterItem();
            item.setSerialNumber(String.valueOf(map.getId()));
            // The visitor username is passed as both arguments, so getAuthName never builds a
            // manager-name label here. It yields a friend alias, a contact name or the bare
            // account.
            item.setName(getAuthName(map.getVisitorUsername(), map.getVisitorUsername()));
            item.setAddrType(map.getAddrType());
            item.setAddr(map.getAddr());
            item.setStartTime(map.getStartTime());
            item.setEndTime(map.getEndTime());
            item.setPeople(map.getNumberOfPeople());
            item.setRemark(map.getRemark());
            item.setApplyType(SEND_AUTH);
            //有效性
            item.setEffective(AUTH_INVALID);
            item.setType(AUTH_DEL);
            item.setBooAdmin(false);
            Items.add(item);
            if (direction != AUTH_ALL) {
                if (direction == AUTH_EFFECTIVE) {
                    if (item.getEffective() == 0) {
                        Items.remove(item);
                    }
                } else if (direction == AUTH_INVALID) {
                    if (item.getEffective() == 1) {
                        Items.remove(item);
                    }
                }
            }
        }

        return Items;
    }

    /**
     * Picks the label in this order: a friend alias stored for (username, titleName), giving
     * "alias-account". Next, a contact whose phone, with spaces and +86 removed, equals the
     * account, giving "contactName-account". Next, a non-empty managerName that differs from the
     * account, giving "managerName-account". Otherwise the bare account. For example, alias
     * Neighbor for account user1 gives "Neighbor-user1".
     */
    private String getAuthName(String titleName, String managerName) {
        String localName = FriendsHelper.queryFriend(FriendsAuthActivity.this, username, titleName);
        if (TextUtils.isEmpty(localName)) {
            for (DialogContactAdapterItem con : contactsItems) {
                String conPhone = con.getPhone().replace(" ", "").replace("+86", "");
                if (titleName.equals(conPhone)) {
                    return con.getName() + "-" + titleName;
                }
            }
            if (!TextUtils.isEmpty(managerName) && !managerName.equals(titleName)) {
                localName = managerName + "-" + titleName;
            } else {
                localName = titleName;
            }
        } else {
            localName = localName + "-" + titleName;
        }

        return localName;

    }

    /**
     * Adds one submenu, always shown as an action icon, with item ids 1 and 2.
     * onOptionsItemSelected switches on these same ids.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        SubMenu menuAbout = menu.addSubMenu(0, 0, 0, "授权");
        menuAbout.add(0, 1, 0, "主动授权").setIcon(R.mipmap.ic_auth);
        menuAbout.add(0, 2, 0, "申请授权").setIcon(R.mipmap.ic_apply);
        MenuItem sub = menuAbout.getItem();
        sub.setIcon(R.mipmap.ic_menu);
        MenuItemCompat.setShowAsAction(sub, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                //主动授权
                ArrayList<TitleMapAdmin> TitleMaps = TitleHelperAdmin.queryAdmin(this, username);
                boolean booHaveAdmin = false;
                for (TitleMapAdmin map : TitleMaps) {
                    String serilNum = map.getSerialNumber();
                    ArrayList<AuthMsgMap> authMsgMaps = AuthMsgHelper.queryAuthMsg(this, username, serilNum);
                    if (authMsgMaps.size() != 0) {
                        booHaveAdmin = true;
                        break;
                    }
                }
                if (booHaveAdmin) {
                    Intent intent = new Intent(this, ActiveApplyActivity.class);
                    // friendAccount is passed as name, so the grant or request screen starts for
                    // this friend.
                    intent.putExtra("name", friendAccount);
                    startActivity(intent);
                } else {
                    showToast("您不是业主，无法给访客授权");
                }
                break;
            case 2:
                //申请授权
                Intent intent2 = new Intent(this, ApplyActivity.class);
                intent2.putExtra("name", friendAccount);
                startActivity(intent2);
                break;
            // The home button goes back and then falls through to the default case, which only
            // breaks.
            case android.R.id.home:
                onBackPressed();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every user-facing message in this screen goes through here to T.show.
     */
    private void showToast(String toast) {
        T.show(this, toast);
    }
}
