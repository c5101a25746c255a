/*
 * Lists the user's own idle-exchange posts and lets each be opened or deleted. Tapping a row
 * starts IdleExchangeDetailsActivity with the post's id and author. A long press asks for
 * confirmation, then POSTs a delete request; only a reply whose "success" is 1 removes the post
 * from allList and refreshes the list. The context must be a BaseActivity, since the callbacks
 * cast it to show and dismiss its waiting and success dialogs.
 */
package www.wrt.huishare.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.IdleExchange;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.IdleExchangeDetailsActivity;

public class MyReleaseIdleExchangeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<IdleExchange> allList;
	private Intent intent;
	public MyReleaseIdleExchangeAdapter(Context context, ArrayList<IdleExchange> allList) {
		super();
		this.context = context;
		this.allList = allList;
		// Shared by all rows; each click overwrites "fetchId" and "author" before starting it.
		intent = new Intent(context, IdleExchangeDetailsActivity.class);
	}
	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A new row caches its child views in a HolderView set as the tag; a recycled row gets
		// them back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.idle_exchange_listitem, null);
			holderView = new HolderView();
			holderView.image_good = (ImageView) convertView
					.findViewById(R.id.image_good);
			holderView.name_good = (TextView) convertView
					.findViewById(R.id.name_good);
			holderView.introduction_good = (TextView) convertView
					.findViewById(R.id.introduction_good);
			holderView.price_good = (TextView) convertView
					.findViewById(R.id.price_good);
			holderView.sold_good = (TextView) convertView.findViewById(R.id.sold_good);
			holderView.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_good_item);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.name_good.setText(allList.get(position).getTitle());
		holderView.introduction_good.setText(allList.get(position)
				.getContent());
		ImageLoader.getInstance().displayImage(allList.get(position).getPic(), holderView.image_good);
		// price_good shows the "发布者：" label followed by the author, and sold_good shows the add
		// time.
		holderView.price_good.setText("发布者："+allList.get(position)
				.getAuthor());
		holderView.sold_good.setText(allList.get(position)
				.getAdd_time());
		// Captured for the listeners, which run later; after a delete, notifyDataSetChanged
		// rebinds the rows, so each listener gets its row's new position.
		final int getPosition = position;
		holderView.relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("fetchId",allList.get(getPosition).getId());
				intent.putExtra("author",allList.get(getPosition).getAuthor());
				context.startActivity(intent);
			}
		});
		holderView.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("确定删除这条交换信息吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HttpUtils http = new HttpUtils();
						RequestParams params = new RequestParams();
						// s picks the server action and fetchId the post; all three go as
						// query-string parameters although the method is POST.
						params.addQueryStringParameter("s","survey/fetchDel");
						params.addQueryStringParameter("version", "1");
						params.addQueryStringParameter("fetchId", allList.get(getPosition).getId());
						http.send(HttpRequest.HttpMethod.POST,
								"http://203.0.113.10/api.php", params,
								new RequestCallBack<String>() {
									@Override
									public void onStart() {
										((BaseActivity) context).showWaitingDialog("正在删除...");
									}

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										// A null body becomes the text "null", which is not a JSON
										// object, so it ends in the JSONException toast. The
										// waiting dialog is closed before parsing, so every
										// outcome closes it.
										String result = String.valueOf(responseInfo.result);
										((BaseActivity) context).dismissWaitingDialog();
										if(Util.isEmpty(result)){
											Util.Toast(context, "删除失败");
										}else{
											try {
												JSONObject json = new JSONObject(result);
												// The key must be present and read as the int 1; any
												// other reply shows the server's "msg", or empty
												// text if msg is missing, since optString then
												// returns "".
												if(json.has("success") && json.getInt("success")==1){
													// getPosition is an int, so this removes by index,
													// not by matching an object.
													allList.remove(getPosition);
													notifyDataSetChanged();
													((BaseActivity) context).showSuccessfulDialog(json.optString("msg"));
													// The success dialog closes itself after 1000
													// milliseconds.
													new Handler().postDelayed(new Runnable() {
														public void run() {
															((BaseActivity) context).dismissSuccessfulDialog();
														}
													}, 1000);
												}else{
													Util.Toast(context, json.optString("msg"));
												}
											} catch (JSONException e) {
												Util.Toast(context, "删除失败");
											}
										}
									}
									@Override
									public void onFailure(HttpException error, String msg) {
										((BaseActivity) context).dismissWaitingDialog();
										Util.Toast(context, "删除失败");
									}
						});
					}
				})
				.setNegativeButton("取消", null)
				.create().show();
				// Returning true consumes the long press, so the normal click does not
				// fire after it.
				return true;
			}
		});
		return convertView;
	}

	class HolderView {
		private ImageView image_good;
		private TextView name_good;
		private TextView introduction_good;
		private TextView price_good;
		private TextView sold_good;
		private RelativeLayout relativeLayout;
	}

}
