/*
 * Maps each object in the reply's "data" array to an Information bean with thirteen text fields,
 * absent keys becoming empty text. The result is null when "data" is missing, is not an array, or
 * the text is not JSON, and it is an empty list when the array is empty.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.Information;

public class InformationParser {

	public ArrayList<Information> getInformation(Object res) {
		ArrayList<Information> informations = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array != null && !array.equals("[]")) {
				informations = new ArrayList<Information>();
				for (int i = 0; i < array.length(); i++) {
					Information information = new Information();
					// Elements must be JSON objects; a non-object gives null here and the next
					// optString call throws NullPointerException, which is not caught.
					JSONObject object2 = array.optJSONObject(i);
					information.setId(object2.optString("id"));
					information.setTitle(object2.optString("title"));
					information.setContent(object2.optString("content"));
					information.setAdd_time(object2.optString("add_time"));
					information.setPass_time(object2.optString("pass_time"));
					information.setAuthor(object2.optString("author"));
					information.setSheild(object2.optString("sheild"));
					information.setType(object2.optString("type"));
					information.setProid(object2.optString("proid"));
					information.setPid(object2.optString("pid"));
					information.setUid(object2.optString("uid"));
					information.setPic(object2.optString("pic"));
					information.setComment_num(object2.optString("comment_num"));
					informations.add(information);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return informations;
	}
}
