/*
 * Sends free-text feedback, together with the stored user id and name, to the "vip/userBack" API
 * action. Text entry uses a MaxLengthWatcher built with 200. Submit first checks that the text is
 * not empty and that the network is available, then posts. A successful reply shows a dialog for
 * two seconds before the screen closes. A failed send, an empty or unparsable reply, or a
 * non-success code shows a toast.
 */
package www.wrt.huishare.w3_space;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private FeedBackActivity context;
    private ImageButton iv_back;
    private ClearEditText mine_info_edittext2;
    private Button bt_submit;
    /**
     * Filled from the edit text when submit is pressed and read by feedBack(), so it must be set
     * before the request is built.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_feedback);
        this.context = this;
        initview();
        AppContext.activityList.add(this);
    }


    private void initview() {
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        mine_info_edittext2 = (ClearEditText) findViewById(R.id.mine_info_edittext2);
        mine_info_edittext2.addTextChangedListener(new MaxLengthWatcher(200,
                mine_info_edittext2));
        // Multi-line input with wrapping, so longer feedback stays readable instead of scrolling
        // sideways.
        mine_info_edittext2.setSingleLine(false);
        mine_info_edittext2.setHorizontallyScrolling(false);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        iv_back.setOnClickListener(this);
        bt_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                context.finish();
                break;
            case R.id.bt_submit:
                // Emptiness is checked before the network, and there is no minimum length.
                content = mine_info_edittext2.getText().toString();
                if (Util.isEmpty(content)) {
                    Util.Toast(context, "反馈内容不能为空");
                } else if (!Util.checkNet(context)) {
                    Util.Toast(context, "网络不可用");
                } else {
                    feedBack();
                }
                break;
        }
    }

    private void feedBack() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "vip/userBack");
        params.addQueryStringParameter("version", "1");
        // user_id and user_name come from the shared user preferences and are sent as null when
        // absent.
        params.addQueryStringParameter("userId",Util.getSharedUser(context).getString("user_id", null));
        params.addQueryStringParameter("userName",Util.getSharedUser(context).getString("user_name", null));
        params.addQueryStringParameter("content", content);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                showWaitingDialog("正在发送请求...");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null body becomes the text "null", which fails JSON parsing and shows the
                // failure toast.
                final String result = String.valueOf(responseInfo.result);
                dismissWaitingDialog();
                if (Util.isEmpty(result)) {
                    Util.Toast(context, "反馈失败");
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only an integer success of 1 counts as success; otherwise the server's
                        // msg is shown, or an empty toast if there is none.
                        if (json.has("success") && json.getInt("success") == 1) {
                            showSuccessfulDialog(json.optString("msg"));

                            // After two seconds the success dialog is dismissed and the activity
                            // finishes, giving the user time to read the message.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissSuccessfulDialog();
                                    context.finish();
                                }
                            }, 2000);
                        } else {
                            Util.Toast(context, json.optString("msg"));
                        }

                    } catch (JSONException e) {
                        Util.Toast(context, "反馈失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissWaitingDialog();
                Util.Toast(context, "反馈失败");
            }
        });

    }
}
