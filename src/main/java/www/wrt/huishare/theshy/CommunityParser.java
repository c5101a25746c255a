/*
 * Turns the JSON text of a community API response into CommunityBean objects, one for each entry
 * of its data array, copying every field from the key of the same name.
 */
package www.wrt.huishare.theshy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityParser {


    
    /**
     * Used by both the detail screen and the member list screen. Every field is read with
     * optString, so a missing key becomes an empty string rather than an error. A body that is not
     * a JSON object, or that lacks a data array, fails before the loop, so the method returns an
     * empty list. Callers therefore check the size and never get null.
     */
    public List<CommunityBean> getCommunityBeans(String result) {

            List<CommunityBean> beans = new ArrayList<CommunityBean>();
            try {
                JSONObject rootJson = new JSONObject(result.toString());
                JSONArray data = rootJson.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    CommunityBean bean = new CommunityBean();
                    JSONObject json = data.optJSONObject(i);

                    bean.setId(json.optString("id"));
                    bean.setUser_id(json.optString("user_id"));
                    bean.setVillage_id(json.optString("village_id"));
                    bean.setDelivery_time(json.optString("delivery_time"));
                    bean.setPass_time(json.optString("pass_time"));
                    bean.setSort((json.optString("sort")));
                    bean.setIs_delete(json.optString("is_delete"));
                    bean.setName(json.optString("name"));
                    bean.setArea(json.optString("area"));
                    bean.setHouse_id(json.optString("house_id"));
                    bean.setProperty_id(json.optString("property_id"));
                    bean.setStatue(json.optString("statue"));
                    bean.setAdd_time(json.optString("add_time"));
                    bean.setCity(json.optString("city"));
                    bean.setProvince(json.optString("province"));
                    bean.setAdmin((json.optString("admin")));
                    bean.setAddress((json.optString("address")));
                    bean.setPath((json.optString("path")));
                    bean.setDetialaddress((json.optString("detialaddress")));
                    bean.setUnread((json.optString("unread")));
                    beans.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return beans;
    }
 }
