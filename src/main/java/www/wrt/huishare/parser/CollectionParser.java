/*
 * Reads the "data" object of a reply and extracts one of its three arrays. "life" and "vip"
 * entries become Collection objects with the same six fields, and "shop" entries become Seller
 * objects with rating, type name and location text. Each method parses the whole reply again, so
 * fetching all three lists costs three parses. A missing array key raises a JSONException, which
 * prints the trace and returns null for that list only. An empty array yields an empty list.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.Collection;
import www.wrt.huishare.activity.domain.Seller;

public class CollectionParser {

	public ArrayList<Collection> getLife(Object res) {
		ArrayList<Collection> merchant = null;
		String Liststr;
		try {
			JSONObject object = new JSONObject(res.toString());
			// "data" is fetched as text and parsed again. Android's getString returns a nested
			// object's JSON text, so either an object or a string holding one is accepted.
			Liststr = object.getString("data");

			JSONObject object1 = new JSONObject(Liststr);
			// The JSONException thrown when "life" is missing is caught below, so this call
			// returns null even if "vip" or "shop" exist.
			JSONArray array = object1.getJSONArray("life");
			if (array == null || array.equals("[]")) {
				merchant = null;
			} else {
				merchant = new ArrayList<Collection>();
				int i;
				for (i = 0; i < array.length(); i++) {
					Collection oo = new Collection();
					JSONObject array1 = array.optJSONObject(i);
					oo.setId(array1.optString("id"));
					oo.setGoodid(array1.optString("goodid"));
					oo.setPrice(array1.optString("price"));
					oo.setGoods_name(array1.optString("goods_name"));
					oo.setList_img(array1.optString("list_img"));
					oo.setDes(array1.optString("des"));
					merchant.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchant;
	}

	public ArrayList<Collection> getVip(Object res) {
		ArrayList<Collection> merchant = null;
		String Liststr;
		try {
			JSONObject object = new JSONObject(res.toString());
			Liststr = object.getString("data");

			JSONObject object1 = new JSONObject(Liststr);
			// The same shape as getLife, read from the "vip" key.
			JSONArray array = object1.getJSONArray("vip");
			if (array == null || array.equals("[]")) {
				merchant = null;
			} else {
				merchant = new ArrayList<Collection>();
				int i;
				for (i = 0; i < array.length(); i++) {
					Collection oo = new Collection();
					JSONObject array1 = array.optJSONObject(i);
					oo.setId(array1.optString("id"));
					oo.setGoodid(array1.optString("goodid"));
					oo.setPrice(array1.optString("price"));
					oo.setGoods_name(array1.optString("goods_name"));
					oo.setList_img(array1.optString("list_img"));
					oo.setDes(array1.optString("des"));
					merchant.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchant;
	}

	public ArrayList<Seller> getShop(Object res) {
		ArrayList<Seller> merchant = null;
		String Liststr;
		try {
			JSONObject object = new JSONObject(res.toString());
			Liststr = object.getString("data");

			JSONObject object1 = new JSONObject(Liststr);
			// Shop entries use a different record type, Seller, with fields that do not overlap
			// with Collection's.
			JSONArray array = object1.getJSONArray("shop");
			if (array == null || array.equals("[]")) {
				merchant = null;
			} else {
				merchant = new ArrayList<Seller>();
				int i;
				for (i = 0; i < array.length(); i++) {
					Seller oo = new Seller();
					JSONObject array1 = array.optJSONObject(i);
					oo.setId(array1.optString("id"));
					oo.setCid(array1.optString("cid"));
					oo.setName(array1.optString("name"));
					oo.setDes(array1.optString("des"));
					oo.setList_pic(array1.optString("list_pic"));
					// Star, latitude and longitude are kept as the server's text, each an empty
					// string when the key is absent.
					oo.setStar(array1.optString("star"));
					oo.setLatitude(array1.optString("latitude"));
					oo.setLongitude(array1.optString("longitude"));
					oo.setTypename(array1.optString("typename"));
					merchant.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchant;
	}
}
