/*
 * Runs the screen for one SIP call, either incoming or outgoing, from ringing through answer to
 * hang-up. onCreate registers a broadcast receiver for call events and reads the call identity
 * from the launching intent. It then calls initView to inflate the views, initMedia to bind the
 * two video surfaces, and initData to set the content, resolve the caller name, start ringing,
 * watch the proximity sensor and optionally poll call status. Taps in onClick and broadcasts in
 * MyBroadcastReceive move the call from ringing to answered, and several paths end it by finishing
 * the activity. onDestroy then sends the hang-up command, releases video, unregisters listeners
 * and writes a call-log row for incoming calls. The fields callID, answered and isOnhook are
 * shared by all these paths; isOnhook marks a deliberate end so that onStop does not pause the
 * call.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.config.MsgConfig;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.sql.CallLog;
import com.lansato.sip.sql.ContactsHelper;
import com.lansato.sip.sql.RecentCallHelper;
import com.lansato.sip.struct.Struct_incoming_call_info;
import com.lansato.sip.struct.Struct_wrt_holdon;
import com.lansato.sip.ui.FragmentTabs;
import com.lansato.sip.util.CallFormat;
import com.lansato.sip.util.ImageUtil;
import com.lansato.sip.util.Number23Util;
import com.lansato.sip.util.Util;
import com.lansato.sip.util.WidthHeight;
import com.lansato.sip.view.TitleBarView;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.wrtsip;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;

public class CallingActivity extends Activity implements View.OnClickListener, SensorEventListener{

	/**
	 * Intent extra keys, plus the two values of the "type" extra that choose incoming or outgoing
	 * handling throughout the class.
	 */
	public static final String FLAG_TYPE="type";
	public static final String FLAG_CALLID="callID";
	public static final String FLAG_USERNAME="username";
	public static final String FLAG_DISPLAYNAME="displayName";
	public static final int FLAG_TYPE_IN=0;	
	public static final int FLAG_TYPE_OUT=1;	
	
	private View view;
	private TextView displaynameTextView,statusTextView;
	private ImageButton answerVideoButton,answerVoiceButton,endButton;
	private  ImageButton unlockImageButton,speakerImageButton,cameraImageButton;
	private LinearLayout bottomLayout;
	private RelativeLayout topLayout;
	private SurfaceView surfaceViewOthers,surfaceViewSelf;
	private AndroidVideoWindowImpl androidVideoWindowImpl;
	private MyBroadcastReceive myBroadcastReceive;
	private ImageView adFullImageView,adTopImageView;
	
	private String displayName,noteName;

	/**
	 * cameraID flips between 0 and 1 in onClick and is sent as the video device index.
	 */
	private int type,callID,cameraID=0;
	private String username;
	private TitleBarView mTitleBarView;
	private Chronometer chronometer;
	private SensorManager sensorManager;//SENSOR_PROXIMITY距离传感器
	private AudioManager audioManager;
	private Vibrator mVibrator;
	private Struct_incoming_call_info struct_incoming_call_info;
	/**
	 * answered becomes true once the call is picked up, or at start under autoanswer, and stops
	 * onRestart from ringing again. isOnhook is set whenever this screen ends the call itself, so
	 * onStop skips pausing it.
	 */
	private boolean autoanswer=false,answered=false,isOnhook=false;
	private Animation bottomInAnimation,bottomOutAnimation,topInAnimation,topOutAnimation;
	/**
	 * Created only when the status_enable config is true; cancelled in onDestroy.
	 */
	private Timer statusTimer;
	private PhoneStateListener phoneStateListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These window flags let the call screen wake the display, appear over the lock screen and
		// stay lit during the call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// Must run before setContentView, which is called later in initData.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//注册接收
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.lansato.sip.action.callEnd");
		intentFilter.addAction("com.lansato.sip.action.callIn");
		intentFilter.addAction("com.lansato.sip.action.surface_open");
		intentFilter.addAction("com.lansato.sip.action.surface_colse");
		intentFilter.addAction("com.lansato.sip.action.call.answered");
		intentFilter.addAction("com.lansato.sip.action.get.call.base.status");
		intentFilter.addAction("com.lansato.sip.action.status");
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		myBroadcastReceive=new MyBroadcastReceive();
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or
		// unregisterReceiver will fail.
		registerReceiver(myBroadcastReceive, intentFilter);
		type=getIntent().getIntExtra(FLAG_TYPE,FLAG_TYPE_IN);
		// An incoming call takes its id and names from the serializable "object1" extra, so that
		// extra is required for this type. An outgoing call takes them from the separate extras.
		if (type==FLAG_TYPE_IN) {
			struct_incoming_call_info=(Struct_incoming_call_info)getIntent().getSerializableExtra("object1");
			callID=struct_incoming_call_info.getCallId();
			Log.e("devtag", callID+"callID");
			username=struct_incoming_call_info.getDisplay_name_info().getUsername();
			displayName=struct_incoming_call_info.getDisplay_name_info().getDisplayName();
			Log.e("h", displayName);
			Log.e("devtag", "FLAG_TYPE_IN--displayName:"+displayName);

			displayName=displayName;
		} else if (type==FLAG_TYPE_OUT) {
			callID=getIntent().getIntExtra(FLAG_CALLID, FLAG_TYPE_OUT);
			username=getIntent().getStringExtra(FLAG_USERNAME);
			displayName=getIntent().getStringExtra(FLAG_DISPLAYNAME);
			Log.e("devtag", "FLAG_TYPE_OUT--displayName:"+displayName);
		}
		
		//设置自动接听
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Under autoanswer, answered is already true, so onRestart never restarts the ringtone,
		// and initData stops the ringing it starts.
		autoanswer=sp.getBoolean("autoanswer", false);
		if (autoanswer) {
			answered=true;
		}

		//设置是否显示视频预览画面
		boolean isvideopreview=false;
		// Sends device index 1 when the preview switch is off and 0 when it is on. The same
		// command is reused by the camera switch button.
		isvideopreview=CloudConfig.getCloudConfig().getBoolean(this,"video_preview_swith");
		Log.e("devtag3", "is:"+isvideopreview);
		if (!isvideopreview) {
			CmdHelper.SET_VIDEO_DEVICE_CMD(CmdHelper.getInstance(), 1);
		}else{
			CmdHelper.SET_VIDEO_DEVICE_CMD(CmdHelper.getInstance(), 0);
		}

		
		
		// Order matters: initMedia needs the surfaces found by initView, and initData attaches the
		// inflated view and wires the listeners onto it.
		initView();
		initMedia();
		initData();
		TelephonyManager tpm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing cellular call finishes this activity, and onDestroy then hangs up the SIP
		// call.
		tpm.listen(phoneStateListener=new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING://如果是呼入
					finish();
					break;
				default:
					break;
				}
			};
		}, PhoneStateListener.LISTEN_CALL_STATE);
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes the call that onStop paused. An incoming call still unanswered rings again,
		// because onStop stopped the ringtone.
		CmdHelper.RESUME_CALL_CMD(CmdHelper.getInstance(),callID);
		if (type==FLAG_TYPE_IN&&!answered) {				
			startRinging();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Ringing always stops when the screen leaves view. The call is paused only if it was not
		// ended on purpose; otherwise onDestroy hangs it up.
		stopRinging();
		if (!isOnhook) {
			CmdHelper.PAUSE_CALL_CMD(CmdHelper.getInstance(),callID);
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("devtag", "Calling-onDestroy()");
		// The hang-up is sent every time, including after the remote side has already ended the
		// call.
		CmdHelper.HANGUP_CMD(CmdHelper.getInstance(),callID);
		if (statusTimer!=null) {
			statusTimer.cancel();
		}
		surfaceViewOthers=null;
		surfaceViewSelf=null;
		if (androidVideoWindowImpl!=null) {
			androidVideoWindowImpl.release();
			androidVideoWindowImpl=null;
		}
		unregisterReceiver(myBroadcastReceive);
		if (chronometer!=null) {
			chronometer.stop();
		}
		// Runs while the views still exist, because setCallLog reads the answer button's
		// visibility and the displayed name.
		setCallLog();
		// Turns the speaker off again after startRinging or the speaker button may have switched
		// it on.
		audioManager.setSpeakerphoneOn(false);
		sensorManager.unregisterListener(this);
		if (phoneStateListener!=null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener=null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Pressing HOME counts as a deliberate end, so onStop will not pause the call before
			// it is hung up.
			isOnhook=true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void initView(){
		// Inflated without a parent; initData attaches it with setContentView.
		view=getLayoutInflater().inflate(R.layout.activity_calling_cloud,null);
		mTitleBarView=(TitleBarView) view.findViewById(R.id.title_bar);
		bottomLayout=(LinearLayout) view.findViewById(R.id.bottomLayout);
		topLayout=(RelativeLayout) view.findViewById(R.id.topLayout);
		surfaceViewOthers = (SurfaceView)view.findViewById(R.id.surface_others);
		surfaceViewSelf = (SurfaceView)view.findViewById(R.id.surface_self);
		// The preview surface uses push buffers so that camera frames can be drawn into it.
		surfaceViewSelf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		
		displaynameTextView=(TextView) view.findViewById(R.id.displayname);
	
		answerVideoButton=(ImageButton) view.findViewById(R.id.video_ok);
		answerVoiceButton=(ImageButton) view.findViewById(R.id.voice_ok);
		endButton=(ImageButton) view.findViewById(R.id.end);
		unlockImageButton=(ImageButton) view.findViewById(R.id.unlock);
		speakerImageButton=(ImageButton) view.findViewById(R.id.speaker);
		cameraImageButton=(ImageButton) view.findViewById(R.id.switch_camera);
		chronometer=(Chronometer) view.findViewById(R.id.chronometer1);
		statusTextView=(TextView) view.findViewById(R.id.status_textview);
		adFullImageView=(ImageView) view.findViewById(R.id.advertisement_full);
		adTopImageView=(ImageView) view.findViewById(R.id.advertisement_top);
		bottomInAnimation=AnimationUtils.loadAnimation(this,R.anim.push_bottom_in);
		bottomOutAnimation=AnimationUtils.loadAnimation(this,R.anim.push_bottom_out_cloud);
		topInAnimation=AnimationUtils.loadAnimation(this,R.anim.push_top_in_cloud);
		topOutAnimation=AnimationUtils.loadAnimation(this,R.anim.push_top_out);
		// Sets the visibility of the title bar's four parts; only the second part is shown.
		mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setBackgroundBlue();

	}

	private void initMedia(){		
		
		// Layering is set before the video window takes over the surfaces.
		fixZOrder(surfaceViewOthers,surfaceViewSelf);
		androidVideoWindowImpl = new AndroidVideoWindowImpl(surfaceViewOthers,surfaceViewSelf);
		// The ready callbacks point the fields at whichever surfaces the video window reports; the
		// destroy callbacks do nothing.
		androidVideoWindowImpl.setListener(new AndroidVideoWindowImpl.VideoWindowListener() {
			public void onVideoRenderingSurfaceReady(
					AndroidVideoWindowImpl vw, SurfaceView surface) {
				surfaceViewOthers = surface;
			}

			public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {

			}

			public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw,
					SurfaceView surface) {
				surfaceViewSelf = surface;

			}

			public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {

			}
		});
		androidVideoWindowImpl.init();
	
	}
	
	/**
	 * Remote video is drawn underneath, and the self-preview is placed on top as a media overlay
	 * so it shows over the remote picture.
	 */
	private void fixZOrder(SurfaceView video, SurfaceView preview) {
		video.setZOrderOnTop(false);
		preview.setZOrderOnTop(true);
		preview.setZOrderMediaOverlay(true);
		
	}
	
	private void initData() {
		setContentView(view);
		noteName=getIntent().getStringExtra("noteName");
		Log.e("devtag", noteName+"......");
		DisplayMetrics dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;
		int screenHeight=dm.heightPixels;
		
		// Ad images load at half the screen size; a 1080x1920 screen asks for 540x960. The talking
		// image goes to the top view, and the ring image fills the full view.
		String advertUrl_talking=MsgConfig.getMsgConfig().getString(getApplicationContext(),"key_talking");
		if (!TextUtils.isEmpty(advertUrl_talking)) {
			ImageUtil.LoadImageTask loadImageTask=new ImageUtil.LoadImageTask(getApplicationContext(), adTopImageView, 2);
			loadImageTask.execute(advertUrl_talking,screenWidth/2,screenHeight/2);
		}
		String advertUrl_ring=MsgConfig.getMsgConfig().getString(getApplicationContext(),"key_ring");
		if (!TextUtils.isEmpty(advertUrl_ring)) {
			ImageUtil.LoadImageTask loadImageTask=new ImageUtil.LoadImageTask(getApplicationContext(), adFullImageView, 2);
			loadImageTask.execute(advertUrl_ring,screenWidth/2,screenHeight/2);
		}

		
		
		// The full-screen ring ad stays up until the call is answered; an auto-answered incoming
		// call starts with the top ad. The answer buttons and the answered broadcast make the same
		// switch.
		if (type==FLAG_TYPE_IN) {
			if (autoanswer) {	
				adFullImageView.setVisibility(View.INVISIBLE);
				adTopImageView.setVisibility(View.VISIBLE);
			}else {
				adFullImageView.setVisibility(View.VISIBLE);
				adTopImageView.setVisibility(View.GONE);
			}
		}else if (type==FLAG_TYPE_OUT) {
			adFullImageView.setVisibility(View.VISIBLE);
			adTopImageView.setVisibility(View.GONE);
		}
		
				
		if (type==FLAG_TYPE_IN) {
			
		}else if(type==FLAG_TYPE_OUT){
			// An outgoing call has nothing to answer, so both answer buttons are hidden.
			answerVideoButton.setVisibility(View.GONE);
			answerVoiceButton.setVisibility(View.GONE);
		}
		// Name lookup order: the noteName extra, then a contact lookup under the account's own
		// number, then a community-based name, and finally the raw displayName.
		if (noteName!=null) {
			displaynameTextView.setText(noteName);
		}else if (displayName!=null) {
			//calllog 没有通知名字的时候  还是显示联系人
			String ownNumber=null,name=null;
			ownNumber=com.lansato.sip.config.CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
			if (ownNumber!=null) {
				name = ContactsHelper.queryName(getApplicationContext(),ownNumber, displayName);
				Log.e("devtag", ""+getIntent().getIntExtra("position", 0));
				Log.e("devtag", "name = "+name+"    displayName = "+displayName+"........notename"+noteName);
			}
			if (name!=null) {
				displaynameTextView.setText(name);
			}else{
				//23楼
				CallFormat._23TroomNumber(this, displayName);
				String communityName=null;
				String name1=null;
				Set<String> communityset=CloudConfig.getCloudConfig().getCommunityId(this,"communityIds");
				Log.e("devtag", "communityIdss,,:"+communityset);
				// Every community id contained in displayName yields a name. If several ids match,
				// the last match wins; if none match, name1 stays null and the raw number is
				// shown.
				for (String communityid : communityset) {
					if (displayName.contains(communityid)) {
						Log.e("devtag", "conmunityId,,:"+communityid);
						communityName=com.lansato.sip.config.CloudConfig.getCloudConfig().getString(this,communityid);
						Log.e("devtag", "conmunityName,,:"+communityName);
						name1=Number23Util.nameWith23B(this, displayName, communityName);
						Log.e("devtag", "name1,,:"+name1);
						
					}
				}
				
				Log.e("devtag", "last-name1:"+name1);
				displaynameTextView.setText(name1==null?displayName:name1);
			}
			
		}
		surfaceViewOthers.setOnClickListener(this);
		unlockImageButton.setOnClickListener(this);
		speakerImageButton.setOnClickListener(this);
		cameraImageButton.setOnClickListener(this);
		answerVideoButton.setOnClickListener(this);
		answerVoiceButton.setOnClickListener(this);
		endButton.setOnClickListener(this);
		// The audio, vibrator and sensor services are obtained here, so startRinging and onDestroy
		// depend on initData having run first.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mVibrator = (Vibrator) (getApplication().getSystemService(VIBRATOR_SERVICE));
		sensorManager=(SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Sensor readings arrive in onSensorChanged. This is registered after setContentView, so
		// the content child already exists when the screen is dimmed.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);//检测距离传感器的值
		if (type==FLAG_TYPE_IN) {
			startRinging();
		}
		//开启状态
		if (com.lansato.sip.config.CloudConfig.getCloudConfig().getBoolean(getApplicationContext(), "status_enable")) {
			statusTimer=new Timer();
			statusTimer.schedule(new TimerTask() {
				public void run() {
					CmdHelper.GET_CALL_BASE_STATUS(CmdHelper.getInstance());
				}
			}, 0, 1000);
		}
		//自动接听
		if (autoanswer) {
			// Auto-answer starts the call timer at once and stops the ringing that was started
			// just above.
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();	
			answerVideoButton.setVisibility(View.GONE);
			stopRinging();
		}else if(type==FLAG_TYPE_IN){
			// Until the chronometer starts, its text is used as a label saying whether the call is
			// incoming or being dialled.
			chronometer.setText("来电");

		}else if(type==FLAG_TYPE_OUT){
			chronometer.setText("正在呼叫");

		}
		// The title uses noteName if it is set; otherwise it copies whatever name resolution left
		// in the display name view.
		if (noteName!=null) {
			mTitleBarView.setTitleText(noteName);
		}else{
			mTitleBarView.setTitleText(displaynameTextView.getText().toString());
		}
	}
	
    /**
     * 开启振铃器，铃声和振动
     */
    private void startRinging() {
        try {
			// Vibration runs only in normal or vibrate ringer mode. The pattern {0,1000,1000} with
			// repeat index 1 starts at once, vibrates for 1 s, pauses for 1 s, then loops from
			// index 1 until cancel.
			if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
			        || (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)) {
				if (mVibrator != null) {
					long[] patern = { 0, 1000, 1000 };
					mVibrator.vibrate(patern, 1);
				}
			}
			// The null check keeps only one player; a second call just logs a message. On any
			// exception, the half-built player is released so a later call can try again.
			if (mRingerPlayer == null) {
				mRingerPlayer = new MediaPlayer();
				mRingerPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mRingerPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
				mRingerPlayer.prepare();
				mRingerPlayer.setLooping(true);
				mRingerPlayer.start();
				// The speaker is switched on so the ringtone is heard from the loudspeaker.
				audioManager.setSpeakerphoneOn(true);
			} else {
				Log.w(getClass().getName(), "already ringing"); 
			}
		} catch (Exception e) {
			Log.e(getClass().getName(),"cannot handle incoming call");
			if (mRingerPlayer != null) {
				mRingerPlayer.release();
				mRingerPlayer = null;
			}
		}
    }
	
    /**
     * 关闭振铃器，铃声和振动
     */
	private void stopRinging() {
		// Can be called repeatedly: the player is cleared after release, and cancelling the
		// vibrator when it is not running has no effect.
		if (mRingerPlayer != null) {
			mRingerPlayer.stop();
			mRingerPlayer.release();
			mRingerPlayer = null;
		}

		if(mVibrator!=null){
			mVibrator.cancel();
		}
    }

	
    /**
     * Not null only while a ringtone is set up and playing.
     */
    private MediaPlayer mRingerPlayer;
	@Override
	public void onSensorChanged(SensorEvent event) {

		// A reading below the sensor's maximum range counts as near. With a maximum of 5.0, a
		// reading of 0.0 dims the screen and 5.0 restores it.
		float range = event.sensor.getMaximumRange();  
		float [] vers = event.values;
		if(vers.length > 0)
		{
			if (vers[0] < range)
			{
				Log.e("TAG", "黑屏");
				simulateProximitySensorNearby(this, true);
			}
			else
			{
				Log.e("TAG", "亮屏");
				simulateProximitySensorNearby(this, false);
			}
		}
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

    /**
     * Simulate proximity sensor nearby event. Dim the window to avoid interactions with touch screen.
     */
    private 	static void simulateProximitySensorNearby(Activity activity,boolean nearby) {
        // Near sets brightness to 0.1 and hides the content view, so a cheek cannot press buttons.
        // Far returns brightness control to the system and shows the view again.
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        final ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (nearby) {
            params.screenBrightness=0.1f;
            child.setVisibility(View.INVISIBLE);
        } else {
            params.screenBrightness= WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            child.setVisibility(View.VISIBLE);
        }
        window.setAttributes(params);
    }

    /* 
     * 点击动态显示bar
     */
	@Override
	public void onClick(View v) {
		CmdHelper _cmdHelper=CmdHelper.getInstance();
		switch (v.getId()) {
		case R.id.end:
			// Setting isOnhook keeps onStop from pausing; finishing leads to onDestroy, which
			// sends the hang-up.
			isOnhook=true;
			finish();
			break;
		
		
		case R.id.surface_others:
			// Each tap on the remote video toggles the bottom and top bars, sliding each in or
			// out.
			if (bottomLayout.getVisibility()==View.VISIBLE) {
				bottomLayout.startAnimation(bottomOutAnimation);
				bottomLayout.setVisibility(View.GONE);
			}else{
				bottomLayout.startAnimation(bottomInAnimation);
				bottomLayout.setVisibility(View.VISIBLE);
			}
			if (topLayout.getVisibility()==View.VISIBLE) {
				topLayout.startAnimation(topOutAnimation);
				topLayout.setVisibility(View.GONE);
			}else{
				topLayout.startAnimation(topInAnimation);
				topLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.unlock:
			// Sends the unlock request for this call id through the native sip class and changes
			// the button icon.
			wrtsip.wrtsipunlock(callID);
			unlockImageButton.setImageResource(R.drawable.unlock_48);
			Toast.makeText(this, "已开锁", Toast.LENGTH_SHORT).show();
			break;
		case R.id.speaker:
			if (audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
				speakerImageButton.setImageResource(R.drawable.speaker_false);
			}else{
				audioManager.setSpeakerphoneOn(true);
				speakerImageButton.setImageResource(R.drawable.speaker_true);
			}
			break;
		case R.id.switch_camera:
			// Flips between device index 0 and 1 and sends the new index.
			if (cameraID==0) {
				cameraID=1;
			}else if (cameraID==1) {
				cameraID=0;
			}
			CmdHelper.SET_VIDEO_DEVICE_CMD(_cmdHelper, cameraID);
			break;
		case R.id.video_ok:
			// The accept command is sent only when incoming call info exists; video and voice
			// differ only in the ISAV flag. The timer, buttons and ringing are handled the same
			// way in both cases.
			answered=true;
			if (struct_incoming_call_info!=null) {
				adFullImageView.setVisibility(View.INVISIBLE);
				adTopImageView.setVisibility(View.VISIBLE);
				
				Struct_wrt_holdon struct_wrt_holdon = new Struct_wrt_holdon(callID, Struct_wrt_holdon.ISAV_VIDEO);
				CmdHelper.HOLDON_CMD(_cmdHelper, struct_wrt_holdon);
			}
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			answerVideoButton.setVisibility(View.GONE);
			answerVoiceButton.setVisibility(View.GONE);
			stopRinging();
			break;
		case R.id.voice_ok:
			answered=true;
			if (struct_incoming_call_info!=null) {
				adFullImageView.setVisibility(View.INVISIBLE);
				adTopImageView.setVisibility(View.VISIBLE);
				Struct_wrt_holdon struct_wrt_holdon=new Struct_wrt_holdon(callID, Struct_wrt_holdon.ISAV_VOICE);
				CmdHelper.HOLDON_CMD(_cmdHelper, struct_wrt_holdon);
			}
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			answerVideoButton.setVisibility(View.GONE);
			answerVoiceButton.setVisibility(View.GONE);
			stopRinging();
			break;
		default:
			break;
		}
	}
	/**
	 * 将最新的通话记录写入数据库
	 */
	private void setCallLog() {
		// Only incoming calls are written; outgoing calls leave no row here.
		if (type==FLAG_TYPE_IN) {
			CallLog callLog = new CallLog();
			callLog.setDate(String.valueOf(System.currentTimeMillis()));
			if (struct_incoming_call_info!=null) {
				callLog.setUsername(struct_incoming_call_info.getDisplay_name_info().getUsername());
				
				callLog.setNumber(struct_incoming_call_info.getDisplay_name_info().getDisplayName());
				
				
				// Stores the resolved name from the screen rather than the raw number.
				callLog.setDisplayName(displaynameTextView.getText().toString());
				Log.e("devtag", "cFLAG_TYPE_IN-displaynameTextView:"+displaynameTextView.getText().toString());
				Log.e("devtag", "cFLAG_TYPE_IN-allLog:"+displayName);
			}
			// If the answer button is still visible, the call was never picked up, so it is stored
			// as type 3 and a missed-call notification is posted. Otherwise it is stored as type
			// 1; under autoanswer the button is hidden, so the call counts as answered.
			if (answerVideoButton.getVisibility() == View.VISIBLE ) {
				callLog.setType(3); //呼入未接听
			//notification
				showMissCallNotification(CallingActivity.this, CallFormat._23TroomNumber(this, 	displayName));
			} else {
				callLog.setType(1); //呼入接听
			}
			
			String ownNumber=null;
			ownNumber=com.lansato.sip.config.CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
			// The row is written only when the account's own number is stored in config.
			if (ownNumber!=null) {
				RecentCallHelper.insertCallLog(getApplicationContext(), ownNumber, callLog);
			}
			
		}
	
	}
	
	
	
	
	/*
	 * 系统回退键屏蔽
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Handles call events from the SIP layer, plus system broadcasts about the phone state and
	 * closing system dialogs.
	 */
	private class MyBroadcastReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if (action.equals("com.lansato.sip.action.callIn")) {
				Log.e("TAG", "来电");
				Toast.makeText(getApplicationContext(), "来电", Toast.LENGTH_LONG).show();
				// A new incoming-call broadcast replaces the stored call info, which the answer
				// buttons and setCallLog read.
				struct_incoming_call_info = (Struct_incoming_call_info) intent.getSerializableExtra("object1");// 获取被叫号码/呼叫ID
			}else if (action.equals("com.lansato.sip.action.callEnd")) {
				// A remote end is treated like a local hang-up, so onStop will not pause a call
				// that has already ended.
				isOnhook=true;
				finish();
			}else if (action.equals("com.lansato.sip.action.surface_open")) {
				//surface监听器
				if (androidVideoWindowImpl!=null) {
					//同步
				    synchronized (androidVideoWindowImpl) {
						Log.e("TAG", "刷新视频窗口");
						// Hands the video window and preview surface to the native layer while
						// holding a lock on the window object.
						wrtsip.wrtsipvideowindowid(androidVideoWindowImpl);
						wrtsip.wrtsippreviewwindowid(surfaceViewSelf);
					}
				    //设置通话比例
				    if (widthHeight!=null) {
						Log.e("", "设置视频通话比例");
						// In portrait, width and height are swapped. A 640x480 stream gives the
						// preview a fixed size of 480x640.
						int orientation=Util.getScreenOrientation(CallingActivity.this);
						if (orientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							surfaceViewSelf.getHolder().setFixedSize(widthHeight.height,widthHeight.width);
							
						}else{
							surfaceViewSelf.getHolder().setFixedSize(widthHeight.width,widthHeight.height);
						}
					}
				}
			}else if (action.equals("com.lansato.sip.action.surface_colse")) {
				//预览、通话窗口关闭
			}else if (action.equals("com.lansato.sip.action.call.answered")) {
				//接通
				chronometer.setBase(SystemClock.elapsedRealtime());
				// The timer restarts from zero when the remote side confirms the connection, and
				// the ads switch to the in-call layout.
				chronometer.start();			
				adFullImageView.setVisibility(View.INVISIBLE);
				adTopImageView.setVisibility(View.VISIBLE);
				
			}else if (action.equals("com.lansato.sip.action.get.call.base.status")) {
				String msg=intent.getStringExtra("msg1");
				// The status text in msg1 is rendered as HTML.
				statusTextView.setText(Html.fromHtml(msg));
			}else if (action.equalsIgnoreCase("com.lansato.sip.action.status")) {
				String reason=intent.getStringExtra("msg1");
				// A "Not Found" status, in any letter case, shows a toast saying the other party
				// is absent or offline.
				if(reason.equalsIgnoreCase("Not Found")){
					Toast.makeText(getApplicationContext(), "对方不存在或者不在线，请与管理员联系", Toast.LENGTH_SHORT).show();
				}
			
			}else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				TelephonyManager t = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				switch (t.getCallState()) {
				case TelephonyManager.CALL_STATE_OFFHOOK://接听
					break;
				case TelephonyManager.CALL_STATE_RINGING://来电
					break;
				case TelephonyManager.CALL_STATE_IDLE://挂断 无任何状态时
					break;
				}
			}else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String SYSTEM_REASON = "reason";
					String SYSTEM_HOME_KEY = "homekey";
					String SYSTEM_HOME_KEY_LONG = "recentapps";
					// A short HOME press and the recent-apps action both end the call the same way
					// as the end button.
					String reason = intent.getStringExtra(SYSTEM_REASON);


					if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
						// 短按home键
						isOnhook=true;
						finish();;
					} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
						// 长按home键
						isOnhook=true;
						finish();;
					}

			}
		}
		
	}
	/**
	 * A fixed id, so each new missed-call notification replaces the previous one.
	 */
	private static final int FLAG_MISSCALL_NOTIFICATION_ID=17716;
	/**
	 * notification显示未接来电信息
	 * @param number
	 */
	public  static void showMissCallNotification(Context context, String number) {
		// The miss counter on the application object goes up on every call. The first miss shows
		// the caller's number; later ones show the count, for example "miss_call 3". The old
		// notification is cancelled before the new one is posted.
		NotificationManager manager = (NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_calllog_missed_normal,
				context.getString(R.string.miss_call), System.currentTimeMillis());
		notification.ledARGB = Color.RED;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		Intent it = new Intent(context, FragmentTabs.class);
		// 跳转到通话记录页面
		it.putExtra("index", 0);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
		// extras each time. Index 0 opens the first tab of FragmentTabs.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1, it, PendingIntent.FLAG_UPDATE_CURRENT);
		int missCallCnt = ((AppContext)context.getApplicationContext()).getMissCallNumber();
		((AppContext)context.getApplicationContext()).setMissCallNumber(++missCallCnt);

		if (missCallCnt <= 1) {
			notification.setLatestEventInfo(context,
					context.getString(R.string.miss_call), number, contentIntent);
		} else {
			notification.setLatestEventInfo(context,
					context.getString(R.string.miss_call),
					context.getString(R.string.miss_call) + " " + missCallCnt, contentIntent);
		}

		manager.cancel(FLAG_MISSCALL_NOTIFICATION_ID);
		manager.notify(FLAG_MISSCALL_NOTIFICATION_ID, notification);
	}
	/**
	 * Shared static size read by the surface_open branch; while it is null, the preview size is
	 * left unchanged.
	 */
	public static   WidthHeight widthHeight ;
	
}
