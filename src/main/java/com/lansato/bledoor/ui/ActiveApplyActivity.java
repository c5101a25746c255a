/*
 * Lets the signed-in user grant a visitor door access for a time window at one of the addresses
 * they administer, and sends that grant to the server. onCreate wires the form, sets a default
 * two-hour window, loads phone contacts and, when started with extras, pre-fills the form from an
 * existing request. The UpdateUI task rebuilds the address spinner from local admin and
 * door-authorization records whenever the address-type radio buttons change. Start and end times
 * arrive by broadcast from the ChooseTime picker, and booStart records which field was tapped. The
 * apply button checks the form and calls attemptActivityApply, which posts the grant and closes
 * the screen on success.
 */
package com.lansato.bledoor.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.lansato.bledoor.json.AddAuthVisitorJson;
import com.lansato.bledoor.sql.AuthMsgHelper;
import com.lansato.bledoor.sql.TitleHelperAdmin;
import com.lansato.bledoor.sql.WaitToApplyHelper;
import com.lansato.bledoor.sql.map.AuthMsgMap;
import com.lansato.bledoor.sql.map.TitleMapAdmin;
import com.lansato.bledoor.ui.fragment.adapter.DialogContactAdapter;
import com.lansato.bledoor.ui.fragment.adapter.item.DialogContactAdapterItem;
import com.lansato.bledoor.ui.fragment.adapter.item.DialogContactAdapterItemComparator;
import com.lansato.bledoor.ui.fragment.adapter.item.SpinnerAdapterItem;
import com.lansato.bledoor.util.DateUtil;
import com.lansato.bledoor.util.T;
import com.lansato.bledoor.view.ChooseTime;
import com.lansato.bledoor.view.NiceSpinner.NiceSpinner;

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

public class ActiveApplyActivity extends BaseActivity {
    private static final String TAG="ActiveApplyActivity";

    /**
     * Set just before a ChooseTime picker opens. True means the next ACTION_SETTING_TIME broadcast
     * updates dateStart; false means it updates dateEnd.
     */
    private boolean booStart; //先设置开始时间

    private EditText etVisitorNum,etCount, etRemark, etPeople;
    private ImageView igContact;
    private TextView tvTimeStart, tvTimeEnd, tvRemark;
    private Button btnApply;
    private View viewRemark;
    private LinearLayout startTimeLayout, endTimeLayout, visitorRemarkLayout;
    private CheckBox checkOpenNum;
    private RadioButton rb1, rb2, rb3;
    private Bundle bundle;
    private ProgressDialog progressDialog;

    /**
     * Address category used by UpdateUI to filter admin addresses. It is 1, 2 or 3, matching rb1
     * to rb3, and the spinner labels these as home, company and other.
     */
    private int addrType;

    //地址栏
    private NiceSpinner spinnerAddr;
    /**
     * Spinner entries from the latest UpdateUI run. addrList holds their display labels in the
     * same order, so one spinner position indexes both lists.
     */
    private ArrayList<SpinnerAdapterItem> items = new ArrayList<>();
    private ArrayList<String> addrList = new ArrayList<>();
    /**
     * Spinner position last reported by onItemSelected. The apply button uses it to pick the
     * SpinnerAdapterItem whose type, address and serial number are submitted.
     */
    private int index = 0;

    //设置开始 结束时间
    private Date dateStart, dateEnd;

    //广播接收器
    private MyBroadcastReceiver receiver;

