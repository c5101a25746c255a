/*
 * Builds one list from an information-detail reply: item 0 is the post read from the "data"
 * object, and each later item is a comment from its "son" array. Both kinds use the
 * InformationDetails bean, but comments fill only id, content, add_time, uid, author and face.
 * Parse errors are printed and the list built so far is returned, or null when the reply has no
 * "data".
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.InformationDetails;

public class InformationDetailsParser {
	public ArrayList<InformationDetails> getDetailsAll(Object res) {
		ArrayList<InformationDetails> detailsSons = null;
		InformationDetails detailsSon = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			if (object.has("data")) { // 此处判断是获取信息的数据格式还是其他数据格式，以免出错。
				String datastr = object.getString("data");
				JSONObject dataobject = new JSONObject(datastr);
				detailsSons = new ArrayList<InformationDetails>();
				detailsSon = new InformationDetails();
				detailsSon.setId(dataobject.optString("id"));
				detailsSon.setTitle(dataobject.optString("title"));
				detailsSon.setContent(dataobject.optString("content"));
				detailsSon.setAdd_time(dataobject.optString("add_time"));
				detailsSon.setPass_time(dataobject.optString("pass_time"));
				detailsSon.setAuthor(dataobject.optString("author"));
				detailsSon.setSheild(dataobject.optString("sheild"));
				detailsSon.setType(dataobject.optString("type"));
				detailsSon.setProid(dataobject.optString("proid"));
				detailsSon.setPid(dataobject.optString("pid"));
				detailsSon.setUid(dataobject.optString("uid"));
				// The post's "pic" value is stored in face, the same field that comments fill from
				// "face".
				detailsSon.setFace(dataobject.optString("pic"));
				detailsSon.setComment_num(dataobject.optString("comment_num"));
				detailsSon.setViews(dataobject.optString("views"));
				detailsSons.add(detailsSon);
				String datastr2 = object.getString("data");
				JSONObject dataobject2 = new JSONObject(datastr2);
				// If "son" is absent this throws, and the method returns a one-item list holding
				// just the post.
				JSONArray array = dataobject2.getJSONArray("son");
				if (array != null && !array.equals("[]")) {
					for (int i = 0; i < array.length(); i++) {
						detailsSon = new InformationDetails();
						JSONObject object2 = array.optJSONObject(i);
						detailsSon.setId(object2.optString("id"));
						detailsSon.setContent(object2.optString("content"));
						detailsSon.setAdd_time(object2.optString("add_time"));
						detailsSon.setUid(object2.optString("uid"));
						detailsSon.setAuthor(object2.optString("author"));
						detailsSon.setFace(object2.optString("face"));
						detailsSons.add(detailsSon);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detailsSons;
	}
}
