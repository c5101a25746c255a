/*
 * Parses a reply whose "data" array holds address records into Address objects. It returns null
 * when the text is not JSON or when "data" is missing or not an array, since getJSONArray throws
 * and the catch leaves sub unset.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.Address;

public class AddressParser {

	public ArrayList<Address> getAddress(Object res) {
		ArrayList<Address> sub = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				sub = null;
			} else {
				// An empty "data" array gives an empty list rather than null.
				sub = new ArrayList<Address>();
				int i;
				for (i = 0; i < array.length(); i++) {

					Address oo = new Address();
					JSONObject array1 = array.optJSONObject(i);
					oo.setId((array1.optString("id")));
					oo.setPhone(array1.optString("phone"));
					// optString gives an empty string for absent keys; area and zip_code are set
					// directly as fields.
					oo.area = array1.optString("area");
					oo.setAddress(array1.optString("address"));
					oo.setName(array1.optString("name"));
					oo.setStrdefault(array1.optString("default"));
					// zip_code is filled from the "notice" key.
					oo.zip_code = array1.optString("notice");
					sub.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub;
	}
}