    //读取手机联系人信息
    private ArrayList<DialogContactAdapterItem> contactsItems = new ArrayList<>();
    /**
     * Kept as a field so the list item click handler can dismiss the contact picker after a
     * choice.
     */
    private AlertDialog contactsDialog;
    private Cursor c;

    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_apply);
        // The title starts as the active-authorization title and is switched to the review title
        // below when a rejection remark is passed in.
        ActionBar actionbar=getActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("主动授权");

        progressDialog = new ProgressDialog(this);

        etVisitorNum = (EditText) findViewById(R.id.visitor_num);
        igContact = (ImageView)findViewById(R.id.image_contact);

        tvTimeStart = (TextView) findViewById(R.id.timeStart);
        tvTimeEnd = (TextView) findViewById(R.id.timeEnd);
        etCount = (EditText) findViewById(R.id.count);
        etRemark = (EditText) findViewById(R.id.remark);
        etPeople = (EditText) findViewById(R.id.people);
        btnApply = (Button) findViewById(R.id.addButton);
        spinnerAddr = (NiceSpinner) findViewById(R.id.spinnerAddr);
        startTimeLayout = (LinearLayout) findViewById(R.id.startTimeLayout);
        endTimeLayout = (LinearLayout) findViewById(R.id.endTimeLayout);
        checkOpenNum = (CheckBox) findViewById(R.id.checkOpenNum);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        // This runs before the radio listeners are attached, so it starts no UpdateUI by itself;
        // the single load at the end of onCreate uses the addrType set here or from the extras.
        rb3.setChecked(true);
        addrType = 3;

        //拒绝时业务
        visitorRemarkLayout = (LinearLayout)findViewById(R.id.visitorRemarkLayout);
        viewRemark = findViewById(R.id.view8);
        tvRemark = (TextView)findViewById(R.id.visitor_remark);

        // Registered here and unregistered in onDestroy. MyBroadcastReceiver reads the picked time
        // from the set_time long extra of this action.
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.lansato.bledoor.broadcast.ACTION_SETTING_TIME");
        registerReceiver(receiver, filter);


        //开始时间不早于2016年, 结束时间为开始时间后两个小时
        Calendar calendar = Calendar.getInstance();
        // Only the year is raised when the device clock reports an earlier one; the month, day and
        // time of day stay as they are.
        if(calendar.get(Calendar.YEAR) < 2016) {
            calendar.set(Calendar.YEAR, 2016);
        }

        dateStart = calendar.getTime();
        tvTimeStart.setText(DateUtil.convert(dateStart, "yyyy-MM-dd HH:mm"));
        // The end defaults to start plus 2*60*60*1000 = 7,200,000 ms, so a 10:15 start gives a
        // 12:15 end.
        dateEnd = new Date(dateStart.getTime() + 2*60*60*1000);
        tvTimeEnd.setText(DateUtil.convert(dateEnd, "yyyy-MM-dd HH:mm"));

        //读取手机联系人数据
   contactsItems = getContact();

        // Extras mean the screen was opened for an existing request. The visitor field is then
        // locked to the passed name and the contact picker is never attached; without extras the
        // visitor is typed or picked from contacts.
        bundle = getIntent().getExtras();
        if(bundle!= null){
            //首先通过电话找到本地的联系人, 找到则显示姓名加号码
            String name = bundle.getString("name");
            etVisitorNum.setEnabled(false);
            etVisitorNum.setText(name);

            // Each contact phone is compared to the name extra after its spaces and +86 prefix are
            // removed. On the first match the field shows the contact name followed by the number;
            // the apply button later keeps only the last 11 characters, which drops the name
            // again.
            for (DialogContactAdapterItem tmp:contactsItems){
                String tmpPhone = tmp.getPhone();
                tmpPhone = tmpPhone.replace(" ","");
                if (tmpPhone.startsWith("+86")) {

                    tmpPhone = tmpPhone.replace("+86","");
                }
                if(tmpPhone.equals(name)){
                    String tmpName = tmp.getName();
                    etVisitorNum.setText(tmpName+name);
                    break;
                }
            }
            //通过拒绝来显示拒绝对话框和原因
            String remark = bundle.getString("remark");
            // A remark extra marks a rejected request. The remark row is shown, and the stored
            // start, end, address type and visitor count are restored into the form.
            if( remark!= null){
                tvRemark.setText(remark);
                actionbar.setTitle("审核授权");
                visitorRemarkLayout.setVisibility(View.VISIBLE);
                viewRemark.setVisibility(View.VISIBLE);

                //显示时间;
                long time1 = bundle.getLong("start_time");
                // The same Calendar is reused; setTimeInMillis replaces its whole value, so the
                // year raised earlier has no effect here.
                calendar.setTimeInMillis(time1);
                dateStart = calendar.getTime();
                tvTimeStart.setText(DateUtil.convert(dateStart, "yyyy-MM-dd HH:mm"));

                long time2 = bundle.getLong("end_time");
                calendar.setTimeInMillis(time2);
                dateEnd = calendar.getTime();
                tvTimeEnd.setText(DateUtil.convert(dateEnd, "yyyy-MM-dd HH:mm"));

                //显示addr_type;
                addrType = bundle.getInt("addr_type");
                // Values 1 and 2 select rb1 and rb2; any other value selects rb3.
                if (addrType == 1) {
                    rb1.setChecked(true);
                    rb2.setChecked(false);
                    rb3.setChecked(false);
                } else if (addrType == 2) {
                    rb2.setChecked(true);
                    rb1.setChecked(false);
                    rb3.setChecked(false);
                } else {
                    rb3.setChecked(true);
                    rb1.setChecked(false);
                    rb2.setChecked(false);
                }

                //显示来访人数
                int tt = bundle.getInt("people");
                // Appending an empty string turns the int into text; a missing people extra shows
                // 0.
                etPeople.setText(tt+"");
            }

        } else{
            igContact.setOnClickListener(igContactOnClickListener);
        }


        //设置按钮监听
        btnApply.setOnClickListener(btnApplyOnClickListener);
        spinnerAddr.setOnItemSelectedListener(spinnerAddrOnItemSelectedListener);
        startTimeLayout.setOnClickListener(tvTimeStartOnClickListener);
        endTimeLayout.setOnClickListener(tvTimeEndOnClickListener);
        checkOpenNum.setOnCheckedChangeListener(checkOpenNumOnCheckedChangeListener);

        rb1.setOnCheckedChangeListener(rbOnCheckedChangeListener);
        rb2.setOnCheckedChangeListener(rbOnCheckedChangeListener);
        rb3.setOnCheckedChangeListener(rbOnCheckedChangeListener);

        // Initial spinner load for the current addrType. The two Integer arguments are never read
        // by doInBackground.
        new UpdateUI().execute(0,0);
    }

