/*
 * Converts the "data" array of a hotel reply into Hotel objects with name, url, ctripId, price,
 * vendor info and picture as text. It returns null on a JSON error or a missing "data", and an
 * empty list for an empty array.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.Hotel;

public class HotelParser {

	public ArrayList<Hotel> getHotels(Object res) {
		ArrayList<Hotel> hotels = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				hotels = null;
			} else {
				hotels = new ArrayList<Hotel>();
				int i;
				for (i = 0; i < array.length(); i++) {
					Hotel ht = new Hotel();
					JSONObject array1 = array.optJSONObject(i);
					ht.setHotelName(array1.optString("hotelName"));
					ht.setUrl(array1.optString("url"));
					ht.setCtripId(array1.optString("ctripId"));
					ht.setPrice(array1.optString("price"));
					// JSON keys are case-sensitive, so this reads "VendorInfos" with a capital V
					// exactly as written.
					ht.setVendorInfos(array1.optString("VendorInfos"));
					ht.setPic(array1.optString("pic"));
					hotels.add(ht);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hotels;
	}
}
