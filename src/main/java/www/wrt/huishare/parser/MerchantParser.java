/*
 * Converts two seller-list formats into Seller beans of one shared list type. getMerchant reads
 * the "data" array and tags each seller type 1; getMerchantCommentsdata reads a "businesses"
 * array, tags each seller type 2, and fits its keys into the same fields. A missing array or bad
 * JSON prints the error and returns null.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.Seller;

public class MerchantParser {

	public ArrayList<Seller> getMerchant(Object res) {
		ArrayList<Seller> merchant = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array != null && !array.equals("[]")) {
				merchant = new ArrayList<Seller>();
				for (int i = 0; i < array.length(); i++) {
					Seller seller = new Seller();
					JSONObject object2 = array.optJSONObject(i);
					seller.setId(object2.optString("id"));
					seller.setName(object2.optString("name"));
					seller.setDes(object2.optString("des"));
					seller.setList_pic(object2.optString("list_pic"));
					seller.setStar(object2.optString("star"));
					seller.setType(1);
					seller.setLatitude(object2.optString("latitude"));
					seller.setLongitude(object2.optString("longitude"));
					seller.setTypename(object2.optString("typename"));
					seller.setDistance(object2.optString("distance"));
					merchant.add(seller);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchant;
	}

	public ArrayList<Seller> getMerchantCommentsdata(Object res) {
		ArrayList<Seller> merchant = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("businesses");
			if (array != null && !array.equals("[]")) {
				merchant = new ArrayList<Seller>();
				for (int i = 0; i < array.length(); i++) {
					Seller seller = new Seller();
					JSONObject object2 = array.optJSONObject(i);
					// The field mapping differs from type 1: address fills des, s_photo_url fills
					// list_pic, avg_rating fills star and business_url fills distance, so a
					// field's meaning depends on the seller's type.
					seller.setId(object2.optString("business_id"));
					seller.setName(object2.optString("name"));
					seller.setDes(object2.optString("address"));
					seller.setList_pic(object2.optString("s_photo_url"));
					seller.setStar(object2.optString("avg_rating"));
					seller.setType(2);
					seller.setLatitude(object2.optString("latitude"));
					seller.setLongitude(object2.optString("longitude"));
					// optJSONArray gives null when "categories" is missing, and typename is then
					// left empty.
					JSONArray array2 = object2.optJSONArray("categories");
					// An empty categories array also gives empty text, because optString(0) on it
					// returns ""; otherwise the first category becomes typename.
					seller.setTypename(array2 == null ? "" : "" + array2.optString(0));
					seller.setDistance(object2.optString("business_url"));
					merchant.add(seller);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchant;
	}

}
