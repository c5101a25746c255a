/*
 * Loads the current user's shipping addresses with a GET to the server's order/getAddress route
 * and shows them in a swipe-menu list. An animated loading image plays until the response arrives,
 * and a no-network image shows instead if the device is offline at creation. Each row's swipe menu
 * has two items. Index 0 deletes the address through order/addressDel and removes the row on
 * success. Index 1 opens AddAddressActivity in edit mode with the address fields as extras. The
 * management button opens AddAddressActivity for a new address and finishes this screen. The
 * address list and the context field are static, so they are shared across instances of this
 * activity.
 */
package www.wrt.huishare.activity.w1_vip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.Address;
import www.wrt.huishare.adapter.AddressAdapter;
import www.wrt.huishare.parser.AddressParser;
import www.wrt.huishare.swipemenulistview.SwipeMenu;
import www.wrt.huishare.swipemenulistview.SwipeMenuCreator;
import www.wrt.huishare.swipemenulistview.SwipeMenuItem;
import www.wrt.huishare.swipemenulistview.SwipeMenuListView;
import www.wrt.huishare.utils.Util;

public class ChooseShippingAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    /**
     * Frame animation taken from imageView's drawable; the cast in initviews throws
     * ClassCastException if the layout gives that view any other drawable.
     */
    private AnimationDrawable ad;
    private ImageButton iv_back;
    private Button bt_management;
    /**
     * Static and overwritten by each onCreate; the delete callbacks use it for their toasts.
     */
    public static ChooseShippingAddressActivity context;

    /**
     * Static list that the adapter displays and that swipe-menu clicks index by row position; it
     * is cleared at the start of every load and refilled from the response.
     */
    public static ArrayList<Address> allList = new ArrayList<>();
    private SwipeMenuListView aListView;

    protected AddressAdapter addressAdapter;
    private ImageView imageView_notchecknet;

    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.at_choose_address);

        context = this;
        user_id = Util.getSharedUser(context).getString("user_id", null);

        initviews();
        // Only when the network is up at creation are the list view looked up, the request sent
        // and the swipe menu installed. Otherwise aListView stays null and only the offline image
        // shows.
        if (Util.checkNet(context)){
            initListView();
        }else {
            imageView.setVisibility(View.GONE);
            imageView_notchecknet.setVisibility(View.VISIBLE);
        }

        AppContext.activityList.add(this);
    }

    private void initviews() {
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        bt_management = (Button) findViewById(R.id.bt_management);

        iv_back.setOnClickListener(this);
        bt_management.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.imageView);
        ad = (AnimationDrawable) imageView.getDrawable();

        imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                    finish();

                break;

            case R.id.bt_management:

                    Intent intent = new Intent(context, AddAddressActivity.class);
                    intent.putExtra("storeid", getIntent().getStringExtra("storeid"));
                    startActivity(intent);
                    // Finishing here matters because AddAddressActivity starts a new list instance
                    // when it saves or goes back.
                    finish();


                break;
        }

    }


    private void initListView() {
        aListView = (SwipeMenuListView) this.findViewById(R.id.listview_merchantall);
        //初始化请求参数
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "order/getAddress");
        params.addQueryStringParameter("userId", user_id);


        HttpUtils http = new HttpUtils();

        // Sends only the route and userId; the list is hidden until a successful parse makes it
        // visible.
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Clearing here keeps a repeated load from duplicating rows. Stopping before
                // starting restarts the animation from its first frame, since start on a running
                // AnimationDrawable does nothing.
                allList.clear();
                if (ad.isRunning()) {
                    ad.stop();
                }
                ad.start();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // String.valueOf returns the text "null" for a null body rather than null, so the
                // parser receives that text.
                String result = String.valueOf(responseInfo.result);

                if (result != null) {
                    try {
                        AddressParser addressparser = new AddressParser();
                        ArrayList<Address> merchant = addressparser.getAddress(result);
                        // A null or empty parse result still installs the adapter, so the list
                        // becomes visible with no rows.
                        if (merchant != null && !merchant.isEmpty()) {
                            allList.addAll(merchant);
                        }

                        // A new adapter is built on every load, bound to the shared list and the
                        // list view.
                        addressAdapter = new AddressAdapter(ChooseShippingAddressActivity.this, allList,aListView);
                        aListView.setAdapter(addressAdapter);
                        if (ad.isRunning()) {
                            ad.stop();
                        }
                        imageView.setVisibility(View.GONE);
                        aListView.setVisibility(View.VISIBLE);



                    } catch (Exception e) {
                        e.printStackTrace();
                        if (ad.isRunning()) {
                            ad.stop();
                        }
                        imageView.setVisibility(View.GONE);
                        Util.Toast(ChooseShippingAddressActivity.this, "加载失败");
                    }

                }
            }

            // On a transport failure the loader is hidden with no message, so the screen is left
            // blank.
            @Override
            public void onFailure(HttpException error, String msg) {
                if (ad.isRunning()) {
                    ad.stop();
                }
                imageView.setVisibility(View.GONE);

            }
        });
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Called for each row's menu. The order of addMenuItem calls sets the index passed to
            // onMenuItemClick: delete is 0 and modify is 1. Both buttons are 90dp wide, converted
            // to pixels by dp2px.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);

                SwipeMenuItem modifyItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                modifyItem.setBackground(new ColorDrawable(Color.rgb(201,201,206)));
                // set item width
                modifyItem.setWidth(dp2px(90));
                // set a icon
                modifyItem.setIcon(R.drawable.ic_redact);
                // add to menu
                menu.addMenuItem(modifyItem);
            }
        };

