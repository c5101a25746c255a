/*
 * Shows one saved contact and lets the user rename it, delete it, call it or open a chat with it.
 * The contact arrives as a serialized MyContacts extra, and every click handler reads it; its
 * displayname serves as the phone number throughout, and its numeric auto_id identifies the stored
 * row. Saving writes the new nickname to both the contacts store and the recent-call store, then
 * caches it in CloudConfig under the number. A receiver registered in onCreate and removed in
 * onDestroy turns the call-started broadcast into an outgoing CallingActivity screen.
 */
package com.lansato.sip.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansato.sip.adapter.item.MyContacts;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.sql.ContactsHelper;
import com.lansato.sip.sql.RecentCallHelper;
import com.lansato.sip.ui.fragment.KeyboardFragment;
import com.lansato.sip.view.TitleBarView;

import www.wrt.huishare.R;

/**
 * 查看联系人信息
 *
 */
public class LookOneActivity extends Activity {

    /**
     * Intent extra key under which callers must put the MyContacts to show. onCreate reads it
     * unconditionally, so launching without it leaves myContacts null and the first getName call
     * throws.
     */
    public static final String FLAG_MSG = "flag_msg";
    /**
     * The contact being shown, read once from the intent. Its name is the baseline that the save
     * button compares against.
     */
    private MyContacts myContacts;
    private TextView numberTextView;
    private EditText nameTextView;
    private TextView staTextView;
    private ImageView stateImageView;
    private RelativeLayout modify, delete;
    private LinearLayout stateLayout;

    private ImageButton callButton;
    private ImageButton messageButton;
    private TitleBarView mTitleBarView;


    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private MyBroadcastReceive myBroadcastReceive;

