/*
 * Parses a JSON response text into VIPGoodlists items, one per element of the top-level "data"
 * array, with every field read through optString as a string that is empty when its key is absent.
 * A JSONException from bad text or a missing or non-array "data" is printed and null is returned,
 * whereas an empty array yields an empty list.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.VIPGoodlists;

public class VIPGoodlistsParser {

	/**
	 * VIP会员 商品列表
	 */
	public ArrayList<VIPGoodlists> getMerchant(Object res) {
		ArrayList<VIPGoodlists> merchant = null;
		VIPGoodlists vipGoodlists = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(res.toString());

			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && !jsonArray.equals("[]")) {
				merchant = new ArrayList<VIPGoodlists>();
				for (int i = 0; i < jsonArray.length(); i++) {
					vipGoodlists = new VIPGoodlists();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					vipGoodlists.setGoods_id(jsonObject2.optString("goods_id"));
					vipGoodlists.setPrice(jsonObject2.optString("price"));
					// The "markdown" value is stored as text next to price, with no arithmetic
					// between the two.
					vipGoodlists.setMarkdown(jsonObject2.optString("markdown"));
					vipGoodlists.setGoods_name(jsonObject2
							.optString("goods_name"));
					vipGoodlists.setList_img(jsonObject2.optString("list_img"));

					vipGoodlists.setNumber(jsonObject2.optString("number"));

					merchant.add(vipGoodlists);

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return merchant;
	}

}
