/*
 * Turns a JSON response text into a list of PublicCommentsData, one per element of its
 * "businesses" array, and copies each listed key into the matching setter as a string. The
 * caller's object is converted with toString, so any object whose text is a JSON object works.
 * Parsing is stateless and each call builds a fresh list. A failed parse is printed and reported
 * as a null return rather than thrown.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.PublicCommentsData;

/**
 * Holds no fields, so one instance can be reused across any number of calls.
 */
public class PublicCommentsParser {
	/**
	 * 解析周边数据
	 */
	public ArrayList<PublicCommentsData> getMerchant(Object res) {
		// Stays null unless the "businesses" array is found, so callers must tell null
		// (unparseable text or missing array) apart from an empty list (array present with no
		// elements).
		ArrayList<PublicCommentsData> merchant = null;
		PublicCommentsData publicCommentsData = null;
		JSONObject jsonObject;
		try {
			// A null res throws NullPointerException here, which the JSONException handler does
			// not catch, so callers must pass a non-null response.
			jsonObject = new JSONObject(res.toString());

			// getJSONArray throws JSONException when the key is missing or holds a non-array
			// value, which jumps to the catch with merchant still null.
			JSONArray jsonArray = jsonObject.getJSONArray("businesses");
			// An empty array such as [] passes this test, so the loop runs zero times and an empty
			// list is returned.
			if (jsonArray != null && !jsonArray.equals("[]")) {
				merchant = new ArrayList<PublicCommentsData>();
				for (int i = 0; i < jsonArray.length(); i++) {
					publicCommentsData = new PublicCommentsData();
					// Each element must be a JSON object, because optJSONObject returns null for
					// other values and the setters below would then fail with an uncaught
					// NullPointerException.
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					// optString gives an empty string for absent keys and the text form of numbers
					// or booleans, so every field arrives as a String; for example, a numeric
					// avg_rating of 4.5 is stored as "4.5".
					publicCommentsData.setBusiness_id(jsonObject2
							.optString("business_id"));
							
					publicCommentsData.setName(jsonObject2
							.optString("name"));
					publicCommentsData.setBranch_name(jsonObject2
							.optString("branch_name"));
					publicCommentsData.setAddress(jsonObject2
							.optString("address"));
					publicCommentsData.setTelephone(jsonObject2
							.optString("telephone"));
					publicCommentsData.setCity(jsonObject2
							.optString("city"));
					publicCommentsData.setCategories(jsonObject2
							.optString("categories"));

					// Coordinates stay as strings, and any conversion to numbers is left to
					// whoever reads the PublicCommentsData.
					publicCommentsData
							.setLatitude(jsonObject2.optString("latitude"));
					publicCommentsData.setLongitude(jsonObject2
							.optString("longitude"));

					publicCommentsData.setAvg_rating(jsonObject2
							.optString("avg_rating"));
					publicCommentsData.setRating_img_url(jsonObject2
							.optString("rating_img_url"));
					publicCommentsData.setRating_s_img_url(jsonObject2
							.optString("rating_s_img_url"));
					publicCommentsData.setProduct_grade(jsonObject2
							.optString("product_grade"));
					publicCommentsData.setDecoration_grade(jsonObject2
							.optString("decoration_grade"));
					// The "service_grade" value goes into setService_grade, alongside the
					// "decoration_grade" value set just above.
					publicCommentsData.setService_grade(jsonObject2
							.optString("service_grade"));
					publicCommentsData.setProduct_score(jsonObject2
							.optString("product_score"));
					publicCommentsData.setDecoration_score(jsonObject2
							.optString("decoration_score"));
					publicCommentsData.setService_score(jsonObject2
							.optString("service_score"));
					publicCommentsData.setAvg_price(jsonObject2
							.optString("avg_price"));

					publicCommentsData.setReview_count(jsonObject2
							.optString("review_count"));
					publicCommentsData.setReview_list_url(jsonObject2
							.optString("review_list_url"));
					publicCommentsData.setDistance(jsonObject2
							.optString("distance"));
					publicCommentsData.setBusiness_url(jsonObject2
							.optString("business_url"));

					publicCommentsData.setPhoto_url(jsonObject2
							.optString("photo_url"));
					publicCommentsData.setS_photo_url(jsonObject2
							.optString("s_photo_url"));
					publicCommentsData.setPhoto_count(jsonObject2
							.optString("photo_count"));
					publicCommentsData.setPhoto_list_url(jsonObject2
							.optString("photo_list_url"));

					// Flags such as has_coupon and has_deal are kept as text, so a JSON true
					// becomes "true" rather than a boolean.
					publicCommentsData.setHas_coupon(jsonObject2
							.optString("has_coupon"));
					publicCommentsData.setCoupon_id(jsonObject2
							.optString("coupon_id"));
					publicCommentsData.setCoupon_description(jsonObject2
							.optString("coupon_description"));
					publicCommentsData.setCoupon_url(jsonObject2
							.optString("coupon_url"));
							
					publicCommentsData.setHas_deal(jsonObject2
							.optString("has_deal"));
					publicCommentsData.setDeal_count(jsonObject2
							.optString("deal_count"));
					publicCommentsData.setHas_online_reservation(jsonObject2
							.optString("has_online_reservation"));
					publicCommentsData.setOnline_reservation_url(jsonObject2
							.optString("online_reservation_url"));

					// Elements are appended in array order, so list index i matches element i of
					// "businesses".
					merchant.add(publicCommentsData);

				}
			}

		} catch (JSONException e) {
			// The exception is only printed. It can come only from the constructor or
			// getJSONArray, so merchant is still null when this runs and null is returned.
			e.printStackTrace();
		}

		return merchant;
	}

}
