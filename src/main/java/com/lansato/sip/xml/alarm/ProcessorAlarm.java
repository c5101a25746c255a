/*
 * Handles one incoming alarm message on its own thread. It parses the XML, saves a real alarm
 * under the stored username, tells listeners by broadcast, and raises a notification with a
 * running count of missed alarms. A repeat of an already logged alarm replaces the old record
 * rather than adding a second one.
 */
package com.lansato.sip.xml.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lansato.sip.adapter.item.AlarmLog;
import com.lansato.sip.sql.AlarmHelper;
import com.lansato.sip.ui.activity.AlarmActivity;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.config.Config;

public class ProcessorAlarm extends Thread {
	
	private Context context;
	private String xmlString;
	
	/**
	 * Nothing is parsed until the thread is started. A null xmlString makes the StringReader
	 * constructor throw NullPointerException, which ends run.
	 */
	public ProcessorAlarm(Context context, String xmlString){
		this.context = context;
		this.xmlString = xmlString;
		
	}
	
	
	@Override
	public void run(){
		try {
			StringReader sr = new StringReader(xmlString);
			InputSource ins = new InputSource(sr);
			AlarmDomServer alarmDomServer = new AlarmDomServer();
			AlarmXML alarmXML = alarmDomServer.parseXML(ins);
			// A null result (bad or incomplete XML) or type 0 skips storage, broadcast and
			// notification.
			if(alarmXML != null && alarmXML.getAlarmtype() != AlarmXML.ALARM_TYPE_NONE){
				//保存到数据库
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				// With no saved username, the alarm is dropped and no notification is shown.
				String username = sharedPreferences.getString("username", null);
				if(username != null){
					// A record matching type, alarm URI and start time means this is a repeat of
					// an earlier alarm.
					AlarmLog oldAlarmLog = AlarmHelper.queryOne(context, username, alarmXML.getAlarmtype(),
							alarmXML.getAlarmuri(), alarmXML.getStarttime());
					if(oldAlarmLog != null){
						// Delete runs before insert so the repeat leaves one record rather than
						// two.
						AlarmHelper.delete(context, username, oldAlarmLog);
						AlarmHelper.insert(context, username, alarmXML);
						// Listeners can tell the cases apart by extra: "msg2" carries the replaced
						// old log, while "msg1" with value 1 marks a new alarm. Only receivers
						// holding Config.RECEIVER_PERMISSION get either broadcast.
						Intent alarmIntent = new Intent("com.lansato.sip.action.alarm.receive");
						alarmIntent.putExtra("msg2", oldAlarmLog);
						context.sendBroadcast(alarmIntent, Config.RECEIVER_PERMISSION);
					}else{
						AlarmHelper.insert(context, username, alarmXML);
						Intent alarmIntent = new Intent("com.lansato.sip.action.alarm.receive");
						alarmIntent.putExtra("msg1", 1);
						context.sendBroadcast(alarmIntent, Config.RECEIVER_PERMISSION);
					}	
					
					// Runs for both new and repeated alarms, so each stored alarm raises the
					// missed count by one.
					this.showAlarmNotification();		
				}

			}	
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
    @SuppressWarnings("deprecation")
	private void showAlarmNotification(){
        NotificationManager nm =
        		(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification(R.drawable.alarm_48,
        		context.getString(R.string.alarm_msg),
                System.currentTimeMillis());
        n.defaults = Notification.DEFAULT_ALL;
        n.flags = Notification.FLAG_SHOW_LIGHTS;
        
        Intent intent = new Intent(context, AlarmActivity.class);
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent for every alarm
        // instead of creating a new one each time.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
        		3457, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		int number;
		// The counter is read and then written back while holding the application object, so alarms
		// processed at the same moment on two threads each add one.
		synchronized (context.getApplicationContext()) {
			int missAlarmNumber = ((AppContext)context.getApplicationContext()).getMissAlarmNumber();
			number = ++missAlarmNumber;
			((AppContext)context.getApplicationContext()).setMissAlarmNumber(number);
		}
        // The text shows the updated count. For example, a stored count of 2 becomes 3 and the
        // text reads the alarm message followed by " 3".
        n.setLatestEventInfo(context, context.getString(R.string.alarm_msg),
        		context.getString(R.string.alarm_msg) + " " + number, contentIntent);
        
        // Using the same id 13399 keeps a single alarm notification on screen, replaced each time
        // with the newest count.
        nm.cancel(13399);
        nm.notify(13399, n);
    }
}
