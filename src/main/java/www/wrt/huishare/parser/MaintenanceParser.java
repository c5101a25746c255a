/*
 * Parses maintenance replies into beans. getGoodlists reads the "data" array into Maintenance
 * items and keeps only the first picture path of each as its cover. getDetails builds a list whose
 * item 0 is the record from the "data" object with all its pictures, and whose later items are
 * entries from its "son" array. Picture fields arrive as text holding a JSON array of objects with
 * name and path. A JSONException is printed and the partly built list is returned.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.Maintenance;
import www.wrt.huishare.activity.domain.MaintenanceDetails;
import www.wrt.huishare.activity.domain.MaintenancePic;
import www.wrt.huishare.utils.Util;

public class MaintenanceParser {

	public ArrayList<Maintenance> getGoodlists(Object res) {
		ArrayList<Maintenance> goodlists = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array != null && !array.equals("[]")) {
				goodlists = new ArrayList<Maintenance>();
				for (int i = 0; i < array.length(); i++) {
					Maintenance goodlist = new Maintenance();
					JSONObject object2 = array.optJSONObject(i);
					goodlist.setRid(object2.optString("id"));
					goodlist.setName(object2.optString("name"));
					goodlist.setTitle(object2.optString("title"));
					goodlist.setContent(object2.optString("content"));
					goodlist.setTime(object2.optString("time"));
					goodlist.setNum(object2.optString("num"));
					// optLong gives 0 when "new" is absent or not numeric.
					goodlist.setNewl(object2.optLong("new"));
					if (object2.has("pic")) {
						String more_pic = object2.optString("pic");
						if (Util.isNotEmpty(more_pic)) {
							// The "pic" text must be a JSON array; if it is not, the exception
							// ends the loop and the method returns only the items already added.
							JSONArray more_picArray = new JSONArray(more_pic);
							if (more_picArray.length() > 0) {
								JSONObject object3 = new JSONObject(
										more_picArray.getString(0));
								goodlist.setPic(object3.optString("path"));
							}
						}
					}
					goodlists.add(goodlist);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodlists;
	}

	public ArrayList<MaintenanceDetails> getDetails(Object res) {
		ArrayList<MaintenanceDetails> goodlists = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			// The list exists before any field is read, so a reply missing "data" returns an empty
			// list and one missing "son" returns a one-item list; null comes back only when res
			// itself is not JSON.
			goodlists = new ArrayList<MaintenanceDetails>();
			MaintenanceDetails goodlist = new MaintenanceDetails();
			JSONObject object2 = new JSONObject(object.getString("data"));
			goodlist.setRid(object2.optString("id"));
			goodlist.setTime(object2.optString("time"));
			goodlist.setContent(object2.optString("content"));
			goodlist.setOwner(object2.optString("owner"));
			goodlist.setUid(object2.optString("uid"));
			goodlist.setPid(object2.optString("pid"));
			// The record's title text is stored in pic and its pictures go to pics below, whereas
			// son entries put their own "pic" value in pic.
			goodlist.setPic(object2.optString("title"));
			goodlist.setAddress(object2.optString("address"));
			if (object2.has("pic")) {
				String more_pic = object2.optString("pic");
				if (Util.isNotEmpty(more_pic)) {
					JSONArray more_picArray = new JSONArray(more_pic);
					ArrayList<MaintenancePic> pictures = new ArrayList<MaintenancePic>();
					for (int j = 0; j < more_picArray.length(); j++) {
						MaintenancePic picBean = new MaintenancePic();
						JSONObject ob = new JSONObject(more_picArray
								.getString(j));
						picBean.setName(ob.optString("name"));
						picBean.setPath(ob.optString("path"));
						pictures.add(picBean);
					}
					goodlist.setPics(pictures);
				}
			}
			goodlists.add(goodlist);
			String datastr = object.getString("data");
			JSONObject dataobject = new JSONObject(datastr);
			JSONArray array = dataobject.getJSONArray("son");
			if (array != null && !array.equals("[]")) {
				for (int i = 0; i < array.length(); i++) {
					goodlist = new MaintenanceDetails();
					JSONObject object3 = array.optJSONObject(i);
					goodlist.setRid(object3.optString("id"));
					goodlist.setTime(object3.optString("time"));
					goodlist.setContent(object3.optString("content"));
					goodlist.setOwner(object3.optString("owner"));
					goodlist.setUid(object3.optString("uid"));
					goodlist.setPid(object3.optString("pid"));
					goodlist.setPic(object3.optString("pic"));
					goodlists.add(goodlist);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodlists;
	}
}
