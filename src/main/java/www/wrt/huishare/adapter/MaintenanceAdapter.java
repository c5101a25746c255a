/*
 * Lists property-management posts for one category string and reuses row views through a
 * HolderView stored in each view's tag. Each row shows an optional image, title, content, time and
 * reply count. A "new" badge appears when the item's newl value is greater than the value last
 * saved in SharedPreferences under the key type + rid. Tapping a row saves the current newl under
 * that key, hides the badge and opens the details activity with the item id and type. A long press
 * asks for confirmation, then sends a POST delete request, and removes the row and refreshes the
 * list only when the server reports success.
 */
package www.wrt.huishare.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.Maintenance;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.MaintenanceDetailsActivity;

public class MaintenanceAdapter extends BaseAdapter {


	private Context context;
	private ArrayList<Maintenance> allList;
	/**
	 * The editor is created once and shared by every row's click listener to record that an item
	 * has been viewed.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private Intent intent;
	/**
	 * type is both the prefix of the SharedPreferences keys and the "type" value sent with detail
	 * and delete requests, so the same rid under two types is tracked separately.
	 */
	private String type;
	public MaintenanceAdapter(Context context,
			ArrayList<Maintenance> allList,String type) {
		this.context = context;
		this.allList = allList;
		this.type=type;
		preferences=Util.getTimestamp(context);
		editor=preferences.edit();

		intent = new Intent(context, MaintenanceDetailsActivity.class);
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final HolderView holderView;
		// A recycled view already carries its HolderView in the tag, so child lookups happen only
		// when a view is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.maintenance_listitem, null);
			holderView = new HolderView();
			holderView.ll_title = (LinearLayout) convertView
					.findViewById(R.id.ll_title);
			holderView.image = (SmartImageView) convertView
					.findViewById(R.id.image);
			holderView.name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holderView.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holderView.date = (TextView) convertView
					.findViewById(R.id.tv_date);

			holderView.comments = (TextView) convertView
					.findViewById(R.id.tv_comments);
			holderView.image_new = (ImageView) convertView
					.findViewById(R.id.image_new);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Rows without a picture hide the image with GONE, so a recycled row keeps no space and
		// shows no image left over from an earlier item.
		String pic=allList.get(position).getPic();
		// 图片
		if(Util.isNotEmpty(pic)){
			ImageLoader.getInstance().displayImage(allList.get(position).getPic(),holderView.image);
			holderView.image.setVisibility(View.VISIBLE);
		}else{
			holderView.image.setVisibility(View.GONE);
		}

		holderView.name.setText(allList.get(position).getTitle());
		holderView.content.setText(allList.get(position).getContent());

		holderView.date.setText("发布时间:"+allList.get(position).getTime());
		String num=allList.get(position).getNum();
		holderView.comments.setText(num+" 回复");
		holderView.comments.setVisibility(View.VISIBLE);

		long newl=allList.get(position).getNewl();
		// The stored value defaults to 0 when the key is absent, so any positive newl shows the
		// badge the first time. For example, stored 0 and newl 5 shows it; after a tap stores 5,
		// it stays hidden until newl rises above 5.
		long cunlong = preferences.getLong(type+allList.get(position).getRid(), 0);
		if(newl>cunlong){
			holderView.image_new.setVisibility(View.VISIBLE);
		}else{
			holderView.image_new.setVisibility(View.GONE);
		}

		// Final copies let the anonymous listeners capture the holder and position; each bind of a
		// recycled row replaces the listeners with ones for the current position.
		final HolderView getholderView=holderView;
		final int getPosition=position;
		holderView.ll_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getholderView.image_new.setVisibility(View.GONE);
				long newl=allList.get(getPosition).getNewl();

				editor.putLong(type+allList.get(getPosition).getRid(),newl);
				// commit writes synchronously, so the new value is stored before the details
				// screen opens.
				editor.commit();

				intent.putExtra("zxid", allList.get(getPosition).getRid());
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});

		holderView.ll_title.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("确定删除这条物管信息吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {

										// The delete request names the post by rid and type. The
										// context must be a BaseActivity, because the callbacks
										// cast it to show and dismiss their dialogs.
										HttpUtils http = new HttpUtils();
										RequestParams params = new RequestParams();
										params.addQueryStringParameter("s", "pro/propertyDel");
										params.addQueryStringParameter("version", "1");
										params.addQueryStringParameter("msgId", allList.get(getPosition).getRid());
										params.addQueryStringParameter("type", type);

										http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
											@Override
											public void onStart() {
												((BaseActivity)context).showWaitingDialog("正在删除...");
											}

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo)
											{

												String result=String.valueOf(responseInfo.result);
												((BaseActivity)context).dismissWaitingDialog();

												if(Util.isEmpty(result)){
													Util.Toast(context, "删除失败");
												}else {
													try {
														JSONObject json=new JSONObject(result);
														// Deletion counts as done only when the JSON has a
														// success field equal to 1. A non-integer success
														// throws JSONException and ends in the failure
														// toast, and any other value shows the server's msg.
														if(json.has("success")&&json.getInt("success")==1){
															// The row is removed at the position captured when
															// it was bound, and notifyDataSetChanged rebinds the
															// visible rows so their listeners pick up the
															// shifted positions.
															allList.remove(getPosition);
															notifyDataSetChanged();
															((BaseActivity)context).showSuccessfulDialog(json.optString("msg"));
															// The success dialog is dismissed after 1000 ms
															// through a Handler bound to the current thread's
															// looper.
															new Handler().postDelayed(new Runnable() {
																@Override
																public void run() {
																	((BaseActivity)context).dismissSuccessfulDialog();
																}
															},1000);
														}else{
															Util.Toast(context, json.optString("msg"));
														}



													} catch (JSONException e) {
														Util.Toast(context, "删除失败");
													}
												}
											}

											@Override
											public void onFailure(HttpException error,
																  String msg) {
												((BaseActivity)context).dismissWaitingDialog();
												// Network failures also dismiss the waiting dialog
												// before the failure toast, as the success path
												// does.
												Util.Toast(context, "删除失败");
											}
										});


									}
								}).setNegativeButton("取消", null).create().show();

				// Returning true consumes the long press, so the normal click handling does not run.
				return true;
			}
		});

		// The same recycled view is returned, now bound to this position's data and listeners.
		return convertView;
	}

	class HolderView {
		private LinearLayout ll_title;
		private com.loopj.android.image.SmartImageView image;
		private TextView name;
		private TextView content;
		private TextView date;

		private TextView comments;
		private ImageView image_new;
	}



}
