/*
 * Builds the SIP engine's settings from the app's default shared preferences and its bundled raw
 * resources, and sends each setting through the CmdHelper singleton or the native wrtsip codec
 * calls. initNeedFile copies client.pem into the app's private files directory when it is not
 * already there. init copies ringback.wav the same way, seeds some preference values, enables or
 * disables codecs and reorders them, then applies media, recording, logging, port, transport,
 * STUN, bandwidth, answer, state and keep-alive options. register sends credentials and the proxy
 * for one account. initAlarmServer sends a proxy command for the alarm server, and a static flag
 * lets it act only once per process.
 */
package com.lansato.sip;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lansato.sip.adapter.item.Audio_form_pre;
import com.lansato.sip.adapter.item.Video_form_pre;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.sql.CodesConfigHelper;
import com.lansato.sip.ui.activity.MyActivity;
import com.lansato.sip.ui.activity.PreCodesEditerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.linphone.wrtsip;

import www.wrt.huishare.R;

/**
 * Only static members, so the alarm flag is shared by every caller in the process.
 */
public class InitSIP {

	/**
	 * 是否初始化报警服务器
	 */
	private static boolean isInitAlarmServer = false;

	
	/**
	 * Does not overwrite a client.pem that already exists, and I/O errors are printed rather than
	 * thrown, so callers cannot tell whether the copy happened.
	 */
	public static void initNeedFile(Context context) {
		// 拷贝client.pem文件
		File dir = context.getFilesDir();
		File pemFile[] = dir.listFiles();
		boolean isClientPemFind = false;
		/*
		 * 查找client.pem文件是否存在。
		 */
		for (int i = 0; i < pemFile.length; i++) {
			File file = pemFile[i];
			if (file.getName().equals("client.pem")) {
				isClientPemFind = true;
				break;
			}
		}
		if (!isClientPemFind) {
			// 把/res/raw下面的client.pem写入到data中。
			try {
				InputStream inputStream = context.getResources()
						.openRawResource(R.raw.client);
				// A raw stream that reports nothing available leaves client.pem missing, and the
				// next call tries the copy again.
				if (inputStream.available() != 0) {
					Log.e("---------", "复制client.pem");
					File clientFile = new File(dir, "client.pem");
					FileOutputStream fileOutputStream = null;
					fileOutputStream = new FileOutputStream(clientFile);
					byte[] temp = new byte[1024];
					int lenght = 0;
					// Writes only the bytes actually read, because the last chunk is usually
					// short: a 2500-byte resource is written as 1024, 1024 and then 452 bytes.
					while ((lenght = inputStream.read(temp)) != -1) {
						fileOutputStream.write(temp, 0, lenght);
					}
					fileOutputStream.flush();
					fileOutputStream.close();
					inputStream.close();
					fileOutputStream = null;
					inputStream = null;
				} else {
					inputStream.close();
					inputStream = null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	
	/**
	 * 初始化SIP
	 *
	 * @param context
	 */
	public static void init(Context context) {

		// Every command in init and register goes to this one shared instance.
		CmdHelper cmdHelper = CmdHelper.getInstance();
		
		SharedPreferences sharedPreSafety = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Kept when the package lookup fails, so the agent suffix is then "V1.0.0"; otherwise it
		// is "V" followed by versionName.
		String version="1.0.0";
		try {
			version=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// 在这里设置U-A
		CmdHelper.SET_USER_AGENT_CMD(cmdHelper, "WRTSIP-ANDROID-PHONE-", "V"+version);

		// Defaults to true, so device 1 is chosen until the user turns the switch off.
		if (sharedPreSafety.getBoolean("video_preview_swith", true)) {
			CmdHelper.SET_VIDEO_DEVICE_CMD(cmdHelper, 1);
		} else {
			CmdHelper.SET_VIDEO_DEVICE_CMD(cmdHelper, 0);
		}

		// The flag makes this seeding happen once, so a later user choice of calling_wait_code is
		// kept on the next start.
		if (!sharedPreSafety.getBoolean("isSet_calling_wait_code", false)) {
			SharedPreferences.Editor editor=sharedPreSafety.edit();
			editor.putString("calling_wait_code", "180");
			editor.putBoolean("isSet_calling_wait_code", true);
			editor.commit();
		}
		// These four keys are written on every init, so the reads further down always get these
		// values, whatever the stored values were before.
		SharedPreferences.Editor editor2=sharedPreSafety.edit();
		editor2.putString("ip_stun", "Stun.3cx.com");
		editor2.putString("media_uploading_bandwidth", "1024");
		editor2.putString("media_download_bandwidth", "1024");
		editor2.putString("alarm_address", "203.0.113.10");
		editor2.commit();
		// 视频设置
		if (sharedPreSafety.getBoolean("video_enable", true)) {
			CmdHelper.SET_VIDEO_ENABLE_CMD(cmdHelper);
		} else {
			CmdHelper.SET_VIDEO_DISABLE_CMD(cmdHelper);
		}
		
		// Only H264 at 90000 stays enabled and every other video payload is disabled; the result
		// is also stored as a boolean under the key "name rate".
		Video_form_pre[] video_form_pres=PreCodesEditerActivity.getVideoForm();
		
		for (int j = 0; j < video_form_pres.length; j++) {
			Video_form_pre video_form=video_form_pres[j];
			String temp= video_form.getName()+" "+video_form.getRate();
			if(temp.equals("H264 90000")){
				wrtsip.wrtsipenabledpayload2(video_form.getPointer(), 1);
				sharedPreSafety.edit().putBoolean(temp, true).commit();
			}else {
				wrtsip.wrtsipenabledpayload2(video_form.getPointer(), 0);
				sharedPreSafety.edit().putBoolean(temp, false).commit();
			}
		}
		
		String namestr=sharedPreSafety.getString("username", null);
		if(namestr!=null){
			// For each saved codec name at position j (indexOf returns the first match, so a
			// duplicate name uses its first position), the method finds the index k of that codec
			// in a freshly fetched form array and passes k - j. For example, a codec saved at
			// position 0 and found at index 2 is passed 2.
			ArrayList<String> nameList_video=CodesConfigHelper.requestCodesList(context, namestr, CodesConfigHelper.TYPE_VIDEO);
			for (int j = 0; j < nameList_video.size(); j++) {
				String tempNameStr=nameList_video.get(j);
				int move=nameList_video.indexOf(tempNameStr);
				Video_form_pre[] video_form_pres2=PreCodesEditerActivity.getVideoForm();
				for (int k = 0; k < video_form_pres2.length; k++) {
					Video_form_pre video_form_pre=video_form_pres2[k];
					String temp2= video_form_pre.getName()+" "+video_form_pre.getRate();
					if(tempNameStr.equals(temp2)){
						move=k-move;
						wrtsip.wrtsipcodecsmove(video_form_pre.getPointer(), move);
						break;
					}
				}
			}
		}
		
		// The default value has a NUL character appended after "720p".
		String video_size = sharedPreSafety.getString("video_size","720p"+'\0');
		CmdHelper.SET_VIDEO_SIZE_BY_NAME_CMD(CmdHelper.getInstance(), video_size);
		// 音频设置
		if (sharedPreSafety.getBoolean("audio_enable", true)) {
			CmdHelper.SET_AUDIO_ENABLE_CMD(cmdHelper);
		} else {
			CmdHelper.SET_AUDIO_DISABLE_CMD(cmdHelper);
		}
		
		// Enables only G729, PCMU and PCMA at 8000 Hz with 1 channel; the key here also includes
		// the channel count.
		Audio_form_pre[] audio_form_pres=PreCodesEditerActivity.getAudioForm();
		
		for (int j = 0; j < audio_form_pres.length; j++) {
			Audio_form_pre audio_form=audio_form_pres[j];
			String temp= audio_form.getName()+" "+audio_form.getRate()+" "+audio_form.getChannels();
			if(temp.equals("G729 8000 1") || temp.equals("PCMU 8000 1") || temp.equals("PCMA 8000 1") ){
				wrtsip.wrtsipenabledpayload2(audio_form.getPointer(), 1);
				sharedPreSafety.edit().putBoolean(temp, true).commit();
			}else{
				wrtsip.wrtsipenabledpayload2(audio_form.getPointer(), 0);
				sharedPreSafety.edit().putBoolean(temp, false).commit();
			}
		}
		if(namestr!=null){
			// Reorders the audio codecs with the same k - j offset rule used for video.
			ArrayList<String> nameList=CodesConfigHelper.requestCodesList(context, namestr, CodesConfigHelper.TYPE_AUDIO);
			for (int j = 0; j < nameList.size(); j++) {
				String tempNameStr=nameList.get(j);
				int move=nameList.indexOf(tempNameStr);
				Audio_form_pre[] audio_form_pres2=PreCodesEditerActivity.getAudioForm();
				for (int k = 0; k < audio_form_pres2.length; k++) {
					Audio_form_pre audio_form_pre=audio_form_pres2[k];
					String temp2= audio_form_pre.getName()+" "+audio_form_pre.getRate()+" "+audio_form_pre.getChannels();
					if(tempNameStr.equals(temp2)){
						move=k-move;
						wrtsip.wrtsipcodecsmove(audio_form_pre.getPointer(), move);
						break;
					}
				}
			}
		}
		
		// If ringback.wav already exists, the ringback command points at it directly; otherwise
		// the command is sent only after a successful copy.
		File dir = context.getFilesDir();
		File pemFile[] = dir.listFiles();
		boolean isRingbackWavFind = false;


		// 查找ringback.wav文件是否存在
		for (int i = 0; i < pemFile.length; i++) {
			File file = pemFile[i];
			String fileName = file.getName();
			if (fileName.equals("ringback.wav")) {
				isRingbackWavFind = true;
				CmdHelper.SET_RING_BACK_FILE_CMD(cmdHelper, file.getAbsolutePath());
				break;
			}
		}
		// When the copy fails or the resource is empty, no ringback command is sent and
		// isRingbackWavFind stays false, which also blocks the TLS choice below.
		if (!isRingbackWavFind) {
			// 把/res/raw下面的ringback.wav写入到data中。
			try {
				InputStream inputStream = context.getResources().openRawResource(R.raw.ringback);
				if (inputStream.available() != 0) {
					File clientFile = new File(dir, "ringback.wav");
					
					FileOutputStream fileOutputStream = null;
					fileOutputStream = new FileOutputStream(clientFile);
					byte[] temp = new byte[1024];
					int lenght = 0;
					while ((lenght = inputStream.read(temp)) != -1) {
						fileOutputStream.write(temp, 0, lenght);
					}
					fileOutputStream.flush();
					fileOutputStream.close();
					inputStream.close();
					fileOutputStream = null;
					inputStream = null;
					
					CmdHelper.SET_RING_BACK_FILE_CMD(cmdHelper, clientFile.getAbsolutePath());
					
				} else {
					inputStream.close();
					inputStream = null;
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		// Message recording is off unless allow_leave has been set to true.
		if(sharedPreSafety.getBoolean("allow_leave", false)){
			CmdHelper.SET_RECORD_AUDIO_ENABLE_CMD(cmdHelper);
		}else{
			CmdHelper.SET_RECORD_AUDIO_DISABLE_CMD(cmdHelper);
		}
		//设置保存留言文件的目录
		String leaveRootFile= Environment.getExternalStorageDirectory().toString()+File.separator+"WRT_FILE"+File.separator+"leave";
		// Messages go under WRT_FILE/leave on external storage.
		CmdHelper.SET_RECORD_SAVE_FILE_CMD(cmdHelper,leaveRootFile);
		
		
		// Logging is on by default and writes to WRT_FILE/log/log.txt on external storage.
		if(sharedPreSafety.getBoolean("allow_log", true)){
			CmdHelper.SET_LOG_ENABLE_CMD(cmdHelper);
		}else{
			CmdHelper.SET_LOG_DISABLE_CMD(cmdHelper);
		}
		String logRootFile= Environment.getExternalStorageDirectory().toString()+File.separator+"WRT_FILE"+File.separator+"log"+ File.separator+"log.txt";
		// 把log输出到sdcard上
		CmdHelper.SET_LOG_TO_FILE_CMD(cmdHelper, logRootFile);
		
		
		// 设置Audio,Video(视频和语音)的端口
		CmdHelper.SET_VIDEO_RTP_PORT_CMD(cmdHelper, 0);
		CmdHelper.SET_AUDIO_RTP_PORT_CMD(cmdHelper, 0);
		String port_sip_local = sharedPreSafety.getString(
				"port_sip_local", "");
		// An empty value skips the command; a non-numeric value makes parseInt throw, and since
		// nothing catches it, the rest of init does not run.
		if (!port_sip_local.equals("")) {
			CmdHelper.SET_SIP_PORT_CMD(cmdHelper, Integer.parseInt(port_sip_local));
		}
		// 设置sip使用的传输协议
		String transport = sharedPreSafety.getString("transport", "TCP");
		// Defaults to TCP. An empty value, or a value other than UDP, TCP or TLS, sends no
		// transport command.
		if (!transport.equals(""))
			if (transport.equals("UDP")) {
				CmdHelper.SET_SIP_TRANSPORTS_CMD(cmdHelper, CmdHelper.SIP_TRANSPORTS_UDP);
			} else if (transport.equals("TCP")) {
				CmdHelper.SET_SIP_TRANSPORTS_CMD(cmdHelper, CmdHelper.SIP_TRANSPORTS_TCP);
			} else {
				// TLS只在ringback.wav已存在时开启
				if (isRingbackWavFind&&transport.equals("TLS")) {
				CmdHelper.SET_SIP_TRANSPORTS_CMD(cmdHelper, CmdHelper.SIP_TRANSPORTS_TLS);
				}
			}

		// ip_stun
		String ip_stun = sharedPreSafety.getString(
				"ip_stun", "Stun.3cx.com");
		// Never empty at this point, because it was written a few steps above.
		if (!ip_stun.equals("")) {
			CmdHelper.SET_STUN_SERVER_CMD(cmdHelper, ip_stun);
		}

		// 媒体上传带宽和下载带宽
		String media_uploading_bandwidth = sharedPreSafety.getString(
				"media_uploading_bandwidth", "");
		// Both bandwidth values hold "1024" at this point, so each command gets 1024.
		if (!media_uploading_bandwidth.equals("")) {
			CmdHelper.SET_UPLOAD_BANDWIDTH_CMD(cmdHelper, Integer.parseInt(media_uploading_bandwidth));
		}

		String media_download_bandwidth = sharedPreSafety.getString(
				"media_download_bandwidth", "");
		if (!media_download_bandwidth.equals("")) {
			CmdHelper.SET_DOWNLOAD_BANDWIDTH_CMD(cmdHelper, Integer.parseInt(media_download_bandwidth));
		}

		if (sharedPreSafety.getBoolean("autoanswer", false)) {
			CmdHelper.SET_AUTO_ANSWER_CMD(cmdHelper, 1);
		} else {
			CmdHelper.SET_AUTO_ANSWER_CMD(cmdHelper, 0);
		}
		
		String calling_wait_code = sharedPreSafety.getString(
				"calling_wait_code", "180");
		// Any other stored code sends nothing, and the engine keeps its current setting.
		if (calling_wait_code.equals("183")) {
			CmdHelper.SET_180_OR_183_CMD(cmdHelper, 183);
		} else if(calling_wait_code.equals("180")) {
			CmdHelper.SET_180_OR_183_CMD(cmdHelper, 180);
		}

		// Only states 0, 1, 2 and 6 are forwarded; a missing value counts as 1, and any other
		// value is ignored.
		switch (sharedPreSafety.getInt(MyActivity.USER_STATE, 1)) {
			case 0:
				CmdHelper.SET_MY_STATE_CMD(CmdHelper.getInstance(), 0);
				break;
			case 1:
				CmdHelper.SET_MY_STATE_CMD(CmdHelper.getInstance(), 1);
				break;
			case 2:
				CmdHelper.SET_MY_STATE_CMD(CmdHelper.getInstance(), 2);
				break;
			case 6:
				CmdHelper.SET_MY_STATE_CMD(CmdHelper.getInstance(), 6);
				break;
			default:
				break;
		}
		
		// Keep-alive is on unless the preference is false.
		if (sharedPreSafety.getBoolean("keepalive", true)) {
			CmdHelper.SET_NET_KEEP_ALIVE_CMD(CmdHelper.getInstance(), 1);
		}else{
			CmdHelper.SET_NET_KEEP_ALIVE_CMD(CmdHelper.getInstance(), 0);
		}

	}

	/**
	 * 注册SIP
	 *
	 * @param username
	 * @param password
	 * @param displayName
	 * @param ip_sip
	 * @param port_sip
	 * @param ip_outboundproxy
	 * @param outboundproxy_port
	 */
	public static void register(String username, String password, String displayName, String ip_sip,
			int port_sip, String ip_outboundproxy, int outboundproxy_port) {
		Log.e("", "注册");
		// 1. SetAuthCmd
		if (null == username || null == password) {
			Log.e("", "SIP的用户名或者密码为null");
			return;
		}
		CmdHelper cmdHelper = CmdHelper.getInstance();
		// The username is passed for both of the first two name arguments.
		CmdHelper.SET_AUTH_CMD(cmdHelper, username, username, password);
		// 2. SetDisplayNameCmd:
		CmdHelper.SET_DISPLAY_NAME_CMD(cmdHelper, displayName, username);
		// 3. 设置代理服务器
		CmdHelper.SET_PROXY_SERVER_CMD(cmdHelper, 1, 2, ip_sip, port_sip, ip_outboundproxy,
				outboundproxy_port);
	}

	
	
	
	/**
	 * 初始化设置报警服务器。<p>
	 * 直接从配置文件中读取报警服务器的ip:{@code alarm_address}和端口号:{@code alarm_port}来进行注册。
	 * 
	 *
	 * @param context
	 */
	public static void initAlarmServer(Context context) {
		// Once the flag is set, later calls do nothing even if the preferences change.
		if (!isInitAlarmServer) {
			Log.e("", "设置报警服务器");
			String alarmServerIp = null;
			int alarmServerPort = 0;
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			alarmServerIp = sharedPreferences.getString("alarm_address", null);
			// The port defaults to "6020" when none is stored.
			String tempAlarmServerPort = sharedPreferences.getString("alarm_port", "6020");
			// If init has already run, alarm_address is always present, so this proxy command is
			// sent.
			if (alarmServerIp != null) {
				// A non-numeric port throws here before the flag is set, so the next call tries
				// again.
				alarmServerPort = Integer.parseInt(tempAlarmServerPort);
				CmdHelper.SET_PROXY_SERVER_CMD(CmdHelper.getInstance(), 1, 2, alarmServerIp, alarmServerPort, null,
						0);
			}
			// The flag is set even when no address is stored, so a missing address is not retried
			// later in the same process.
			isInitAlarmServer = true;
		}
	}

}