/**
 * Shared by all three radio buttons. It ignores which button fired and reads whichever one is now
 * checked, and each call starts a new UpdateUI for that type.
 */
CompoundButton.OnCheckedChangeListener rbOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (rb1.isChecked()) {
            addrType = 1;
            new UpdateUI().execute(0,0);
        } else if (rb2.isChecked()) {
            addrType = 2;
            new UpdateUI().execute(0,0);
        } else if (rb3.isChecked()) {
            addrType = 3;
            new UpdateUI().execute(0,0);
        }
    }
};

    AdapterView.OnItemSelectedListener spinnerAddrOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            index = position;
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Checked means a limited open count must be typed. Unchecked fills the field with the
     * unlimited text and disables it, and the apply button then sends -1 instead of parsing the
     * field.
     */
    CompoundButton.OnCheckedChangeListener checkOpenNumOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                etCount.setText("");
                etCount.setEnabled(true);
            } else {
                etCount.setText("不限制");
                etCount.setEnabled(false);
            }
        }
    };


    /**
     * 界面的监听 设置
     * 1. 从手机联系人中选择
     * 2. 点击popup的item操作
     */
    //1. 手机联系人弹出操作 联系人的点击事件

    View.OnClickListener igContactOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The list is sorted in place each time the picker opens, so the positions read by
            // listViewOnItemClickListener index the same order the adapter shows.
            Collections.sort(contactsItems, new DialogContactAdapterItemComparator());
            if (contactsItems.size() == 0) {
                showToast("未读取到本机联系人");
            } else {
                DialogContactAdapter adapter = new DialogContactAdapter(ActiveApplyActivity.this, contactsItems);
                ListView listView = new ListView(ActiveApplyActivity.this);
                listView.setAdapter(adapter);
                AlertDialog.Builder builder = new AlertDialog.Builder(ActiveApplyActivity.this)
                    .setView(listView)
                    .setNegativeButton(R.string.Cancle,null);
                contactsDialog = builder.create();
                contactsDialog.show();
                listView.setOnItemClickListener(listViewOnItemClickListener);
            }
        }
    };

    AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            contactsDialog.dismiss();
            // position indexes contactsItems directly, because that list is the one the adapter
            // was built on.
            DialogContactAdapterItem item = contactsItems.get(position);
            String phoneNum = item.getPhone();
            phoneNum = phoneNum.replace(" ","");
            if (phoneNum.startsWith("+86")) {
                phoneNum = phoneNum.replace("+86","");
            }
            // Only exactly 11 characters are accepted after cleaning. For example, '+86 123 4567
            // 8901' becomes '12345678901' and is filled in.
            if (phoneNum.length() != 11) {
                showToast("访客账号不符合");
            } else {
                etVisitorNum.setText(phoneNum);
            }
        }
    };
    //授权按钮监听
    View.OnClickListener btnApplyOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The field may hold a contact name followed by the number, so only a minimum length
            // of 11 is checked here.
            String visitor = etVisitorNum.getText().toString().trim();
            //首先检查访客账号是否至少11位
            if (visitor.length() < 11) {
                showToast("访客账号不符合");
                return;
            }
            String username = CloudConfig.getCloudConfig().getString(ActiveApplyActivity.this,"key_username");
            //取最后11位作为访客手机号
            int len = visitor.length();
            char[] charsName = visitor.toCharArray();
            // Keeps the last 11 characters. For example, 'Name12345678901' has 15 characters, so
            // the offset is 4 and the result is '12345678901'.
            visitor = String.valueOf(charsName, len-11, 11);
            // Compared case-insensitively with the stored login name so the user cannot grant
            // access to their own account.
            if(visitor.equalsIgnoreCase(username)){
                showToast("无法给自己授权");
                return;
            }

            //开门次数
            String openNumber = etCount.getText().toString().trim();
            // A limited count must parse as an int and be at most 65535. Text that is not a
            // number, or that is beyond int range, is rejected with the same over-maximum message.
            if (checkOpenNum.isChecked()) {
                if (TextUtils.isEmpty(etCount.getText())) {
                    showToast("请填写开门次数");
                    return;
                }
                int count;
                try {
                    count = Integer.valueOf(openNumber);
                } catch (NumberFormatException e) {
                    showToast("开门次数不能超过最大值");
                    return;
                }
                if (count > 65535) {
                    showToast("开门次数不能超过最大值");
                    return;
                }
            } else {
                // -1 is the value sent when the number of openings is unlimited.
                openNumber = "-1";
            }

            //来访人数
            if (TextUtils.isEmpty(etPeople.getText())) {
                showToast("请填写来访人数");
                return;
            }

            //来访事由remark
            String reMark = etRemark.getText().toString().trim();

            String people = etPeople.getText().toString().trim();
            int peopleCount;
            try {
                // Text that is not a number or is beyond int range is rejected with the
                // over-maximum message for the visitor count.
                peopleCount = Integer.valueOf(people);
            } catch (NumberFormatException e) {
                showToast("来访人数不能超过最大值");
                return;
            }


            // The password is read from the same config store as the username and is sent with the
            // request.
            String password = CloudConfig.getCloudConfig().getString(ActiveApplyActivity.this,"key_password");

            //发送账号相关数据
            if (username == null) {
                showToast("提交失败，请退出重新登录后再次提交");
            } else {
                /**
                 *获取Spinner addr
                 */
                if (items.size() == 0) {
                    showToast("请选择地址");
                } else {
                    // Integer.valueOf cannot fail here, because openNumber is either '-1' or text
                    // already parsed above. The item comes from the spinner list built by the last
                    // UpdateUI run.
                    attemptActivityApply(username, password, visitor, dateStart.getTime(), dateEnd.getTime(), peopleCount, Integer.valueOf(openNumber),items.get(index), reMark);
                }
            }
        }
    };

    /**
     * The start and end pickers differ only in which date seeds the picker and in the booStart
     * value the receiver later reads. The soft keyboard is hidden first so the bottom popup is not
     * covered.
     */
    View.OnClickListener tvTimeStartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //关闭软键
            booStart = true;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // The picker opens at the current start time and is anchored to the bottom of the root
            // view.
            ChooseTime birth = new ChooseTime(ActiveApplyActivity.this,dateStart.getTime());
            birth.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        }
    };
    View.OnClickListener tvTimeEndOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //关闭软键
            booStart = false;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // The picker opens at the current end time; booStart was cleared above, so the result
            // updates dateEnd.
            ChooseTime birth = new ChooseTime(ActiveApplyActivity.this,dateEnd.getTime());
            birth.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        }
    };

    //获取联系人信息
    public ArrayList<DialogContactAdapterItem> getContact() {
        // Queries every phone-number row of the contacts provider, ordered by sort_key, so a
        // contact with several numbers yields several items. Rows with an empty number or a null
        // name are skipped. Any exception is printed, and the items gathered so far are returned,
        // so a failed query gives an empty or partial list.
        String contactName = null;
        String contactPhone = null;
        String sortKey = null;
        ArrayList<DialogContactAdapterItem> contactList = new ArrayList<>();
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            ContentResolver cr = getContentResolver();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "sort_key", ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = cr.query(uri, projection, null, null, "sort_key");
            // Columns 0 and 1 follow the projection order: display name, then sort_key.
            if (cursor.moveToFirst()) {
                do {
                    DialogContactAdapterItem item = new DialogContactAdapterItem();
                    contactPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    contactName = cursor.getString(0);
                    sortKey = cursor.getString(1);
                    sortKey = getSortKey(sortKey);
                    // In a do-while, continue jumps to the moveToNext condition, so a skipped row
                    // still advances the cursor.
                    if (TextUtils.isEmpty(contactPhone)) {
                        continue;
                    }
                    item.setName(contactName);
                    item.setPhone(contactPhone);
                    item.setSortKey(sortKey);
                    if (contactName != null) {
                        contactList.add(item);
                    }
                } while (cursor.moveToNext());
                c = cursor;
            }
            cursor.close();
        } catch (Exception i) {
            i.printStackTrace();
        }
        return contactList;
    }
    /**
     * Reduces a sort key to its first character in upper case when that is A to Z, and to '#'
     * otherwise. For example, 'apple' gives 'A', while '3abc' or an empty key gives '#'.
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

    //广播的收发
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver is dropped when the activity is
        // destroyed.
        unregisterReceiver(receiver);
    }

    //提交申请
    private void attemptActivityApply(String username, String password, String visitor, long startTime, long endTime,
                                      int numberOfPeople, int openNumber, final SpinnerAdapterItem item, String remark) {
        //show dialog
        progressDialog.setMessage("正在提交，请稍等");
        // The user cannot dismiss this dialog, so it stays up until dimissDialog runs from the
        // network callback.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Every numeric field is sent as a string. The address type, address and serial number
        // come from the chosen spinner item.
        AddAuthVisitorJson addAuthVisitorJson = new AddAuthVisitorJson();
        addAuthVisitorJson.setUsername(username);
        addAuthVisitorJson.setPassword(password);
        addAuthVisitorJson.setVisitor(visitor);
        addAuthVisitorJson.setStartTime(String.valueOf(startTime));
        addAuthVisitorJson.setEndTime(String.valueOf(endTime));
        addAuthVisitorJson.setNumberOfPeople(String.valueOf(numberOfPeople));
        addAuthVisitorJson.setOpenNumber(String.valueOf(openNumber));
        addAuthVisitorJson.setAddrType(String.valueOf(item.getAddrType()));
        addAuthVisitorJson.setAddr(item.getAddr());
        addAuthVisitorJson.setRemark(remark);
        addAuthVisitorJson.setSeriNum(item.getSerialNumber());

        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient client = okHttpSingleton.getClient();

        StringParser dataParser = new StringParser();
        OkHttpRequest request = new OkHttpRequest(1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth", addAuthVisitorJson.getJson());
        // The request body is the JSON built above, and the call runs asynchronously through the
        // shared client.
        Call call = client.newCall(request.getRequest());

        // Each handler below dismisses the progress dialog before it shows its result toast.
        call.enqueue(new WRTCallback<String>(dataParser) {

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                dimissDialog();
                showToast("授权失败");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                try {
                    JSONObject body = new JSONObject(s);
                    dimissDialog();
                    // Status 1 means success. Statuses 0 and 2 to 5 show specific failure toasts:
                    // plain failure, log in again, visitor not found, no permission and wrong
                    // time. Any other value only closes the dialog.
                    int i = (int)body.get("status");
                    if (i == 0) {
                        showToast("授权失败");
                    } else if (i == 1) {
                        showToast("授权成功");
                        String username = CloudConfig.getCloudConfig().getString(ActiveApplyActivity.this,"key_username");
                        // When the screen was opened with extras, the pending request with the
                        // passed serial_num is deleted from local storage for this user before the
                        // screen closes.
                        if (null != bundle && null != username) {
                            String serialNum = bundle.getString("serial_num");
                           WaitToApplyHelper.deleteWaitToApply(ActiveApplyActivity.this,username,serialNum);
                        }
                        ActiveApplyActivity.this.finish();
                    } else if (i == 2) {
                        showToast("授权失败，请退出登录重试");
                    } else if (i == 3) {
                        showToast("授权失败，该访客不存在");
                    } else if (i == 4) {
                        showToast("授权失败，没有权限");
                    } else if (i == 5) {
                        showToast("授权失败，时间有误");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dimissDialog();
                    showToast("授权失败");
                }
            }
        });

    }


    private void dimissDialog() {
        // Guarded so that dismissing twice, or before the dialog was shown, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always asks for confirmation first.
        goBackHintDiaglog();

    }
    //弹出确认退出对话框
    private void goBackHintDiaglog(){
        // The dialog layout supplies its own message, cancel and OK views. Cancel only closes the
        // dialog, while OK closes it and finishes the activity.
        RelativeLayout view = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.dialog_exit_ble,null);

        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        TextView tvOk = (TextView) view.findViewById(R.id.ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog=builder.create();
        dialog.show();
        tvMessage.setText("确认退出给访客授权界面？");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow uses the same confirmation as Back; the call is then still passed
                // to the base class.
                goBackHintDiaglog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    //自定义Toast
private void showToast(String text) {
    T.show(this,text);
}

    /**
     * Applies a picked time to whichever field booStart names. A start later than the current end,
     * or more than 30 days before it, is rejected and changes nothing. An end earlier than the
     * start is rejected, while an end more than 30 days after the start is clamped.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lansato.bledoor.broadcast.ACTION_SETTING_TIME")) {
                // A missing set_time gives 0. Both branches reject that value, because it is far
                // earlier than the current window.
                long time = intent.getLongExtra("set_time",0);
                if (booStart) {

                    if(time > dateEnd.getTime()) {
                        Toast.makeText(ActiveApplyActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 30L*24*60*60*1000 is 2,592,000,000 ms. The L suffix keeps the product in
                    // long, since it is larger than the int maximum.
                    if(dateEnd.getTime() - time > 30L*24*60*60*1000) {
                        showToast("授权间隔时间不能超过一个月");
                        return;
                    }
                    dateStart = new Date(time);
                    tvTimeStart.setText(DateUtil.convert(dateStart, "yyyy-MM-dd HH:mm"));

                } else {
                    if(time < dateStart.getTime()) {
                        showToast("结束时间不能早于开始时间");
                        return;
                    }
                    if(time - dateStart.getTime() > 30L*24*60*60*1000) {
                        showToast("授权间隔时间不能超过一个月");
                        // Rather than rejecting, the end is set to exactly start plus 30 days
                        // after the warning toast. For example, a start on day 1 at 10:00 with a
                        // pick on day 40 gives day 31 at 10:00.
                        time = dateStart.getTime() + 30L*24*60*60*1000;
                    }
                    dateEnd = new Date(time);
                    tvTimeEnd.setText(DateUtil.convert(dateEnd, "yyyy-MM-dd HH:mm"));
                }
            }
        }
    }
    /**
     * Builds spinner entries off the main thread from local tables. Each admin address of the user
     * whose type matches addrType is kept only if it has at least one effective door whose
     * authorization window contains the current time. onPostExecute then swaps the entries into
     * items and the spinner.
     */
    private class UpdateUI extends
            AsyncTask<Integer, Integer, ArrayList<SpinnerAdapterItem>> {

        @Override
        protected ArrayList<SpinnerAdapterItem> doInBackground(Integer... params) {
            //首先找用户名下的管理的地址
            ArrayList<SpinnerAdapterItem> tmpItems = new ArrayList<>();
            String username = CloudConfig.getCloudConfig().getString(ActiveApplyActivity.this,"key_username");
            // With no stored login name, an empty list is returned, and the spinner then shows the
            // no-valid-address text.
            if(username == null){
                return tmpItems;
            }
            ArrayList<TitleMapAdmin> adminMaps = TitleHelperAdmin.queryAdmin(ActiveApplyActivity.this,username);
            for (TitleMapAdmin adminMap : adminMaps) {
                if (addrType == adminMap.getAddrType()) {
                    SpinnerAdapterItem item = new SpinnerAdapterItem();
                    String serialNumber = adminMap.getSerialNumber();

                    item.setAddrType(adminMap.getAddrType());
                    item.setSerialNumber(serialNumber);
                    item.setAddr(adminMap.getAddr());
                    ArrayList<String> afterFlittedList = new ArrayList<>();
                    ArrayList<AuthMsgMap> items = AuthMsgHelper.queryAuthMsg(ActiveApplyActivity.this,username,serialNumber);

                    long nowTime = System.currentTimeMillis();
                    //只收集当前有效时间内且生效的门禁
                    for (AuthMsgMap doorAuthMsg : items) {

                        // The window check is inclusive at both ends. When several records match,
                        // the item keeps the start and end of the last one seen.
                        if (nowTime >= doorAuthMsg.getStartTime() && nowTime <= doorAuthMsg.getEndTime()) {
                            item.setStartTime(doorAuthMsg.getStartTime());
                            item.setEndTime(doorAuthMsg.getEndTime());
                            // Only records whose effective flag is 1 add their door id; a record
                            // that is in its window but not effective still sets the item's times.
                            if (doorAuthMsg.getEffective() == 1) {
                                afterFlittedList.add(doorAuthMsg.getDoor_id());
                            }
                        }
                    }
                    item.setDoorIdList(afterFlittedList);
                    //门禁列表不为空时才加入到tmpItems中
                    if(afterFlittedList.size()!=0) tmpItems.add(item);

                }
            }
            return tmpItems;


        }

        @Override
        protected void onPostExecute(ArrayList<SpinnerAdapterItem> Items) {


            super.onPostExecute(Items);
            // items is cleared and refilled in place, so the list the apply listener reads always
            // matches the latest run.
            items.clear();
            items.addAll(Items);
            addrList.clear();
            for (SpinnerAdapterItem tmp: items) {
                StringBuilder stringBuilder = new StringBuilder();
                // Prefix by type: 1 is [家庭] (home), 2 is [公司] (company), and anything else is [其他]
                // (other), followed by the address.
                if (tmp.getAddrType() == 1) {
                    stringBuilder.append("[家庭] ");
                } else if (tmp.getAddrType() == 2) {
                    stringBuilder.append("[公司] ");
                } else {
                    stringBuilder.append("[其他] ");
                }
                stringBuilder.append(tmp.getAddr());
                addrList.add(stringBuilder.toString());
            }
            // With no entries, the spinner shows only the no-valid-address text; items is empty,
            // so the apply button refuses with the select-address toast.
            if (addrList.size() != 0) {
                spinnerAddr.attachDataSource(addrList);
            } else {
                spinnerAddr.setText("无该类型有效地址");
            }

        }
}
}
