/*
 * Shows the community survey list for the current property and village, fetched over HTTP, and
 * opens a tapped survey as a web page. onCreate picks the property and village ids, then requests
 * data if the network is up, and onResume does the same each time the screen returns. The request
 * callback runs the loading animation, parses the reply into the static allList, binds it to a new
 * adapter and switches between the loading, empty and no-network images. Item clicks read allList
 * by position, so the click index always matches the list the adapter was built from.
 */
package www.wrt.huishare.theshy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.CommunitySurvey;
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.parser.CommunitySurveyParser;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;

/**
 * 社区调查
 */
public class MySheQuDiaoChaActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private Context context;
    private String propertyId;
    private String vid;
    /**
     * Static, so it is shared by every instance of this screen; it is cleared at the start of each
     * successful response and refilled from the parsed result.
     */
    public static  ArrayList<CommunitySurvey> allList = new ArrayList<CommunitySurvey>();
    private ImageView iv_empty;
    private TextView tv_msg;



    private ListView aListView;
    /**
     * Comes from the drawable of imageView, so that image's source must be an animation list or
     * the cast in initView throws.
     */
    private AnimationDrawable loadingAnimation;
    private ImageView imageView;
    private ImageView imageView_notchecknet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_community_survey);
        context = MySheQuDiaoChaActivity.this;
        initView();

        Intent intent = getIntent();
        //如果获取到了umeng传过来的值就使用umeng传过来的值
        if(intent.getStringExtra("umeng_proId")!=null&&intent.getStringExtra("umeng_vid")!=null)
        {
            // Both extras must be present; if only one is set, both ids come from the stored user
            // preferences instead.
            propertyId = intent.getStringExtra("umeng_proId");
            vid= intent.getStringExtra("umeng_vid");
        }
        else
        {
            // With no stored value these are null, and the query is then sent with null propertyId
            // or vid.
            propertyId = Util.getSharedUser(context).getString("property_id", null);
            vid = Util.getSharedUser(context).getString("village_id", null);
        }
        // Without a network no request is made; the loading image is swapped for the no-network
        // image.
        if (Util.checkNet(context)) {
            initData();
        } else {
            imageView.setVisibility(View.GONE);
            imageView_notchecknet.setVisibility(View.VISIBLE);
        }
        // Registers this screen in the app-wide activity list kept by AppContext.
        AppContext.activityList.add(this);
    }

    private void initView() {
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_empty= (ImageView) findViewById(R.id.iv_empty);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        imageView= (ImageView) findViewById(R.id.imageView);
        loadingAnimation = (AnimationDrawable) imageView.getDrawable();
        imageView_notchecknet= (ImageView) findViewById(R.id.imageView_notchecknet);

        aListView= (ListView) findViewById(R.id.listview_merchantall);
        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, UrlForAdvertisingActivity.class);

                // String concatenation turns a missing user_id into the text null inside the
                // address, for example uid=null.
                intent.putExtra("weburl", "http://203.0.113.1/mobile.php?id="+ MySheQuDiaoChaActivity.allList.get(position).getId()+"&uid="+
                        Util.getSharedUser(MySheQuDiaoChaActivity.this.context).getString("user_id", null));
                intent.putExtra("title", "社区调查");
                context.startActivity(intent);
            }
        });

    }

    private void initData() {
        // Logs the stored preference ids, which can differ from the umeng ids actually sent in the
        // query below.
        LogUtil.s(Util.getSharedUser(context).getString("property_id", null) + "__" + Util.getSharedUser(context).getString("village_id", null));

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "survey/index");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("propertyId", propertyId);
        params.addQueryStringParameter("vid", vid);
        params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));

        HttpUtils http = new HttpUtils();
        // The callback methods below touch views directly, relying on HttpUtils delivering them on
        // the UI thread.
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1/api.php", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // AnimationDrawable.start does nothing while already running, so stopping first
                // makes a repeated request restart the animation.
                if(loadingAnimation.isRunning()){
                    loadingAnimation.stop();
                }
                loadingAnimation.start();


            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Clearing before parsing means a reply that fails to parse still leaves the list
                // empty rather than stale.
                allList.clear();
                String result = String.valueOf(responseInfo.result);
                LogUtil.s("社区列表:" + result);
                if (result != null) {
                    try {
                        CommunitySurveyParser merchantParer = new CommunitySurveyParser(); //解析
                        ArrayList<CommunitySurvey> merchant = merchantParer.getComment(result);
                        // An empty result shows the empty image and message, but the adapter is
                        // still set below with the cleared list.
                        if (merchant.size() == 0) {
                            iv_empty.setVisibility(View.VISIBLE);
                            tv_msg.setVisibility(View.VISIBLE);
                        }

                        if (merchant != null && !merchant.isEmpty()) {
                            allList.addAll(merchant);
                        }


                        // A new adapter is created on every response instead of updating an
                        // existing one, so each reload rebinds the whole list.
                        SheQuDiaoChaAdapter adapter = new SheQuDiaoChaAdapter(context,allList);
                        aListView.setAdapter(adapter);
                        if(loadingAnimation.isRunning()){
                            loadingAnimation.stop();
                        }
                        imageView.setVisibility(View.GONE);
                        aListView.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        // Any parsing or binding error ends in the same empty state as a reply
                        // with no surveys.
                        e.printStackTrace();
                        if(loadingAnimation.isRunning()){
                            loadingAnimation.stop();
                        }
                        imageView.setVisibility(View.GONE);
                        iv_empty.setVisibility(View.VISIBLE);
                        tv_msg.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only the loading image is hidden; the list and the empty and
                // no-network images keep their previous visibility.
                if(loadingAnimation.isRunning()){
                    loadingAnimation.stop();
                }
                imageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs after onCreate as well, so on first launch with a network the survey list is
        // requested twice.
        if (Util.checkNet(context)) {
            initData();
        } else {
            imageView.setVisibility(View.GONE);
            imageView_notchecknet.setVisibility(View.VISIBLE);
        }

        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
