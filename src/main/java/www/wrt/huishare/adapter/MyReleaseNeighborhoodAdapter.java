/*
 * Lists the user's own neighborhood postings in the idle-exchange row layout, opening one on tap
 * and deleting it on long press. The caller's cls picks the activity a tap opens, and type is sent
 * unchanged with every delete to the "member/delete" action. A reply whose "success" is 1 removes
 * the row from allList and refreshes the list; other replies, non-JSON bodies and request failures
 * show a toast. The context must be a BaseActivity, because the callbacks cast it to show its
 * dialogs.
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
import www.wrt.huishare.activity.domain.MyRelease;
import www.wrt.huishare.utils.Util;

public class MyReleaseNeighborhoodAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyRelease> allList;
	private Intent intent;
	private String type;
	public MyReleaseNeighborhoodAdapter(Context context, ArrayList<MyRelease> allList,String type,Class<?> cls) {
		super();
		this.context = context;
		this.allList = allList;
		this.type = type;
		// cls chooses the detail activity; one Intent is shared, each click overwriting
		// "action_id", "uId" and "uid".
		intent = new Intent(context, cls);
	}
	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A new row caches its child views in a HolderView kept as the tag; a recycled row reads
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
		// price_good shows the "发布者：" label with the author, and sold_good the add time.
		holderView.price_good.setText("发布者："+allList.get(position)
				.getAuthor());
		holderView.sold_good.setText(allList.get(position)
				.getAdd_time());
		// Captured for the listeners, which run later; notifyDataSetChanged after a delete rebinds
		// rows, so each listener gets its new position.
		final int getPosition = position;
		holderView.relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both "uId" and "uid" get the same value from getUid.
				intent.putExtra("action_id",allList.get(getPosition).getId());
				intent.putExtra("uId",allList.get(getPosition).getUid());
				intent.putExtra("uid",allList.get(getPosition).getUid());
				context.startActivity(intent);
			}
		});
		holderView.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("确定删除这条活动信息吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HttpUtils http = new HttpUtils();
						RequestParams params = new RequestParams();
						// The action name, version, id and type are sent as query-string
						// parameters on a POST request.
						params.addQueryStringParameter("s","member/delete");
						params.addQueryStringParameter("version", "1");
						params.addQueryStringParameter("id", allList.get(getPosition).getId());
						// type is the constructor's value, the same for every delete this adapter
						// sends.
						params.addQueryStringParameter("type", type);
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
										// object and ends in the JSONException toast. The waiting
										// dialog closes before parsing, so every outcome closes
										// it.
										String result = String.valueOf(responseInfo.result);
										((BaseActivity) context).dismissWaitingDialog();
										if(Util.isEmpty(result)){
											Util.Toast(context, "删除失败");
										}else{
											try {
												JSONObject json = new JSONObject(result);
												// The key must be present and read as the int 1;
												// other replies show the server's "msg", or empty
												// text when msg is missing.
												if(json.has("success") && json.getInt("success")==1){
													// getPosition is an int, so this removes by index
													// rather than by matching an object.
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
				// true consumes the long press, so no click follows it.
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
