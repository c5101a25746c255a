/*
 * Builds a two-level category picker from a GET request and inflates it only once the response has
 * parsed into categories with their children. init puts a catch-all entry first, and the left list
 * then drives the right one. A category with children gets a new ClassifyTwoMenuAdapter on the
 * right list, and tapping a child fills params with that child's name and type_id. A category
 * without children fills params directly, and leaves out the category key for the catch-all entry.
 */
package www.wrt.huishare.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.adapter.ClassifyOneMenuAdapter;
import www.wrt.huishare.adapter.ClassifyTwoMenuAdapter;
import www.wrt.huishare.entity.CategorieTwoModel;
import www.wrt.huishare.entity.CategoriesInfoModel;
import www.wrt.huishare.utils.Constants;

public class ViewMiddle2 extends LinearLayout implements ViewBaseAction {


	private ListView regionListView;
	private ListView plateListView;
	/**
	 * Query parameters from the latest tap. Each tap replaces the whole map, so keys from an
	 * earlier tap, such as type_id, do not carry over.
	 */
	protected HashMap<String, String> params;

	protected ClassifyTwoMenuAdapter classifyTwoMenuAdapter;
	private List<CategoriesInfoModel> categoriesInfos;
	private ClassifyOneMenuAdapter classifyOneMenuAdapter;
	private int one_menu_position;
	private int two_menu_position;

	public ViewMiddle2(Context context) {
		super(context);
		getCategories(context);	
	}


	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	private void init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_region, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		// Inserted at index 0 with an empty child list, so tapping it takes the no-children branch
		// below, and every fetched category moves down one position.
		categoriesInfos.add(0,new CategoriesInfoModel("ok","全部","全部分类", new ArrayList<CategorieTwoModel>()));
		classifyOneMenuAdapter = new ClassifyOneMenuAdapter(context, categoriesInfos);
		regionListView.setAdapter(classifyOneMenuAdapter);
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 一级分类

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						one_menu_position = position;
						classifyOneMenuAdapter.setSelectedPosition(position);
						classifyOneMenuAdapter.setIndex(0);
						classifyOneMenuAdapter.notifyDataSetInvalidated();
						// Declared final so the nested child listener can capture it.
						final List<CategorieTwoModel> twocates = categoriesInfos.get(position).getTwocates();
						
							// A null or empty child list goes to the else branch. The right list
							// then keeps whatever adapter it already had, if any.
							if (twocates != null && twocates.size() > 0) {

								// A new adapter on each tap, with its own click listener tied to
								// this tap's children.
								classifyTwoMenuAdapter = new ClassifyTwoMenuAdapter(
										context, twocates);
								plateListView.setAdapter(classifyTwoMenuAdapter);
								plateListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												classifyTwoMenuAdapter
														.setSelectedPosition(position);
												classifyTwoMenuAdapter
														.notifyDataSetInvalidated();

												params = new HashMap<>();
												// Every params map this class builds contains
												// format=json.
												params.put("format", "json");
													// Uses the children list captured when this
													// adapter was set, so a subcategory click reads
													// from the category whose children are shown.
													params.put("category",twocates.get(position).getType_name());
													params.put("type_id",twocates.get(position).getType_id());
												String two_menu_string="";
												if (twocates.get(position).getType_name().length() > 4) {
								    				two_menu_string = twocates.get(position).getType_name().subSequence(0, 4)+"..";
								    			}else{
								    				two_menu_string=twocates.get(position).getType_name();
								    			}
												
												
											}
										});
							} else {
								// Only format and, for a real category, its name are set; there is
								// no type_id because no child was chosen.
								params = new HashMap<>();
								params.put("format", "json");
								// The catch-all entry is recognised by the name "全部分类", and for it
								// the category key is left out, so params holds only format.
								if (!categoriesInfos.get(position).getCategory_name().equals("全部分类")) {
								params.put("category",categoriesInfos.get(position).getCategory_name());
								}
							}

					}
				});
	}

	
	/**
	 * 获取分类及其子分类
	 */
	private void getCategories(final Context context){
		// Same endpoint and 5000 ms connection timeout as ViewMiddle.
		HttpUtils http = new HttpUtils(5000);
		http.send(HttpRequest.HttpMethod.GET, Constants.BUSINESS_CLASSIFY,
				new RequestCallBack<String>() {
					// On failure nothing is inflated and params stays null.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String result = responseInfo.result;
							JSONObject jsonObject = new JSONObject(result);
							JSONArray categories = jsonObject.getJSONArray("data");
							 // Built fresh for each response. A missing "data", "son", "type_id"
							 // or "type_name" key throws a JSONException, which the catch below
							 // prints, and init is skipped.
							 categoriesInfos = new ArrayList<>();
							for (int i = 0; i < categories.length(); i++) {// 分类信息
								JSONObject current_cginfo = categories
										.getJSONObject(i);
								CategoriesInfoModel cim = new CategoriesInfoModel();
								cim.setType_id(current_cginfo.getString("type_id"));
								cim.setCategory_name(current_cginfo.getString("type_name"));
								JSONArray current_subcategories = current_cginfo
										.getJSONArray("son");
								// A local list for each category, so each CategoriesInfoModel owns
								// its children and no field shares them.
								List<CategorieTwoModel> list=new ArrayList<>();
								for (int j = 0; j < current_subcategories.length(); j++) {
									JSONObject tempObj = current_subcategories
											.getJSONObject(j);
									CategorieTwoModel model = new CategorieTwoModel();
									model.setType_id(tempObj.getString("type_id"));
									model.setType_name(tempObj.getString("type_name"));
									list.add(model);
								}
								cim.setTwocates(list);
								categoriesInfos.add(cim);
							}
							// Called only after categoriesInfos is complete, because init reads
							// that list and inserts the catch-all entry into it.
							init(context);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}





}
