/*
 * Shows the user's daily contacts list from the server, lets the user search it, and offers swipe
 * actions to call, edit or delete each entry. Contacts can also be imported from the device's
 * address book. A response with success equal to 1 is written to a per-user cache file, and
 * failureListView reads that file back when there is no network or the request fails. The static
 * allList backs both the adapter and the swipe-menu handler, so menu positions index straight into
 * it. Importing runs from the contact picker to onActivityResult, then getContactPhone, then an
 * addressAdd POST, and finally restarts this activity.
 */
package www.wrt.huishare.w2_home;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import www.wrt.huishare.activity.domain.Contacts;
import www.wrt.huishare.adapter.ContactsAdapter;
import www.wrt.huishare.parser.ContactsParser;
import www.wrt.huishare.swipemenulistview.SwipeMenu;
import www.wrt.huishare.swipemenulistview.SwipeMenuCreator;
import www.wrt.huishare.swipemenulistview.SwipeMenuItem;
import www.wrt.huishare.swipemenulistview.SwipeMenuListView;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 日常联系人列表
 */
public class CommunityAontactsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity and serves as the Context for toasts, intents, adapters and cache reads
	 * and writes.
	 */
	private CommunityAontactsActivity context;
	private ImageButton iv_back;
	private String user_id;
	private ImageView iv_add;
	private SwipeMenuListView aListView;
	/**
	 * Shared across instances because it is static; every load clears it before refilling, and row
	 * positions from the list view are used as indexes into it.
	 */
	public static ArrayList<Contacts> allList = new ArrayList<Contacts>();
	private RequestParams params;
	private ImageButton ib_search;
	private EditText et_search;
	private String search;
	private ImageView imageView;// 加载动画
	private AnimationDrawable loadingAnimation;// 加载动画
	private ImageView image_duotiao;//多条
	private Button bt_export;//导出
	private Button bt_import;//导入
	protected ContactsAdapter contactsAdapter;
	/**
	 * Field initializers run before onCreate has read user_id, so onCreate rebuilds this path once
	 * the id is known.
	 */
	private String dir="/"+user_id+"/PersonalContacts";
	/**
	 * Name of the cache file under dir that holds the raw JSON of the last successful list or
	 * search response.
	 */
	private String fileName="contacts";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_community_contacts);
		context = this;
		// The default is null, so without a stored id the userId parameter is sent as null and the
		// cache path is built from that value.
		user_id = Util.getSharedUser(context).getString("user_id", null);
		// 缓存目录按用户区分
		dir = "/" + user_id + "/PersonalContacts";
		initViews();
		params = new RequestParams();
		// When there is no network at startup, no request is made and the list comes straight from
		// the cache.
		if(Util.checkNet(context)){
			// RequestParams adds query entries rather than replacing them, so each search starts
			// from a new params object.
			params.addQueryStringParameter("s", "survey/getAddress");
			initListView();
		}else{
			failureListView();
		}
		// Registers this activity in AppContext's shared activity list.
		AppContext.activityList.add(this);
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new MaxLengthWatcher(20, et_search));
		ib_search = (ImageButton) findViewById(R.id.ib_search);
		ib_search.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.imageView);
		// The cast needs the layout's drawable on this view to be an AnimationDrawable; any other
		// drawable type throws ClassCastException here.
		loadingAnimation = (AnimationDrawable) imageView.getDrawable();
		aListView = (SwipeMenuListView) findViewById(R.id.listview_merchantall);
		image_duotiao = (ImageView) findViewById(R.id.image_duotiao);
		bt_export = (Button) findViewById(R.id.bt_export);
		bt_import = (Button) findViewById(R.id.bt_import);
		image_duotiao.setOnClickListener(this);
		bt_export.setOnClickListener(this);
		bt_import.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// bt_export and image_duotiao are registered here but reach the default branch, so a click
		// on either does nothing in this method.
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_add:
				startActivity(new Intent(context, AddContactsActivity.class));
				break;
			case R.id.ib_search:
				// The text is read before the network check, so search keeps the last typed text
				// even when the request is skipped.
				search = et_search.getText().toString();
				if(!Util.checkNet(context)){
					Util.Toast(context,"网络不可用");
					break;
				}
				params = new RequestParams();
				// An empty box reloads the full list with getAddress, and any other text asks
				// searchPhone for matches.
				if (Util.isEmpty(search)) {
					params.addQueryStringParameter("s",
							"survey/getAddress");
					initListView();
				} else {
					params.addQueryStringParameter("s",
							"survey/searchPhone");
					// Only the search branch adds "words"; an empty search starts without it.
					params.addQueryStringParameter("words", search);
					initListView();
				}
				break;
			case R.id.bt_import:
				// Opens the system contact picker; request code 1 is the one onActivityResult
				// handles.
				Intent intent=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);    
				startActivityForResult(intent, 1);  
				break;
			default:
				break;
		}
	}
	
	
	
	/**
	 * Sends a GET with whatever params already holds plus version and userId, so the caller must
	 * set the "s" action first. Each call also reinstalls the swipe menu creator and listeners on
	 * the list.
	 */
	public void initListView() {
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", user_id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// Stopping before starting restarts the loading animation from its first
						// frame on repeated searches.
						if (loadingAnimation.isRunning()) {
							loadingAnimation.stop();
						}
						loadingAnimation.start();
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
					}

					// 成功返回数据
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The list is emptied before parsing, so a bad response never leaves stale
						// rows mixed with new ones.
						allList.clear();
						String result = String.valueOf(responseInfo.result);
						if (result == null) {
							return;
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Only a success value of 1 caches and shows the result; a missing
								// key, any other value, or a parse exception falls back to the
								// cached list.
								if (json.has("success")&&json.getInt("success")==1){
									//数据写入缓存
									Util.writeTo(context, dir, fileName, result);
									ContactsParser merchantParer = new ContactsParser();
									ArrayList<Contacts> merchant = merchantParer.getContacts(result);
									// An empty or null parse still installs an adapter over the
									// empty list and hides the loader, so the user sees an empty
									// list rather than a spinner.
									if (merchant == null || merchant.isEmpty()) {
									} else {
										allList.addAll(merchant);
									}
									// A new adapter is built on every load, and it is given
									// bt_export.
									contactsAdapter = new ContactsAdapter(context, allList,bt_export);
									aListView.setAdapter(contactsAdapter);
									if (loadingAnimation.isRunning()) {
										loadingAnimation.stop();
									}
									imageView.setVisibility(View.GONE);
									aListView.setVisibility(View.VISIBLE);
								}else{
									failureListView();
								}
							} catch (Exception e) {
								failureListView();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure is handled the same way as a bad response: the
						// cached list is shown.
						failureListView();
					}
				});

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0, 0, 255)));
				// 90 dp is turned into pixels for the current screen, for example 180 px at
				// density 2.0.
				openItem.setWidth(dp2px(90));
				openItem.setTitle("呼叫");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.BLACK);
				menu.addMenuItem(openItem);
				SwipeMenuItem modifyItem = new SwipeMenuItem(
						getApplicationContext());
				modifyItem.setBackground(new ColorDrawable(Color.rgb(201,
						201, 206)));
				modifyItem.setWidth(dp2px(90));
				modifyItem.setTitle("修改");
				modifyItem.setTitleSize(18);
				modifyItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(modifyItem);
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		aListView.setMenuCreator(creator);
		// step 2. listener item click event
		aListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
										   int index) {
				// The row position must still match allList, which holds as long as the list and
				// the adapter change together.
				final Contacts item = allList.get(position);
				switch (index) {
					case 0:
						// 呼叫电话
						Intent intentcall = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + item.getPhone()));
						startActivity(intentcall);
						break;
					case 1:
						// 修改
						Intent intent = new Intent(context,
								ModifyContactActivity.class);
						Bundle mBundle = new Bundle();
						// The whole Contacts object travels under the key "data", so Contacts must
						// be Serializable for putSerializable to accept it.
						mBundle.putSerializable("data", item);
						intent.putExtras(mBundle);
						context.startActivity(intent);
						break;
					case 2:
						// 删除
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("s",
								"survey/delPhone");
						params.addQueryStringParameter("version", "1");
						params.addQueryStringParameter("phoneId", item.getId());
						HttpUtils http = new HttpUtils();
						http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
								new RequestCallBack<String>() {
									@Override
									public void onStart() {
										showWaitingDialog("正在删除...");
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String result = String
												.valueOf(responseInfo.result);
										if (Util.isEmpty(result)) {
											Util.Toast(context, "删除失败");
										} else {
											try {
												JSONObject json = new JSONObject(
														result);
												if (json.has("success")
														&& json.getInt("success") == 1) {
													// The row is removed locally only after the server
													// reports success, and the adapter is then told to
													// redraw.
													allList.remove(position);
													contactsAdapter
															.notifyDataSetChanged();
													showSuccessfulDialog(""
															+ json.optString("msg"));
													// The success dialog closes by itself 2000 ms later.
													new Handler()
															.postDelayed(
																	new Runnable() {
																		@Override
																		public void run() {
																			dismissSuccessfulDialog();
																		}
																	}, 2000);
												} else {
													Util.Toast(
															context,
															""
																	+ json.optString("msg"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
												Util.Toast(context, "删除失败");
											}
										}
										// The waiting dialog closes after any reply, whether the
										// delete succeeded or not.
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
				}
				return false;
			}
		});
		// set SwipeListener
		aListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		// test item long click
		aListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Returning false leaves long presses unconsumed.
				return false;
			}
		});
	}

	/**
	 * Rebuilds the list from the cache file with the same parsing and view changes as a successful
	 * load. When nothing is cached, allList is emptied and the views stay as they are.
	 */
	protected void failureListView() {
		//默认取缓存列表
		allList.clear();
		String result = Util.readFrom(context, dir, fileName);
		if (result == null) {
		} else {
			try {
				ContactsParser merchantParer = new ContactsParser();
				ArrayList<Contacts> merchant = merchantParer.getContacts(result);
				if (merchant == null || merchant.isEmpty()) {
				} else {
					allList.addAll(merchant);
				}
				contactsAdapter = new ContactsAdapter(context, allList,bt_export);
				aListView.setAdapter(contactsAdapter);
				if (loadingAnimation.isRunning()) {
					loadingAnimation.stop();
				}
				imageView.setVisibility(View.GONE);
				aListView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// A parse error is only logged, and the views stay as they are.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts density-independent pixels to screen pixels, truncating toward zero; for example,
	 * 90 dp at density 1.5 gives 135.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) { 
		case 1: 
			if (resultCode == RESULT_OK) { 
				// Depends on the picker returning the chosen contact's URI as the result data.
				Uri contactData = data.getData(); 
				@SuppressWarnings("deprecation")
				Cursor c = managedQuery(contactData, null, null, null, null); 
				c.moveToFirst(); 
				// getContactPhone returns "phone#name#company title", or "" when the contact has no
				// number; splitting "" gives one empty field, and such a contact is not posted.
				String[] connection=getContactPhone(c).split("#");
				if (Util.isEmpty(connection[0])) {
					Util.Toast(context, "该联系人没有电话号码");
					break;
				}
				//此处发起添加联系人的网络请求
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("s", "survey/addressAdd");
				params.addQueryStringParameter("version", "1");
				// The user id is read again from shared preferences here instead of from the
				// user_id field.
				params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
				if(connection!=null){
					params.addQueryStringParameter("phone", connection[0]);
				}
				if (connection.length>1){
					params.addQueryStringParameter("name", connection[1]);
				}
				if (connection.length>2){
					params.addQueryStringParameter("unit", connection[2]);
				}
				HttpUtils http = new HttpUtils();
				http.send(
						HttpRequest.HttpMethod.POST,
						"http://203.0.113.10/api.php",
						params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								showWaitingDialog("正在添加联系人...");
							}
							
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = String.valueOf(responseInfo.result);
								// Unlike the delete flow, the waiting dialog is closed before the
								// response is examined.
								dismissWaitingDialog();
								if (Util.isEmpty(result)) {
									Util.Toast(context, "添加联系人失败");
								} else {
									try {
										JSONObject json = new JSONObject(result);			
										if (json.has("success")&& json.getInt("success") == 1) {
											showSuccessfulDialog(""+ json.optString("msg"));
											// After 2 s the activity starts a fresh copy of itself
											// and finishes, so the list is fetched again with the
											// new contact.
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													dismissSuccessfulDialog();
													startActivity(new Intent(context,CommunityAontactsActivity.class));
													context.finish();
												}
											}, 2000);
										} else {
											Util.Toast(context,""+ json.optString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Util.Toast(context,"添加联系人失败");
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
												  String msg) {
								dismissWaitingDialog();
								Util.Toast(context, "添加联系人失败");
							}
						});
			} 
			
			break; 

		default: 
		break; 

		} 

	}
 
	// 获取库Phone表字段 
	private String getContactPhone(Cursor cursor) {  
		// Returns "phone#name#unit" built from the first phone row of the picked contact, or ""
		// when HAS_PHONE_NUMBER is 0.
		String phoneResult="";
		// Reads HAS_PHONE_NUMBER and _ID from the picker's cursor, which must already be on its
		// row.
		int phoneColumn = cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER);  
		int phoneNum = cursor.getInt(phoneColumn);  
		if (phoneNum > 0) { 
			// 获得联系人的ID号 
			int idColumn = cursor.getColumnIndex(BaseColumns._ID);  
			String contactId = cursor.getString(idColumn); 
			// 获得联系人电话的cursor 
			Cursor phone = getContentResolver().query(   
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,   
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,  
					null,null); 
			if (phone.moveToFirst()) { 
				// 获得联系人的电话号码       
				int index=phone.getColumnIndex(Phone.NUMBER); 
				String phoneNumber=phone.getString(index); 
				//获取联系人信息
				String contactName = "";  
	            String company = "";  
	            String title = "";  
				ContentResolver cr = context.getContentResolver();  
	            // The name is looked up by number within the picked contact only.
	            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,  
	                    ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? AND "
	                            + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",  
	                    new String[]{phoneNumber, contactId}, null);  
	            if(pCur.moveToFirst()){  
		           contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)); 
		           pCur.close();  
	            }
	            // The organization is read from the generic Data table, filtered by contact id and
	            // the organization MIME type; the first row gives company and title.
	            Cursor c = getContentResolver().query(  
	                    ContactsContract.Data.CONTENT_URI,  
	                    new String[] {  
	                            Organization._ID,  
	                            Organization.COMPANY,  
	                            Organization.TITLE },  
	                    Organization.CONTACT_ID + "=? AND " + Data.MIMETYPE + "='"  
	                            + Organization.CONTENT_ITEM_TYPE + "'",  
	                    new String[] { contactId }, null);          
	            if (c.moveToFirst()) {  
	               company = c.getString(c.getColumnIndex(Organization.COMPANY));  
	               title = c.getString(c.getColumnIndex(Organization.TITLE));  
	            }
	            c.close();
	            // Company and title are joined with a space, leaving out either one when missing.
	            String unit = (company == null ? "" : company) + " " + (title == null ? "" : title);
	            // Example: company "X" with no title gives "X " and trims to "X"; with neither, "
	            // " trims to "", so the unit field arrives empty.
	            phoneResult=phoneNumber+"#"+contactName+"#"+unit.trim(); 
			}
			// The phone cursor is closed here whether or not it had a row.
			if(!phone.isClosed()){ 
			    phone.close(); 
			} 
		} 
		return phoneResult;
	} 
}
