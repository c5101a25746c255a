// Stand-in for Umeng push com.umeng.message.entity.UMessage: a push message read from Umeng's message
// JSON {msg_id, display_type, body:{ticker,title,text,custom}, extra:{...}}. Missing strings are "";
// extra is empty when absent.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
	public String msg_id;
	public String display_type;
	public String ticker;
	public String title;
	public String text;
	public String custom;
	public Map<String, String> extra = new HashMap<String, String>();

	public UMessage(JSONObject json) throws JSONException {
		msg_id = json.optString("msg_id");
		display_type = json.optString("display_type");
		JSONObject body = json.optJSONObject("body");
		if (body == null) {
			body = new JSONObject();
		}
		ticker = body.optString("ticker");
		title = body.optString("title");
		text = body.optString("text");
		custom = body.optString("custom");
		JSONObject ex = json.optJSONObject("extra");
		if (ex != null) {
			Iterator<String> keys = ex.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, ex.getString(key));
			}
		}
	}
}
