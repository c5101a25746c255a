/*
 * Parses server JSON replies of the form success plus data into recharge records or a single
 * value. Both static methods return null when the input is null, unparsable, or lacks success
 * equal to 1.
 */
package www.wrt.huishare.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeModel {
    public int id;
    public String no;
    public String sum;
    public String date;

    /**
     * When success is 1 but data is missing or not an array, getJSONArray throws after the list is
     * created, so an empty list is returned rather than null.
     */
    public static ArrayList<RechargeModel> getRecharges(String res) {
        ArrayList<RechargeModel> list = null;
        if (null != res) {
            try {
                JSONObject object = new JSONObject(res);
                // A success value that is not an integer makes getInt throw, which is caught and
                // yields null.
                if (object.has("success") && 1 == object.getInt("success")) {
                    list = new ArrayList<RechargeModel>();
                    JSONArray array = object.getJSONArray("data");
                    RechargeModel rl;
                    JSONObject object2;
                    for (int i = 0; i < array.length(); i++) {
                        rl = new RechargeModel();
                        object2 = array.optJSONObject(i);
                        // The opt calls give 0 or an empty string for an absent key, so a record
                        // is still added with blank fields.
                        rl.id = object2.optInt("id");
                        rl.no = object2.optString("number");
                        rl.sum = object2.optString("total");
                        rl.date = object2.optString("time");
                        list.add(rl);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns the data value as a string when success is 1; if data is missing, getString throws
     * and null is returned.
     */
    public static String getNum(String res) {
        String nom = null;
        if (null != res) {
            try {
                JSONObject obj = new JSONObject(res);
                if (obj.has("success") && 1 == obj.getInt("success")) {
                    nom = obj.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nom;
    }
}
