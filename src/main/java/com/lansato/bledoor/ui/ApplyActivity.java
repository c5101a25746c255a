/*
 * Lets a visitor ask an owner account for door access. A form collects the owner's phone-based
 * account, a visit window, a head count, an address type and a remark, and posts them as JSON over
 * OkHttp. Tapping a time row sets booStart and opens a ChooseTime popup. A receiver for the
 * setting-time broadcast then applies the received time to the start or the end, depending on
 * booStart, and enforces the ordering and one-month rules. The device contact list is loaded once
 * and reused to label a preset owner number and to fill the contact picker. Back and home both ask
 * for confirmation before finishing.
 */
package com.lansato.bledoor.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansato.sip.config.CloudConfig;
import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.VisitorApplyJson;
import com.lansato.bledoor.ui.fragment.adapter.DialogContactAdapter;
import com.lansato.bledoor.ui.fragment.adapter.item.DialogContactAdapterItem;
import com.lansato.bledoor.ui.fragment.adapter.item.DialogContactAdapterItemComparator;
import com.lansato.bledoor.util.DateUtil;
import com.lansato.bledoor.util.T;
import com.lansato.bledoor.view.ChooseTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;

public class ApplyActivity extends BaseActivity {

    private EditText etOwnerNum;        // 输入的业主账号
    private EditText etPeople;          // 拜访人数
    private ImageView igContact;        // 联系人
    private EditText etRemark;          // 备注
    private ProgressDialog refreshDialog;
    private Button btnApply;
    /**
     * Replaced in onCreate by the result of getContact, and sorted in place each time the picker
     * opens, so a dialog row position indexes straight into this list.
     */
    private ArrayList<DialogContactAdapterItem> contactsItems = new ArrayList<DialogContactAdapterItem>();
    /**
     * Kept as a field so the list item click handler can dismiss the dialog that produced the
     * click.
     */
    private AlertDialog contactsDialog;

    private RadioButton rb1, rb2, rb3;

    private TextView	tvTimeStart;
    private TextView	tvTimeEnd;
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;

    /**
     * These two dates are the real visit window. The text views only mirror them, and the request
     * sends them as epoch milliseconds.
     */
    private Date	dateStart;
    private Date	dateEnd;

    /**
     * Selects which bound the next setting-time broadcast updates: true after tapping the start
     * row, false after tapping the end row, and false by default.
     */
    private boolean booStart;

    private MyBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("申请授权");

