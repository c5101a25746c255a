/*
 * Maps the "data" array of a reply to Contacts objects holding id, name, phone and unit as text.
 * It returns null on a parse error or when "data" is missing, and an empty list for an empty
 * array.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.Contacts;

public class ContactsParser {

	public ArrayList<Contacts> getContacts(Object res) {
		ArrayList<Contacts> merchant = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				merchant = null;
			} else {
				merchant = new ArrayList<Contacts>();
				int i;
				for (i = 0; i < array.length(); i++) {
					Contacts oo = new Contacts();
					JSONObject array1 = array.optJSONObject(i);
					// Absent keys become empty strings through optString, so every element still
					// yields a contact.
					oo.setId(array1.optString("id"));
					oo.setName(array1.optString("name"));
					oo.setPhone(array1.optString("phone"));
					oo.setUnit(array1.optString("unit"));
					merchant.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchant;
	}
}
