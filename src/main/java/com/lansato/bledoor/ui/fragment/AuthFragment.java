/*
 * Shows the signed-in user's door-access authorizations in a pull-to-refresh list with swipe
 * buttons, filtered by a six-way segmented control, and keeps the local tables behind that list in
 * step with the server. The list is always rebuilt from local helpers (admin, guest, host and
 * pending tables plus their per-door rows) by the UpdateUI task, which refills the shared items
 * list that AuthAdapter displays. Server sync is a chain of handler messages: each network step,
 * when it succeeds, posts the message for the next step, and the last step reloads the list. A
 * background thread posts a reload about every eight seconds while the fragment is resumed.
 * Broadcasts can switch the filter, and swipe buttons delete or cancel entries locally or through
 * the server.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansato.sip.config.CloudConfig;
import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.AuthMsgBean;
import com.lansato.bledoor.json.AuthVisitorBean;
import com.lansato.bledoor.json.AuthVisitorJson;
import com.lansato.bledoor.json.AuthVisitorResponseJson;
import com.lansato.bledoor.json.DeleteApplyJson;
import com.lansato.bledoor.json.ManagerAuthBean;
import com.lansato.bledoor.json.ManagerAuthJson;
import com.lansato.bledoor.json.ManagerAuthResponseJson;
import com.lansato.bledoor.json.OwnerAuthBean;
import com.lansato.bledoor.json.OwnerAuthJson;
import com.lansato.bledoor.json.OwnerAuthResponseJson;
import com.lansato.bledoor.json.UpManagerJson;
import com.lansato.bledoor.json.UpOwnerJson;
import com.lansato.bledoor.json.Wait2ApplyBean;
import com.lansato.bledoor.json.Wait2ApplyJson;
import com.lansato.bledoor.json.Wait2ApplyResponseJson;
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
import com.lansato.bledoor.ui.ActiveApplyActivity;
import com.lansato.bledoor.ui.ApplyActivity;
import com.lansato.bledoor.ui.DoorListActivity;
import com.lansato.bledoor.ui.adapter.item.AuthDoorItem;
import com.lansato.bledoor.ui.fragment.adapter.AuthAdapter;
import com.lansato.bledoor.ui.fragment.adapter.item.AuthAdapterItem;
import com.lansato.bledoor.ui.fragment.adapter.item.DialogContactAdapterItem;
import com.lansato.bledoor.view.PullToRefreshSwipeMenuListView;
import com.lansato.bledoor.view.SegmentedGroup;
import com.lansato.bledoor.view.pulltorefresh.RefreshTime;
import www.wrt.huishare.swipemenulistview.SwipeMenu;
import com.lansato.bledoor.view.swipemenulistview.SwipeMenuCreator;
import www.wrt.huishare.swipemenulistview.SwipeMenuItem;
import com.lansato.bledoor.util.T;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 *
 * 获取相关信息
 */
public class AuthFragment extends Fragment implements PullToRefreshSwipeMenuListView.IXListViewListener {

    private static final String TAG="AuthFragment";
    private View rootView;
    private Context mContext;
    /**
     * Backing list handed to AuthAdapter when the view is built. It is only cleared and refilled
     * in place, never replaced, so the adapter keeps showing this same list. Swipe-menu positions
     * index it directly and row-click positions index it after subtracting one, so every removal
     * must be followed by notifyDataSetChanged to keep positions in step.
     */
    private ArrayList<AuthAdapterItem> items=new ArrayList<>();
    /**
     * Phone contacts read in onCreateView; getAuthName scans them to put a contact name in front
     * of an account that has no friend entry.
     */
    private ArrayList<DialogContactAdapterItem> contactsItems=new ArrayList<>();
    private AuthAdapter adapter;
    /**
     * Static, so it is shared by every instance of the fragment. It is reloaded from the cloud
     * config on each onCreateView and is read by the list builders on the AsyncTask thread. While
     * it is null, every builder returns an empty list, and the network parsers skip all database
     * writes.
     */
    private static String username;
    private SegmentedGroup segmentGroup;
    private ProgressDialog refreshDialog;
    private PullToRefreshSwipeMenuListView mListView;
    private Timer timer;
    /**
     * Created in onCreate by getApply, before onResume starts the checking thread and before any
     * pull-to-refresh, so both can post to it. It runs every step of the sync chain and the
     * periodic REFRESH_UI reload.
     */
    private Handler mHandler;
    /**
     * Value stored in AuthAdapterItem.applyType. RECEIVE_AUTH marks rows the user was granted
     * (admin and guest tables); SEND_AUTH marks rows the user grants (host table and pending
     * applications). Both click listeners branch on it to decide which actions are offered.
     */
    public static final int RECEIVE_AUTH=0x07;
    public static final int SEND_AUTH=0x06;

    /**
     * Message codes for mHandler. The sync runs GET_MANAGER, then UP_MANAGER when there are serial
     * numbers to acknowledge, GET_APPLY, then UP_OWNER when needed, GET_WAIT_2_APPLY and finally
     * GET_APPLY_AUTH. REFRESH_UI stands outside the chain and only reloads the list from local
     * data.
     */
    private static final int GET_MANAGER = 3;
    private static final int GET_APPLY = 4;
    private static final int GET_WAIT_2_APPLY = 5;
    private static final int GET_APPLY_AUTH = 6;
    private static final int UP_MANAGER = 9;
    private static final int UP_OWNER = 10;
    private static final int REFRESH_UI = 11;

    /**
     * Filter codes for the segmented control; UpdateUI.doInBackground switches on them to pick
     * which list to build.
     */
    private static final int AUTH_ALL=0;
    private static final int AUTH_EFFECTIVE=1;
    private static final int AUTH_INVALID=2;
    private static final int AUTH_WAIT=3;
    private static final int AUTH_VISIT_ME=4;
    private static final int AUTH_VISIT_ANOTHER=5;
    /**
     * Currently selected filter. It is static, so it survives view recreation and is shared across
     * instances. onCreateView uses it to restore the checked segment, and every reload passes it
     * as the first UpdateUI parameter.
     */
    private static int AUTH_DEFAULT=AUTH_EFFECTIVE;

    private static final int AUTH_DEL=0;
    private static final int AUTH_CANCEL_AND_DEL=1;

