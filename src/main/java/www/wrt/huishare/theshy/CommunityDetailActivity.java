/*
 * Shows the details of one bound community and lets the user unbind it. onCreate reads the shown
 * community's id from the intent and the user's current village id from shared user data, then
 * initView wires the views before initData requests vip/infoCommunity and fills the name, address
 * and two dates from the parsed result. Tapping the unbind button compares the two ids and, when
 * they differ, posts vip/unbindCommunity and closes the screen three seconds after a success.
 */
package www.wrt.huishare.theshy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;

public class CommunityDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton ib_back;
    private Context mContext;
    
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_shenqingtime;
    private TextView tv_passtime;

    private String villageId;//详情页展示的小区id
    /**
     * May be null when the shared user data holds no village_id; onClick treats null as never
     * matching, so unbinding is then allowed.
     */
    private String currentVillageId;//当前小区id
    private TextView tv_bt_cancel_bing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_details);

        mContext = this;
        villageId = getIntent().getStringExtra("villageId");
        currentVillageId = Util.getSharedUser(mContext).getString("village_id", null);
        
        initView();
        initData();

        AppContext.activityList.add(this);
    }

    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.iv_back);
        ib_back.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_shenqingtime = (TextView) findViewById(R.id.tv_shenqingtime);
        tv_passtime = (TextView) findViewById(R.id.tv_passtime);
        tv_bt_cancel_bing  = (TextView) findViewById(R.id.tv_bt_cancel_bing);
        tv_bt_cancel_bing.setOnClickListener(this);
    }
    
    
    /**
     * Sends the detail request with the user id from shared user data and the intent's villageId.
     * The body is parsed by CommunityParser and shown only when exactly one bean comes back; any
     * other count is logged and the views keep their layout values.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "vip/infoCommunity");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId", Util.getSharedUser(mContext).getString("user_id",null));
        params.addQueryStringParameter("villageId",villageId);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }


                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Util.Toast(mContext, "加载失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtil.s(result);
                        if (result != null) {
                            CommunityParser parser = new CommunityParser();
                            List<CommunityBean> communityies = parser.getCommunityBeans(result);
                            if(communityies.size() == 1){
                                CommunityBean bean = communityies.get(0);
                                tv_name.setText(bean.getName());
                                tv_address.setText(bean.getAddress());
                                // Both timestamps must be non-empty because Long.parseLong throws
                                // on an empty string, and if either is empty neither date is
                                // shown. The server values are seconds, multiplied by 1000 into
                                // milliseconds for Util.getDate2, so 1500000000 becomes
                                // 1500000000000.
                                if(!bean.getPass_time().equals("") && !bean.getDelivery_time().equals("")){
                                    tv_shenqingtime.setText(Util.getDate2(Long.parseLong(bean.getDelivery_time())*1000));
                                    tv_passtime.setText(Util.getDate2(Long.parseLong(bean.getPass_time())*1000));
                                }
                            }else{
                                LogUtil.s("社区详情--->出错了");
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bt_cancel_bing://解除绑定时候 做判断
                // Unbinding the community the user is currently in is refused with a toast.
                // Testing for null before equals keeps a null current id from throwing.
                if(currentVillageId != null && currentVillageId.equals(villageId)){
                    Toast.makeText(mContext, "不能解绑当前所在小区", Toast.LENGTH_SHORT).show();
                }else{
                    cancelBingding();
                }
                break;

            default:
                break;
        }
    }

    
    //解绑
    private void cancelBingding() {
        // Posts the unbind request for villageId. A response whose success field reads "1" shows
        // the success dialog and closes the screen after 3000 ms. A failed request, any other
        // success value and unparsable JSON all end in the same failure toast.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "vip/unbindCommunity");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId", Util.getSharedUser(mContext).getString("user_id",null));
        params.addQueryStringParameter("villageId",villageId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Util.Toast(mContext, "操作失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String result = responseInfo.result;
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);
                            String success = json.optString("success");

                            // optString turns a numeric 1 into "1" as well, so either form counts
                            // as success; a missing field yields an empty string and falls to the
                            // failure branch.
                            if("1".equals(success)){

                                showSuccessfulDialog("操作成功");
                               
                                // The delay leaves time to read the dialog before the screen
                                // closes. MemberManagementActivity reloads its list in onRestart
                                // when the user returns to it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 3000);
                            }else{
                                Util.Toast(mContext, "操作失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.Toast(mContext, "操作失败");
                        }
                    }
                });
    }
    
    /**
     * Builds a confirmation dialog from the dialog_version_update layout. The content view is set
     * after show so the window exists for the findViewById calls. Confirming calls cancelBingding
     * without dismissing; cancelling only dismisses.
     */
    private void showDilog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_version_update);

        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        TextView tv_update = (TextView) window.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);

        tv_msg.setText("解除绑定后当前家园模块将不可用，确认解除?");
        tv_update.setOnClickListener(new View.OnClickListener() {
            // 点击确定解除绑定
            @Override
            public void onClick(View v) {
                cancelBingding();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    
    
    
}
