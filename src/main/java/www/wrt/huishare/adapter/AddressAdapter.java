/*
 * Shows a list of shipping addresses and, when a row is tapped, asks the server to make that
 * address the default. On success it opens the snap-up screen and closes the hosting activity. The
 * constructor registers the adapter itself as the list's item-click listener, so building it wires
 * up both display and click handling. getView reads each Address from the shared list, and
 * onItemClick sends a POST whose callbacks drive the waiting dialog. The context must be a
 * BaseActivity for the constructor and the callbacks, and a ChooseShippingAddressActivity for the
 * final finish call.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.Address;
import www.wrt.huishare.activity.w1_vip.ChooseShippingAddressActivity;
import www.wrt.huishare.activity.w1_vip.VipTosnapupActivity;
import www.wrt.huishare.swipemenulistview.SwipeMenuListView;
import www.wrt.huishare.utils.Util;

public class AddressAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Backing list held by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<Address> allList;
    private Intent intent;
    private SwipeMenuListView aListView;

    public AddressAdapter(Context context, ArrayList<Address> allList, SwipeMenuListView aListView) {
        this.context = context;
        this.allList = allList;
        // Built once and reused for every successful click; it carries the storeid extra copied
        // from the hosting activity's own launch intent, so the next screen receives the same
        // store.
        intent = new Intent(context, VipTosnapupActivity.class);
        intent.putExtra("storeid", ((BaseActivity) context).getIntent().getStringExtra("storeid"));
        this.aListView = aListView;
        // Registering here replaces any item-click listener set on the list earlier, and a
        // listener set later would replace this one.
        this.aListView.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        return allList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Address; rows are read from allList directly by
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // Rows are recycled: a new row is inflated only when no convertView is offered, and its
        // looked-up views are cached in the tag so that later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.address_listitem, null);
            holderView = new HolderView();
            holderView.name_user = (TextView) convertView.findViewById(R.id.tv_username);
            holderView.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holderView.address = (TextView) convertView.findViewById(R.id.tv_address);
            holderView.choose = (ImageView) convertView.findViewById(R.id.rb_choose);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.name_user.setText(allList.get(position).getName());
        holderView.phone.setText(allList.get(position).getPhone());
        // The area is prefixed to the street address with no separator, so area "A District" and
        // address "5 Road" show as "A District5 Road".
        holderView.address.setText(allList.get(position).area + allList.get(position).getAddress());
        // The default flag is a numeric string: 1 shows the choose image, any other number hides
        // it with INVISIBLE so the row layout keeps its space, and non-numeric text throws
        // NumberFormatException.
        if (Integer.parseInt(allList.get(position).getStrdefault()) == 1) {
            holderView.choose.setVisibility(View.VISIBLE);
        } else {
            holderView.choose.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "order/isDefault");
        params.addQueryStringParameter("version", "1");
        // The user id comes from the shared user preferences; if it is absent the parameter is
        // sent with a null value.
        params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
        params.addQueryStringParameter("addressId", allList.get(position).getId());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        ((BaseActivity)context).showWaitingDialog("正在修改默认地址...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // valueOf turns a null result into the text "null", which is not empty and
                        // then fails JSON parsing, landing in the catch branch.
                        String result = String.valueOf(responseInfo.result);
                        ((BaseActivity) context).dismissWaitingDialog();
                        if (Util.isEmpty(result)) {
                            Util.Toast(context, "修改默认地址失败");
                        } else {
                            try {
                                JSONObject json = new JSONObject(result);
                                // Success needs a "success" key equal to 1; a missing key or any
                                // other value shows the server's msg as a toast, and the "" prefix
                                // keeps the toast text non-null.
                                if (json.has("success") && json.getInt("success") == 1) {
                                    // The next screen is started first, and then this activity is
                                    // finished, so back navigation does not return to the address
                                    // picker.
                                    context.startActivity(intent);
                                    ((BaseActivity)context).dismissSuccessfulDialog();
                                    ((ChooseShippingAddressActivity)context).finish();
                                } else {
                                    Util.Toast(context, "" + json.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Util.Toast(context, "添修改默认地址失败");
                            }
                        }

                    }

                    // A network failure only closes the waiting dialog and shows a toast; the list
                    // and the current default stay as they were.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ((BaseActivity)context).dismissWaitingDialog();
                        Util.Toast(context, "修改默认地址失败");
                    }
                });
    }

    /**
     * Per-row cache of the views found in address_listitem, stored in the row's tag.
     */
    class HolderView {
        private TextView name_user;
        private TextView phone;
        private TextView address;
        private ImageView choose;
    }
}
