/*
 * Parses release lists for the "my release" screen, each method reading one top-level array,
 * either "data" or "join", from the reply it is given. Idle items become IdleExchange beans with
 * six text fields, and neighborhood and carpool items become MyRelease beans with eight. Fields
 * are copied with optString, so absent keys become empty text. On a JSONException each method
 * prints it and returns null, or the items added before the failure.
 */
package www.wrt.huishare.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.domain.IdleExchange;
import www.wrt.huishare.activity.domain.MyRelease;

/**
 * 我的发布
 */
public class MyReleaseParser {
	
	/** 解析闲置类的信息("data") */
	public ArrayList<IdleExchange> getIdleExchange(Object res) {
		// The mapping is the same as in IdleExchangeParser.getIdleExchange.
		ArrayList<IdleExchange> idleExchanges = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			// A reply lacking "data" makes getJSONArray throw, so callers get null rather than an
			// empty list; an empty array gives an empty list.
			if (array != null && !array.equals("[]")) {
				idleExchanges = new ArrayList<IdleExchange>();
				for (int i = 0; i < array.length(); i++) {
					IdleExchange exchange = new IdleExchange();
					// Each element must be a JSON object; a non-object gives null here and the
					// next line throws NullPointerException, which is not caught.
					JSONObject object2 = array.optJSONObject(i);
					exchange.setId(object2.optString("id"));
					exchange.setAdd_time(object2.optString("add_time"));
					exchange.setTitle(object2.optString("title"));
					exchange.setContent(object2.optString("content"));
					exchange.setPic(object2.optString("pic"));
					exchange.setAuthor(object2.optString("author"));
					idleExchanges.add(exchange);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return idleExchanges;
	}
	
	/** 解析闲置类的信息("join") */
	public ArrayList<IdleExchange> getIdleExchange2(Object res) {
		// This matches getIdleExchange except that it reads "join", so both methods can be called
		// on the same reply to fill two lists.
		ArrayList<IdleExchange> idleExchanges = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("join");
			if (array != null && !array.equals("[]")) {
				idleExchanges = new ArrayList<IdleExchange>();
				for (int i = 0; i < array.length(); i++) {
					IdleExchange exchange = new IdleExchange();
					JSONObject object2 = array.optJSONObject(i);
					exchange.setId(object2.optString("id"));
					exchange.setAdd_time(object2.optString("add_time"));
					exchange.setTitle(object2.optString("title"));
					exchange.setContent(object2.optString("content"));
					exchange.setPic(object2.optString("pic"));
					exchange.setAuthor(object2.optString("author"));
					idleExchanges.add(exchange);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return idleExchanges;
	}
	
	/** 解析邻里的信息("data") */
	public ArrayList<MyRelease> getNeighborhood(Object res) {
		// views and uid are copied in addition to the fields that idle items use.
		ArrayList<MyRelease> neighborhoods = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("data");
			if (array != null && !array.equals("[]")) {
				neighborhoods = new ArrayList<MyRelease>();
				for (int i = 0; i < array.length(); i++) {
					MyRelease neighborhood = new MyRelease();
					JSONObject object2 = array.optJSONObject(i);
					neighborhood.setId(object2.optString("id"));
					neighborhood.setTitle(object2.optString("title"));
					neighborhood.setContent(object2.optString("content"));
					neighborhood.setPic(object2.optString("pic"));
					neighborhood.setAuthor(object2.optString("author"));
					neighborhood.setAdd_time(object2.optString("add_time"));
					neighborhood.setViews(object2.optString("views"));
					neighborhood.setUid(object2.optString("uid"));
					neighborhoods.add(neighborhood);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return neighborhoods;
	}
	
	/** 解析邻里的信息("join") */
	public ArrayList<MyRelease> getNeighborhood2(Object res) {
		// This reads "join" with the same eight-field mapping as getNeighborhood; a reply without
		// "join" returns null.
		ArrayList<MyRelease> neighborhoods = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("join");
			if (array != null && !array.equals("[]")) {
				neighborhoods = new ArrayList<MyRelease>();
				for (int i = 0; i < array.length(); i++) {
					MyRelease neighborhood = new MyRelease();
					JSONObject object2 = array.optJSONObject(i);
					neighborhood.setId(object2.optString("id"));
					neighborhood.setTitle(object2.optString("title"));
					neighborhood.setContent(object2.optString("content"));
					neighborhood.setPic(object2.optString("pic"));
					neighborhood.setAuthor(object2.optString("author"));
					neighborhood.setAdd_time(object2.optString("add_time"));
					neighborhood.setViews(object2.optString("views"));
					neighborhood.setUid(object2.optString("uid"));
					neighborhoods.add(neighborhood);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return neighborhoods;
	}
	
	/** 解析拼车的信息("join") */
	public ArrayList<MyRelease> getCarJoin(Object res) {
		// Carpool entries are read from "join" into MyRelease with exactly the mapping of
		// getNeighborhood2, so both methods return equal content for the same reply.
		ArrayList<MyRelease> neighborhoods = null;
		try {
			JSONObject object = new JSONObject(res.toString());
			JSONArray array = object.getJSONArray("join");
			if (array != null && !array.equals("[]")) {
				neighborhoods = new ArrayList<MyRelease>();
				for (int i = 0; i < array.length(); i++) {
					MyRelease neighborhood = new MyRelease();
					JSONObject object2 = array.optJSONObject(i);
					neighborhood.setId(object2.optString("id"));
					neighborhood.setTitle(object2.optString("title"));
					neighborhood.setContent(object2.optString("content"));
					neighborhood.setPic(object2.optString("pic"));
					neighborhood.setAuthor(object2.optString("author"));
					neighborhood.setAdd_time(object2.optString("add_time"));
					neighborhood.setViews(object2.optString("views"));
					neighborhood.setUid(object2.optString("uid"));
					neighborhoods.add(neighborhood);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return neighborhoods;
	}
}