    /**
     * Action codes passed through showDialog; the confirm button's switch turns each one into the
     * matching delete or cancel call.
     */
    private static final int CTRL_DEL_MGR=0;
    private static final int CTRL_DEL_OWNER=1;
    private static final int CTRL_CANCEL_VISITOR=2;
    private static final int CTRL_DEL_VISITOR=3;
    private static final int CTRL_DEL_WAIT=4;
    private Thread checkThread;
    /**
     * Loop flag for CheckRunnable. onPause clears it, but a thread that is sleeping only sees the
     * change after its current eight-second sleep ends.
     */
    private boolean booThreadLive=false;
    /**
     * Registered on the activity in onCreate and unregistered in onDestroy. The two calls must
     * stay paired, or the activity would hold a receiver that points back into a destroyed
     * fragment.
     */
    private AuthBroadcastReceiver receiver;
    private  ActionBar actionBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //告诉FragmentActivity，Fragment需要添加菜单项
        setHasOptionsMenu(true);
        // Despite its name, getApply only builds mHandler; no request is sent here.
        getApply();
        receiver=new AuthBroadcastReceiver();
        getActivity().registerReceiver(receiver,authIntentFilter());
    }

    @Override
    public void onResume() {
        super.onResume();
        checkThread=new Thread(new CheckRunnable());
        booThreadLive=true;
        checkThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        booThreadLive=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionBar=getActivity().getActionBar();
        actionBar.setTitle("授权信息");
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.show();
        username= CloudConfig.getCloudConfig().getString(getActivity(),"key_username");
        // The inflated tree is kept across onCreateView calls so the list, adapter and dialog are
        // not rebuilt when the fragment's view is recreated.
        if(rootView==null){
            rootView=inflater.inflate(R.layout.fragment_auth,null);
            mListView= (PullToRefreshSwipeMenuListView) rootView.findViewById(R.id.listView);
            segmentGroup = (SegmentedGroup) rootView.findViewById(R.id.segmentGroup);
            segmentGroup.setTintColor(Color.parseColor("#009bfe"), Color.parseColor("#ffffff"));
            refreshDialog=new ProgressDialog(getActivity());
            adapter=new AuthAdapter(getActivity(),items);
            mListView.setAdapter(adapter);
            mListView.setMenuCreator(mListViewSwipeMenuCreator);
            mListView.setOnItemClickListener(mListViewOnItemClickListener);
            mListView.setOnMenuItemClickListener(mListViewOnMenuItemClickListener);
            // Pull-to-refresh runs onRefresh. Load-more is switched off, so onLoadMore is only a
            // stub.
            mListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(false);
            mListView.setXListViewListener(this);
            mListView.setCloseInterpolator(new BounceInterpolator());
            // The listener is attached before the initial check below. The check therefore fires
            // it, but AUTH_DEFAULT already equals the chosen filter, so the listener does not
            // reload; the explicit UpdateUI further down does the first load.
            segmentGroup.setOnCheckedChangeListener(segmentGroupOnCheckedChangeListener);
            // Maps the stored filter code to its radio button, rb1 to rb6 in the same order as
            // AUTH_ALL to AUTH_VISIT_ANOTHER.
            switch (AUTH_DEFAULT){
                case AUTH_ALL:
                    segmentGroup.check(R.id.rb1);
                    break;
                case AUTH_EFFECTIVE:
                    segmentGroup.check(R.id.rb2);
                    break;
                case AUTH_INVALID:
                    segmentGroup.check(R.id.rb3);
                    break;
                case AUTH_WAIT:
                    segmentGroup.check(R.id.rb4);
                    break;
                case AUTH_VISIT_ME:
                    segmentGroup.check(R.id.rb5);
                    break;
                case AUTH_VISIT_ANOTHER:
                    segmentGroup.check(R.id.rb6);
                    break;
            }
        }

        // Reads the contact list on the calling thread each time the view is created, so names
        // from newly added contacts appear after the next view creation.
        contactsItems=getContact();
        //初始化获取本地数据
        Log.e(TAG, "onCreateView 1");
        // Loads the list from local tables for the current filter. UpdateUI reads only the first
        // parameter; the second is passed but ignored.
        new UpdateUI().execute(AUTH_DEFAULT,AUTH_ALL);
        return rootView;
    }

    /**
     * Builds the contact list from the phone-number rows of the contacts provider, sorted by sort
     * key. Each kept entry carries a name, a phone number and a one-character index key from
     * getSortKey.
     */
    public  ArrayList<DialogContactAdapterItem> getContact(){

        ArrayList<DialogContactAdapterItem> arrayList=new ArrayList<>();

        try {
            Uri uri =  ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // 获取手机联系人
            Cursor cursor  =  getActivity().getContentResolver().query(uri,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER },null, null, "sort_key");

            // An empty cursor makes moveToFirst return false, and an empty list is returned.
            if(cursor.moveToFirst()){
                do{
                    DialogContactAdapterItem adapterItem=new DialogContactAdapterItem();
                    // The column is looked up by name here; Phone.NUMBER's column is "data1".
                    // Indexes 0 and 1 are the first two projected columns, DISPLAY_NAME and
                    // SORT_KEY_PRIMARY.
                    String contact_phone = cursor.getString(cursor.getColumnIndex("data1"));
                    String name = cursor.getString(0);
                    String sortKey = cursor.getString(1);
                    String sortKey1 = getSortKey(sortKey);

                    // A row is kept only when it has a non-empty number and a non-null name; rows
                    // without a number are dropped even when they have a name.
                    if (!TextUtils.isEmpty(contact_phone)) {
                        adapterItem.setName(name);
                        adapterItem.setPhone(contact_phone);
                        adapterItem.setSortKey(sortKey1);

                        if (name != null) {
                            arrayList.add(adapterItem);
                        }
                    }
                }while(cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Upper-cases the first character and keeps it only if it is a Latin letter. For example,
     * "wang" gives "W", while "9pm" or "#x" give "#". An empty or null key gives "#".
     */
    private  static  String getSortKey(String sortKeyString){
        if (TextUtils.isEmpty(sortKeyString)) {
            return "#";
        }
        String key=sortKeyString.substring(0,1).toUpperCase();
        if(key.matches("[A-Z]")){
            return  key;
        }else{
            return  "#";
        }
    }

    /**
     * 返回所有信息
     * @return
     */
    private ArrayList<AuthAdapterItem>getAllList(){
        ArrayList<AuthAdapterItem > all=new ArrayList<>();
        if(username!=null){
            all.addAll(getWait2Apply(AUTH_ALL,username));
            all.addAll(getAdmin(AUTH_ALL,username));
            all.addAll(getGuest(AUTH_ALL,username));
            all.addAll(getHost(AUTH_ALL,username));
        }
        return all;
    }

    /**
     * 返回有效申请信息
     * @return
     */
    private ArrayList<AuthAdapterItem>getEffectiveList(){
        ArrayList<AuthAdapterItem > all=new ArrayList<>();
        if(username!=null){
            all.addAll(getAdmin(AUTH_EFFECTIVE,username));
            all.addAll(getGuest(AUTH_EFFECTIVE,username));
            all.addAll(getHost(AUTH_EFFECTIVE,username));
        }
        return all;
    }
    /**
     * Same three sources as the effective list; each builder keeps only rows whose computed
     * effective value is not 1.
     */
    private ArrayList<AuthAdapterItem>getInvalidList(){
        ArrayList<AuthAdapterItem > all=new ArrayList<>();
        if(username!=null){
            all.addAll(getAdmin(AUTH_INVALID,username));
            all.addAll(getGuest(AUTH_INVALID,username));
            all.addAll(getHost(AUTH_INVALID,username));
        }
        return all;
    }
    /**
     * Only the pending table; these rows always carry effective 2.
     */
    private ArrayList<AuthAdapterItem>getWaitList(){
        ArrayList<AuthAdapterItem > all=new ArrayList<>();
        if(username!=null){
            all.addAll(getWait2Apply(AUTH_ALL,username));
        }
        return all;
    }

    /**
     * Only the host table, that is the SEND_AUTH rows the user has issued, unfiltered.
     */
    private ArrayList<AuthAdapterItem>getVisitMeList(){
        ArrayList<AuthAdapterItem > all=new ArrayList<>();
        if(username!=null){
            all.addAll(getHost(AUTH_ALL,username));
        }
        return all;
    }

    /**
     * Only the guest table, the rows other users granted to this user, unfiltered.
     */
    private ArrayList<AuthAdapterItem>getVisitAnotherList(){
        ArrayList<AuthAdapterItem > all=new ArrayList<>();
        if(username!=null){
            all.addAll(getGuest(AUTH_ALL,username));
        }
        return all;
    }

    /**
     * 获取我是admin的信息
     * @return
     */
    private ArrayList<AuthAdapterItem>getAdmin(int type ,String username){
        ArrayList<AuthAdapterItem > arrayList=new ArrayList<>();
        String serilNum="";
        ArrayList<TitleMapAdmin> displayTitleMaps= TitleHelperAdmin.queryAdmin(getActivity(),username);

        for (TitleMapAdmin titleMap:displayTitleMaps){
            AuthAdapterItem adapterItem=new AuthAdapterItem();
            adapterItem.setSerialNumber(titleMap.getSerialNumber());
            adapterItem.setApplyType(RECEIVE_AUTH);
            // An empty manager name is shown as a fixed placeholder text instead of a blank.
            if(TextUtils.isEmpty(titleMap.getManagername())){
                adapterItem.setName("未知");
            }else{
                adapterItem.setName(titleMap.getManagername());
            }
            adapterItem.setAddrType(titleMap.getAddrType());
            adapterItem.setAddr(titleMap.getAddr());
            serilNum=titleMap.getSerialNumber();
//            处理已失效部分
            long time;
            boolean booSetTime=false;
            // doorNum is the count of per-door rows for this serial. It stays 0 when none exist,
            // and the effective flag then also stays 0.
            ArrayList<AuthMsgMap> authMsgMaps=AuthMsgHelper.queryAuthMsg(getActivity(),username,serilNum);
            adapterItem.setDoorNum(authMsgMaps.size());
            adapterItem.setEffective(0);
            adapterItem.setType(AUTH_DEL);
            time=System.currentTimeMillis();
            for(AuthMsgMap authMsgMap:authMsgMaps){
                if(!booSetTime){
                    adapterItem.setStartTime(authMsgMap.getStartTime());
                    adapterItem.setEndTime(authMsgMap.getEndTime());
                    booSetTime=true;
                }
                if(authMsgMap.getEffective()==1){
                    adapterItem.setEffective(1);
                    if(time<authMsgMap.getStartTime()||time>authMsgMap.getEndTime()){
                        adapterItem.setEffective(0);
                    }else{
                        // The open-count check takes only the user and the serial, so it is one
                        // answer for the whole serial, not one per door row.
                        if(!AuthMsgHelper.havaOpenNum(getActivity(),username,serilNum)){
                            adapterItem.setEffective(0);
                        }
                    }
                }
            }


            // Only admin rows set this to true; guest, host and pending rows set it to false.
            adapterItem.setBooAdmin(true);
            arrayList.add(adapterItem);
//            分成三类处理
            if(type!=AUTH_ALL){
                if(type==AUTH_EFFECTIVE){
                    if(adapterItem.getEffective()==0){
                        arrayList.remove(adapterItem);
                    }
                }else if(type==AUTH_INVALID){
                    if(adapterItem.getEffective()==1){
                        arrayList.remove(adapterItem);
                    }
                }
            }

        }
        return arrayList;
    }

    /**
     * Builds a display label for an account. A friend entry comes first and gives
     * "friendName-account". Next comes a contact whose number matches after normalising, giving
     * "contactName-account". Otherwise the result is the bare account when authName is empty or
     * equals the account, and "authName-account" when it does not.
     */
    private String getAuthName(String account,String authName){
        String name=null;
        name= FriendsHelper.queryFriend(getActivity(),username,account);
        if(TextUtils.isEmpty(name)){
//            查找通讯录
            for(DialogContactAdapterItem item:contactsItems){
                // Removes spaces and every "+86" from the stored number before the exact
                // comparison. For example, "+86 123 4567" becomes "1234567" and matches account
                // "1234567". The first matching contact wins.
                String phone=item.getPhone().replace(" ","").replace("+86","");
                if(account.equals(phone)){
                    name=item.getName()+"-"+account;
                    return  name;
                }

            }
            if(TextUtils.isEmpty(authName)||authName.equals(account)){
                return  account;
            }else{
                return  authName+"-"+account;
            }
        }else{
            return  name+"-"+account;
        }


    }
    /**
     * 获取我是guest的信息
     * @return
     */
    private ArrayList<AuthAdapterItem>getGuest(int type,String username){
        ArrayList<AuthAdapterItem > arrayList=new ArrayList<>();
        String serilNum="";
        ArrayList<TitleMapGuest> displayTitleMaps= TitleHelperGuest.queryGuest(getActivity(),username);

        for (TitleMapGuest titleMap:displayTitleMaps){
            AuthAdapterItem adapterItem=new AuthAdapterItem();
            adapterItem.setSerialNumber(titleMap.getSerialNumber());
            adapterItem.setApplyType(RECEIVE_AUTH);
            adapterItem.setName(getAuthName(titleMap.getManagerUsername(),titleMap.getManagername()));
            adapterItem.setAddrType(titleMap.getAddrType());
            adapterItem.setAddr(titleMap.getAddr());
            serilNum=titleMap.getSerialNumber();
//            处理已失效部分
            long time;
            boolean booSetTime=false;
            ArrayList<AuthMsgMap> authMsgMaps=AuthMsgHelper.queryAuthMsg(getActivity(),username,serilNum);
            adapterItem.setDoorNum(authMsgMaps.size());
            adapterItem.setEffective(0);
            adapterItem.setType(AUTH_DEL);
            time=System.currentTimeMillis();
            for(AuthMsgMap authMsgMap:authMsgMaps){
                if(!booSetTime){
                    adapterItem.setStartTime(authMsgMap.getStartTime());
                    adapterItem.setEndTime(authMsgMap.getEndTime());
                    booSetTime=true;
                }
                if(authMsgMap.getEffective()==1){
                    adapterItem.setEffective(1);
                    if(time<authMsgMap.getStartTime()||time>authMsgMap.getEndTime()){
                        adapterItem.setEffective(0);
                    }else{
                        if(!AuthMsgHelper.havaOpenNum(getActivity(),username,serilNum)){
                            adapterItem.setEffective(0);
                        }
                    }
                }
            }

            adapterItem.setBooAdmin(false);
            arrayList.add(adapterItem);
//            分成三类处理
            if(type!=AUTH_ALL){
                if(type==AUTH_EFFECTIVE){
                    if(adapterItem.getEffective()==0){
                        arrayList.remove(adapterItem);
                    }
                }else if(type==AUTH_INVALID){
                    if(adapterItem.getEffective()==1){
                        arrayList.remove(adapterItem);
                    }
                }
            }
        }

        return arrayList;
    }

    /**
     * 获取我是主动授权人的信息
     * @return
     */
    private ArrayList<AuthAdapterItem>getHost(int type,String username){
        ArrayList<AuthAdapterItem > arrayList=new ArrayList<>();
        String serilNum="";
        ArrayList<TitleMapHost> displayTitleMaps= TitleHelperHost.queryHost(getActivity(),username);

        for (TitleMapHost titleMap:displayTitleMaps){
            AuthAdapterItem adapterItem=new AuthAdapterItem();
            adapterItem.setSerialNumber(titleMap.getSerialNumber());
            adapterItem.setApplyType(SEND_AUTH);
            adapterItem.setName(getAuthName(titleMap.getManagerUsername(),titleMap.getManagername()));
            adapterItem.setAddrType(titleMap.getAddrType());
            adapterItem.setAddr(titleMap.getAddr());
            serilNum=titleMap.getSerialNumber();
            //            处理已失效部分
            long time;
            boolean booSetTime=false;
            ArrayList<AuthMsgMap> authMsgMaps=AuthMsgHelper.queryAuthMsg(getActivity(),username,serilNum);
            adapterItem.setDoorNum(authMsgMaps.size());
            adapterItem.setEffective(0);
            adapterItem.setType(AUTH_DEL);
            time=System.currentTimeMillis();
            for(AuthMsgMap authMsgMap:authMsgMaps){
                if(!booSetTime){
                    adapterItem.setStartTime(authMsgMap.getStartTime());
                    adapterItem.setEndTime(authMsgMap.getEndTime());
                    booSetTime=true;
                }
                if(authMsgMap.getEffective()==1){
                    adapterItem.setEffective(1);
                    // type follows effective; both are set to 1 here and reset to 0 together when
                    // the time window check fails.
                    adapterItem.setType(AUTH_CANCEL_AND_DEL);
                    if(time<authMsgMap.getStartTime()||time>authMsgMap.getEndTime()){
                        adapterItem.setEffective(0);
                        adapterItem.setType(AUTH_DEL);
                    }
                }
            }


            adapterItem.setBooAdmin(false);
            arrayList.add(adapterItem);

//            分成三类处理
            if(type!=AUTH_ALL){
                if(type==AUTH_EFFECTIVE){
                    if(adapterItem.getEffective()==0){
                        arrayList.remove(adapterItem);
                    }
                }else if(type==AUTH_INVALID){
                    if(adapterItem.getEffective()==1){
                        arrayList.remove(adapterItem);
                    }
                }
            }

        }
        return arrayList;
    }

    /**
     * 待审核信息
     * @return
     */
    private ArrayList<AuthAdapterItem>getWait2Apply(int type , String username){
        ArrayList<AuthAdapterItem > arrayList=new ArrayList<>();
        ArrayList<WaitToApplyMap> displayTitleMaps= WaitToApplyHelper.queryWaitMaps(getActivity(),username);


        for (WaitToApplyMap titleMap:displayTitleMaps){
            AuthAdapterItem adapterItem=new AuthAdapterItem();
            adapterItem.setSerialNumber(String.valueOf(titleMap.getId()));
            // The visitor's username is passed as both arguments, so without a friend or contact
            // match the label is just the username.
            adapterItem.setName(getAuthName(titleMap.getVisitorUsername(),titleMap.getVisitorUsername()));
            adapterItem.setAddrType(titleMap.getAddrType());
            adapterItem.setAddr(titleMap.getAddr());
            adapterItem.setStartTime(titleMap.getStartTime());
            adapterItem.setEndTime(titleMap.getEndTime());
            adapterItem.setPeople(titleMap.getNumberOfPeople());
            adapterItem.setRemark(titleMap.getRemark());
            adapterItem.setApplyType(SEND_AUTH);
            adapterItem.setEffective(2);
            adapterItem.setType(AUTH_DEL);
            adapterItem.setBooAdmin(false);

            arrayList.add(adapterItem);

//            分成三类处理
            if(type!=AUTH_ALL){
                if(type==AUTH_EFFECTIVE){
                    if(adapterItem.getEffective()==0){
                        arrayList.remove(adapterItem);
                    }
                }else if(type==AUTH_INVALID){
                    if(adapterItem.getEffective()==1){
                        arrayList.remove(adapterItem);
                    }
                }
            }
        }

        return arrayList;
    }

    /**
     * 加载
     */
    private void onLoad() {
        mListView.setRefreshTime(RefreshTime.getRefreshTime(mContext));
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        mListView.isRefresh();
        refresh();
        mHandler.postDelayed(refreshRun, 15000);
    }

    /**
     * 设置加载的时间
     */
    private Runnable refreshRun=new Runnable() {
        @Override
        public void run() {
            //系统语言
            SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
                    Locale.getDefault());
            RefreshTime.setRefreshTime(mContext, df.format(new Date()));
            Log.e(TAG,"onLoad 停止");
            if(mListView.isRefresh()){
                onLoad();
            }

        }
    };

    @Override
    public void onLoadMore() {
        Log.e(TAG,"onLoadMore 加载");
        // 仿刷新 2 秒后加载完毕
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    /**
     * 创建滑动菜单
     */
    SwipeMenuCreator mListViewSwipeMenuCreator=new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            createMenu(menu);
        }
    };
    /**
     * 创建
     */
    private void createMenu(SwipeMenu menu) {
        int count = menu.getViewType();
        switch (count){
            case 0:
                //1.向右创建两个按钮
                SwipeMenuItem itemCancel = new SwipeMenuItem(
                        getActivity());
                // Pure white, 90 dp wide. dp2px turns the width into pixels for the screen
                // density.
                itemCancel.setBackground(new ColorDrawable(Color.rgb(0xff, 0xff,0xff)));
                itemCancel.setWidth(dp2px(90));
                itemCancel.setIcon(R.mipmap.ic_cancel);
                menu.addMenuItem(itemCancel);

                //2.创建删除按钮
                SwipeMenuItem openItemRight = new SwipeMenuItem(
                        getActivity());
                openItemRight.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                openItemRight.setWidth(dp2px(90));
                openItemRight.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(openItemRight);
                break;

            case 1:
                //1.创建取消按钮
                SwipeMenuItem itemGen = new SwipeMenuItem(
                        getActivity());
                itemGen.setBackground(new ColorDrawable(Color.rgb(226, 127, 0)));
                itemGen.setWidth(dp2px(90));
                itemGen.setIcon(R.mipmap.ic_cancel);
                menu.addMenuItem(itemGen);

                //2.创建删除按钮
                SwipeMenuItem openItemRight1 = new SwipeMenuItem(
                        getActivity());
                openItemRight1.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                openItemRight1.setWidth(dp2px(90));
                openItemRight1.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(openItemRight1);
                break;

        }

    }

    /**
     * 点击滑动按钮的监听
     */
        PullToRefreshSwipeMenuListView.OnMenuItemClickListener mListViewOnMenuItemClickListener=new PullToRefreshSwipeMenuListView.OnMenuItemClickListener(){
        // The position indexes items directly, with no offset, unlike onItemClick. Every branch
        // only opens a confirmation dialog; the work happens when the user confirms.
        @Override
        public void onMenuItemClick(final int position, SwipeMenu menu, int index) {

            AuthAdapterItem item= items.get(position);

            String seriNum=item.getSerialNumber();
            String name=item.getName();
            Log.e(TAG,"onMenuItemClick 滑动删除流水号 "+seriNum);
            Log.e(TAG,"onMenuItemClick 名称 "+name);
            // SEND_AUTH rows are host grants or pending applications. Pending rows offer only
            // delete, active grants offer cancel or delete, and expired or invalid grants delete
            // with either button.
            if(item.getApplyType()==SEND_AUTH){

                int effective=item.getEffective();
                if(effective==2){
                    //            待审核
                    if(index!=0){
                        //删除申请
                        showDialog("确认删除该待审核信息？",CTRL_DEL_WAIT,position);
                    }
                }else if(effective==1){
                    //            已生效
                    switch (index) {
                        case 0:
                            //主动取消
                            showDialog("确认取消该授权信息？",CTRL_CANCEL_VISITOR,position);
                            break;

                        default:
                            showDialog("确认删除该授权信息？",CTRL_DEL_VISITOR,position);
                            break;
                    }
                }else{
//                    过期的授权，无效
                    showDialog("确认删除该授权信息？",CTRL_DEL_VISITOR,position);
                }

            }else{
                //            被授权
                switch (index) {
                    // For received rows, cancel (index 0) does nothing; only delete acts.
                    case 0:
                        break;

                    default:
                        // A serial number starting with M or m is sent to the manager-auth delete;
                        // any other prefix goes to the owner-auth delete. This choice decides
                        // which endpoint and which local title table are used.
                        if(seriNum.startsWith("M")||seriNum.startsWith("m")){
                            //                            managerauth
                            showDialog("确认删除该授权信息？",CTRL_DEL_MGR,position);
                        }else{
                            //                            ownerauth
                            showDialog("确认删除该授权信息？",CTRL_DEL_OWNER,position);

                        }

                        break;
                }
            }
        }
    };

    /**
     * 监听被点击条目
     */
    AdapterView.OnItemClickListener mListViewOnItemClickListener= new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            ArrayList<AuthDoorItem> authDoorItems;
            // The click position is one higher than the matching index in items, so one is
            // subtracted before the lookup.
            AuthAdapterItem item= items.get(position-1);

            if(item.getApplyType()==SEND_AUTH){
//                我主动给别人授权
                Log.e(TAG, "onItemClick 主动授权");
                int effective=item.getEffective();
                // Approving a pending application needs at least one admin title for the user
                // stored in the cloud config; otherwise a toast explains that the user is not an
                // owner.
                if(effective==2){
//                    待授权
//                    我没有被授权过不能给别人授权
                    String currentName=CloudConfig.getCloudConfig().getString(mContext,"key_username");
                    if(currentName!=null){
                        ArrayList<TitleMapAdmin> titleMapAdmins= TitleHelperAdmin.queryAdmin(getActivity(),currentName);
                        if(titleMapAdmins.size()==0){
                            showToast("您不是业主，无法给访客授权");
                        }else{
                            Intent intent=new Intent(getActivity(), ActiveApplyActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("name",item.getName());
                            bundle.putLong("start_time",item.getStartTime());
                            bundle.putLong("end_time",item.getEndTime());
                            bundle.putInt("addr_type",item.getAddrType());
                            bundle.putInt("people",item.getPeople());
                            bundle.putString("remark",item.getRemark());
                            bundle.putString("serial_num",item.getSerialNumber());
                            intent.putExtras(bundle);
                            // Started for a result so that onActivityResult reloads the list when
                            // the screen returns.
                            startActivityForResult(intent,0);
                        }

                    }else{
                        showToast("您不是业主，无法给访客授权");
                    }
                }else{
                    // Collects the door rows of this serial for DoorListActivity. Remaining opens
                    // are open count minus used count, for example 5 - 2 = 3. A stored -1 is
                    // passed on as -1 and is never subtracted.
                    ArrayList<AuthMsgMap> authMsgMaps= AuthMsgHelper.queryAuthMsg(getActivity(),username,item.getSerialNumber());
                    authDoorItems=new ArrayList<>();
                    for(AuthMsgMap authMsgMap:authMsgMaps){
                        AuthDoorItem authDoorItem=new AuthDoorItem();
                        authDoorItem.setName(authMsgMap.getName());
                        if(authMsgMap.getOpenNumber()==-1){
                            authDoorItem.setOpenNum(-1);
                        }else{
                            authDoorItem.setOpenNum(authMsgMap.getOpenNumber()-authMsgMap.getUsedOpenNumber());
                        }

                        // For issued grants, each door takes the row's overall effective flag. For
                        // received grants (below), each door uses its own stored flag.
                        if(effective==1){
                            authDoorItem.setBooEffective(true);
                        }else{
                            authDoorItem.setBooEffective(false);
                        }
                        authDoorItems.add(authDoorItem);
                    }
                    Intent intent=new Intent(getActivity(), DoorListActivity.class);

                    intent.putParcelableArrayListExtra ("authDoorItems",authDoorItems);
                    startActivity(intent);
                }

            }else{
//                被授权
                Log.e(TAG, "onItemClick 被授权");
                ArrayList<AuthMsgMap> authMsgMaps= AuthMsgHelper.queryAuthMsg(getActivity(),username,item.getSerialNumber());
                authDoorItems=new ArrayList<>();
                for(AuthMsgMap authMsgMap:authMsgMaps){
                    AuthDoorItem authDoorItem=new AuthDoorItem();
                    authDoorItem.setName(authMsgMap.getName());
                    if(authMsgMap.getOpenNumber()==-1){
                        authDoorItem.setOpenNum(-1);
                    }else{
                        authDoorItem.setOpenNum(authMsgMap.getOpenNumber()-authMsgMap.getUsedOpenNumber());
                    }

                    if(authMsgMap.getEffective()==1){
                        authDoorItem.setBooEffective(true);
                    }else{
                        authDoorItem.setBooEffective(false);
                    }
                    authDoorItems.add(authDoorItem);
                }
                Intent intent=new Intent(getActivity(), DoorListActivity.class);

                intent.putParcelableArrayListExtra ("authDoorItems",authDoorItems);
                startActivity(intent);
            }
        }
    };


    /**
     * Shows a confirm or cancel dialog. type selects the action and position is the row in items
     * that the action works on. Both buttons close the dialog first.
     */
    private void showDialog(String text, final int type, final int position){

        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exit_ble, null);
        TextView message=(TextView) layout.findViewById(R.id.message);
        TextView cancel=(TextView) layout.findViewById(R.id.cancel);
        TextView ok=(TextView) layout.findViewById(R.id.ok);

        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());

        builder.setView(layout);

        final AlertDialog dialog = builder.create();
        //点击空白处不可消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        //内容
        message.setText(text);
        //取消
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

                // type is one of the CTRL_ codes; an unknown value closes the dialog with no
                // action.
                switch (type){
                    case CTRL_DEL_MGR:
                        delMgr(position);
                        break;
                    case CTRL_DEL_OWNER:
                        delOwner(position);
                        break;

                    case CTRL_CANCEL_VISITOR:
//                        取消授权
                        cancelVisitor(position);
                        break;

                    case CTRL_DEL_VISITOR:
                        delVisitor(position);
                        break;

                    case CTRL_DEL_WAIT:
                        delWait2Apply(position);
                        break;
                }

            }
        });
    }

    /**
     * 删除待审核信息
     * @param id
     */
    private void delWait2Apply(int id){
        AuthAdapterItem authAdapterItem=items.get(id);
        WaitToApplyHelper.deleteWaitToApply(getActivity(),username,authAdapterItem.getSerialNumber());
        items.remove(id);
        adapter.notifyDataSetChanged();
        mListView.setCloseInterpolator(new BounceInterpolator());
    }

    /**
     * 取消授权
     * @param id
     */
    private void cancelVisitor(int id){
        String password= CloudConfig.getCloudConfig().getString(getActivity(),"key_password");
        attemptCancelApply(username,password,id);
    }

    /**
     * 删除访客授权
     * @param id
     */
    private void delVisitor(int id){
        String password= CloudConfig.getCloudConfig().getString(getActivity(),"key_password");
        attemptDeleteApply(username,password,id);
    }

    /**
     * 删除管理员授权
     * @param id
     */
    private void delMgr(int id){
        String password= CloudConfig.getCloudConfig().getString(getActivity(),"key_password");
        attemptDelMgr(username,password,id);
    }

    /**
     * 删除业主授权
     * @param id
     */
    private void delOwner(int id){
        String password= CloudConfig.getCloudConfig().getString(getActivity(),"key_password");
        attemptDelOwner(username,password,id);
    }

    /**
     * dp转成px
     * @param dp
     * @return
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.e(TAG,"onCreateOptionsMenu 菜单----------------");
        SubMenu applyMenu=menu.addSubMenu(Menu.NONE,0,Menu.NONE,"授权");
        applyMenu.add(Menu.NONE,1,Menu.NONE,"主动授权").setIcon(R.mipmap.ic_auth);
        applyMenu.add(Menu.NONE,2,Menu.NONE,"申请授权").setIcon(R.mipmap.ic_apply);
        MenuItem applyMenuItem=applyMenu.getItem();
        applyMenuItem.setIcon(R.mipmap.ic_menu);
        MenuItemCompat.setShowAsAction(applyMenuItem,MenuItem.SHOW_AS_ACTION_ALWAYS);


    }

    /**
     * 菜单被选择
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
//                授权
                String currentName=username;
                if(currentName!=null){
                    ArrayList<TitleMapAdmin> titleMapAdmins= TitleHelperAdmin.queryAdmin(getActivity(),currentName);
                    boolean booHaveAdmin=false;
                    final long time=System.currentTimeMillis(); //当前时间
                    // Stops at the first admin serial that has any door row. This check is
                    // stricter than the one in onItemClick, which only needs an admin title to
                    // exist.
                    for(TitleMapAdmin titleMapAdmin:titleMapAdmins){
                        String serialNum=titleMapAdmin.getSerialNumber();
                        ArrayList<AuthMsgMap> authMsgMaps= AuthMsgHelper.queryAuthMsg(getActivity(),currentName,serialNum);
                        if(authMsgMaps.size()!=0){
                            booHaveAdmin=true;
                            break;
                        }
                    }

                    if(booHaveAdmin){
                        Intent intent=new Intent(getActivity(), ActiveApplyActivity.class);
                        startActivity(intent);
                    }else{
                        showToast("您不是业主，无法给访客授权");
                    }

                }


                break;
            case 2:
//                申请
                Intent intent=new Intent(getActivity(), ApplyActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Returns the base result, so the item is not reported as handled even after starting an
        // activity.
        return super.onOptionsItemSelected(item);
    }


    RadioGroup.OnCheckedChangeListener segmentGroupOnCheckedChangeListener= new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
             group.check(checkedId);
            switch (checkedId) {
                case R.id.rb1:
                    if(AUTH_DEFAULT!=AUTH_ALL){
                        new UpdateUI().execute(AUTH_ALL,AUTH_ALL);
                        AUTH_DEFAULT=AUTH_ALL;
                    }
                    break;

                case R.id.rb2:
                    if(AUTH_DEFAULT!=AUTH_EFFECTIVE){
                        new UpdateUI().execute(AUTH_EFFECTIVE,AUTH_ALL);
                        AUTH_DEFAULT=AUTH_EFFECTIVE;
                    }
                    break;

                case R.id.rb3:
                    if(AUTH_DEFAULT!=AUTH_INVALID){
                        new UpdateUI().execute(AUTH_INVALID,AUTH_ALL);
                        AUTH_DEFAULT=AUTH_INVALID;
                    }
                    break;

                case R.id.rb4:
                    if(AUTH_DEFAULT!=AUTH_WAIT){
                        new UpdateUI().execute(AUTH_WAIT,AUTH_ALL);
                        AUTH_DEFAULT=AUTH_WAIT;
                    }
                    break;

                case R.id.rb5:
                    if(AUTH_DEFAULT!=AUTH_VISIT_ME){
                        new UpdateUI().execute(AUTH_VISIT_ME,AUTH_ALL);
                        AUTH_DEFAULT=AUTH_VISIT_ME;
                    }
                    break;

                case R.id.rb6:
                    if(AUTH_DEFAULT!=AUTH_VISIT_ANOTHER){
                        new UpdateUI().execute(AUTH_VISIT_ANOTHER,AUTH_ALL);
                        AUTH_DEFAULT=AUTH_VISIT_ANOTHER;
                    }
                    break;
            }
        }
    };

    /**
     * Builds the filtered list on a background thread and swaps it into items on the main thread,
     * so the adapter's list is only changed on the UI thread.
     */
    private class UpdateUI extends AsyncTask<Integer, Integer,ArrayList<AuthAdapterItem>> {
        @Override
        protected ArrayList<AuthAdapterItem> doInBackground(Integer... params) {
            ArrayList<AuthAdapterItem> temp=new ArrayList<>();
            int type=params[0];
            //初始化数据
            switch (type){
                case AUTH_ALL:
                    temp.addAll(getAllList());
                    break;
                case AUTH_EFFECTIVE:
                    temp.addAll(getEffectiveList());
                    break;
                case AUTH_INVALID:
                    temp.addAll(getInvalidList());
                    break;
                case AUTH_WAIT:
                    temp.addAll(getWaitList());
                    break;
                case AUTH_VISIT_ME:
                    temp.addAll(getVisitMeList());
                    break;
                case AUTH_VISIT_ANOTHER:
                    temp.addAll(getVisitAnotherList());
                    break;
            }
            return temp;
        }

        @Override
        protected void onPostExecute(ArrayList<AuthAdapterItem> list) {
            super.onPostExecute(list);
            // Cleared and refilled in place so the adapter keeps its reference to items.
            items.clear();
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels the timer if there is one and clears the field.
     */
    private void stop() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * 刷新
     */
    private void refresh(){
        boolean booHasLogin= CloudConfig.getCloudConfig().getBoolean(getActivity(),"key_logined");

        if (booHasLogin ) {
            String username= CloudConfig.getCloudConfig().getString(getActivity(),"key_username");
            String password=CloudConfig.getCloudConfig().getString(getActivity(),"key_password");

            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("username",username);
            bundle.putString("password",password);

            msg.what=GET_MANAGER;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 获取信息
     */
    private void getApply() {
        //定义消息处理方法
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle bundle = msg.getData();
                String username = bundle.getString("username", "");
                String password = bundle.getString("password", "");

                switch (msg.what) {
                    case GET_MANAGER:
                        Log.w(TAG," ============1查询管理员给我的授权============");
                        attemptGetManager(username,password);
                        break;

                    case GET_APPLY:
                        Log.w(TAG," ============3查询业主给我的授权============");
                        attemptGetApply(username,password);
                        break;

                    case GET_WAIT_2_APPLY:
                        Log.w(TAG," ============5查询待审核============");
                        attemptGetWait2Apply(username,password);
                        break;

                    case GET_APPLY_AUTH:
                        Log.w(TAG," ============6查询已授权给访客的信息============");
                        attemptGetApplyAuth(username,password);
                        break;

                    case UP_OWNER:
                        Log.w(TAG," ============4上传已获取到的业主授权============");
                        // The serial numbers parsed in the previous step, carried in the bundle to
                        // be acknowledged to the server.
                        ArrayList<String> ownerSeriNums=bundle.getStringArrayList("seriNums");
                        attemptPutOwner(username,password,ownerSeriNums);
                        break;

                    case UP_MANAGER:
                        Log.w(TAG," ============2上传已获取到的管理员授权============");
                        ArrayList<String> managerSeriNums=bundle.getStringArrayList("seriNums");
                        attemptPutManager(username,password,managerSeriNums);
                        break;

                    case REFRESH_UI:
                        Log.w(TAG," ============7更新界面============");
                        // Periodic reload from CheckRunnable, using the filter in effect when the
                        // message is handled.
                        new UpdateUI().execute(AUTH_DEFAULT,AUTH_ALL,0);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 修改完成后回调
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new UpdateUI().execute(AUTH_DEFAULT,AUTH_ALL,0);
    }


    /**
     * 尝试从服务器获取业主给我的授权
     * @param username
     * @param password
     */
    private void attemptGetApply(String username,String password) {
        Log.e(TAG, "尝试获取授权信息");
        OwnerAuthJson ownerAuthJson = new OwnerAuthJson();
        ownerAuthJson.setUsername(username);
        ownerAuthJson.setPassword(password);
        ownerAuthJson.setMethod("increment");
        //获取单例对象
        OkHttpSingleton okHttpSingleton= OkHttpSingleton.getOkHttpSingleton();
        //获取OkHttpClient对象
        OkHttpClient okHttpClient=okHttpSingleton.getClient();
        StringParser stringParser=new StringParser();
        OkHttpRequest okHttpRequest =new OkHttpRequest(1,
                "https://server.example:8443/tnserver/bluetooth/door/owner_auth/list_for_visitor",ownerAuthJson.getJson());
        Call call=okHttpClient.newCall(okHttpRequest.getRequest());
        // Runs asynchronously; the next step starts only from inside this callback.
        call.enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int bodyStatus;
                    // A missing status field throws JSONException, which the catch below handles.
                    bodyStatus = (int) jsonObject.get("status");
                    if(bodyStatus==1){
                        //更新
                        OwnerAuthResponseJson ownerAuthResponseJson=OwnerAuthResponseJson.parse(jsonObject);

                        ArrayList<String>seriNums=parseOwnerAuthResponseJson(username,ownerAuthResponseJson);

                        // Nothing to acknowledge, so the UP_OWNER step is skipped.
                        if(seriNums.size()==0){
                            Message message=new Message();
                            Bundle bundle=new Bundle();
                            bundle.putString("username",username);
                            bundle.putString("password",password);
                            message.what=GET_WAIT_2_APPLY;
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }else{
                            Message message=new Message();
                            Bundle bundle=new Bundle();
                            bundle.putString("username",username);
                            bundle.putString("password",password);
                            bundle.putStringArrayList("seriNums",seriNums);
                            message.what=UP_OWNER;
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 尝试从服务器获取待审核信息
     * @param username
     * @param password
     */
    private void attemptGetWait2Apply(String username,String password) {
        Wait2ApplyJson wait2ApplyJson = new Wait2ApplyJson();
        wait2ApplyJson.setUsername(username);
        wait2ApplyJson.setPassword(password);
        //获取单例对象
        OkHttpSingleton okHttpSingleton= OkHttpSingleton.getOkHttpSingleton();
        //获取OkHttpClient对象
        OkHttpClient okHttpClient=okHttpSingleton.getClient();
        StringParser stringParser=new StringParser();
        OkHttpRequest okHttpRequest =new OkHttpRequest(1,
                "https://server.example:8443/tnserver/bluetooth/door/owner_auth_apply/list_for_owner",wait2ApplyJson.getJson());
        Call call=okHttpClient.newCall(okHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int bodyStatus;
                    bodyStatus = (int) jsonObject.get("status");
                    if(bodyStatus==1){
//                        更新
                        Wait2ApplyResponseJson wait2ApplyResponseJson=Wait2ApplyResponseJson.parse(jsonObject);
                        parseWati2ApplyResponseJson(username,wait2ApplyResponseJson);

                        Message message=new Message();
                        Bundle bundle=new Bundle();
                        bundle.putString("username",username);
                        bundle.putString("password",password);
                        message.what=GET_APPLY_AUTH;
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 尝试从服务器获取已经授权的信息
     * @param username
     * @param password
     */
    private void attemptGetApplyAuth(String username,String password) {
        AuthVisitorJson authVisitorJson = new AuthVisitorJson();
        authVisitorJson.setUsername(username);
        authVisitorJson.setPassword(password);
        //获取单例对象
        OkHttpSingleton okHttpSingleton= OkHttpSingleton.getOkHttpSingleton();
        //获取OkHttpClient对象
        OkHttpClient okHttpClient=okHttpSingleton.getClient();
        StringParser stringParser=new StringParser();
        OkHttpRequest okHttpRequest =new OkHttpRequest(1,
                "https://server.example:8443/tnserver/bluetooth/door/owner_auth/list_by_owner",authVisitorJson.getJson());
        Call call=okHttpClient.newCall(okHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int bodyStatus;
                    bodyStatus = (int) jsonObject.get("status");
                    if(bodyStatus==1){
                        //更新
                        AuthVisitorResponseJson authVisitorResponseJson=AuthVisitorResponseJson.parse(jsonObject);
                        parseAuthVisitorResponseJson(username,authVisitorResponseJson);
                        onLoad();
                        // The chain finished, so the fallback timeout is no longer needed.
                        mHandler.removeCallbacks(refreshRun);
                        //更新数据
                        new UpdateUI().execute(AUTH_DEFAULT,AUTH_ALL,0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 尝试将获取的管理员授权同步到服务器
     * @param username
     * @param password
     */
    private void attemptPutManager(String username,String password,ArrayList<String> seriNum) {
        UpManagerJson upManagerJson = new UpManagerJson();
        upManagerJson.setUsername(username);
        upManagerJson.setPassword(password);
        upManagerJson.setSerialNumbers(seriNum);
        //获取单例对象
        OkHttpSingleton okHttpSingleton= OkHttpSingleton.getOkHttpSingleton();
        //获取OkHttpClient对象
        OkHttpClient okHttpClient=okHttpSingleton.getClient();
        StringParser stringParser=new StringParser();
        OkHttpRequest okHttpRequest =new OkHttpRequest(2,
                "https://server.example:8443/tnserver/bluetooth/door/manager_auth/readed",upManagerJson.getJson());
        Call call=okHttpClient.newCall(okHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int bodyStatus;
                    bodyStatus = (int) jsonObject.get("status");
                    if(bodyStatus==1){
                        //更新
                        Message message=new Message();
                        Bundle bundle=new Bundle();
                        bundle.putString("username",username);
                        bundle.putString("password",password);
                        message.setData(bundle);
                        message.what=GET_APPLY;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送业主已获取信息
     * @param username
     * @param password
     * @param seriNum
     */
    private void attemptPutOwner(String username,String password,ArrayList<String> seriNum) {
        UpOwnerJson upOwnerJson = new UpOwnerJson();
        upOwnerJson.setUsername(username);
        upOwnerJson.setPassword(password);
        upOwnerJson.setSerialNumbers(seriNum);
        //获取单例对象
        OkHttpSingleton okHttpSingleton= OkHttpSingleton.getOkHttpSingleton();
        //获取OkHttpClient对象
        OkHttpClient okHttpClient=okHttpSingleton.getClient();
        StringParser stringParser=new StringParser();
        OkHttpRequest okHttpRequest =new OkHttpRequest(2,
                "https://server.example:8443/tnserver/bluetooth/door/owner_auth/readed",upOwnerJson.getJson());
        Call call=okHttpClient.newCall(okHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int bodyStatus;
                    bodyStatus = (int) jsonObject.get("status");
                    if(bodyStatus==1){
                        //更新
                        Message message=new Message();
                        Bundle bundle=new Bundle();
                        bundle.putString("username",username);
                        bundle.putString("password",password);
                        message.setData(bundle);
                        message.what=GET_WAIT_2_APPLY;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 尝试取消给访客的授权
     * @param username
     * @param password
     */
    private void attemptCancelApply(String username, String password, final int position) {
        refreshDialog.setMessage("正在取消授权，请稍等...");
        refreshDialog.setCanceledOnTouchOutside(false);
        refreshDialog.show();
        DeleteApplyJson deleteApplyJson = new DeleteApplyJson();
        deleteApplyJson.setUsername(username);
        deleteApplyJson.setPassword(password);
        final String serialNum=items.get(position).getSerialNumber();
        deleteApplyJson.setSerialNumber(serialNum);
        //获取单例对象
        OkHttpSingleton okHttpSingleton= OkHttpSingleton.getOkHttpSingleton();
        //获取OkHttpClient对象
        OkHttpClient okHttpClient=okHttpSingleton.getClient();
        StringParser stringParser=new StringParser();
        OkHttpRequest okHttpRequest =new OkHttpRequest(2,
                "https://server.example:8443/tnserver/bluetooth/door/owner_auth/cancel",deleteApplyJson.getJson());
        Call call=okHttpClient.newCall(okHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
                refreshDialog.dismiss();
                showToast("授权取消失败");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    refreshDialog.dismiss();
                    int bodyStatus;
                    bodyStatus = (int) jsonObject.get("status");
                    // Status 0 and 2 show the failure toast, status 1 applies the change, and any
                    // other status only closes the dialog without a message.
                    if(bodyStatus==0){
                        showToast("授权取消失败");
                    }else{
                        if(bodyStatus==1){
                            //更新
                            AuthMsgHelper.modifyInvalid(getActivity(),username,serialNum);
                            new UpdateUI().execute(AUTH_DEFAULT,AUTH_ALL,0);
                            showToast("授权取消成功");
                        }else if(bodyStatus==2){
                            showToast("授权取消失败");
                        }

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
     * 尝试删除给访客的授权
     * @param username
     * @param password
     */
    private void attemptDeleteApply(String username, String password, final int position) {
        refreshDialog.setMessage("正在删除授权，请稍等...");
        refreshDialog.setCanceledOnTouchOutside(false);
        refreshDialog.show();
        DeleteApplyJson deleteApplyJson = new DeleteApplyJson();
        deleteApplyJson.setUsername(username);
        deleteApplyJson.setPassword(password);
        final String serialNum=items.get(position).getSerialNumber();
        deleteApplyJson.setSerialNumber(serialNum);
        //获取单例对象
        OkHttpSingleton okHttpSingleton= OkHttpSingleton.getOkHttpSingleton();
        //获取OkHttpClient对象
        OkHttpClient okHttpClient=okHttpSingleton.getClient();
        StringParser stringParser=new StringParser();
        OkHttpRequest okHttpRequest =new OkHttpRequest(3,
                "https://server.example:8443/tnserver/bluetooth/door/owner_auth",deleteApplyJson.getJson());
        Call call=okHttpClient.newCall(okHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
                refreshDialog.dismiss();
                showToast("授权删除失败");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    refreshDialog.dismiss();
                    int bodyStatus;
                    bodyStatus = (int) jsonObject.get("status");
                    if(bodyStatus==0){
                        showToast("授权删除失败");
                    }else{
                        if(bodyStatus==1){
                            //更新
                            TitleHelperHost.deleteTitleMapHost(getActivity(),username,serialNum);
                            AuthMsgHelper.deleteAuthMsgHelper(getActivity(),username,serialNum);
                           items.remove(position);
                            adapter.notifyDataSetChanged();
                            mListView.setCloseInterpolator(new BounceInterpolator());
                            showToast("授权删除成功");
                        }else if(bodyStatus==2){
                            showToast("授权删除失败");
                        }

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
     * 尝试删除管理员的授权
     * @param username
     * @param password
     */
    private void attemptDelMgr(String username, String password, final int position) {
        refreshDialog.setMessage("正在删除授权，请稍等...");
        refreshDialog.setCanceledOnTouchOutside(false);
        refreshDialog.show();
        DeleteApplyJson deleteApplyJson = new DeleteApplyJson();
        deleteApplyJson.setUsername(username);
        deleteApplyJson.setPassword(password);
        final String serialNum=items.get(position).getSerialNumber();
        deleteApplyJson.setSerialNumber(serialNum);
        //获取单例对象
        OkHttpSingleton okHttpSingleton= OkHttpSingleton.getOkHttpSingleton();
        //获取OkHttpClient对象
        OkHttpClient okHttpClient=okHttpSingleton.getClient();
        StringParser stringParser=new StringParser();
        OkHttpRequest okHttpRequest =new OkHttpRequest(3,
                "https://server.example:8443/tnserver/bluetooth/door/manager_auth/owner",deleteApplyJson.getJson());
        Call call=okHttpClient.newCall(okHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
                refreshDialog.dismiss();
                showToast("授权删除失败");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    refreshDialog.dismiss();
                    int bodyStatus;
                    bodyStatus = (int) jsonObject.get("status");
                    if(bodyStatus==0){
                        showToast("授权删除失败");
                    }else{
                        if(bodyStatus==1){
                            //更新
                            TitleHelperAdmin.deleteTitleMapAdmin(getActivity(),username,serialNum);
                            AuthMsgHelper.deleteAuthMsgHelper(getActivity(),username,serialNum);
                            items.remove(position);
                            adapter.notifyDataSetChanged();
                            mListView.setCloseInterpolator(new BounceInterpolator());
                            showToast("授权删除成功");
                        }else if(bodyStatus==2){
                            showToast("授权删除失败");
                        }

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
     * 尝试删除业主的授权
     * @param username
     * @param password
     */
    private void attemptDelOwner(String username, String password, final int position) {
        refreshDialog.setMessage("正在删除授权，请稍等...");
        refreshDialog.setCanceledOnTouchOutside(false);
        refreshDialog.show();
        DeleteApplyJson deleteApplyJson = new DeleteApplyJson();
        deleteApplyJson.setUsername(username);
        deleteApplyJson.setPassword(password);
        final String serialNum=items.get(position).getSerialNumber();
        deleteApplyJson.setSerialNumber(serialNum);
        //获取单例对象
        OkHttpSingleton okHttpSingleton= OkHttpSingleton.getOkHttpSingleton();
        //获取OkHttpClient对象
        OkHttpClient okHttpClient=okHttpSingleton.getClient();
        StringParser stringParser=new StringParser();
        OkHttpRequest okHttpRequest =new OkHttpRequest(3,
                "https://server.example:8443/tnserver/bluetooth/door/owner_auth/visitor",deleteApplyJson.getJson());
        Call call=okHttpClient.newCall(okHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
                refreshDialog.dismiss();
                showToast("授权删除失败");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    refreshDialog.dismiss();
                    int bodyStatus;
                    bodyStatus = (int) jsonObject.get("status");
                    if(bodyStatus==0){
                        showToast("授权删除失败");
                    }else{
                        if(bodyStatus==1){
                            //更新
                            TitleHelperGuest.deleteTitleMapGuest(getActivity(),username,serialNum);
                            AuthMsgHelper.deleteAuthMsgHelper(getActivity(),username,serialNum);
                            items.remove(position);
                            adapter.notifyDataSetChanged();
                            mListView.setCloseInterpolator(new BounceInterpolator());
                            showToast("授权删除成功");
                        }else if(bodyStatus==2){
                            showToast("授权删除失败");
                        }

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
     * 解析管理员授权json
     * @param username
     * @param managerAuthResponseJson
     */
    private ArrayList<String> parseManagerAuthResponseJson(String username, ManagerAuthResponseJson managerAuthResponseJson){

        ArrayList<String> seriNums=new ArrayList<>();
        if(username!=null){
            ArrayList<ManagerAuthBean> managerAuthBeans=managerAuthResponseJson.getManagerAuthBeans();

            for(ManagerAuthBean managerAuthBean:managerAuthBeans){
                String serialNumber;
                int  effective;

                serialNumber=managerAuthBean.getSerialNumber();
                Log.e(TAG,"解析到流水号"+serialNumber);
                // Added before the status checks, so deleted serial numbers are acknowledged too.
                seriNums.add(serialNumber);
                //                    0 无效，1有效，2待授权，3，删除
                effective=managerAuthBean.getEffective();
                if(effective==3){
                    //                            不存在了
                    TitleHelperAdmin.deleteTitleMapAdmin(getActivity(),username,serialNumber);
                    AuthMsgHelper.deleteAuthMsgHelper(getActivity(),username,serialNumber);
                }else{
                    // Insertion happens only for unknown serial numbers; door rows of an existing
                    // serial are never refreshed from the response.
                    if(!TitleHelperAdmin.querySerialNumber(getActivity(),username,serialNumber)){

                        TitleMapAdmin titleMapAdmin=new TitleMapAdmin();
                        titleMapAdmin.setSerialNumber(serialNumber);
                        titleMapAdmin.setAuthName(managerAuthBean.getAuthName());
                        titleMapAdmin.setManagerUsername(managerAuthBean.getManagerUsername());
                        titleMapAdmin.setManagername(managerAuthBean.getManagername());
                        titleMapAdmin.setAddrType(managerAuthBean.getAddrType());
                        titleMapAdmin.setAddr(managerAuthBean.getAddr());
                        titleMapAdmin.setTime(managerAuthBean.getTime());
                        TitleHelperAdmin.insert(getActivity(),username,titleMapAdmin);

                        ArrayList<AuthMsgBean> authMsgBeans=managerAuthBean.getAuthMsgBeans();
                        long startTime;
                        long endTime;
                        AuthMsgMap authMsgMap;
                        for(AuthMsgBean authMsgBean:authMsgBeans){

                            authMsgMap=new AuthMsgMap();
                            authMsgMap.setSerialNumber(serialNumber);
                            authMsgMap.setName(authMsgBean.getName());
                            authMsgMap.setDoor_id(authMsgBean.getDoorId());
                            authMsgMap.setAuthMsg(authMsgBean.getAuthMsg());
                            authMsgMap.setOpenNumber(authMsgBean.getOpenNumber());
                            authMsgMap.setUsedOpenNumber(authMsgBean.getUsedOpenNumber());
                            startTime=authMsgBean.getStartTime();
                            endTime=authMsgBean.getEndTime();
                            authMsgMap.setStartTime(startTime);
                            authMsgMap.setEndTime(endTime);
                            authMsgMap.setEffective(authMsgBean.getEffective());
                            AuthMsgHelper.insert(getActivity(),username,authMsgMap);
                        }

                    }else{
                        // Existing rows can only be downgraded here; nothing raises them back to
                        // effective.
                        if(effective==0){
                            //                                    无效，所有子数据更新
                            AuthMsgHelper.updateStatus(getActivity(),username,serialNumber,effective);
                        }
                    }
                }

            }

        }
        return seriNums;

    }

    /**
     * 解析业主json
     * @param username
     * @param ownerAuthResponseJson
     */
    private ArrayList<String> parseOwnerAuthResponseJson(String username, OwnerAuthResponseJson ownerAuthResponseJson){

        ArrayList<String> seriNums=new ArrayList<>();

        if(username!=null){
            ArrayList<OwnerAuthBean> ownerAuthBeans=ownerAuthResponseJson.getOwnerAuthBeans();

            for(OwnerAuthBean ownerAuthBean:ownerAuthBeans){
                String serialNumber;
                int  effective;

                serialNumber=ownerAuthBean.getSerialNumber();
                seriNums.add(serialNumber);
                //                    0 无效，1有效，2待授权，3，删除
                effective=ownerAuthBean.getEffective();
                if(effective==3){
                    //                            不存在了
                    TitleHelperGuest.deleteTitleMapGuest(getActivity(),username,serialNumber);
                    AuthMsgHelper.deleteAuthMsgHelper(getActivity(),username,serialNumber);
                }else{
                    if(!TitleHelperGuest.querySerialNumber(getActivity(),username,serialNumber)){

                        TitleMapGuest titleMapGuest=new TitleMapGuest();
                        titleMapGuest.setSerialNumber(serialNumber);
                        titleMapGuest.setAuthName("");
                        titleMapGuest.setManagerUsername(ownerAuthBean.getOwnerUsername());
                        titleMapGuest.setManagername(ownerAuthBean.getOwnerName());
                        titleMapGuest.setAddrType(ownerAuthBean.getAddrType());
                        titleMapGuest.setAddr(ownerAuthBean.getAddr());

                        TitleHelperGuest.insert(getActivity(),username,titleMapGuest);

                        ArrayList<AuthMsgBean> authMsgBeans=ownerAuthBean.getAuthMsgBeans();
                        long startTime;
                        long endTime;
                        AuthMsgMap authMsgMap;
                        for(AuthMsgBean authMsgBean:authMsgBeans){

                            authMsgMap=new AuthMsgMap();
                            authMsgMap.setSerialNumber(serialNumber);
                            authMsgMap.setName(authMsgBean.getName());
                            authMsgMap.setDoor_id(authMsgBean.getDoorId());
                            authMsgMap.setAuthMsg(authMsgBean.getAuthMsg());
                            authMsgMap.setOpenNumber(authMsgBean.getOpenNumber());
                            authMsgMap.setUsedOpenNumber(authMsgBean.getUsedOpenNumber());
                            startTime=authMsgBean.getStartTime();
                            endTime=authMsgBean.getEndTime();
                            authMsgMap.setStartTime(startTime);
                            authMsgMap.setEndTime(endTime);
                            authMsgMap.setEffective(authMsgBean.getEffective());
                            AuthMsgHelper.insert(getActivity(),username,authMsgMap);
                        }

                    }else{
                        if(effective==0){
                            //                                    无效，所有子数据更新
                            AuthMsgHelper.updateStatus(getActivity(),username,serialNumber,effective);
                        }
                    }
                }

            }

        }
        return seriNums;

    }

    /**
     * 解析待审核json
     * @param username
     * @param wait2ApplyResponseJson
     */

    private void parseWati2ApplyResponseJson(String username, Wait2ApplyResponseJson wait2ApplyResponseJson){
        if(username!=null){
            ArrayList<Wait2ApplyBean> wait2ApplyBeanArrayList=wait2ApplyResponseJson.getWait2ApplyBeen();

            WaitToApplyMap waitToApplyMap;

            for(Wait2ApplyBean wait2ApplyBean:wait2ApplyBeanArrayList){

                waitToApplyMap=new WaitToApplyMap();

                waitToApplyMap.setVisitorUsername(wait2ApplyBean.getVisitorUsername());
                waitToApplyMap.setStartTime(wait2ApplyBean.getStartTime());
                waitToApplyMap.setEndTime(wait2ApplyBean.getEndTime());
                waitToApplyMap.setNumberOfPeople(wait2ApplyBean.getNumberOfPeople());
                waitToApplyMap.setAddrType(wait2ApplyBean.getAddrType());
                waitToApplyMap.setAddr(wait2ApplyBean.getAddr());
                waitToApplyMap.setRemark(wait2ApplyBean.getRemark());
                waitToApplyMap.setTime(wait2ApplyBean.getTime());

                WaitToApplyHelper.insert(getActivity(),username,waitToApplyMap);
            }
        }
    }

    /**
     * 解析已授权给访客的信息
     * @param username
     * @param authVisitorResponseJson
     */
    private void parseAuthVisitorResponseJson(String username, AuthVisitorResponseJson authVisitorResponseJson){

        if(username!=null){
            ArrayList<AuthVisitorBean> authVisitorBeen=authVisitorResponseJson.getAuthVisitorBeen();

            for(AuthVisitorBean authVisitorBean:authVisitorBeen){
                String serialNumber;
                int  effective;

                serialNumber=authVisitorBean.getSerialNumber();
                Log.e(TAG,"解析到流水号"+serialNumber);
                //                    0 无效，1有效，2待授权，3，删除
                effective=authVisitorBean.getStatus();
                if(effective==3){
                    //                            不存在了
                    TitleHelperHost.deleteTitleMapHost(getActivity(),username,serialNumber);

                }else{
                    if(!TitleHelperHost.querySerialNumber(getActivity(),username,serialNumber)){

                        TitleMapHost titleMapHost=new TitleMapHost();
                        titleMapHost.setSerialNumber(serialNumber);
                        titleMapHost.setAuthName("");
                        titleMapHost.setManagerUsername(authVisitorBean.getVisitorUsername());
                        titleMapHost.setManagername(authVisitorBean.getOwnerName());
                        titleMapHost.setAddrType(authVisitorBean.getAddrType());
                        titleMapHost.setAddr(authVisitorBean.getAddr());
                        titleMapHost.setTime(authVisitorBean.getTime());
                        // Stores the serial of the admin grant this visitor grant was issued from.
                        titleMapHost.setSerialNumAdmin(authVisitorBean.getSerialNumAdamin());
                        TitleHelperHost.insert(getActivity(),username,titleMapHost);

                        ArrayList<AuthMsgBean> authMsgBeans=authVisitorBean.getAuthMsgBeans();

                        long startTime;
                        long endTime;
                        AuthMsgMap authMsgMap;
                        for(AuthMsgBean authMsgBean:authMsgBeans){
                            authMsgMap=new AuthMsgMap();
                            authMsgMap.setSerialNumber(serialNumber);
                            authMsgMap.setName(authMsgBean.getName());
                            authMsgMap.setDoor_id(authMsgBean.getDoorId());
                            authMsgMap.setAuthMsg(authMsgBean.getAuthMsg());
                            authMsgMap.setOpenNumber(authMsgBean.getOpenNumber());
                            authMsgMap.setUsedOpenNumber(authMsgBean.getUsedOpenNumber());
                            startTime=authMsgBean.getStartTime();
                            endTime=authMsgBean.getEndTime();
                            authMsgMap.setStartTime(startTime);
                            authMsgMap.setEndTime(endTime);
                            // Replaces the auth message copied a few lines above, so host door
                            // rows are stored without the value from the bean.
                            authMsgMap.setAuthMsg("");
                            authMsgMap.setEffective(authMsgBean.getEffective());
                            AuthMsgHelper.insert(getActivity(),username,authMsgMap);
                        }

                    }else{
                        if(effective==0){
                            //无效，所有子数据更新
                            AuthMsgHelper.updateStatus(getActivity(),username,serialNumber,effective);
                        }
                    }
                }



            }

        }
    }

    /**
     * 获取管理者的授权信息
     * @param username
     * @param password
     */
    private void attemptGetManager(String username,String password) {
        Log.e(TAG, "尝试获取授权信息");
        ManagerAuthJson managerAuthJson = new ManagerAuthJson();
        managerAuthJson.setUsername(username);
        managerAuthJson.setPassword(password);
        managerAuthJson.setMethod("increment");
        //获取单例对象
        OkHttpSingleton okHttpSingleton= OkHttpSingleton.getOkHttpSingleton();
        //获取OkHttpClient对象
        OkHttpClient okHttpClient=okHttpSingleton.getClient();
        StringParser stringParser=new StringParser();
        OkHttpRequest okHttpRequest =new OkHttpRequest(1,
                "https://server.example:8443/tnserver/bluetooth/door/manager_auth/list_for_owner",managerAuthJson.getJson());
        Call call=okHttpClient.newCall(okHttpRequest.getRequest());
        call.enqueue(new WRTCallback<String>(stringParser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG,"onResponse onFailure ");
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int bodyStatus;
                    bodyStatus = (int) jsonObject.get("status");
                    if(bodyStatus==1){
                        //更新
                        ManagerAuthResponseJson managerAuthResponseJson=ManagerAuthResponseJson.parse(jsonObject);

                        ArrayList<String> seriNums= parseManagerAuthResponseJson(username,managerAuthResponseJson);

                        if(seriNums.size()==0){
                            Message message=new Message();
                            Bundle bundle=new Bundle();
                            bundle.putString("username",username);
                            bundle.putString("password",password);
                            message.what=GET_APPLY;
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }else{
                            Message message=new Message();
                            Bundle bundle=new Bundle();
                            bundle.putString("username",username);
                            bundle.putString("password",password);
                            bundle.putStringArrayList("seriNums",seriNums);
                            message.what=UP_MANAGER;
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 广播接收器
     */
    private class AuthBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lansato.bledoor.broadcast.ACTION_REFRESH_UI")) {
                // 仅刷新界面
            }else if (action.equals("com.lansato.bledoor.broadcast.ACTION_EFFECTIVE")) {
                segmentGroup.setOnCheckedChangeListener(null);
                segmentGroup.check(R.id.rb2);
                AUTH_DEFAULT=AUTH_EFFECTIVE;
            }else if(action.equals("com.lansato.bledoor.broadcast.ACTION_INVALID")){
                segmentGroup.setOnCheckedChangeListener(null);
                segmentGroup.check(R.id.rb3);
                AUTH_DEFAULT=AUTH_INVALID;
            }
            else if(action.equals("com.lansato.bledoor.broadcast.ACTION_WAIT_APPLY")){
                segmentGroup.setOnCheckedChangeListener(null);
                segmentGroup.check(R.id.rb4);
                AUTH_DEFAULT=AUTH_WAIT;
            }
            // One reload per broadcast, with the filter that was just set.
            new UpdateUI().execute(AUTH_DEFAULT,AUTH_ALL);
        }
    }

    /**
     * 注册广播接收器
     * @return
     */
    private IntentFilter authIntentFilter(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_REFRESH_UI");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_EFFECTIVE");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_INVALID");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_WAIT_APPLY");
        return intentFilter;
    }

    /**
     * Toasts through the project's T helper with the current activity.
     */
    private void showToast(String text){
        T.show(getActivity(),text);
    }

    /**
     * 检查权限更新状态
     */
    private class CheckRunnable implements Runnable{
        @Override
        public void run() {
            while (booThreadLive){

                if(!mListView.isTouchViewOpen()&&!mListView.isRefresh()){
                    Message message=new Message();
                    message.what=REFRESH_UI;
                    // Only the code is sent; REFRESH_UI needs no bundle, and the handler then
                    // reads empty strings for the credentials without using them.
                    mHandler.sendEmptyMessage(REFRESH_UI);
                }
                try {
                    // Sets the polling interval and also how long a paused fragment's thread can
                    // keep running before it sees the cleared flag.
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
