/*
 * Collects a shipping address, either blank for a new one (action 1000) or prefilled from intent
 * extras for editing (action 1001), validates it and posts it to the server's order/address route.
 * The area field cannot be typed into: tapping it opens SelectAreaActivity for a result, and
 * onActivityResult writes the returned text back into the field. On a successful save a dialog
 * shows for one second, then a fresh ChooseShippingAddressActivity is started and this screen
 * finishes. The back button and back key also start the list, passing the "storeid" extra through
 * each time.
 */
package www.wrt.huishare.activity.w1_vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import www.wrt.huishare.level_city_list.CityPicker;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;

/**
 * 新建地址的界面(包括修改)
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton iv_back;


    private Button iv_save;
    private ClearEditText et_username;
    private ClearEditText et_mobile;
    private ClearEditText et_zip_code;
    private ClearEditText et_street;

    private CityPicker cityPicker;


    /**
     * Holds this activity so the anonymous HTTP and Handler callbacks can toast, start activities
     * and finish it.
     */
    private AddAddressActivity context;

    /**
     * Read once in onCreate from the shared user preferences and sent as userId with every save;
     * it is null when no user_id is stored.
     */
    private String user_id;

    private TextView title;
    /**
     * 1000 means add and 1001 means edit; -1 when the extra is absent, in which case the title is
     * left as the layout sets it and no pid is sent.
     */
    private int action;
    /**
     * Set by the save click before validation and reused by saveAddress, so the trimmed number
     * that passed the check is the one sent.
     */
    private String mobile_number;
    private ClearEditText et_area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.at_add_address);

        context = this;
        user_id = Util.getSharedUser(context).getString("user_id", null);

        initviews();
        AppContext.activityList.add(this);
    }

    private void initviews() {
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        iv_save = (Button) findViewById(R.id.iv_save);

        iv_back.setOnClickListener(this);
        iv_save.setOnClickListener(this);

        et_username = (ClearEditText) findViewById(R.id.et_username);
        et_mobile = (ClearEditText) findViewById(R.id.et_mobile);
        et_zip_code = (ClearEditText) findViewById(R.id.et_zip_code);
        et_street = (ClearEditText) findViewById(R.id.et_street);
        et_area = (ClearEditText)findViewById(R.id.et_area);
        // Without focus the keyboard never opens and the click reaches onClick, so the area can
        // only come from the picker.
        et_area.setFocusable(false);
        et_area.setOnClickListener(this);

        title= (TextView) findViewById(R.id.title);
        action=getIntent().getIntExtra("action",-1);
        if (action==1000){
            title.setText(R.string.add_address);
        }else if (action==1001){
            title.setText(R.string.modify_address);
            et_username.setText(getIntent().getStringExtra("name"));
            et_mobile.setText(getIntent().getStringExtra("phone"));
            et_street.setText(getIntent().getStringExtra("address"));
            et_zip_code.setText(getIntent().getStringExtra("zip_code"));
            et_area.setText(getIntent().getStringExtra("area"));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                 // Passes the storeid extra on so the reopened list keeps it.
                 startActivity(new Intent(context,ChooseShippingAddressActivity.class).putExtra("storeid", getIntent().getStringExtra("storeid")));
                finish();
                break;

            case R.id.iv_save:
                // Only the phone is trimmed; the other fields are checked untrimmed. Checks run in
                // order and the first failure shows its toast and sends nothing. The area is not
                // checked.
                mobile_number = et_mobile.getText().toString().trim();

                if (Util.isEmpty(et_username.getText().toString())) {
                    Util.Toast(context, "收货人不能为空");
                } else if (Util.isEmpty(et_zip_code.getText().toString())) {
                    Util.Toast(context, "邮政编码不能为空");
                } else if (Util.isEmpty(et_street.getText().toString())) {
                    Util.Toast(context, "街道不能为空");
                }  else if (!mobile_number.matches("1\\d{10}")) {
                    Toast.makeText(this, "请正确填写手机号！", Toast.LENGTH_SHORT).show();
                } else if (!Util.checkNet(context)) {
                    Util.Toast(context, "网络不可用");
                } else {
                    saveAddress();
                }

                break;
            case R.id.et_area:
                // Request code 1000 is the value onActivityResult matches.
                startActivityForResult(new Intent(context,SelectAreaActivity.class),1000);
                break;
        }

    }

    /**
     * 保存收货地址的信息
     * */
    private void saveAddress() {
        //初始化请求参数
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "order/address");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId", user_id);
        // Only when editing is the existing address id, taken from the "id" extra, sent as pid.
        if (action==1001){
            params.addQueryStringParameter("pid",getIntent().getStringExtra("id"));
        }
        params.addQueryStringParameter("area", et_area.getText().toString());
        params.addQueryStringParameter("address", et_street.getText().toString());
        params.addQueryStringParameter("userName", et_username.getText().toString());
        params.addQueryStringParameter("phone", mobile_number);
        // The zip code travels under the parameter name "notice".
        params.addQueryStringParameter("notice",et_zip_code.getText().toString());


        HttpUtils http = new HttpUtils();
        // The values are added as query-string parameters, so they go in the URL even though the
        // method is POST.
        http.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10/api.php", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        showWaitingDialog("正在保存...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A null body becomes the text "null". That is not empty, so it reaches
                        // the JSON parser, fails there and ends in the "保存失败" toast from the
                        // catch.
                        String result = String.valueOf(responseInfo.result);

                        dismissWaitingDialog();
                        if (Util.isEmpty(result)) {
                            Util.Toast(context, "保存失败");
                        } else {
                            try {
                                final JSONObject json = new JSONObject(result);

                                // Success only when the key exists and equals 1. Otherwise the
                                // server's msg is shown, and optString gives "" when msg is
                                // missing.
                                if (json.has("success") && json.getInt("success") == 1) {
                                    // 显示保存成功的对话框，一秒后自动消失并返回地址列表
                                    showSuccessfulDialog("恭喜！保存成功！");
                                    // The Handler binds to the looper of the thread running this
                                    // callback. After 1000 ms it reopens the list with storeid and
                                    // finishes this screen.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {

                                            dismissSuccessfulDialog();

                                             startActivity(new Intent(context,ChooseShippingAddressActivity.class).putExtra("storeid", getIntent().getStringExtra("storeid")));
context.finish();
                                        }
                                    }, 1000);
                                } else {
                                    Util.Toast(context, ""+json.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Util.Toast(context, "保存失败");
                            }
                        }
                    }

                    @Override

                    public void onFailure(HttpException error, String msg) {
                        dismissWaitingDialog();
                        Util.Toast(context, "保存失败");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the picker launch (code 1000) with SelectAreaActivity.RESULT_AREA
        // updates the field; any other result leaves the area unchanged.
        if (requestCode==1000&&resultCode==SelectAreaActivity.RESULT_AREA){
          String result_value=  data.getStringExtra("result");
            et_area.setText(result_value);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the list first; super.onBackPressed then finishes this activity.
        startActivity(new Intent(context,ChooseShippingAddressActivity.class).putExtra("storeid", getIntent().getStringExtra("storeid")));
        super.onBackPressed();
    }
}
