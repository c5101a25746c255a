/*
 * Turns a billing reply's "data" array into BillManagement rows, with one method per charge type.
 * Each method parses res.toString(). On a JSON error (not JSON, no "data", or "data" not an array)
 * it prints the trace and returns null. An empty array yields an empty list. The six flat-fee
 * methods copy "date" and one fee key per entry. The water, electricity and gas methods also copy
 * usage and unit price, and they drop entries whose usage is missing or reads "0.0".
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.BillManagement;

public class BillManagementParser {

	/**
	 * Management fee: each entry's "manage_fee" becomes the row's fee.
	 */
	public ArrayList<BillManagement> getBillManagementFee(Object res) {
		ArrayList<BillManagement> sub = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			// getJSONArray throws when "data" is absent or not an array, so control jumps to the
			// catch and the method returns null.
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				sub = null;
			} else {
				// Rows are added in array order, one per element, with no filtering for the flat
				// fees.
				sub = new ArrayList<BillManagement>();
				int i;
				for (i = 0; i < array.length(); i++) {
					BillManagement oo = new BillManagement();
					JSONObject array1 = array.optJSONObject(i);
					// optString returns an empty string for a missing key, so a row is still added
					// with a blank date or fee.
					oo.setDate(array1.optString("date"));
					oo.setFee(array1.optString("manage_fee"));
					sub.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub;
	}

	/**
	 * Parking card: the fee comes from "car_fee".
	 */
	public ArrayList<BillManagement> getBillManagementParkingCard(Object res) {
		ArrayList<BillManagement> sub = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				sub = null;
			} else {
				sub = new ArrayList<BillManagement>();
				int i;
				for (i = 0; i < array.length(); i++) {
					BillManagement oo = new BillManagement();
					JSONObject array1 = array.optJSONObject(i);
					oo.setDate(array1.optString("date"));
					oo.setFee(array1.optString("car_fee"));
					sub.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub;
	}

	/**
	 * Network: the fee comes from "net_fee".
	 */
	public ArrayList<BillManagement> getBillManagementNetwork(Object res) {
		ArrayList<BillManagement> sub = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				sub = null;
			} else {
				sub = new ArrayList<BillManagement>();
				int i;
				for (i = 0; i < array.length(); i++) {
					BillManagement oo = new BillManagement();
					JSONObject array1 = array.optJSONObject(i);
					oo.setDate(array1.optString("date"));
					oo.setFee(array1.optString("net_fee"));
					sub.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub;
	}

	/**
	 * Swimming: the fee comes from "swim_fee".
	 */
	public ArrayList<BillManagement> getBillManagementSwimming(Object res) {
		ArrayList<BillManagement> sub = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				sub = null;
			} else {
				sub = new ArrayList<BillManagement>();
				int i;
				for (i = 0; i < array.length(); i++) {
					BillManagement oo = new BillManagement();
					JSONObject array1 = array.optJSONObject(i);
					oo.setDate(array1.optString("date"));
					oo.setFee(array1.optString("swim_fee"));
					sub.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub;
	}

	/**
	 * Gym: the fee comes from "fit_fee".
	 */
	public ArrayList<BillManagement> getBillManagementGym(Object res) {
		ArrayList<BillManagement> sub = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				sub = null;
			} else {
				sub = new ArrayList<BillManagement>();
				int i;
				for (i = 0; i < array.length(); i++) {
					BillManagement oo = new BillManagement();
					JSONObject array1 = array.optJSONObject(i);
					oo.setDate(array1.optString("date"));
					oo.setFee(array1.optString("fit_fee"));
					sub.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub;
	}

	/**
	 * Telephone: the fee comes from "mobile_fee".
	 */
	public ArrayList<BillManagement> getBillManagementTelephone(Object res) {
		ArrayList<BillManagement> sub = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				sub = null;
			} else {
				sub = new ArrayList<BillManagement>();
				int i;
				for (i = 0; i < array.length(); i++) {
					BillManagement oo = new BillManagement();
					JSONObject array1 = array.optJSONObject(i);
					oo.setDate(array1.optString("date"));
					oo.setFee(array1.optString("mobile_fee"));
					sub.add(oo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub;
	}

	/**
	 * Water bills fill use, price and fee from "use_water", "water_price" and "water_fee", so the
	 * list can be shorter than the array.
	 */
	public ArrayList<BillManagement> getBillManagementWater(Object res) {
		ArrayList<BillManagement> sub = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				sub = null;
			} else {
				sub = new ArrayList<BillManagement>();
				int i;
				for (i = 0; i < array.length(); i++) {
					JSONObject array1 = array.optJSONObject(i);
					// The test compares text, so "0.0" is skipped but "0" or "0.00" is kept. Every
					// row kept here had a "use_water" key.
					if (array1.has("use_water") && !"0.0".equals(array1.optString("use_water"))) {
						BillManagement oo = new BillManagement();
						oo.setDate(array1.optString("date"));
						oo.setUse(array1.optString("use_water"));
						oo.setPrice(array1.optString("water_price"));
						oo.setFee(array1.optString("water_fee"));
						sub.add(oo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub;
	}

	/**
	 * Electricity bills, built like water from "use_elec", "elec_price" and "elec_fee", with the
	 * same skip rule.
	 */
	public ArrayList<BillManagement> getBillManagementElectricity(Object res) {
		ArrayList<BillManagement> sub = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				sub = null;
			} else {
				sub = new ArrayList<BillManagement>();
				int i;
				for (i = 0; i < array.length(); i++) {
					JSONObject array1 = array.optJSONObject(i);

					// An entry is skipped when "use_elec" is absent or its text is exactly "0.0".
					if (array1.has("use_elec") && !"0.0".equals(array1.optString("use_elec"))) {
						BillManagement oo = new BillManagement();
						oo.setDate(array1.optString("date"));
						oo.setUse(array1.optString("use_elec"));
						oo.setPrice(array1.optString("elec_price"));
						oo.setFee(array1.optString("elec_fee"));
						sub.add(oo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub;
	}

	/**
	 * Gas bills, built like water from "use_gas", "gas_price" and "gas_fee", with the same skip
	 * rule.
	 */
	public ArrayList<BillManagement> getBillManagementGas(Object res) {
		ArrayList<BillManagement> sub = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array == null || array.equals("[]")) {
				sub = null;
			} else {
				sub = new ArrayList<BillManagement>();
				int i;
				for (i = 0; i < array.length(); i++) {
					JSONObject array1 = array.optJSONObject(i);
					// An entry is skipped when "use_gas" is absent or its text is exactly "0.0".
					if (array1.has("use_gas") && !"0.0".equals(array1.optString("use_gas"))) {
						BillManagement oo = new BillManagement();
						oo.setDate(array1.optString("date"));
						oo.setUse(array1.optString("use_gas"));
						oo.setPrice(array1.optString("gas_price"));
						oo.setFee(array1.optString("gas_fee"));
						sub.add(oo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub;
	}
}