        etOwnerNum = (EditText) findViewById(R.id.owner_num);
        igContact = (ImageView)findViewById(R.id.image_contact);
        etPeople = (EditText) findViewById(R.id.people);
        etRemark = (EditText) findViewById(R.id.remark);
        btnApply = (Button) findViewById(R.id.addButton);
        tvTimeStart = (TextView) findViewById(R.id.timeStart);
        tvTimeEnd = (TextView) findViewById(R.id.timeEnd);
        startTimeLayout = (LinearLayout) findViewById(R.id.startTimeLayout);
        endTimeLayout = (LinearLayout) findViewById(R.id.endTimeLayout);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);

        refreshDialog = new ProgressDialog(this);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity. Both calls must stay paired.
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter(
                "com.lansato.bledoor.broadcast.ACTION_SETTING_TIME");
        registerReceiver(receiver, filter);

        // 缺省开始时间
        Calendar calendar = Calendar.getInstance();      // 默认取本机时间

        // 避免本机时间不对
        if (calendar.get(Calendar.YEAR) < 2016) {

            // Only the year field is changed, so a clock reading 2014-05-03 10:00 becomes
            // 2016-05-03 10:00, with month, day and time kept.
            calendar.set(Calendar.YEAR, 2016);
        }

        // The default window starts now and ends two hours later: 2 * 60 * 60 * 1000 = 7,200,000
        // ms, so a 09:15 start gives an 11:15 end.
        dateStart = calendar.getTime();
        tvTimeStart.setText(DateUtil.convert(dateStart, "yyyy-MM-dd HH:mm"));

        // 缺省结束时间
        dateEnd = new Date(dateStart.getTime() + 2 * 60 * 60 * 1000);
        tvTimeEnd.setText(DateUtil.convert(dateEnd, "yyyy-MM-dd HH:mm"));

        // 缺省选中第三种地址类型
        rb3.setChecked(true);

        // Loaded before the extras are read because the preset-owner branch below searches this
        // list.
        contactsItems = getContact();

        //得到Intent
        Intent intent = this.getIntent();
        //取出Bundle中的数据
        Bundle bundle = intent.getExtras();
        //得到数据
        if (bundle != null) {
            // When extras are present the owner is fixed: the field is disabled, and the contact
            // picker listener is never attached, so tapping the contact icon does nothing.
            String name = bundle.getString("name");

            etOwnerNum.setEnabled(false);
            etOwnerNum.setText(name);

            // Each contact number is normalised by removing spaces and, when it starts with +86,
            // the +86 text. For example "+86 138 0000 0000" becomes "13800000000". The first equal
            // match prefixes the contact name to the number, and break stops the search.
            for(DialogContactAdapterItem itm: contactsItems) {
                String phone = itm.getPhone().replace(" ", "");
                if (phone.startsWith("+86")) {

                    phone = phone.replace("+86", "");
                }

                if (phone.equals(name)) {
                    etOwnerNum.setText(itm.getName() + name);
                    break;
                }
            }
        } else {
            igContact.setOnClickListener(igContactOnClickListener);
        }

        // The time rows and the apply button are wired in both branches, unlike the contact icon.
        startTimeLayout.setOnClickListener(tvTimeStartOnClickListener);
        endTimeLayout.setOnClickListener(tvTimeEndOnClickListener);
        btnApply.setOnClickListener(btnApplyOnClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Applies a chosen time to the start or end bound, as selected by booStart. A rejected value
     * leaves the current date and its text unchanged and only shows a toast.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("com.lansato.bledoor.broadcast.ACTION_SETTING_TIME")) {
                long time = intent.getLongExtra("set_time", 0);
                if (booStart) {
                    Log.e("test", "onReceive time " + DateUtil.convert(new Date(time), "yyyy-MM-dd HH:mm"));
                    Log.e("test", "onReceive dateStart " + DateUtil.convert(dateStart, "yyyy-MM-dd HH:mm"));

                    // Both sides are truncated to whole minutes. A picked 10:05 (seconds zero) is
                    // accepted while the clock reads 10:05:40, but a picked 10:04 is refused.
                    if (time / 1000 / 60 < System.currentTimeMillis() / 1000 / 60) { // 精确到分钟
                        Toast.makeText(ApplyActivity.this, "开始时间不应早于当前时间", Toast.LENGTH_SHORT).show();
                    } else if (time > dateEnd.getTime()) {
                        Toast.makeText(ApplyActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                    } else if (dateEnd.getTime() - time > 2592000000L) { // 最多“相隔”一个月
                        showToast("授权间隔时间不能超过一个月");
                    } else {
                        dateStart = new Date(time);
                        tvTimeStart.setText(DateUtil.convert(dateStart, "yyyy-MM-dd HH:mm"));
                    }
                } else {
                    // The end must be strictly later than the start, so an equal time is rejected.
                    if (time <= dateStart.getTime()) {
                        showToast("结束时间不能早于开始时间");
                    } else {
                        // Unlike the start branch, an over-long end is clamped rather than
                        // refused. With the end picked 35 days after the start, it is set to
                        // exactly 30 days after the start and the toast still shows.
                        if (time - dateStart.getTime() > 2592000000L) {
                            showToast("授权间隔时间不能超过一个月");
                            time = dateStart.getTime() + 2592000000L;
                        }

                        dateEnd = new Date(time);
                        tvTimeEnd.setText(DateUtil.convert(dateEnd, "yyyy-MM-dd HH:mm"));
                    }
                }
            }
        }
    }

    /**
     * Runs the checks in order. The first failing check shows a toast and returns, so the request
     * goes out only when every check passes.
     */
    View.OnClickListener btnApplyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String num = etOwnerNum.getText().toString().trim();
            // Any text shorter than 11 characters counts as no account. Longer text, such as a
            // contact name followed by the number, is allowed.
            if (num.length() < 11) {
                showToast("请填写业主账号");

                return;
            } else {
                // Only the last 11 characters are compared, case-insensitively, with the logged-in
                // username. A field holding "name + number" is therefore still caught as the
                // user's own account.
                String phoneNum = CloudConfig.getCloudConfig().getString(
                        ApplyActivity.this, "key_username"), VirtualAccountSubstring = String
                        .valueOf(num.toCharArray(), num.length() - 11, 11);
                if (VirtualAccountSubstring.equalsIgnoreCase(phoneNum)) {
                    showToast("不能向自己申请授权");
                    return;
                }
            }

            // rb3 is checked by default in onCreate, so this normally passes. The
            // non-short-circuit | still evaluates all three buttons.
            if (!(rb1.isChecked() | rb2.isChecked() | rb3.isChecked())) {
                Toast.makeText(ApplyActivity.this, "请勾选地址类型",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(etPeople.getText())) {
                showToast("请填写拜访人数");
                return;
            }

            String numberOfPeople = etPeople.getText().toString().trim();
            int people;
            // Integer.valueOf throws for non-digit text and for values beyond the int range, such
            // as "99999999999". Both cases get the same maximum-value toast as the 65535 limit.
            try {
                people = Integer.valueOf(numberOfPeople);
            } catch (NumberFormatException e) {
                showToast("拜访人数不能超过最大值");
                return;
            }
            // The parsed int is only used for this cap. The request sends the trimmed text itself.
            if (people > 65535) {
                showToast("拜访人数不能超过最大值");
                return;
            }

            if (TextUtils.isEmpty(etRemark.getText())) {
                showToast("请填写备注");
                return;
            }

            // 地址类型：rb1 为 1，rb2 为 2，其余为 3
            int addrType = 3;
            if (rb1.isChecked()) addrType = 1;
            else if (rb2.isChecked()) addrType = 2;

            // The whole trimmed field is sent as the owner account, including any contact-name
            // prefix added in onCreate.
            String ownerUsername = etOwnerNum.getText().toString().trim();
            String startTime = String.valueOf(dateStart.getTime());
            String endTime = String.valueOf(dateEnd.getTime());
            String remark = etRemark.getText().toString().trim();

            // The address argument is always an empty string here. Only the address type varies.
            attemptApply(ownerUsername, startTime, endTime, numberOfPeople, "", String.valueOf(addrType), remark);
        }
    };

    /**
     * The list is sorted with DialogContactAdapterItemComparator before the adapter is built, so
     * the adapter and the item click handler see the same order.
     */
    View.OnClickListener igContactOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Collections.sort(contactsItems, new DialogContactAdapterItemComparator());

            if (contactsItems.size() != 0) {
                DialogContactAdapter adapter = new DialogContactAdapter(ApplyActivity.this, contactsItems);
                ListView listView = new ListView(ApplyActivity.this);
                listView.setAdapter(adapter);

                AlertDialog.Builder builder = new AlertDialog.Builder(ApplyActivity.this)
                        .setView(listView)
                        .setNegativeButton(R.string.Cancle, null);

                contactsDialog = builder.create();
                contactsDialog.show();

                listView.setOnItemClickListener(listViewOnItemClickListener);
            } else {
                showToast("未读取到本机联系人");
            }
        }
    };

    /**
     * Closes the picker, then normalises the picked number the same way as onCreate. Only an
     * 11-digit result replaces the owner field. Otherwise the field keeps its text and a toast
     * appears.
     */
    AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            contactsDialog.dismiss();
            DialogContactAdapterItem item = contactsItems.get(position);
            String num = item.getPhone().replace(" ", "");
            if (num.startsWith("+86")) {
                num = num.replace("+86", "");
            }

            if (num.length() != 11) {
                showToast("访客账号不符合");
            } else {
                etOwnerNum.setText(num);
            }
        }
    };

    /**
     * Hides the soft keyboard so the bottom popup is not covered, and seeds the popup with the
     * current start time.
     */
    View.OnClickListener tvTimeStartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            booStart = true;

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            ChooseTime birth = new ChooseTime(ApplyActivity.this, dateStart.getTime());
            birth.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        }
    };

    /**
     * Same as the start row, but clears booStart and seeds the popup with the current end time.
     */
    View.OnClickListener tvTimeEndOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            booStart = false;

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            ChooseTime birth = new ChooseTime(ApplyActivity.this, dateEnd.getTime());
            birth.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        }
    };

    /**
     * Reads the stored credentials, shows a progress dialog that a touch outside cannot dismiss,
     * builds a VisitorApplyJson and enqueues the call asynchronously. The network failure path,
     * the parsed-status path and the JSON error path each dismiss the dialog themselves.
     */
    private void attemptApply(String ownerUsername, String startTime, String endTime, String numberOfPeople, String addr, String addrType, String remark){
        String username = CloudConfig.getCloudConfig().getString(
                ApplyActivity.this, "key_username");
        String password = CloudConfig.getCloudConfig().getString(
                ApplyActivity.this, "key_password");

        refreshDialog.setMessage("正在提交申请");
        refreshDialog.setCanceledOnTouchOutside(false);
        refreshDialog.show();

        VisitorApplyJson json = new VisitorApplyJson();
        json.setUsername(username);
        json.setPassword(password);
        json.setOwnerUsername(ownerUsername);
        json.setStartTime(startTime);
        json.setEndTime(endTime);
        json.setNumberOfPeople(numberOfPeople);
        json.setAddr(addr);
        json.setAddrType(addrType);
        json.setRemark(remark);

        OkHttpSingleton ok = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient client = ok.getClient();
        StringParser stringParser = new StringParser();
        OkHttpRequest newOkHttpRequest = new OkHttpRequest(
                1,
                "https://web.door-vendor.example:8443/tnserver/bluetooth/door/owner_auth_apply",
                json.getJson()
        );

        Call call = client.newCall(newOkHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                refreshDialog.dismiss();
                showToast("申请失败");
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject object = new JSONObject(response);

                    // The dialog is dismissed once a status has been read, before any branch is
                    // taken.
                    int status = (int) object.get("status");
                    Log.e("test", status + "");
                    refreshDialog.dismiss();

                    // 0,申请失败; 1,申请成功; 2、用户名不存在
                    if (status == 0) {
                        showToast("申请失败");
                    } else if (status == 1) {
                        showToast("申请成功");
                        // The activity finishes only on success, so after a failure the form keeps
                        // its values for a retry.
                        finish();
                    } else if (status == 2) {
                        showToast("申请失败，业主账号不存在");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshDialog.dismiss();
                    showToast("申请失败");
                }
            }
        });
    }

    /**
     * Queries phone data rows ordered by the primary sort key, producing one item per number row,
     * so a contact with two numbers appears twice. Rows with an empty number or a null name are
     * skipped. An exception part-way returns the items gathered so far, and the cursor is closed
     * in every case.
     */
    public ArrayList<DialogContactAdapterItem> getContact() {
        ArrayList<DialogContactAdapterItem> contactsItems = new ArrayList<DialogContactAdapterItem>();
        Cursor cursor = null;
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};

            cursor = getContentResolver().query(uri, projection, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

            if (cursor.moveToFirst()) {
                do {
                    DialogContactAdapterItem item = new DialogContactAdapterItem();

                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Columns 0 and 1 follow the projection order: display name, then primary sort
                    // key.
                    String contact = cursor.getString(0);
                    String sortkey = getSortKey(cursor.getString(1));

                    if (!TextUtils.isEmpty(phone)) {
                        item.setName(contact);
                        item.setPhone(phone);
                        item.setSortKey(sortkey);

                        if (contact != null)	// 空名字不显示
                        {
                            contactsItems.add(item);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactsItems;
    }

    /**
     * Reduces a sort key to one index letter. The first character is upper-cased, and only A to Z
     * is kept, so "wang" gives "W". "9abc", an empty key or a null key give "#".
     */
    private static String getSortKey(String sortKeyString) {
        if (TextUtils.isEmpty(sortKeyString)) {
            return "#";
        }
        String key = sortKeyString.substring(0, 1).toUpperCase();

        if (key.matches("[A-Z]")) {
            return key;
        } else {
            return "#";
        }
    }

    /**
     * All toasts except three in the validation code go through the T helper.
     */
    private void showToast(String str) {
        T.show(ApplyActivity.this, str);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home button goes through the same confirmation as back, but still falls through to the
     * superclass handler afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                goBackHintDiaglog();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The superclass is not called, so back never finishes the activity directly. Only the
     * dialog's OK does.
     */
    @Override
    public void onBackPressed() {
        goBackHintDiaglog();
    }

    /**
     * Inflates a custom layout with its own message, cancel and OK views, so the builder sets no
     * buttons. A new dialog is built on every call.
     */
    private void goBackHintDiaglog() {
        RelativeLayout dialog_view = (RelativeLayout) LayoutInflater.from(ApplyActivity.this).inflate(
                R.layout.dialog_exit_ble, null);

        TextView tvMessage = (TextView) dialog_view.findViewById(R.id.message);
        TextView tvCancel = (TextView) dialog_view.findViewById(R.id.cancel);
        TextView tvOk = (TextView) dialog_view.findViewById(R.id.ok);

        AlertDialog.Builder builder = new AlertDialog.Builder(ApplyActivity.this);
        builder.setView(dialog_view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        tvMessage.setText("确认退出申请授权界面？");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                finish();
            }
        });
    }
}
