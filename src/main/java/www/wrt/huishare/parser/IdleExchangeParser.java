/*
 * Parses a reply whose "data" key holds an array of idle-exchange items into IdleExchange beans,
 * copying six text fields each, with empty text for absent keys. A missing or non-array "data"
 * makes getJSONArray throw, so the method prints the error and returns null; an empty array gives
 * an empty list.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.IdleExchange;

public class IdleExchangeParser {

	public ArrayList<IdleExchange> getIdleExchange(Object res) {
		ArrayList<IdleExchange> idleExchanges = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array != null && !array.equals("[]")) {
				idleExchanges = new ArrayList<IdleExchange>();
				for (int i = 0; i < array.length(); i++) {
					IdleExchange exchange = new IdleExchange();
					JSONObject object2 = array.optJSONObject(i);
					exchange.setId(object2.optString("id"));
					exchange.setAdd_time(object2.optString("add_time"));
					exchange.setTitle(object2.optString("title"));
					exchange.setContent(object2.optString("content"));
					exchange.setPic(object2.optString("pic"));
					exchange.setAuthor(object2.optString("author"));
					idleExchanges.add(exchange);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return idleExchanges;
	}
}
