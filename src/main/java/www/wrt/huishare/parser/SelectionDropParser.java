/*
 * Parses JSON responses for three drop-down selectors into lists of SelectionDrop id/name pairs,
 * with each method reading the top-level "data" array. getRegion and getCity read the same
 * region_id and region_name keys, while getCommunity reads id and name, so all three give the
 * caller the same typeid/typename shape. The methods share no state. Each returns null when the
 * text is not a JSON object or "data" is absent or not an array, and an empty list for an empty
 * array.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.SelectionDrop;

public class SelectionDropParser {

	/**
	 * 选排下拉 获取区域
	 */
	public ArrayList<SelectionDrop> getRegion(Object res) {
		ArrayList<SelectionDrop> lists = null;
		SelectionDrop list = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(res.toString());
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && !jsonArray.equals("[]")) {
				lists = new ArrayList<SelectionDrop>();
				for (int i = 0; i < jsonArray.length(); i++) {
					list = new SelectionDrop();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					// Region ids and names go into the generic typeid and typename fields, so one
					// SelectionDrop type serves every selector.
					list.setTypeid(jsonObject2.optString("region_id"));
					list.setTypename(jsonObject2.optString("region_name"));
					lists.add(list);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lists;
	}

	/**
	 * 选排下拉 获取城市
	 */
	public ArrayList<SelectionDrop> getCity(Object res) {
		ArrayList<SelectionDrop> lists = null;
		SelectionDrop list = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(res.toString());
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && !jsonArray.equals("[]")) {
				lists = new ArrayList<SelectionDrop>();
				for (int i = 0; i < jsonArray.length(); i++) {
					list = new SelectionDrop();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					// The keys match getRegion, so the city response must label its entries
					// region_id and region_name.
					list.setTypeid(jsonObject2.optString("region_id"));
					list.setTypename(jsonObject2.optString("region_name"));
					lists.add(list);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lists;
	}

	/**
	 * 选排下拉 获取小区
	 */
	public ArrayList<SelectionDrop> getCommunity(Object res) {
		ArrayList<SelectionDrop> lists = null;
		SelectionDrop list = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(res.toString());
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && !jsonArray.equals("[]")) {
				lists = new ArrayList<SelectionDrop>();
				for (int i = 0; i < jsonArray.length(); i++) {
					list = new SelectionDrop();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					// Community entries use plain id and name keys, unlike the two methods above.
					list.setTypeid(jsonObject2.optString("id"));
					list.setTypename(jsonObject2.optString("name"));
					lists.add(list);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lists;
	}

}
