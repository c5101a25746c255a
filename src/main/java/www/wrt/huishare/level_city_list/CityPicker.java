/*
 * Builds three equal-width spinners for province, city and area, and fills each level by a GET
 * with the level's request name in s and the parent id under that level's key. Selecting an entry
 * reloads the next level with that entry's type id. parents records which parent each level is
 * waiting for, so a late answer for an earlier choice is not shown.
 */
package www.wrt.huishare.level_city_list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import www.wrt.huishare.activity.domain.SelectionDrop;
import www.wrt.huishare.parser.SelectionDropParser;

/**
 * Province / city / area picker: three spinners side by side, filled from the region requests
 * (Home/getPro, Home/proCity {proId}, Home/cityArea {cityid}). Choosing a province loads its
 * cities, choosing a city loads its areas. getCity_string() gives the chosen names joined by spaces.
 */
public class CityPicker extends LinearLayout {

	private static final String[] REQUESTS = { "Home/getPro", "Home/proCity", "Home/cityArea" };
	/**
	 * Index-aligned with REQUESTS; the province request has no parent, so no key is sent for it.
	 */
	private static final String[] PARENT_KEYS = { null, "proId", "cityid" };

	private final Spinner[] spinners = new Spinner[3];
	private final List<List<SelectionDrop>> levels = new ArrayList<List<SelectionDrop>>();
	/** the parent id each level was last asked for; answers for an older choice are dropped */
	private final String[] parents = new String[3];

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < spinners.length; i++) {
			final int level = i;
			levels.add(new ArrayList<SelectionDrop>());
			spinners[i] = new Spinner(context);
			addView(spinners[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			spinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The area spinner is the last level, so selecting there loads nothing.
					if (level + 1 < spinners.length) {
						load(level + 1, levels.get(level).get(position).getTypeid());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		load(0, "");
	}

	private void load(final int level, final String parentId) {
		// Empties this level and every level below it and forgets their parents, so entries from
		// an old choice do not stay visible while the new answer is on its way.
		for (int i = level; i < spinners.length; i++) {
			show(i, new ArrayList<SelectionDrop>());
			parents[i] = null;
		}
		parents[level] = parentId;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", REQUESTS[level]);
		params.addQueryStringParameter("version", "1");
		if (PARENT_KEYS[level] != null) {
			params.addQueryStringParameter(PARENT_KEYS[level], parentId);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ArrayList<SelectionDrop> list = new SelectionDropParser().getRegion(responseInfo.result);
						// Shows an answer only if its parent is still the one this level waits
						// for: choosing province A and then B drops A's answer if it arrives
						// later. A null parse result or a failed request leaves the level empty.
						if (list != null && parentId.equals(parents[level])) {
							show(level, list);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private void show(int level, List<SelectionDrop> list) {
		levels.set(level, list);
		List<String> names = new ArrayList<String>();
		for (SelectionDrop drop : list) {
			names.add(drop.getTypename());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinners[level].setAdapter(adapter);
	}

	/** The chosen province, city and area names joined by spaces (levels not loaded yet are left out). */
	public String getCity_string() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < spinners.length; i++) {
			int position = spinners[i].getSelectedItemPosition();
			// Skips a level with no entries or a position outside its list, so with only the
			// province and city loaded the result reads like "P C".
			if (position >= 0 && position < levels.get(i).size()) {
				sb.append(sb.length() > 0 ? " " : "").append(levels.get(i).get(position).getTypename());
			}
		}
		return sb.toString();
	}
}
