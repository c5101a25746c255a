/*
 * Shows a two-level list of interest categories fetched from the server and lets the user add one
 * subcategory as a hobby. onCreate shows a blocking progress dialog and starts getCategories. Its
 * callback fills categoriesInfos and only then attaches MyHobbyLvAdapter, so the adapter reads a
 * complete list. Each child row's add button posts the chosen subcategory with the stored user id.
 * On a reported success it sends message 11 to GuideActivity's static handler and closes. One
 * progress dialog is shared by both requests: it is shown before each one and dismissed in each
 * completion branch.
 */
package www.wrt.huishare.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.CategorieTwoModel;
import www.wrt.huishare.entity.CategoriesInfoModel;
import www.wrt.huishare.entity.HobbyModel;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.utils.ToastUtils;
import www.wrt.huishare.w0_guide.GuideActivity;
import www.wrt.huishare.widget.AnimatedExpandableListView;
import www.wrt.huishare.widget.CustomProgressDialog;

public class AddHobbyActivity extends Activity {

	private AnimatedExpandableListView hobby_lv;
	private ImageView iv_back;
	/**
	 * Category groups, each holding its subcategories. It is null until the first response is
	 * parsed, and the adapter reads it directly rather than keeping a copy.
	 */
	private ArrayList<CategoriesInfoModel> categoriesInfos;
	private MyHobbyLvAdapter adapter;
	/**
	 * Shared by the category load and every add request. Because it cannot be cancelled by back or
	 * an outside touch, the screen stays blocked until a callback dismisses it.
	 */
	private CustomProgressDialog waitingDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_hobby_layout);

		hobby_lv = (AnimatedExpandableListView) findViewById(R.id.hobby_lv);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		waitingDialog = CustomProgressDialog.createDialog(this);
		waitingDialog.setMessage("加载中...");
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
		// Shown before the request is sent; the failure branch, the success branch and the
		// parse-error branch of the load callback each dismiss it.
		waitingDialog.show();

		// Returning false leaves child taps unhandled here; adding is done only through each row's
		// image button.
		hobby_lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return false;
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getCategories();
	}


	
	private void getCategories()
	{
		// 10 * 1000 is a ten-second timeout in milliseconds.
		HttpUtils http = new HttpUtils(10 * 1000);
		// A cached GET response for this URL is kept for one second, so a later visit to the
		// screen fetches the list again.
		http.configDefaultHttpCacheExpiry(1000);

		http.send(HttpRequest.HttpMethod.GET, 
				Constants.BUSINESS_CLASSIFY,
		        new RequestCallBack<String>() {

		    @Override
		    public void onFailure(HttpException error, String msg) {
		    		ToastUtils.show(AddHobbyActivity.this, "请检查网络");
		    		waitingDialog.dismiss();
		    }

		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	try {
		    		String result = responseInfo.result;
		    		
		    		// A fresh list is created before parsing. If parsing throws partway, the
		    		// partly filled list stays in the field, but no adapter is attached in that
		    		// case.
		    		categoriesInfos = new ArrayList<CategoriesInfoModel>();
					JSONObject firstResobj = new JSONObject(result);
					// Expected shape:
					// {"data":[{"type_id","type_name","son":[{"type_id","type_name"}, ...]},
					// ...]}. A missing key makes getString or getJSONArray throw, which lands in
					// the catch below.
					JSONArray categories = firstResobj.getJSONArray("data");
					
					for(int i = 0 ; i < categories.length(); i++)
					{
						JSONObject current_cginfo = categories.getJSONObject(i);
						CategoriesInfoModel cim = new CategoriesInfoModel();
						cim.setType_id(current_cginfo.getString("type_id"));
						cim.setCategory_name(current_cginfo.getString("type_name"));
						
						JSONArray current_subcategories = current_cginfo.getJSONArray("son");
						List<CategorieTwoModel> list1 = new ArrayList<CategorieTwoModel>();
						
						for(int j = 0 ; j < current_subcategories.length() ; j ++)
						{
							JSONObject tempObj = current_subcategories.getJSONObject(j);
							CategorieTwoModel twoModel = new CategorieTwoModel();
							twoModel.setType_id(tempObj.getString("type_id"));
							twoModel.setType_name(tempObj.getString("type_name"));
							list1.add(twoModel);
						}
						cim.setTwocates(list1);
						categoriesInfos.add(cim);
					}
					
					// Only the first group is checked. If its trimmed name equals the
					// all-categories label, it is removed so it cannot be offered as a hobby. The
					// isEmpty check keeps get(0) from throwing when "data" is an empty array.
					if(!categoriesInfos.isEmpty() && categoriesInfos.get(0).getCategory_name().trim().equals("全部分类"))
						categoriesInfos.remove(0);
					
					
					// Created only after parsing finishes, because every adapter method indexes
					// categoriesInfos directly.
					adapter = new MyHobbyLvAdapter(AddHobbyActivity.this);
					hobby_lv.setAdapter(adapter);
					
					waitingDialog.dismiss();
					
					
				} catch (Exception e) {
					// A parse failure is reported with the same network message as a failed
					// request.
					e.printStackTrace();
					ToastUtils.show(AddHobbyActivity.this, "请检查网络");
					waitingDialog.dismiss();
				}
		    }
		});
	}
	
	/**
	 * Groups are the CategoriesInfoModel entries of categoriesInfos, and children are each group's
	 * CategorieTwoModel list. Child views and counts are supplied through the getReal* methods of
	 * the animated list's adapter base.
	 */
	private class MyHobbyLvAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
		
		private LayoutInflater inflater;

		public MyHobbyLvAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return categoriesInfos.get(groupPosition).getTwocates().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions, so they are unique only within one group.
			return childPosition;
		}

		/**
		 * Reuses the given convertView and its ChildHolder when present, otherwise inflates a row
		 * and stores a new holder in its tag. It then sets the subcategory name and binds a new
		 * click listener on every call, so a recycled row posts the subcategory for its current
		 * position.
		 */
		@Override
		public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildHolder holder;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.list_item, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.textTitle);
				holder.add_img = (ImageView) convertView.findViewById(R.id.add_img);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			holder.title.setText(((CategorieTwoModel) getChild(groupPosition, childPosition)).getType_name());
			// The listener captures the final groupPosition and childPosition. It reads the
			// subcategory from categoriesInfos again when clicked and once more when the response
			// arrives.
			holder.add_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					waitingDialog.setMessage("请稍等");
					waitingDialog.show();
					
					HttpUtils http = new HttpUtils(10 * 1000);
					
					http.configDefaultHttpCacheExpiry(100);
					
					RequestParams params = new RequestParams();
					// The user id is read from the private "user" preferences under "user_id" and
					// is null if that key was never stored.
					String user_id =  getSharedPreferences("user", MODE_PRIVATE).getString("user_id", null);
					params.addQueryStringParameter("userId", user_id);
					params.addQueryStringParameter("typeName",((CategorieTwoModel) getChild(groupPosition, childPosition)).getType_name());
					params.addQueryStringParameter("typeId", ((CategorieTwoModel) getChild(groupPosition, childPosition)).getType_id());
					
					http.send(HttpRequest.HttpMethod.POST, 
							Constants.ADD_USER_HOBBY,
							params, 
				        new RequestCallBack<String>() {

				    @Override
				    public void onFailure(HttpException error, String msg) {
				    		ToastUtils.show(AddHobbyActivity.this, "请检查网络");
				    		waitingDialog.dismiss();
				    		
				    }

				    @Override
				    public void onSuccess(ResponseInfo<String> result) {
				    	try {
				    		JSONObject obj = new JSONObject(result.result);
				    		// Success is the string "1" after trimming. Any other value keeps the
				    		// screen open and shows the server's "msg" text.
				    		if (obj.getString("success").trim().equals("1"))
				    		{
				    			new HobbyModel(((CategorieTwoModel) getChild(groupPosition, childPosition)).getType_name(), ((CategorieTwoModel) getChild(groupPosition, childPosition)).getType_id(), obj.getString("hid"));
				    			Message msg = Message.obtain();
					    		msg.what = 1;
					    		waitingDialog.dismiss();
					    		Message msg1 = Message.obtain();
								msg1.what = 11;
								// Message code 11 tells the guide screen, through its static
								// handler, that a hobby was added. This activity then closes.
								GuideActivity.handler_test.sendMessage(msg1);
					    		finish();
				    		}
				    		else
				    		{
				    			ToastUtils.show(AddHobbyActivity.this, obj.getString("msg"));
				    			waitingDialog.dismiss();
				    		}
				    		
				    		
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show(AddHobbyActivity.this, "请检查网络");
							waitingDialog.dismiss();
						}
				    }
				});
					
					
				}
			});

			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			return categoriesInfos.get(groupPosition).getTwocates().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return categoriesInfos.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return categoriesInfos.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.group_item, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.textTitle);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.title.setText(((CategoriesInfoModel) getGroup(groupPosition)).getCategory_name());

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, so they stay stable only as long as categoriesInfos is not
			// changed after the adapter is attached.
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	}

	/**
	 * Row views cached in each row's tag so that recycled rows skip findViewById.
	 */
	private static class GroupHolder {
		TextView title;
	}

	private static class ChildHolder {
		TextView title;
		ImageView add_img;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event is still passed to the superclass
		// afterwards.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
