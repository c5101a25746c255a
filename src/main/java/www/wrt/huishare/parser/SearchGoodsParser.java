/*
 * Parses a JSON response text into SearchGoods items, one per element of its "date" array, and
 * stores each field as a string read with optString. A missing or non-array "date", or text that
 * is not a JSON object, is printed and gives a null result, while an empty array gives an empty
 * list.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.SearchGoods;

public class SearchGoodsParser {
	/**
	 * 分类搜索商品
	 */
	public ArrayList<SearchGoods> getSearchGoods(Object res) {
		ArrayList<SearchGoods> merchant = null;
		SearchGoods searchGoods = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(res.toString());

			JSONArray jsonArray = jsonObject.getJSONArray("date");
			if (jsonArray != null && !jsonArray.equals("[]")) {
				merchant = new ArrayList<SearchGoods>();
				for (int i = 0; i < jsonArray.length(); i++) {
					searchGoods = new SearchGoods();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					searchGoods.setLgid(jsonObject2.optString("lgid"));
					searchGoods.setLgname(jsonObject2.optString("lgname"));
					// The value under "des", not a key named server, is what setServer receives.
					searchGoods.setServer(jsonObject2.optString("des"));
					searchGoods.setList_pic(jsonObject2.optString("list_pic"));
					searchGoods.setPrice(jsonObject2.optString("price"));
					searchGoods.setSold(jsonObject2.optString("sold"));
					searchGoods.setIs_my(jsonObject2.optString("is_my"));

					merchant.add(searchGoods);

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return merchant;
	}

}
