/*
 * Polls a fixed XML-RPC endpoint for the user's pending message URLs and stores the parsed
 * messages in the user's SQLite database. run executes on the Timer thread set up by XmlService.
 * It asks GetMessage for a list of document URLs, parses each one with DomServer and writes every
 * destination through insertMessage2SQL. Only after that does it acknowledge the URL with
 * ReceiveSuccess. insertMessage2SQL commits one destination per transaction and then broadcasts
 * pushMsg, which XmlService turns into a notification.
 */
package com.lansato.sip.xml.push;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lansato.sip.sql.DatabaseHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;
import org.xml.sax.SAXException;

import www.wrt.huishare.config.Config;

public class updateMessageTask extends TimerTask {
	/**
	 * Held for the life of the task, to read preferences and to open the database on every run.
	 */
	private Context context;

	public updateMessageTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Log.e("", "接收信息");
		String id = PreferenceManager.getDefaultSharedPreferences(context).getString("username", "");
		String ip = PreferenceManager.getDefaultSharedPreferences(context).getString("sipServer", "");
		// Polling is skipped while either the username or the SIP server preference is empty. The
		// server value is only checked here, since the endpoint URL is fixed.
		if(id.equals("")||ip.equals("")){
		}else{
		try {

			URL url = new URL("http://203.0.113.10:2154/RpcService/message");
			XmlRpcClient client = new XmlRpcClient(url);
			Vector<String> params = new Vector<String>();
			params.add(id);

			// GetMessage is called with the username alone and answers with a list of document
			// URLs, one per pending message document.
			Vector<String> url_array=(Vector<String>)client.execute("messageService.GetMessage", params);

			for (int i = 0; i < url_array.size(); i++) {
				Log.e("url:", url_array.get(i));
				// The entry "no" ends the whole run at once, so any URLs listed after it are not
				// processed in this cycle.
				if (url_array.get(i).equals("no")) {
					return;
				} else {
					DomServer dom = new DomServer();

					// Errors are caught per URL, so one bad document is logged and the loop moves
					// on. Because ReceiveSuccess is called only after every insert for a URL
					// succeeds, a failed URL is not acknowledged.
					try {
						ArrayList<Destination> destinations = dom.parseXML(url_array.get(i));

						for (Destination destination : destinations) {
							insertMessage2SQL(context, destination);
						}
						Vector<Object> params1 = new Vector<Object>();
						// ReceiveSuccess gets a one-element string array holding the handled URL,
						// followed by the username.
						String[] s = { url_array.get(i) };
						params1.add(s);
						params1.add(id);
						String result = (String) client.execute("messageService.ReceiveSuccess", params1);
						Log.e("结果:", result);
					} catch (ParserConfigurationException e2) {
						e2.printStackTrace();
					} catch (SAXException e2) {
						e2.printStackTrace();
					} catch (IOException e2) {
						e2.printStackTrace();
					} catch (XmlRpcException e2) {
						e2.printStackTrace();
					} catch (RuntimeException e2) {
						e2.printStackTrace();
					}
				}
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (XmlRpcException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		}
	}
	
	/**
	 * The username preference selects the per-user database; nothing is stored when it is unset.
	 */
	public static void insertMessage2SQL(Context context, Destination destination) {
		Log.e("", "更新信息数据库");
		String myNumber = PreferenceManager.getDefaultSharedPreferences(context).getString("username", null);
		if (myNumber != null) {

			DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(context, myNumber);
			SQLiteDatabase Db = mDatabaseHelper.getWritableDatabase();
			Db.beginTransaction();
			try {
				// One ContentValues is reused for every message and cleared after each insert, so
				// no column from one message carries over into the next.
				ContentValues cv = new ContentValues();
				for (Message message : destination.getMessages()) {
					cv.put("msg_date", message.getTime());
					Object o = message.getContent();
					if (o instanceof Text) {
						Text t = (Text) o;
						cv.put("msg_name", message.getType());
						cv.put("msg_type", message.getType());
						cv.put("msg_media_type", "text");
						cv.put("msg_desc", t.getDesc());
						cv.put("msg_href", t.getHref());
						cv.put("msg_content", t.getDescribe());
						cv.put("msg_Read", 0);
						cv.put("msg_sesstionType", 0);
					} else if (o instanceof Picture) {
						Picture p = (Picture) o;
						cv.put("msg_name", message.getType());
						cv.put("msg_type", message.getType());
						cv.put("msg_src", p.getSrc());
						cv.put("msg_media_type", "picture");
						cv.put("msg_desc", p.getDesc());
						cv.put("msg_href", p.getHref());
						cv.put("msg_content", p.getDescribe());
						cv.put("msg_Read", 0);
						cv.put("msg_sesstionType", 0);
					} else if (o instanceof Video) {
						Video v = (Video) o;
						cv.put("msg_name", message.getType());
						cv.put("msg_type", message.getType());
						cv.put("msg_src", v.getSrc());
						cv.put("msg_media_type", "video");
						cv.put("msg_desc", v.getDesc());
						cv.put("msg_href", v.getHref());
						cv.put("msg_content", v.getDescribe());
						cv.put("msg_Read", 0);
						cv.put("msg_sesstionType", 0);
					}

					// cv always holds msg_date at this point, so each message produces a row, even
					// one whose content matched none of the three types.
					if(cv.size()>0){
						Log.e("", cv.size() + "个属性");
						// A result of -1 aborts the whole destination. The exception skips
						// setTransactionSuccessful, so endTransaction in finally rolls back the
						// open transaction.
						if (mDatabaseHelper.insert("msgs", null, cv) == -1) {
							throw new RuntimeException("insert msgs failed");
						}
					}
					cv.clear();
				}

				Db.setTransactionSuccessful();

				// Sent once per stored destination and limited to receivers holding
				// Config.RECEIVER_PERMISSION. A document with two destinations can therefore raise
				// the notification count by two.
				context.sendBroadcast(new Intent("com.lansato.sip.action.pushMsg"), Config.RECEIVER_PERMISSION);
			} catch (Exception e) {
				e.printStackTrace();
				// Rethrowing as a RuntimeException lets run catch it for this URL and skip the
				// acknowledgement.
				throw new RuntimeException(e);
			} finally {
				if (Db != null) {
					Db.endTransaction();
				}
			}
		}
	}
}
