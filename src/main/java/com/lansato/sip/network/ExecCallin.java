/*
 * Handles an incoming SIP call according to the phone's telephony call state. If a phone call is
 * ringing or in progress, the SIP call is not shown. Instead one beep plays, a missed-call
 * notification is posted and a call log entry is written for the logged-in user. Otherwise
 * CallingActivity is launched with the call info. Construct with the Context and the call info,
 * then call exec.
 */
package com.lansato.sip.network;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.sql.CallLog;
import com.lansato.sip.sql.RecentCallHelper;
import com.lansato.sip.struct.Struct_incoming_call_info;
import com.lansato.sip.ui.activity.CallingActivity;
import com.lansato.sip.util.CallFormat;

import www.wrt.huishare.R;

/**
 * 主要是处理呼入过来的命令执行操作
 *
 */
public class ExecCallin {
    private TelephonyManager telephonyManager;
    private Context context;
    private Struct_incoming_call_info struct;
    public ExecCallin(Context context,Struct_incoming_call_info struct) {
        this.context = context;
        this.struct = struct;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    /**
     * Chooses the path from getCallState: RINGING and OFFHOOK both go to hint, and every other
     * state, including IDLE, opens the call screen.
     */
    public void exec(){
        int status = telephonyManager.getCallState();
        switch (status) {
        case TelephonyManager.CALL_STATE_RINGING:
            hint();
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            hint();
            break;
        default:
            Intent calling = new Intent(context, CallingActivity.class);
            // NEW_TASK is required because the Context may not be an Activity, and Android rejects
            // startActivity from a non-Activity context without this flag.
            calling.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            calling.putExtra(BroadcastAction.FLAG_ACTION_CALL_IN, struct);
            context.startActivity(calling);
            break;
        }
    }
    private void hint() {
        // Playback failures, including a null returned by MediaPlayer.create, are caught here, so
        // the notification and the call log below still go ahead.
        try{
            MediaPlayer mRingerPlayer = MediaPlayer.create(context, R.raw.beep_once);
            mRingerPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            // Each hint creates its own player and releases it after a single play.
            mRingerPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mRingerPlayer.start();
        }catch(Exception e){
            e.printStackTrace();
        }

        CallingActivity
                .showMissCallNotification(
                        context,
                        CallFormat
                                ._23TroomNumber(
                                        context,
                                        struct.getDisplay_name_info().getDisplayName()));
        CallLog callLog = new CallLog();
        callLog.setUsername(struct.getDisplay_name_info()
                .getUsername());
        callLog.setNumber(struct.getDisplay_name_info()
                .getDisplayName());
        callLog.setType(3);
        callLog.setDate(String.valueOf(System
                .currentTimeMillis()));

        // The entry is stored only when a username is saved under key_username; otherwise it is
        // dropped, although the notification has already been shown.
        String id = CloudConfig.getCloudConfig().getString(context,"key_username");
        if(null != id) {
            RecentCallHelper.insertCallLog(context, id, callLog);
        }
    }
}
