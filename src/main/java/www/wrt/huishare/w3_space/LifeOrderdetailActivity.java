/*
 * Shows the details of one product order. It reads "orderId" from the launching Intent, shows a
 * progress dialog, sends a GET to Constants.ORDER_DETAIL with that id, and fills the text and
 * image views from the JSON reply. Control runs onCreate, then initView, which binds the views and
 * calls initData, then the asynchronous callback. The reply's "data" field is parsed with Gson
 * into a LifeOrdetailModel only when "success" is the string "1"; any other reply leaves the views
 * unchanged. The back button and the hardware back key both finish the activity.
 */
package www.wrt.huishare.w3_space;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.entity.LifeOrdetailModel;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.ToastUtils;
import www.wrt.huishare.widget.CustomProgressDialog;

/**
 * 商品订单详情
 *
 *
 */
public class LifeOrderdetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so every instance of this activity shares the same client; it is built with a
     * connection timeout of 10000 ms.
     */
    private static final HttpUtils http = new HttpUtils(10000);
    private CustomProgressDialog dialog;
    private LifeOrdetailModel lom;
    private TextView good_name;
    private TextView good_price;
    private TextView good_number;
    private TextView good_statu;
    private TextView order_add_time;
    private ImageView good_img;
    /**
     * The date pattern only affects Date fields of the parsed model; string fields are used as
     * sent.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private String order_id;
    private ImageLoader imageLoader;
    private TextView order_number;
    private TextView group_buying_roll;
    private TextView group_buying_roll_statu;
    private ImageButton iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_orderdetail0);
        // Resets the default HTTP cache expiry on the shared static client at every creation, so
        // the setting applies to requests from all instances.
        http.configDefaultHttpCacheExpiry(10L);
        order_id = getIntent().getStringExtra("orderId");
        // An empty or missing id ends the screen at once. No dialog is created and no request is
        // sent, because initView, and with it initData, is only reached in the else branch.
        if (TextUtils.isEmpty(order_id)) {
            finish();
        } else {
            dialog = CustomProgressDialog.createDialog(this);
            dialog.show();
            imageLoader = new ImageLoader(this);
            this.initView();
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        good_img = (ImageView) this.findViewById(R.id.imageView2);
        good_name = (TextView) this.findViewById(R.id.textView2);
        good_price = (TextView) this.findViewById(R.id.textView3);
        good_number = (TextView) this.findViewById(R.id.textView4);
        good_statu = (TextView) this.findViewById(R.id.textView1);
        order_add_time = (TextView) this.findViewById(R.id.order_add_time);
        order_number = (TextView) this.findViewById(R.id.tv_invoice);
        group_buying_roll = (TextView) this.findViewById(R.id.textView7);
        group_buying_roll_statu = (TextView) this.findViewById(R.id.textView8);
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        this.initData();
    }

    /**
     * Checks for a null dialog and for one that is no longer showing, so both callbacks can call
     * it without checking first.
     */
    private void CloseDialg() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
    }

    private void initData() {
        // The id is appended after an ampersand as-is, so ORDER_DETAIL must already carry a query
        // string.
        http.send(HttpRequest.HttpMethod.GET,
                Constants.ORDER_DETAIL + "&orderId=" + order_id,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Shows the library's message as given, then dismisses the dialog.
                        ToastUtils.show(LifeOrderdetailActivity.this, msg);
                        CloseDialg();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {

                        try {
                            // The dialog is dismissed before parsing, so it closes even when the
                            // reply cannot be parsed.
                            CloseDialg();
                            JSONObject obj = new JSONObject(result.result);
                            LogUtil.s("订单详情页面的result" + obj.toString());
                            // has() together with optString guards against a missing key, and a
                            // "success" of "0" or any other value skips filling the views without
                            // any message. For a reply like {"success":"1","data":{...}},
                            // optString turns the nested object back into text, which Gson then
                            // parses.
                            if (obj.has("success") && obj.optString("success").equals("1")) {
                                lom = gson.fromJson(
                                        obj.optString("data"),
                                        new TypeToken<LifeOrdetailModel>() {
                                        }.getType());
                                imageLoader.DisplayImage(
                                        lom.getList_pic(),
                                        good_img);
                                good_name.setText(lom.getLgname());
                                good_price.setText("￥" + lom.getPrice());
                                good_number.setText("数量：" + lom.getSum());
                                good_statu.setText(lom.getStatue());
                                order_add_time.setText(lom.getTime());
                                order_number.setText(lom.getNumber());
                                group_buying_roll.setText(lom.getCheck_number());
                                group_buying_roll_statu.setText(lom.getCheck_statue());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(LifeOrderdetailActivity.this, "订单详情加载失败");
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called before the default handling, which also finishes on back; returning the
        // superclass result leaves all other keys unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        switch (view.getId()) {
//            返回上一页面
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
