/*
 * Parses order responses into TheOrder lists, and each order carries its child line items as
 * TheOrderSon objects. getTheOrder reads the top-level "data" array, while getTheOrderPay and
 * getTheOrderFor read "sum"; all three map the same order keys, take express name and code from a
 * nested "express_name" object, and build the child list from each order's "son" array.
 * getTheOrderSon parses a bare JSON array of line items with the same child keys. No state is
 * shared between calls, and on a JSONException the stack trace is printed and null is returned.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.TheOrder;
import www.wrt.huishare.activity.domain.TheOrderSon;

public class TheOrderParser {
	/**
	 * 全部订单列表
	 */
	public ArrayList<TheOrder> getTheOrder(String res) {
		ArrayList<TheOrder> merchant = null;
		TheOrder theOrder = null;
		JSONObject jsonObject;
		try {
			// Calling toString on a String returns the string itself, so this only reads the input
			// as given.
			jsonObject = new JSONObject(res.toString());
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// An empty "data" array passes this test and yields an empty list, while null is kept
			// for a missing or non-array key or unparseable text.
			if (jsonArray != null && !jsonArray.equals("[]")) {
				merchant = new ArrayList<TheOrder>();
				for (int i = 0; i < jsonArray.length(); i++) {
					theOrder = new TheOrder();
					// Orders must be JSON objects, because a non-object element makes
					// optJSONObject return null and the next line throw an uncaught
					// NullPointerException.
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					theOrder.setOid(jsonObject2.optString("oid"));
					theOrder.setNumber(jsonObject2.optString("number"));
					theOrder.setBid(jsonObject2.optString("bid"));
					theOrder.setType(jsonObject2.optString("type"));
					theOrder.setStatue(jsonObject2.optString("statue"));

					theOrder.setTime(jsonObject2.optString("time"));
					theOrder.setUser_id(jsonObject2.optString("user_id"));
					theOrder.setAddress(jsonObject2.optString("address"));
					// Amounts are stored as text, so a JSON number 12.5 under "totle" becomes
					// "12.5" through optString.
					theOrder.setTotle(jsonObject2.optString("totle"));
					theOrder.setIs_end(jsonObject2.optString("is_end"));
					theOrder.setBill_type(jsonObject2.optString("bill_type"));
					// Name and code are set only when "express_name" is a JSON object with a
					// "name" key; any other value leaves them unset.
					if (jsonObject2.has("express_name")) {
						JSONObject express = jsonObject2.optJSONObject("express_name");
						if (express != null && express.has("name")) {
							theOrder.setExpress_name(express.optString("name"));
							// When the nested object has a name but no code key, the code falls
							// back to an empty string.
							theOrder.setExpress_code(express.optString("code"));
						}
					}
					// Unlike the express name, "express_number" is a top-level key and is always
					// set, to an empty string when it is absent.
					theOrder.setExpress(jsonObject2.optString("express_number"));
					theOrder.setCate(jsonObject2.optString("cate"));
					theOrder.setCarl_number(jsonObject2
							.optString("carl_number"));
					// The raw "son" value is also kept as text, so an array of two items is stored
					// as its JSON string, alongside the parsed list built below.
					theOrder.setSon(jsonObject2.optString("son"));

					// An order without a "son" array gets an empty child list.
					JSONArray jsonArray2 = jsonObject2.optJSONArray("son") != null ? jsonObject2.optJSONArray("son") : new JSONArray();
					ArrayList<TheOrderSon> lists = new ArrayList<TheOrderSon>();
					// Children are parsed in array order, and an order with "son": [] gets an
					// empty but non-null list.
					for (int j = 0; j < jsonArray2.length(); j++) {
						TheOrderSon theOrderSon = new TheOrderSon();
						JSONObject jsonObject3 = jsonArray2.optJSONObject(j);

						theOrderSon.setId(jsonObject3.optString("id"));
						theOrderSon.setOrder_number(jsonObject3
								.optString("order_number"));
						theOrderSon.setGood_id(jsonObject3
								.optString("good_id"));
						theOrderSon.setPrice(jsonObject3.optString("price"));
						theOrderSon
								.setList_pic(jsonObject3.optString("list_pic"));
						// The child's "number" key is stored through setSon_number, and its
						// "totle" through setSon_totle, separate from the order's own number and
						// totle.
						theOrderSon.setSon_number(jsonObject3
								.optString("number"));
						theOrderSon.setGood_name(jsonObject3
								.optString("good_name"));
						theOrderSon.setSon_totle(jsonObject3.optString("totle"));
						lists.add(theOrderSon);
					}
					// The list is attached even when it is empty, so every returned order has a
					// non-null child list set.
					theOrder.setOrderSons(lists);

					merchant.add(theOrder);
				}
			}

		} catch (JSONException e) {
			// Only parsing the outer text or reading the top-level array can throw here, so
			// merchant is still null when this is reached.
			e.printStackTrace();
		}

		return merchant;
	}

	/**
	 * 待支付订单
	 */
	public ArrayList<TheOrder> getTheOrderPay(String res) {
		ArrayList<TheOrder> merchant = null;
		TheOrder theOrder = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(res.toString());
			// A response that has only "data" fails here with a JSONException, and the method
			// returns null.
			JSONArray jsonArray = jsonObject.getJSONArray("sum");
			if (jsonArray != null && !jsonArray.equals("[]")) {
				merchant = new ArrayList<TheOrder>();
				for (int i = 0; i < jsonArray.length(); i++) {
					theOrder = new TheOrder();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					theOrder.setOid(jsonObject2.optString("oid"));
					theOrder.setNumber(jsonObject2.optString("number"));

					theOrder.setBid(jsonObject2.optString("bid"));
					theOrder.setType(jsonObject2.optString("type"));
					theOrder.setStatue(jsonObject2.optString("statue"));

					theOrder.setTime(jsonObject2.optString("time"));
					theOrder.setUser_id(jsonObject2.optString("user_id"));
					theOrder.setAddress(jsonObject2.optString("address"));
					theOrder.setTotle(jsonObject2.optString("totle"));
					theOrder.setIs_end(jsonObject2.optString("is_end"));
					theOrder.setBill_type(jsonObject2.optString("bill_type"));
					if (jsonObject2.has("express_name")) {
						JSONObject express = jsonObject2.optJSONObject("express_name");
						if (express != null && express.has("name")) {
							theOrder.setExpress_name(express.optString("name"));
							theOrder.setExpress_code(express.optString("code"));
						}
					}
					theOrder.setExpress(jsonObject2.optString("express_number"));
					theOrder.setCate(jsonObject2.optString("cate"));
					theOrder.setCarl_number(jsonObject2
							.optString("carl_number"));
					theOrder.setSon(jsonObject2.optString("son"));

					JSONArray jsonArray2 = jsonObject2.optJSONArray("son") != null ? jsonObject2.optJSONArray("son") : new JSONArray();
					ArrayList<TheOrderSon> lists = new ArrayList<TheOrderSon>();
					for (int j = 0; j < jsonArray2.length(); j++) {
						TheOrderSon theOrderSon = new TheOrderSon();
						JSONObject jsonObject3 = jsonArray2.optJSONObject(j);

						theOrderSon.setId(jsonObject3.optString("id"));
						theOrderSon.setOrder_number(jsonObject3
								.optString("order_number"));
						theOrderSon.setGood_id(jsonObject3
								.optString("good_id"));
						theOrderSon.setPrice(jsonObject3.optString("price"));
						theOrderSon
								.setList_pic(jsonObject3.optString("list_pic"));
						theOrderSon.setSon_number(jsonObject3
								.optString("number"));
						theOrderSon.setGood_name(jsonObject3
								.optString("good_name"));
						theOrderSon.setSon_totle(jsonObject3.optString("totle"));
						lists.add(theOrderSon);
					}
					theOrder.setOrderSons(lists);

					merchant.add(theOrder);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return merchant;
	}

	/**
	 * 待评价订单列表
	 */
	public ArrayList<TheOrder> getTheOrderFor(String res) {
		ArrayList<TheOrder> merchant = null;
		TheOrder theOrder = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(res.toString());
			JSONArray jsonArray = jsonObject.getJSONArray("sum");
			if (jsonArray != null && !jsonArray.equals("[]")) {
				merchant = new ArrayList<TheOrder>();
				for (int i = 0; i < jsonArray.length(); i++) {
					theOrder = new TheOrder();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					theOrder.setOid(jsonObject2.optString("oid"));
					theOrder.setNumber(jsonObject2.optString("number"));

					theOrder.setBid(jsonObject2.optString("bid"));
					theOrder.setType(jsonObject2.optString("type"));
					theOrder.setStatue(jsonObject2.optString("statue"));

					theOrder.setTime(jsonObject2.optString("time"));
					theOrder.setUser_id(jsonObject2.optString("user_id"));
					theOrder.setAddress(jsonObject2.optString("address"));
					theOrder.setTotle(jsonObject2.optString("totle"));
					theOrder.setIs_end(jsonObject2.optString("is_end"));
					theOrder.setBill_type(jsonObject2.optString("bill_type"));
					theOrder.setCate(jsonObject2.optString("cate"));
					theOrder.setCarl_number(jsonObject2
							.optString("carl_number"));
					if (jsonObject2.has("express_name")) {
						JSONObject express = jsonObject2.optJSONObject("express_name");
						if (express != null && express.has("name")) {
							theOrder.setExpress_name(express.optString("name"));
							theOrder.setExpress_code(express.optString("code"));
						}
					}
					theOrder.setExpress(jsonObject2.optString("express_number"));
					theOrder.setSon(jsonObject2.optString("son"));

					// A missing or non-array "son" gives an empty child list, as in getTheOrder.
					JSONArray jsonArray2 = jsonObject2.optJSONArray("son") != null ? jsonObject2.optJSONArray("son") : new JSONArray();
					ArrayList<TheOrderSon> lists = new ArrayList<TheOrderSon>();
					for (int j = 0; j < jsonArray2.length(); j++) {
						TheOrderSon theOrderSon = new TheOrderSon();
						JSONObject jsonObject3 = jsonArray2.optJSONObject(j);

						theOrderSon.setId(jsonObject3.optString("id"));
						theOrderSon.setOrder_number(jsonObject3
								.optString("order_number"));
						theOrderSon.setGood_id(jsonObject3
								.optString("good_id"));
						theOrderSon.setPrice(jsonObject3.optString("price"));
						theOrderSon
								.setList_pic(jsonObject3.optString("list_pic"));
						theOrderSon.setSon_number(jsonObject3
								.optString("number"));
						theOrderSon.setGood_name(jsonObject3
								.optString("good_name"));
						theOrderSon.setSon_totle(jsonObject3.optString("totle"));
						lists.add(theOrderSon);
					}
					theOrder.setOrderSons(lists);

					merchant.add(theOrder);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return merchant;
	}

	/**
	 * 订单子项
	 */
	public ArrayList<TheOrderSon> getTheOrderSon(Object res) {
		ArrayList<TheOrderSon> merchant = null;
		TheOrderSon theOrderSon = null;
		JSONArray jsonArray = null;
		try {
			// Text that is not a JSON array throws a JSONException here and leaves merchant null,
			// while an empty array yields an empty list.
			jsonArray = new JSONArray(res.toString());
			if (jsonArray != null && !jsonArray.equals("[]")) {
				merchant = new ArrayList<TheOrderSon>();
				for (int i = 0; i < jsonArray.length(); i++) {
					theOrderSon = new TheOrderSon();
					// Every element must be a JSON object, or the setters below throw an uncaught
					// NullPointerException.
					JSONObject jsonObject3 = jsonArray.optJSONObject(i);

					theOrderSon.setId(jsonObject3.optString("id"));
					theOrderSon
							.setOrder_number(jsonObject3
									.optString("order_number"));
					theOrderSon.setGood_id(jsonObject3.optString("good_id"));
					theOrderSon.setPrice(jsonObject3.optString("price"));
					theOrderSon.setList_pic(jsonObject3.optString("list_pic"));
					theOrderSon.setSon_number(jsonObject3.optString("number"));
					theOrderSon.setGood_name(jsonObject3.optString("good_name"));
					theOrderSon.setSon_totle(jsonObject3.optString("totle"));

					merchant.add(theOrderSon);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return merchant;
	}

}
