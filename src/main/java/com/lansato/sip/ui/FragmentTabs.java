/*
 * Hosts the main four-tab screen and reacts to app broadcasts about messages and login state.
 * onCreate builds the tabs, registers one receiver for six actions and selects the starting tab
 * from the INDEX extra; onDestroy unregisters the receiver. The two message actions start a
 * background unread-count check. The login actions open blocking dialogs for three cases: no bound
 * device, several bound communities, or a suspended community. onNewIntent re-selects the tab and,
 * for the logout action, clears the login flag, sends a clear-proxy command and returns to the
 * login screen.
 */
package com.lansato.sip.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.AutoLogin;
import com.lansato.sip.json.LoginOkReponseJson;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.sql.IMHelper;
import com.lansato.sip.sql.PushHelper;
import com.lansato.sip.ui.activity.BindDeviceActivity;
import com.lansato.sip.ui.activity.LoginActivity;
import com.lansato.sip.ui.fragment.CallFragment;
import com.lansato.sip.ui.fragment.MoreFragment;
import com.lansato.sip.ui.fragment.MsgFragment;
import com.lansato.sip.ui.fragment.UnlockedFragment;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.theshy.MyHomeActivity;

public class FragmentTabs extends FragmentActivity
{
    private MyBroadcastReceive myBroadcastReceive;// 消息到来广播
    private FragmentTabHost mTabHost;
    public static final String INDEX = "index";
    public static final String FLAG_LOGINOUT = "flag_loginout";
    private Dialog dialog;
    /**
     * These three dialog references let the receiver tell whether the same dialog is already on
     * screen, so it does not stack a second copy.
     */
    private AlertDialog unbindAlertDialog;
    private AlertDialog multiBindAlertDialog;
    private AlertDialog rejectAlertDialog;
    /**
     * Starts true, so a broadcast that arrives before the first onResume counts as arriving in the
     * background; onResume and onPause keep it current afterwards.
     */
    private boolean isOnPause = true;

    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);

        setContentView(R.layout.fragment_tabs_cloud);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setBackgroundColor(Color.WHITE);
        // setup must run before addTab, and fragments are placed in realtabcontent. Tab indexes
        // follow addTab order (0 unlock, 1 calling, 2 message, 3 center), and these are the
        // numbers that INDEX and setReadPoint use.
        mTabHost.setup(FragmentTabs.this, getSupportFragmentManager(),
                R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.addTab(
                mTabHost.newTabSpec("unlock").setIndicator(
                        getTabItemView(FragmentTabs.this, R.string.unlock,
                                R.drawable.selector_tab_item_call_cloud)),
                UnlockedFragment.class, null);
        mTabHost.addTab(
                mTabHost.newTabSpec("calling").setIndicator(
                        getTabItemView(FragmentTabs.this, R.string.calling,
                                R.drawable.selector_tab_item_msg_cloud)),
                CallFragment.class, null);
        mTabHost.addTab(
                mTabHost.newTabSpec("message").setIndicator(
                        getTabItemView(FragmentTabs.this, R.string.message,
                                R.drawable.selector_tab_item_contacts_cloud)),
                MsgFragment.class, null);
       
        mTabHost.addTab(
                mTabHost.newTabSpec("center").setIndicator(
                        getTabItemView(FragmentTabs.this, R.string.mine,
                                R.drawable.selector_tab_item_more_cloud)),
                MoreFragment.class, null);

        // Registered here and unregistered in onDestroy, so broadcasts reach this activity for its
        // whole lifetime, including while it is paused.
        myBroadcastReceive = new MyBroadcastReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lansato.sip.action.pushMsg");
        intentFilter.addAction("com.lansato.sip.action.newMsg");
        intentFilter.addAction("com.lansato.sip.action.register.state");
        intentFilter.addAction("com.lansato.sip.action.login.unbind");//未绑定分机
        intentFilter.addAction("com.lansato.sip.action.login.bindMulti");//绑定多个分机
        intentFilter.addAction("com.lansato.sip.action.login.reject");//拒绝状态
        registerReceiver(myBroadcastReceive, intentFilter);

        // If the intent has no INDEX extra, the first tab is shown.
        mTabHost.setCurrentTab(getIntent().getIntExtra(INDEX, 0));

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // onNewIntent runs when the existing activity is reused, so the tab is re-selected from
        // the new intent, again defaulting to 0.
        mTabHost.setCurrentTab(intent.getIntExtra(INDEX, 0));

        // On logout the flag is cleared and the proxy reset before the login screen starts and
        // this activity finishes.
        if (FLAG_LOGINOUT.equals(intent.getAction()))
        {
            CloudConfig.getCloudConfig().putBoolean(getApplicationContext(), "key_logined", false);
            CmdHelper.SET_CLEAR_PROXY_SERVER_CMD(CmdHelper.getInstance());

            Intent topLogin = new Intent(getApplicationContext(),
                    LoginActivity.class);
            startActivity(topLogin);
            finish();
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isOnPause = false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isOnPause = true;
    }

    @Override
    protected void onDestroy()
    {
        // Must pair with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(myBroadcastReceive);
        super.onDestroy();
    }

    /******************************** app action **********************************/
    private class MyBroadcastReceive extends BroadcastReceiver
    {

        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action
                    .equals("com.lansato.sip.action.pushMsg")|| action
                    .equals("com.lansato.sip.action.newMsg"))
            {
                // A new task is created for each broadcast, because an AsyncTask instance can
                // execute only once.
                new updateUI().execute(null, null);
            }
            else if (action
                    .equals("com.lansato.sip.action.register.state"))
            {
            }
            else if (action
                    .equals("com.lansato.sip.action.login.unbind"))//未绑定任何分机，dialog提示绑定分机
            {
                // Shown only when no unbind dialog is already on screen and the activity is in the
                // foreground.
                if((unbindAlertDialog==null||!unbindAlertDialog.isShowing())&&!isOnPause){
                    unbindDialog();
                }
            }
            else if (action
                    .equals("com.lansato.sip.action.login.bindMulti"))//如果用户绑定多台分机，那么则将多台分机信息填到dialog
            {
                // Unlike the unbind case, this dialog and the reject dialog also appear while the
                // activity is paused. The list arrives in the "bindServerAddressList" serializable
                // extra.
                if(multiBindAlertDialog==null||!multiBindAlertDialog.isShowing()){
                    ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressList=(ArrayList<LoginOkReponseJson.BindServerAddress>) intent.getSerializableExtra("bindServerAddressList");
                    multiBindDialog(bindServerAddressList);
                }
            }
            else if (action.equals("com.lansato.sip.action.login.reject"))
            {
                if(rejectAlertDialog==null||!rejectAlertDialog.isShowing()){
                    rejectDialog();
                }
            }
        }

    }

    class updateUI extends AsyncTask
    {
        /**
         * Returns true when either helper reports a nonzero value at index 1 of its array. Returns
         * false when both are zero or no username is stored.
         */
        protected Object doInBackground(Object... arg0)
        {
            String userName=CloudConfig.getCloudConfig().getString(getApplicationContext(),"key_username");
            if (userName == null)
                return false;

            int[] requestPushMsgNum = PushHelper.requestPushMsgNumber(
                    getApplicationContext(), userName);
            int[] requestIMMsgNum = IMHelper.requestIMMsgNumber(
                    getApplicationContext(), userName);
            if (requestPushMsgNum[1] == 0 && requestIMMsgNum[1] == 0)
                return false;
            else
                return true;
        }

        protected void onPostExecute(Object result)
        {
        }
    }

    /**
     * 设置小红点
     * 
     * @param index
     *            小红点在第几个tab
     * @param b
     *            你需要小红点显示还是不显示
     */
    public void setReadPoint(int index, boolean b)
    {
        // index is the tab position in addTab order. The inflated tab item layout must contain a
        // red_point view.
        View view = mTabHost.getTabWidget().getChildAt(index)
                .findViewById(R.id.red_point);
        Log.e("------>", String.valueOf(view == null));
        if (b)
        {
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the dot's layout space, so the tab content does not shift when the
            // dot is hidden.
            view.setVisibility(View.INVISIBLE);
        }
    }

    private View getTabItemView(Context context, int name, int image)
    {

        // Inflated with no parent because the tab host attaches it as the indicator; name and
        // image are resource ids.
        View view = LayoutInflater.from(FragmentTabs.this).inflate(
                R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(image);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(name);

        return view;
    }
    
    private void unbindDialog(){
        // Neither back nor an outside touch dismisses this dialog, so the user has to choose one
        // of the two buttons.
        unbindAlertDialog=new AlertDialog.Builder(FragmentTabs.this).setCancelable(false).setTitle("提示").setMessage("还没有绑定任何分机!\n必须绑定分机后才能登陆!")
        .setPositiveButton("马上绑定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(getApplicationContext(),BindDeviceActivity.class);
                startActivity(intent);
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancelling abandons the session: the cloud login flag is cleared and the proxy
                // reset before leaving for the home screen.
                CloudConfig.getCloudConfig().putBoolean(getApplicationContext(), "key_logined_cloud", false);
                CmdHelper.SET_CLEAR_PROXY_SERVER_CMD(CmdHelper.getInstance());
                Intent topLogin = new Intent(getApplicationContext(),
                        MyHomeActivity.class);
                startActivity(topLogin);
                FragmentTabs.this.finish();
            }
        })
        .create();
        unbindAlertDialog.setCanceledOnTouchOutside(false);
        unbindAlertDialog.show();
    }
    
    private void multiBindDialog(final ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressList){
        // items[i] and bindServerAddressList.get(i) share the same index, which lets the click
        // handler map the chosen row back to its entry.
        String[] items=new String[bindServerAddressList.size()];
        for(int i=0;i<bindServerAddressList.size();i++){
            LoginOkReponseJson.BindServerAddress bindServerAddress=bindServerAddressList.get(i);
            // Suspended entries stay selectable; only their label gets a prefix.
            if(bindServerAddress.getStatus()==LoginOkReponseJson.BindServerAddress.STATUS_REJECT){//2为暂停服务
                items[i]="(暂停服务)"+bindServerAddress.getName();
            }else{
                items[i]=bindServerAddress.getName();
            }
        }
        multiBindAlertDialog= new AlertDialog.Builder(this).setTitle("选择要登录的小区").setCancelable(false)
                .setItems(items, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        LoginOkReponseJson.BindServerAddress bindServerAddress=bindServerAddressList.get(which);
                        // Hands the chosen entry's id to AutoLogin so login continues with that
                        // community.
                        AutoLogin.getAutoLogin(getApplicationContext()).chooseCommunityID(bindServerAddress.getId());
                    }
                })
                .create();
        multiBindAlertDialog.setCanceledOnTouchOutside(false);
        multiBindAlertDialog.show();
    }
    
    private void rejectDialog(){
        rejectAlertDialog= new AlertDialog.Builder(this).setCancelable(false).setTitle("提示").setMessage("当前小区已经暂停服务!")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Confirming opens the bind screen while this activity stays open underneath.
                Intent intent = new Intent(getApplicationContext(),BindDeviceActivity.class);
                startActivity(intent);
            }
        }).create();
        rejectAlertDialog.setCanceledOnTouchOutside(false);
        rejectAlertDialog.show();
    }

}
