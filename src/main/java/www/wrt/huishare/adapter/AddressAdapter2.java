/*
 * Lists the user's addresses on the management screen, each row with a control that asks the
 * server to make that address the default. On a successful reply the adapter rewrites the default
 * flag of every Address in the shared list so that only the tapped one is "1". It then shows a
 * success dialog and, two seconds later, closes it and redraws the rows. The click listener is
 * attached again on every getView and captures that row's position. The context must be a
 * BaseActivity for the dialog calls.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import www.wrt.huishare.activity.w1_vip.ManagementAddressActivity;
import www.wrt.huishare.utils.Util;

public class AddressAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<Address> allList;
	private Intent intent;

	public AddressAdapter2(Context context,ArrayList<Address> allList) {
		this.context=context;
		this.allList=allList;
		intent=new Intent(context,ManagementAddressActivity.class);
	}
	
	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; rows are reached through allList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A new row is inflated only when none is recycled; the found views are kept in the tag
		// for later binds.
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.address_listitem2, null);
			holderView=new HolderView();
			holderView.name_user=(TextView) convertView.findViewById(R.id.tv_username);
			holderView.phone=(TextView) convertView.findViewById(R.id.tv_phone);
			holderView.address=(TextView) convertView.findViewById(R.id.tv_address);
			holderView.choose=(TextView) convertView.findViewById(R.id.tv_choose);
			holderView.ll_address=(LinearLayout) convertView.findViewById(R.id.ll_address);
			convertView.setTag(holderView);
		}else {
			holderView=(HolderView) convertView.getTag();
		}
		holderView.name_user.setText(allList.get(position).getName());
		holderView.phone.setText(allList.get(position).getPhone());
		holderView.address.setText(allList.get(position).getAddress());
		// The flag string is parsed as an integer: 1 labels the row as the default, any other
		// number offers to set it, and non-numeric text throws NumberFormatException.
		if (Integer.parseInt(allList.get(position).getStrdefault()) == 1) {
			holderView.choose.setText("默认地址");
		} else {
			holderView.choose.setText("设为默认地址");
		}
		// Copied into a final local so the anonymous listener can use it; a recycled row gets a
		// fresh listener carrying its new position on each bind.
		final int getPosition = position;
		holderView.choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("s", "order/isDefault");
				params.addQueryStringParameter("version", "1");
				params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
				params.addQueryStringParameter("addressId", allList.get(getPosition).getId());
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								((BaseActivity)context).showWaitingDialog("正在修改默认地址...");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = String.valueOf(responseInfo.result);
								((BaseActivity) context).dismissWaitingDialog();
								if (Util.isEmpty(result)) {
									Util.Toast(context, "修改默认地址失败");
								} else {
									try {
										JSONObject json = new JSONObject(result);
										if (json.has("success") && json.getInt("success") == 1) {
											// Only the tapped row becomes "1" and all others "0",
											// so tapping position 2 of 4 gives 0,0,1,0; the single
											// default is kept locally without reloading from the
											// server.
											for (int i = 0; i < allList.size(); i++) {
												allList.get(i).setStrdefault(i == getPosition ? "1" : "0");
											}
											((BaseActivity)context).showSuccessfulDialog("" + json.optString("msg"));
											// The Handler uses the current thread's looper, and
											// the redraw is deferred 2000 ms, so the old labels
											// stay until the success dialog closes.
											Handler dialogHandler = new Handler();
											dialogHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													((BaseActivity)context).dismissSuccessfulDialog();
													notifyDataSetChanged();
												}
											}, 2000);
										} else {
											// A rejected request shows the server's msg and leaves
											// every flag unchanged.
											Util.Toast(context, "" + json.optString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Util.Toast(context, "添修改默认地址失败");
									}
								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								((BaseActivity)context).dismissWaitingDialog();
								Util.Toast(context, "修改默认地址失败");
							}
						});
			}
		});
		return convertView;
	}
	/**
	 * Per-row cache of the views found in address_listitem2.
	 */
	class HolderView {
		private TextView name_user;
		private TextView phone;
		private TextView address;
		private TextView choose;
		private LinearLayout ll_address;
	}
	
}