    /**
     * 初始化
     */
    @SuppressLint({"ResourceAsColor", "NewApi"})
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookone_cloud);

        myContacts = (MyContacts) getIntent().getSerializableExtra(
                FLAG_MSG);
        // 设置自定义的view
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        nameTextView = (EditText) findViewById(R.id.name);
        numberTextView = (TextView) findViewById(R.id.number);
        callButton = (ImageButton) findViewById(R.id.callbutton);
        messageButton = (ImageButton) findViewById(R.id.messagebutton);
        modify = (RelativeLayout) findViewById(R.id.rel_modify_mark);
        delete = (RelativeLayout) findViewById(R.id.rel_del);

        // The name field starts filled with the stored nickname and the number field with
        // displayname. Later handlers reuse displayname as the dialable number.
        nameTextView.setText(myContacts.getName());
        numberTextView.setText(myContacts.getDisplayname());

        modify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once an earlier tap has made the field focusable, further taps only log. The
                // first tap does the setup in the else branch.
                if (nameTextView.isFocusable()) {
                    Log.e("contactedit", "onclick:" + v.getId());
                } else {
                    // Gives the field focus and makes it editable by touch, then toggles the soft
                    // keyboard so the user can type at once.
                    nameTextView.requestFocus();
                    nameTextView.setFocusableInTouchMode(true);
                    nameTextView.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) nameTextView
                            .getContext().getSystemService(
                                    INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // Puts the cursor after the last character, e.g. a 5-character name gets the
                    // cursor at index 5.
                    nameTextView.setSelection(nameTextView.getText().length());
                }
            }
        });

        mTitleBarView.getBtnRight().setText("完成");
        mTitleBarView.getBtnRight().setTextColor(Color.WHITE);
        mTitleBarView.getBtnRight().setBackground(null);
        mTitleBarView.getBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "getBtnRight");
                // This is an exact string comparison. An unchanged name only shows a "no change"
                // dialog and writes nothing, while a name that differs even by a trailing space
                // goes on to the update.
                if (nameTextView.getText().toString()
                        .equals(myContacts.getName())) {
                    new AlertDialog.Builder(LookOneActivity.this)
                            .setMessage("通知" + "\n" + "没有改变")
                            .setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int send) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                } else {
                    // The logged-in account name scopes both database writes; the same value is
                    // passed twice to updateContacts.
                    String userName = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
                    String  nickName = nameTextView
                            .getText().toString();
                    // auto_id is held as a string and parsed here, so a non-numeric id throws
                    // NumberFormatException before any write happens.
                    int updateContactsID = ContactsHelper.updateContacts(getApplicationContext(), userName, Integer.parseInt(myContacts.getAuto_id()), nickName, userName,  myContacts.getDisplayname(), true, myContacts.getRemark());
                    // The call-log rows for this number get the new nickname too. This result is
                    // only logged and does not decide success.
                    int updateCallLogId = RecentCallHelper.updateCallLog1(getApplicationContext(), userName, nickName, myContacts.getDisplayname());

                    Log.e("contactedit","updateCallLogId:"+updateCallLogId);
                    Log.e("contactedit","updateContactsID:"+updateContactsID);
                    // The contact update must report a non-zero result. Otherwise the nickname is not
                    // cached and the screen stays open with a failure toast.
                    if(updateContactsID!=0) {
                        // Caches the nickname keyed by the number, so a display name can later be
                        // looked up from a number alone.
                        CloudConfig.getCloudConfig().putString(LookOneActivity.this, myContacts.getDisplayname(), nickName);
                        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Closes the keyboard opened for editing before the screen finishes.
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        finish();
                    }
                    else
                        Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("", "delete");
                // Deletion only happens after confirmation; cancel does nothing but close the
                // dialog.
                new AlertDialog.Builder(LookOneActivity.this)
                        .setTitle(getString(R.string.delete_contact))
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int send) {
                                        String name = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");

                                        // Without a stored account name the row is left alone, yet
                                        // the screen still closes.
                                        if (name != null) {
                                            ContactsHelper.deleteContacts(getApplicationContext(), name, Integer.parseInt(myContacts.getAuto_id()));
                                        }
                                        finish();
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancle),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int send) {
                                    }
                                }).create().show();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number dialed is displayname, and the nickname is handed to attemptCall
                // alongside it.
                String number = myContacts.getDisplayname();
                Log.e("huixiang", myContacts.getName());
                KeyboardFragment.attemptCall(LookOneActivity.this, number, myContacts.getName());

            }
        });

        messageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the whole contact under "flag_contacts" and finishes, so going back from
                // the chat does not return here.
                Intent intent_detail = new Intent(getApplicationContext(),
                        IMDetaiActivity.class);
                intent_detail.putExtra("flag_contacts",
                        myContacts);
                startActivity(intent_detail);
                finish();
            }
        });
        mTitleBarView.setBackgroundBlue();
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE,
                View.GONE, View.VISIBLE);
        mTitleBarView.setTitleText(R.string.contacts);
        // The left title button closes without saving, so any edit in the name field is dropped.
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myBroadcastReceive = new MyBroadcastReceive();
        // Registered on the application context, which outlives this activity. That is why
        // onDestroy must unregister it; otherwise the receiver would keep firing after this screen
        // is gone.
        getApplicationContext().registerReceiver(myBroadcastReceive, new IntentFilter("com.lansato.sip.action.callBegined"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplicationContext().unregisterReceiver(myBroadcastReceive);
    }

    /**
     * Declared as an inner class so it can read the enclosing activity's myContacts and start
     * activities from it.
     */
    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the call-started action. The call id comes from extra "msg1",
            // defaulting to 0 when absent. The new screen is marked outgoing, with the contact's
            // remark as its display name and the nickname as its note name.
            if(intent.getAction().equals("com.lansato.sip.action.callBegined")){
                Log.e("huixiang","进入拨打页面");
                int callId = intent.getIntExtra("msg1", 0);
                Intent i = new Intent(getApplicationContext(), CallingActivity.class);
                i.putExtra("type", CallingActivity.FLAG_TYPE_OUT);
                i.putExtra("callID", callId);
                i.putExtra("displayName", myContacts.getRemark());
                i.putExtra("noteName", myContacts.getName());
                startActivity(i);
            }
        }
    }

}
