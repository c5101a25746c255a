package www.wrt.huishare.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small JSON object builder. add() of a key that is already present collects the values into an
 * array under that key (e.g. one "son" entry per cart line); nested Json values are embedded.
 */
public class Json {
	private final JSONObject object = new JSONObject();

	public void add(String key, Object value) {
		Object v = value instanceof Json ? ((Json) value).object : value;
		try {
			Object old = object.opt(key);
			if (old == null) {
				object.put(key, v == null ? JSONObject.NULL : v);
			} else if (old instanceof JSONArray) {
				((JSONArray) old).put(v);
			} else {
				JSONArray array = new JSONArray();
				array.put(old);
				array.put(v);
				object.put(key, array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return object.toString();
	}
}
