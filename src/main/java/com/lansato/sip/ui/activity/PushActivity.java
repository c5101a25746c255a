/*
 * Lists stored push notices for the cloud username, one page at a time, through the updateUI task,
 * which calls PushNoticesHelper.refreshHistory with an offset and a count. index holds the offset
 * of the last page asked for. Every change to the list (new broadcast, deletion, next page)
 * adjusts index so the next page starts at the right row. A broadcast of the push action fetches
 * the newest row and puts it at the head. The menu item with id 1 turns on edit mode, which shows
 * checkboxes, select-all and delete. Outside edit mode, a click marks a notice read and opens
 * PushDetailActivity.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansato.sip.adapter.PushMsgAdapter;
import com.lansato.sip.adapter.item.PushNotice;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.sql.PushNoticesHelper;

import java.util.ArrayList;
import java.util.Iterator;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;

public class PushActivity extends Activity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener{

	private MyBroadcastReceive myBroadcastReceive;
	
	private LinearLayout optionsLinearLayout,loadmoreLayout;
	private RelativeLayout editRelativeLayout;
	private Menu menu;
	private View footView;
	private TextView loadmoreTextView;
	private TextView emptyHit;
	private CheckBox checkBoxAll;
	private ImageButton deleteButton;
	private ListView listView;
	private PushMsgAdapter msgAdapter;
	private ArrayList<PushNotice> items=new ArrayList<PushNotice>();
	/**
	 * Offset of the last page asked for; moves up by INCREMENT per page, up by one per pushed row
	 * and down by one per deleted row.
	 */
	private int index=0;
	private final int INCREMENT=15;
	/**
	 * Set once a fetch returns fewer rows than it asked for; after that loadMore does nothing and
	 * the load-more text stays hidden.
	 */
	private boolean without=false;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setDisplayShowHomeEnabled(false);
		setContentView(R.layout.activity_push_cloud);		
		
		listView=(ListView) findViewById(R.id.listView);
		emptyHit=(TextView) findViewById(R.id.emptyHit);		
		editRelativeLayout=(RelativeLayout) findViewById(R.id.editRe);
		optionsLinearLayout=(LinearLayout) findViewById(R.id.options);
		deleteButton=(ImageButton) findViewById(R.id.deletebutton);		
		checkBoxAll=(CheckBox) findViewById(R.id.check_all);
		
		initLoadMoreView();
		
		msgAdapter=new PushMsgAdapter(this, items);
		listView.setAdapter(msgAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		
		// Unchecking clears every row only while the adapter reports all selected. So when
		// onItemClick unchecks this box because one row was deselected, the other rows keep their
		// checks.
		checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					msgAdapter.selectAll(isChecked);		//全选
				}else{
					//手动取消勾选了一个则取消全选
					if(msgAdapter.isSelectAll()){
						msgAdapter.selectAll(isChecked);		//取消全选
					}
				}
			}
		});
		
		
		/*
		 * 注册广播
		 */
		myBroadcastReceive=new MyBroadcastReceive();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.lansato.sip.action.pushMsg");
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or
		// unregisterReceiver will throw.
		registerReceiver(myBroadcastReceive, intentFilter);
		
		
		// The first page is offset 0 with 15 rows, added at the tail.
		new updateUI(false).execute(0,INCREMENT);
		
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the missed-push count and notification 17717 are
		// reset each time the list is shown.
		clearNotification();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceive);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so cancelEdit can find item 1. cancelEdit depends on this having run before Back is
		// pressed in edit mode.
		this.menu=menu;
		menu.add(0,1,0,"编辑").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
			case 1:
				// The visibility of editRelativeLayout is the edit-mode flag for the whole screen;
				// onItemClick and onBackPressed read it as well.
				if(editRelativeLayout.getVisibility()==View.GONE){
					editRelativeLayout.setVisibility(View.VISIBLE);
					optionsLinearLayout.setVisibility(View.VISIBLE);
					item.setTitle(R.string.cancle);
					msgAdapter.showCheckBox(true);
				}else{
					editRelativeLayout.setVisibility(View.GONE);
					optionsLinearLayout.setVisibility(View.GONE);
					item.setTitle(R.string.edit);
					msgAdapter.selectAll(false);
					msgAdapter.showCheckBox(false);
					
					checkBoxAll.setChecked(false);
				}
				break ;
			case android.R.id.home:
				finish();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}


	/**
	 * 初始化页脚视图
	 */
	private void initLoadMoreView(){
		footView=LayoutInflater.from(this).inflate(R.layout.listview_footer_cloud, null);
		View mLoadMoreView=footView.findViewById(R.id.load_more_view);
		mLoadMoreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				loadMore();
			}
		});
		loadmoreTextView=(TextView) footView.findViewById(R.id.load_more_tv);
		loadmoreLayout=(LinearLayout) footView.findViewById(R.id.loading_layout);
		
		//默认显示加载中
		loadmoreTextView.setVisibility(View.GONE);
		// The footer starts in its loading state because the first fetch is already running.
		// onPostExecute switches it to the tappable text.
		loadmoreLayout.setVisibility(View.VISIBLE);
		
		// The footer is added before setAdapter in onCreate, which older ListView versions
		// require.
		listView.addFooterView(footView);
		
	}

	
	/**
	 * 清理消息条数及通知栏
	 */
	private void clearNotification(){		
		((AppContext) getApplication()).setMissPushNumber(0) ;		
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(17717);
	}
	

	/**
	 * 响应返回键
	 */
	@Override
	public void onBackPressed() {
		
		// In edit mode, Back leaves edit mode instead of closing the screen.
		if(editRelativeLayout.getVisibility()==View.VISIBLE){
			cancelEdit();
		}else{
			super.onBackPressed();
		}		
	}


	@Override		//ListView的选项被点击
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		PushNotice pushNotice=(PushNotice) adapterView.getAdapter().getItem(position);
		
		if(editRelativeLayout.getVisibility()==View.VISIBLE){
			if(pushNotice.isCheckFlag()){
				//如果已勾选,则直接取消勾选
				pushNotice.setCheckFlag(false);
				checkBoxAll.setChecked(false);
			}else{
				pushNotice.setCheckFlag(true);
			}
			
			// The row's checkbox is toggled directly to match the new flag, with no adapter
			// refresh.
			PushMsgAdapter.ViewHolder viewHolder=(PushMsgAdapter.ViewHolder) view.getTag();
			viewHolder.checkBox.toggle();
			
		}else{
			
			// With no stored username, a click outside edit mode does nothing.
			String username=CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
			
			if(username!=null){
				
				//设置为已读
				pushNotice.setMarkRead(true);
				msgAdapter.notifyDataSetChanged();
				
				//将已读状态存入数据库
				PushNoticesHelper.setReaded(getApplicationContext(), username, pushNotice);
				
				//显示详细内容
				PushDetailActivity.actionStart(this,pushNotice);
			}
			
		}		
	}
	

	@Override			//ListView的滚动状态发生改变
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean scrollEnd=false;
		try{
			// The end of the list is reached when the footer's position is the last visible one.
			// Any exception from the lookup is swallowed and counts as not at the end.
			if(view.getPositionForView(footView)==view.getLastVisiblePosition()){
				scrollEnd=true;
			}
		}catch(Exception e){
			
		}
		
		// Visible text means no load is running and more rows may exist. This keeps repeated
		// scroll events from starting parallel loads.
		if(scrollEnd&&loadmoreTextView.getVisibility()!=View.GONE){
			//自动加载更多
			loadMore();
		}
	}


	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	

	/**
	 * 加载更多...
	 */
	private void loadMore(){
		if(!without){
			loadmoreTextView.setVisibility(View.GONE);
			loadmoreLayout.setVisibility(View.VISIBLE);
			// From index 0 this asks for rows 15 to 29; a second call asks for 30 to 44.
			index=index+INCREMENT;
			new updateUI(false).execute(index,INCREMENT);
		}
	}
	
	
	/**
	 * 退出编辑模式
	 */
	private void cancelEdit(){
		menu.findItem(1).setTitle(R.string.edit);
		editRelativeLayout.setVisibility(View.GONE);
		optionsLinearLayout.setVisibility(View.GONE);
		msgAdapter.selectAll(false);
		msgAdapter.showCheckBox(false);
		checkBoxAll.setChecked(false);
	}
	
	
	/**
	 * 删除
	 */
	private void delete(){
		
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.waring_48)
		.setTitle(getString(R.string.delete_msg))
		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				String username=CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
				
				if(username!=null){
					//从数据库中删除选中的记录
					PushNoticesHelper.deleteMore(getApplicationContext(), username, items);
					
					//从列表中删除
					for(Iterator<PushNotice> it = items.iterator();it.hasNext();){	
						PushNotice pushNotice=it.next();
						if(pushNotice.isCheckFlag()){
							it.remove();
							// Each deleted row shifts later stored rows down by one, so the offset
							// shrinks with it. At index 15 with 2 rows deleted, the next loadMore
							// asks from 28 instead of 30, so no rows are skipped.
							index--;
						}
					}
					msgAdapter.notifyDataSetChanged();
				}
				
			}
		})
		.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		})
		.show();
		
				
		
	}

	
	

