/*
 * Lists the communities bound to the current user and opens either a community's detail screen or
 * the add-community screen. getListViewData posts vip/listCommunity. When the response's data
 * array has a first object, it parses the whole body with CommunityParser, keeps the beans in
 * communityes and builds the adapter from that same list; otherwise it clears the adapter. The
 * request runs from initView and again from onRestart, so the list reloads whenever the user comes
 * back, for example after an unbind.
 */
package www.wrt.huishare.theshy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lansato.sip.config.CloudConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.Util;

/**
 * 成员管理
 */
public class MemberManagementActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private ImageView iv_back;
    private ListView listView;
    private TextView tv_add_home;
    private List<CommunityBean> communityes;
    private CommunityListViewAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_manager);

        mContext = this;

        // initView must run first. It calls getListViewData, which assigns listView, and initData
        // then sets the item listener on that view.
        initView();
        initData();

        AppContext.activityList.add(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_add_home = (TextView) findViewById(R.id.tv_add_home);
        tv_add_home.setOnClickListener(this);
        getListViewData();
    }

    private void initData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes communityes directly because the adapter is built from the same
                // list, and a successful load replaces both together.
                String villageId = communityes.get(position).getVillage_id();
                Intent intent = new Intent(mContext,CommunityDetailActivity.class);
                intent.putExtra("villageId",villageId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_home:
                Intent intent = new Intent(mContext,AddCommunityActivity.class);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getListViewData() {
        listView = (ListView) findViewById(R.id.lv_listview);
        //联网获取数据
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "vip/listCommunity");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId", Util.getSharedUser(mContext).getString("user_id",null));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    // A failed request changes nothing, so the list from the previous load stays
                    // on screen.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        JSONObject dataJson = null;
                        try {
                            JSONObject rootJson = new JSONObject(result.toString());
                            // Only the first element is read, as a check that data holds at least
                            // one object; a missing data key or an empty array leaves dataJson
                            // null.
                            dataJson = rootJson.getJSONArray("data").optJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if( dataJson != null){
                            // This code only ever sets the flag to true; the empty branch leaves
                            // it as it was.
                            CloudConfig.getCloudConfig().putBoolean(mContext,"booHasApplyCommunity",true);
                            CommunityParser parser = new CommunityParser();
                            communityes = parser.getCommunityBeans(result);
                            adapter = new CommunityListViewAdapter(mContext,communityes);
                            listView.setAdapter(adapter);
                        } else {
                            // Clearing the adapter empties the list view when the user has no
                            // communities left, for example after the last one is unbound.
                            adapter = null;
                            listView.setAdapter(null);
                        }
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getListViewData();
    }
}
