/*
 * Builds CommunitySurvey objects from the "data" array of a reply. Each carries id, title,
 * content, author, add time, a number and five rating fields from "best" to "worst", all kept as
 * text. Bad JSON, or a missing or non-array "data", prints the trace and returns null. An empty
 * array gives an empty list.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.CommunitySurvey;

public class CommunitySurveyParser {

	public ArrayList<CommunitySurvey> getComment(Object res) {
		ArrayList<CommunitySurvey> communitySurveys = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				communitySurveys = null;
			} else {
				communitySurveys = new ArrayList<CommunitySurvey>();
				int i;
				for (i = 0; i < array.length(); i++) {
					CommunitySurvey oo = new CommunitySurvey();
					JSONObject array1 = array.optJSONObject(i);
					oo.setId(array1.optString("id"));
					oo.setTitle(array1.optString("title"));
					oo.setContent(array1.optString("content"));
					oo.setAuthor(array1.optString("author"));
					oo.setAdd_time(array1.optString("add_time"));
					oo.setNumber(array1.optString("number"));
					// The five rating values stay as the server's text. A missing one becomes an
					// empty string, not zero.
					oo.setBest(array1.optString("best"));
					oo.setBetter(array1.optString("better"));
					oo.setGood(array1.optString("good"));
					oo.setBad(array1.optString("bad"));
					oo.setWorst(array1.optString("worst"));
					communitySurveys.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return communitySurveys;
	}

}