aListView.setMenuCreator(creator);
        // step 2. listener item click event
        aListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The row position indexes the static list the adapter shows, so the two must stay
                // in step.
                final Address item = allList.get(position);
                switch (index) {
                    case 0://删除某一个收货地址


                        RequestParams params = new RequestParams();
                        params.addQueryStringParameter("s", "order/addressDel");
                        params.addQueryStringParameter("version", "1");
                        // Only the address id is sent; the request carries no user id.
                        params.addQueryStringParameter("addressId", item.getId());
                        HttpUtils http = new HttpUtils();
                        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
                                params, new RequestCallBack<String>() {

                                    @Override
                                    public void onStart() {
                                        showWaitingDialog("正在删除...");

                                    }

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        String result = String.valueOf(responseInfo.result);
                                        if (Util.isEmpty(result)) {
                                            Util.Toast(context, "删除失败");
                                        } else {
                                            try {
                                                final JSONObject json = new JSONObject(result);

                                                if (json.has("success") && json.getInt("success") == 1) {

                                                    // The row is removed at the position captured when
                                                    // the menu was clicked, and only after the server
                                                    // reports success.
                                                    allList.remove(position);
                                                    addressAdapter.notifyDataSetChanged();
                                                    // 显示删除成功的对话框，两秒后自动消失
                                                    showSuccessfulDialog("恭喜！删除成功！");
                                                    // The success dialog closes by itself after 2000 ms;
                                                    // the list has already been updated.
                                                    new Handler().postDelayed(new Runnable() {
                                                        public void run() {
                                                            dismissSuccessfulDialog();
                                                         }
                                                    }, 2000);
                                                } else {
                                                    Util.Toast(context, ""+json.optString("msg"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Util.Toast(context, "删除失败");
                                            }
                                        }
                                        // Runs after every onSuccess outcome, including empty
                                        // bodies and parse errors, so the waiting dialog always
                                        // closes there.
                                        dismissWaitingDialog();

                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                                          String msg) {
                                        dismissWaitingDialog();
                                        Util.Toast(context, "删除失败");

                                    }
                                });
                        break;
                    case 1:
                        // 修改收货地址
                        Intent intent= new Intent(context,AddAddressActivity.class);
                        intent.putExtra("action",1001);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("name", item.getName());
                        intent.putExtra("phone", item.getPhone());
                        intent.putExtra("address",item.getAddress());
                        intent.putExtra("area",item.area);
                        intent.putExtra("zip_code",item.zip_code);
                        intent.putExtra("strdefault",item.getStrdefault());
                        intent.putExtra("storeid", getIntent().getStringExtra("storeid"));

                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Converts density-independent pixels to pixels and truncates the result; for example, 90dp at
     * density 2.0 gives 180px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        // finish is called first; super.onBackPressed then finishes the activity as well.
        finish();
        super.onBackPressed();
    }

}
