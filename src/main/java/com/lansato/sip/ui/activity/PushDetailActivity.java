/*
 * Shows one push notice, received as the Serializable "data" extra that actionStart packs.
 * onCreate shows the formatted time and the first text entry. It loads the first picture in the
 * background, scaled to the screen size, and shows a play icon when a video entry exists. Tapping
 * the picture opens ImageWebActivity on a local file path; tapping the icon plays the first video
 * entry with Player.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.sip.adapter.item.PushNotice;
import com.lansato.sip.util.DateUtil;
import com.lansato.sip.util.ImageUtil;
import com.lansato.sip.util.MD5;
import com.lansato.sip.util.Player;

import java.util.Date;

import www.wrt.huishare.R;

public class PushDetailActivity extends Activity implements View.OnClickListener{

	private PushNotice msg;
	private TextView dateTextView;
	private EditText editText;
	private ImageView imageView,videoImageView;

	/**
	 * Use this to open the screen: onCreate reads the "data" extra and calls its methods without a
	 * null check.
	 */
	public static void actionStart(Context context, PushNotice msg) {
		
		Intent intent = new Intent(context, PushDetailActivity.class);
		intent.putExtra("data", msg);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_chat_detail_cloud);
		
		// Screen width and height are passed to LoadImageTask after the picture entry.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		
		msg = (PushNotice) this.getIntent().getSerializableExtra("data");

		dateTextView = (TextView) findViewById(R.id.dateTextView);
		editText = (EditText) findViewById(R.id.textview);
		imageView = (ImageView) findViewById(R.id.imageView);
		videoImageView = (ImageView) findViewById(R.id.videoImageView);
		
		imageView.setOnClickListener(this);
		videoImageView.setOnClickListener(this);
		
		setTitle(R.string.notice);
		
		// getTime is used as epoch milliseconds and formatted to seconds for display.
		dateTextView.setText(DateUtil.convert(new Date(msg.getTime()),"yyyy-MM-dd HH:mm:ss"));
		
		//文本
        if(msg.getTextContents().size()>0){
        	// Only the first text entry is shown; any others are ignored.
        	editText.setText(msg.getTextContents().get(0));
        }else{
        	editText.setVisibility(View.GONE);
        }

		//图片文件
        if(msg.getPictureContents().size()>0){
        	// A placeholder icon is set before LoadImageTask starts, so the view is never blank
        	// while it runs.
        	imageView.setImageResource(R.drawable.app_panel_pic_icon);
        	ImageUtil.LoadImageTask loadImageTask=new ImageUtil.LoadImageTask(getApplicationContext(),imageView,1);
        	loadImageTask.execute(msg.getPictureContents().get(0),screenWidth,screenHeight);
        	imageView.setVisibility(View.VISIBLE);
        }else{
        	imageView.setVisibility(View.GONE);
        }
        		
		//视频文件
        if(msg.getVideoContents().size()>0){
        	// A fixed play icon marks the video; no frame from the video is loaded.
        	videoImageView.setImageResource(R.drawable.video_play);
        	videoImageView.setVisibility(View.VISIBLE);
        }else{
        	videoImageView.setVisibility(View.GONE);
        }
        
        
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
		  case android.R.id.home:
		    this.finish();
		    break;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onClick(View v) {
		
		// Both image views were given this listener in onCreate; clicks are told apart by view id.
		switch(v.getId()){
			case R.id.imageView:				
				image();
				break;
			case R.id.videoImageView:
				video();
				break;
		}
		
	}
	
	/**
	 * 开启查看图片视图
	 */
	private void image(){
		
		if(msg.getPictureContents().size()>0){
        	// The file name is the MD5 of the first picture entry plus ".jpg", under
        	// WRT_FILE/notice/pictures on external storage. No check is made that this file
        	// exists.
        	String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/WRT_FILE/notice/pictures/";
            path=path+MD5.encode(msg.getPictureContents().get(0))+".jpg";
            
        	Intent intent=new Intent(getApplicationContext(),ImageWebActivity.class);
        	intent.putExtra("path", path);
        	startActivity(intent);
        }		
	}
	
	/**
	 * 开启视频播放
	 */
	private void video(){
		if(msg.getVideoContents().size()>0){
        	Player player=new Player(getApplicationContext());
        	// Only the first video entry is played, and only when one exists, matching when the
        	// icon is shown.
        	player.StartPlay(msg.getVideoContents().get(0), Player.PLAY_VIDEO);
        }
	}

}
