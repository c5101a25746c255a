/*
 * Turns a JSON array string of comments into a list of CommentsContentBean, one for each element,
 * in array order. Missing text fields become empty strings through optString. The image field has
 * three outcomes: an empty string when "pic" is absent, "NoImage" when it is present but null or
 * empty, and otherwise the pic value.
 */
package www.wrt.huishare.theshy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.utils.LogUtil;

/**
 * 
 *  评论内容的解析类
 */

public class CommentsContentParse {
	/**
	 * Replaced by a fresh list on each call, so a list returned earlier is not changed by a later
	 * call.
	 */
	private ArrayList<CommentsContentBean> beans;
	public ArrayList<CommentsContentBean> getCommentsContents(String result) {
		beans = new ArrayList<CommentsContentBean>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is read as a string and parsed again, which works whether it is a
				// nested object or a JSON string holding one.
				JSONObject jsonObject = new JSONObject(jsonArray
						.getString(i));
				String face = jsonObject.optString("face");
				String star = jsonObject.optString("star");
				String userName = jsonObject.optString("user_name");
				String lock= jsonObject.optString("lock");
				String time = jsonObject.optString("time");
				String content = jsonObject.optString("content");
				String contentImage="";
				if(jsonObject.has("pic")){
					String pic = jsonObject.optString("pic");
					LogUtil.s("评论图片内容-->>"+pic);
					// optString returns "null" for a JSON null, so that text is treated the same
					// as an empty value.
					if(pic == null || pic.equals("null") || pic.equals("")){
						contentImage = "NoImage";
					}else{
						contentImage = pic;
					}
				}
				CommentsContentBean bean = new CommentsContentBean(face, star, userName, lock, time, content, contentImage);
				beans.add(bean);
			}
		} catch (JSONException e) {
			LogUtil.s("出现json异常了...."+e.getMessage());
			e.printStackTrace();
		}
		// When a JSONException occurs the elements parsed so far are still returned, and an
		// unparsable input gives an empty list.
		return beans;
	}
}
