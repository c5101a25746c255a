/*
 * Turns server JSON replies for an idle-item post and its comments into domain beans. Each method
 * parses the whole reply, reads the "data" value as text and parses it again as an object, then
 * copies fields with optString, which gives empty text for absent keys. getIdleDetails builds only
 * the post, getIdleDetailLists only the "son" comment array, and getIdleDetailsAll both in one
 * list with the post first. getJsonType tells getIdleDetailsAll whether "more_pic" holds one
 * picture object or an array of them. A JSONException is printed, and the method returns whatever
 * it had built by then.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.IdleDetailsSon;
import www.wrt.huishare.activity.domain.IdleDetailsSonPic;
import www.wrt.huishare.activity.domain.IdleDetailsSonss;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;

/**
 * 留言列表数据的解析
 */
public class IdleDetailsSonParser {

	public IdleDetailsSon getIdleDetails(Object res) {
		IdleDetailsSon detailsSon = null;
		try {
			// res must be non-null and its toString must be the JSON text; a reply without "data",
			// or one that fails to parse, leaves the result null.
			JSONObject object = new JSONObject(res.toString());
			if (object.has("data")) {
				String datastr = object.getString("data");
				JSONObject dataobject = new JSONObject(datastr);
				detailsSon = new IdleDetailsSon();
				detailsSon.setId(dataobject.optString("id"));
				detailsSon.setAdd_time(dataobject.optString("add_time"));
				detailsSon.setTitle(dataobject.optString("title"));
				detailsSon.setContent(dataobject.optString("content"));
				detailsSon.setPic(dataobject.optString("pic"));
				detailsSon.setAuthor(dataobject.optString("author"));
				detailsSon.setPhone(dataobject.optString("phone"));
				detailsSon.setPrice(dataobject.optString("price"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detailsSon;
	}

	public ArrayList<IdleDetailsSonss> getIdleDetailLists(Object res) {
		ArrayList<IdleDetailsSonss> detailsSons = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			if (object.has("data")) {
				String datastr = object.getString("data");
				JSONObject dataobject = new JSONObject(datastr);
				// getJSONArray throws when "son" is missing or not an array; the catch then
				// returns null, since the list is only created after this line.
				JSONArray array = dataobject.getJSONArray("son");
				if (array != null && !array.equals("[]")) {
					detailsSons = new ArrayList<IdleDetailsSonss>();
					// Position 0 holds null, so comments start at index 1: a "son" array of two
					// comments gives a list of size 3, and readers must skip the first slot.
					detailsSons.add(null);
					for (int i = 0; i < array.length(); i++) {
						IdleDetailsSonss detailsSon = new IdleDetailsSonss();
						// Each element must be a JSON object; otherwise optJSONObject gives null
						// and the next line throws NullPointerException, which the handler below
						// does not catch.
						JSONObject object2 = array.optJSONObject(i);
						detailsSon.setSon_id(object2.optString("id"));
						detailsSon.setSon_content(object2.optString("content"));
						detailsSon.setSon_author(object2.optString("author"));
						detailsSon.setSon_add_time(object2.optString("add_time"));
						detailsSon.setSon_uid(object2.optString("uid"));
						detailsSon.setSon_phone(object2.optString("phone"));
						detailsSon.setSon_face(object2.optString("face"));
						detailsSon.setSon_level(object2.optString("level"));
						detailsSon.setSon_ptime(object2.optString("ptime"));
						detailsSon.setSon_pauthor(object2.optString("pauthor"));
						detailsSon.setSon_pcontent(object2.optString("pcontent"));
						detailsSons.add(detailsSon);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detailsSons;
	}

	public ArrayList<IdleDetailsSon> getIdleDetailsAll(String res) {
		ArrayList<IdleDetailsSon> detailsSons = null;
		IdleDetailsSon detailsSon = null;
		LogUtil.s("解析的数据：" + res);
		try {
			JSONObject object = new JSONObject(res);
			if (object.has("data")) { // 此处判断是获取信息的数据格式还是其他数据格式，以免出错。
				String datastr = object.getString("data");
				JSONObject dataobject = new JSONObject(datastr);
				detailsSons = new ArrayList<IdleDetailsSon>();
				detailsSon = new IdleDetailsSon();
				// Item 0 is the post itself, stored in the comment-style fields: title goes to
				// son_pcontent, phone to son_ptime and price to son_level, so readers of item 0
				// must look in those fields.
				detailsSon.setSon_id(dataobject.optString("id"));
				detailsSon.setSon_add_time(dataobject.optString("add_time"));
				detailsSon.setSon_pcontent(dataobject.optString("title"));
				detailsSon.setSon_content(dataobject.optString("content"));
				detailsSon.setSon_author(dataobject.optString("author"));
				detailsSon.setSon_ptime(dataobject.optString("phone"));
				detailsSon.setSon_level(dataobject.optString("price"));
				detailsSon.setPass_time(dataobject.optString("pass_time"));
				if (dataobject.has("more_pic")) {
					String more_pic = dataobject.optString("more_pic");
					LogUtil.s("----->>" + more_pic);
					if (Util.isNotEmpty(more_pic)) {
						/**
						 * 开始对为更多图片的路径进行解析
						 **/
						boolean jsonType = getJsonType(more_pic);// 获取该json的类型
						if (jsonType) {// 若为true，则该json为数组格式
							JSONArray more_picArray = new JSONArray(more_pic);
							ArrayList<IdleDetailsSonPic> pictures = new ArrayList<IdleDetailsSonPic>();
							for (int j = 0; j < more_picArray.length(); j++) {
								IdleDetailsSonPic picBean = new IdleDetailsSonPic();
								// Each array element is read as text and parsed as its own object;
								// name and path fall back to empty text when absent.
								JSONObject ob = new JSONObject(more_picArray
										.getString(j));
								picBean.setName(ob.optString("name"));
								picBean.setPath(ob.optString("path"));
								pictures.add(picBean);
							}
							detailsSon.setPics(pictures);
						} else {// 否则就是对象格式
							ArrayList<IdleDetailsSonPic> pictures = new ArrayList<IdleDetailsSonPic>();
							JSONObject jsonObject = new JSONObject(more_pic);
							IdleDetailsSonPic pic = new IdleDetailsSonPic();
							// getString throws when name or path is absent; the catch then returns
							// the list still empty, because the post is added only after this
							// block.
							pic.setName(jsonObject.getString("name"));
							pic.setPath(jsonObject.getString("path"));
							pictures.add(pic);
							detailsSon.setPics(pictures);
						}
					}
				}
				LogUtil.s("解析出来的Bean" + detailsSon.toString());
				detailsSons.add(detailsSon);
				String datastr2 = object.getString("data");
				JSONObject dataobject2 = new JSONObject(datastr2);
				// The post is already in the list, so if "son" is missing this throws and the
				// method returns a one-item list holding just the post.
				JSONArray array = dataobject2.getJSONArray("son");
				if (array != null && !array.equals("[]")) {
					for (int i = 0; i < array.length(); i++) {
						detailsSon = new IdleDetailsSon();
						JSONObject object2 = array.optJSONObject(i);
						detailsSon.setSon_id(object2.optString("id"));
						detailsSon.setSon_content(object2.optString("content"));
						detailsSon.setSon_author(object2.optString("author"));
						detailsSon.setSon_add_time(object2
								.optString("add_time"));
						detailsSon.setSon_uid(object2.optString("uid"));
						detailsSon.setSon_phone(object2.optString("phone"));
						detailsSon.setSon_face(object2.optString("face"));
						detailsSon.setSon_level(object2.optString("level"));
						detailsSon.setSon_ptime(object2.optString("ptime"));
						detailsSon.setSon_pauthor(object2.optString("pauthor"));
						detailsSon.setSon_pcontent(object2
								.optString("pcontent"));
						LogUtil.s("解析评论出来的Bean" + detailsSon.toString());
						detailsSons.add(detailsSon);
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.s("数据json格式错误.....");
			e.printStackTrace();
		}
		return detailsSons;
	}

	/**
	 * @param res
	 * @return true: 为JSON数组格式； false：则为JSON对象格式
	 */
	public boolean getJsonType(String res) {
		boolean isArray = true;
		// Only the first non-blank character decides: "  [{...}]" gives true, while "{...}" or any
		// other text gives false and is then parsed as an object.
		if (res.trim().startsWith("[")) {
			isArray = true;
		} else {
			isArray = false;
		}
		return isArray;
	}
}
