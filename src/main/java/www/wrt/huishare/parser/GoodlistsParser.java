/*
 * Turns the top-level "goods" array of a reply into Goodlists items with id, name, price, m_price,
 * sold count, picture path and bid, all as text. Bad JSON, or a missing or non-array "goods",
 * prints the trace and returns null. An empty array returns an empty list.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.Goodlists;
import www.wrt.huishare.utils.LogUtil;

public class GoodlistsParser {

	public ArrayList<Goodlists> getGoodlists(Object res) {
		ArrayList<Goodlists> goodlists = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("goods");
			if (array == null || array.equals("[]")) {
				goodlists = null;
			} else {
				goodlists = new ArrayList<Goodlists>();
				int i;
				for (i = 0; i < array.length(); i++) {
					Goodlists oo = new Goodlists();
					JSONObject array1 = array.optJSONObject(i);
					oo.setLgid(array1.optString("lgid"));
					oo.setLgname(array1.optString("lgname"));
					oo.setPrice(array1.optString("price"));
					oo.setM_price(array1.optString("m_price"));
					oo.setSold(array1.optString("sold"));
					oo.setList_pic(array1.optString("list_pic"));
					oo.setBid(array1.optString("bid"));
					// Each item's list_pic value goes to LogUtil.s once per element, before the
					// item is added.
					LogUtil.s("list_pic---->>" + array1.optString("list_pic"));
					goodlists.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodlists;
	}
}
