/*
 * Pays an order from the account balance. The user enters a payment password, and submit posts it
 * together with the user id and the order number from the "orderNo" intent extra. When the server
 * returns success 1, the screen opens HistoricalRrecordActivity, passes on the "action" extra and
 * finishes. Otherwise it shows the server's "msg" or a generic failure toast and stays open so the
 * user can try again.
 */
package www.wrt.huishare.activity;

import android.content.Intent;
import android.os.Bundle;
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

import www.wrt.huishare.R;
import www.wrt.huishare.utils.UserUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.HistoricalRrecordActivity;
import www.wrt.huishare.widget.ClearEditText;

/**
 * 功能 ： 余额支付
 */
public class BalancePayActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton iv_back;
    private Button bt_submit; //提交
    private ClearEditText et_password; //密码输入框
    /**
     * Set to this activity and used as the Context inside the request callback.
     */
    private BalancePayActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.at_balance_pay);

        context = this;
        init();
    }

    /**
     * Both clickable views route to this activity's onClick, which dispatches on the view id.
     */
    private void init(){
        et_password = (ClearEditText)findViewById(R.id.et_password);
        bt_submit = (Button)findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        iv_back = (ImageButton)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();//返回
                break;
            case R.id.bt_submit://点击提交
                // Trimmed only for the emptiness check; httpPay reads the field again and sends
                // the untrimmed text.
                String password = et_password.getText().toString().trim();
                if (password.isEmpty()){
                    Util.Toast(this,"请输入支付密码");
                }else{
                    httpPay();
                }
                break;
        }
    }

    /**
     * 功能 ： 执行支付请求 
     */
    private void httpPay(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "Balance/pay");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId", UserUtils.getUserId(context));
        // The order number comes from the caller's "orderNo" extra and is null if the caller did
        // not set it.
        params.addQueryStringParameter("number", getIntent().getStringExtra("orderNo"));
        params.addQueryStringParameter("password", et_password.getText().toString());
        HttpUtils http = new HttpUtils();
        // onStart shows the waiting dialog before the request is sent, and each later branch
        // dismisses it.
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showWaitingDialog("正在加载...");
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = String.valueOf(responseInfo.result);
                if (Util.isEmpty(result))
                {
                    dismissWaitingDialog();
                    Util.Toast(context, "支付失败");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // "success" must be present and equal to 1 as an integer. getInt throws for a
                    // non-numeric value, which goes to the catch and shows the generic failure.
                    if (json.has("success") && json.getInt("success") == 1)
                    {
                        Util.Toast(context, "支付成功");
                        dismissWaitingDialog();
                        //结束 跳转到历史记录
                        Intent intent = new Intent(context, HistoricalRrecordActivity.class);
                        // The caller's "action" extra is passed unchanged to the history screen.
                        intent.putExtra("action",getIntent().getStringExtra("action"));
                        context.finish();
                        startActivity(intent);
                        context.finish();
                    }
                    else   //提示错误
                    {
                        dismissWaitingDialog();
                        // optString returns an empty string when "msg" is missing, so the toast
                        // can be blank.
                        Util.Toast(context, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissWaitingDialog();
                    Util.Toast(context, "支付失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure gets the same message as an empty body. Dismissing the dialog
                // leaves the form usable for another submit.
                dismissWaitingDialog();
                Util.Toast(context, "支付失败");
            }
        });
    }
}
