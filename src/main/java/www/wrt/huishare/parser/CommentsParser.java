/*
 * Converts a comment reply into Comments objects, reading the top-level "comm" array instead of
 * "data". Every field, including star and time, is copied as text through optString, so missing
 * keys become empty strings. A parse failure, or a missing or non-array "comm", prints the trace
 * and returns null, while an empty array returns an empty list.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.Comments;

public class CommentsParser {

	public ArrayList<Comments> getComment(Object res) {
		ArrayList<Comments> comment = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("comm");
			if (array == null || array.equals("[]")) {
				comment = null;
			} else {
				comment = new ArrayList<Comments>();
				int i;
				for (i = 0; i < array.length(); i++) {
					Comments oo = new Comments();
					JSONObject array1 = array.optJSONObject(i);
					oo.setId(array1.optString("id"));
					oo.setContent(array1.optString("content"));
					oo.setStar(array1.optString("star"));
					oo.setUser_id(array1.optString("user_id"));
					oo.setUser_name(array1.optString("user_name"));
					// "time" and "date" are both copied, each into its own field.
					oo.setTime(array1.optString("time"));
					oo.setFace(array1.optString("face"));
					oo.setRank_name(array1.optString("rank_name"));
					oo.setDate(array1.optString("date"));
					comment.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comment;
	}

}