// ================================================================================= 接收器	
	/**
	 * 接收推送消息的接收器
	 *
	 */
	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lansato.sip.action.pushMsg")) {
				
				//刷新界面
				index++;
				// Offset 0 with count 1 fetches only the newest stored row, which goes to the head
				// of the list. index++ accounts for that added row so later pages do not repeat a
				// row.
				new updateUI(true).execute(0,1);				
			}
		}
	}

	

// ================================================================================= 异步加载界面
	/**
	 * 异步更新加载界面
	 *
	 */
	private class updateUI extends AsyncTask{

		/**
		 * The count this task asked for; onPostExecute compares it with the number of rows
		 * returned.
		 */
		private int rise;
		private boolean Flag_ADD_TO_HEAD=false;
		
		public updateUI(boolean addTohead) {
			
			this.Flag_ADD_TO_HEAD=addTohead;
		}
		
		@Override
		protected ArrayList<PushNotice> doInBackground(Object... param) {
			// param[0] is the offset and param[1] the count, both boxed Integers from execute.
			rise=(Integer) param[1];
			String username=CloudConfig.getCloudConfig().getString(getApplicationContext(),"key_username");
			if(username!=null){				
				return PushNoticesHelper.refreshHistory(PushActivity.this, username,(Integer)param[0],(Integer)param[1]);	
			}else{				
				return new ArrayList<PushNotice>();
			}
			
		}
		
		@Override
		protected void onPostExecute(Object result) {
			
			ArrayList<PushNotice> gotItems=(ArrayList<PushNotice>) result;
			
			for(PushNotice entity : gotItems){
				if(Flag_ADD_TO_HEAD){
					// Head mode inserts each row at 0, so a result of several rows would end up in
					// reverse order. Broadcasts only ask for one row.
					items.add(0,entity);
				}else{
					items.add(entity);
				}
				
			}
			
			msgAdapter.notifyDataSetChanged();
			
			loadmoreTextView.setVisibility(without?View.GONE:View.VISIBLE);
			loadmoreLayout.setVisibility(View.GONE);
			
			//取的数量低于预定值则认为本地已无后续数据
			if(gotItems.size()<rise){
				loadmoreTextView.setVisibility(View.GONE);
				without=true;
			}
			
			//有新记录时取消全选
			if(gotItems.size()!=0){
				checkBoxAll.setChecked(false);
			};

			//判断是否查找到数据
			if(gotItems.size()==0||items.size()!=0){
				if(items.size()==0){
					emptyHit.setVisibility(View.VISIBLE);
				}else{
					emptyHit.setVisibility(View.GONE);
				}
			}
			
		}
	}

}
