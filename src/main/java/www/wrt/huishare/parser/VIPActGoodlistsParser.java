/*
 * Parses a JSON response text into VIPActGoodlists items from its top-level "data" array, copying
 * each key as a string via optString, which gives an empty string when a key is absent. Text that
 * is not a JSON object, or a missing or non-array "data", is printed and gives null; an empty
 * array gives an empty list.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.VIPActGoodlists;

public class VIPActGoodlistsParser {
	/**
	 * VIP会员 特价促销详情
	 */
	public ArrayList<VIPActGoodlists> getMerchant(Object res) {
		ArrayList<VIPActGoodlists> merchant = null;
		VIPActGoodlists vipGoodlists = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(res.toString());

			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && !jsonArray.equals("[]")) {
				merchant = new ArrayList<VIPActGoodlists>();
				for (int i = 0; i < jsonArray.length(); i++) {
					vipGoodlists = new VIPActGoodlists();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					vipGoodlists.setGid(jsonObject2.optString("gid"));
					vipGoodlists.setPrice(jsonObject2.optString("price"));

					// price and o_price are kept as two separate strings, and nothing here
					// computes with them.
					vipGoodlists.setO_price(jsonObject2.optString("o_price"));

					vipGoodlists.setPic(jsonObject2.optString("pic"));
					vipGoodlists
							.setGood_name(jsonObject2.optString("good_name"));
					vipGoodlists.setZhe(jsonObject2.optString("zhe"));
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
