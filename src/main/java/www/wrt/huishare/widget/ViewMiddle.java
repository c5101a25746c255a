/*
 * Shows a two-level category picker: a GET request loads categories with their subcategories, and
 * only once that parses does init inflate two side-by-side lists. The left list holds top-level
 * categories, and tapping one replaces the right list's adapter with that category's children and
 * records its index in one_menu_position. Tapping a child stores its name and its type_id parsed
 * as an int, then passes both to the OnSelectListener. If the request fails, the view stays empty,
 * because init is called only from onSuccess.
 */
package www.wrt.huishare.widget;

import android.content.Context;
import android.util.AttributeSet;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.adapter.ClassifyOneMenuAdapter;
import www.wrt.huishare.adapter.TextAdapter2;
import www.wrt.huishare.adapter.TextAdapter3;
import www.wrt.huishare.entity.CategorieTwoModel;
import www.wrt.huishare.entity.CategoriesInfoModel;
import www.wrt.huishare.utils.Constants;

public class ViewMiddle extends LinearLayout implements ViewBaseAction {

	private ListView regionListView;
	private ListView plateListView;
	private TextAdapter2 earaListViewAdapter;
	private OnSelectListener mOnSelectListener;

	/**
	 * Both start at 0 and nothing in this class changes them, so setDefaultSelect always scrolls
	 * the two lists back to their tops.
	 */
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	/**
	 * Text returned by getShowText: the constructor's typename until a subcategory is tapped, then
	 * that subcategory's name.
	 */
	private String showString;

	protected TextAdapter3 classifyTwoMenuAdapter;
	private List<CategorieTwoModel> categorieTwoModels;
	private List<CategoriesInfoModel> categoriesInfos;
	protected ClassifyOneMenuAdapter classifyOneMenuAdapter;
	/**
	 * Index of the last tapped top-level category. It stays 0 until a tap, which matches the first
	 * category's children that init shows by default, so child clicks index the right parent.
	 */
	protected int one_menu_position;
	/**
	 * The type_id of the last tapped subcategory as an int; it is 0 until one is tapped.
	 */
	private int showPhoto=0;

	public ViewMiddle(Context context, String typename) {
		super(context);
		// Concatenating with "" stores the text "null" when typename is null, rather than storing
		// null.
		showString="" + typename;
		getCategories(context);
		
	}

	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Like the typename constructor, this path builds the layout only after the category
		// request succeeds, so init never runs with categoriesInfos still null.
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

		setBackgroundDrawable(getResources().getDrawable(
				R.drawable.choosearea_bg_left));

		// Ten icons passed to TextAdapter2 together with the category list; how they pair with
		// rows is decided by that adapter.
		int[] imgs = {R.drawable.ic_category_all,R.drawable.ic_category_meishi,R.drawable.ic_category_che,R.drawable.ic_category_hotel,R.drawable.ic_category_sport,R.drawable.ic_category_xiuxian,R.drawable.ic_category_lvyou,R.drawable.ic_category_jiazhuangjiadian,R.drawable.ic_category_bianmin,R.drawable.ic_category_chongwu};
		earaListViewAdapter = new TextAdapter2(context, categoriesInfos,
				R.drawable.choose_eara_item_selector,imgs);
		earaListViewAdapter.setTextSize(12);
		// Marks the first category as selected without a redraw, since the adapter is only
		// attached on the next line.
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);

		// Shows the first category's children by default. An empty data array makes get(0) throw
		// here, after the layout is inflated, and the exception reaches the catch in onSuccess.
		categorieTwoModels=categoriesInfos.get(0).getTwocates();


		 classifyTwoMenuAdapter = new TextAdapter3(context, categorieTwoModels);
		classifyTwoMenuAdapter.setTextSize(12);
		plateListView.setAdapter(classifyTwoMenuAdapter);
		plateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				classifyTwoMenuAdapter.setSelectedPosition(position);
				classifyTwoMenuAdapter.notifyDataSetInvalidated();
				String two_menu_string = categoriesInfos.get(one_menu_position).getTwocates().get(position).getType_name();
				showString = two_menu_string;
				// type_id must be an integer string: "12" gives showPhoto 12, while a non-numeric
				// id throws NumberFormatException inside this click handler, outside any try.
				showPhoto = Integer.parseInt(categoriesInfos.get(one_menu_position).getTwocates().get(position).getType_id());
				// setOnSelectListener must be called before the first tap, or this call throws
				// NullPointerException.
				mOnSelectListener.getValue(showString);
				mOnSelectListener.getPhoto(showPhoto);
			}
		});

		earaListViewAdapter
				.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// Saved before anything else so the child-click handler set below reads
						// children of this category.
						one_menu_position = position;
						earaListViewAdapter.setSelectedPosition(position);
						earaListViewAdapter.notifyDataSetInvalidated();
						 categorieTwoModels=categoriesInfos.get(position).getTwocates();
						// A new TextAdapter3 on every category tap, so no adapter state from the
						// previous category is reused.
						classifyTwoMenuAdapter = new TextAdapter3(context, categorieTwoModels);
						classifyTwoMenuAdapter.setTextSize(12);
						plateListView.setAdapter(classifyTwoMenuAdapter);
						
						
						
						// This listener is set on the adapter itself, not on plateListView, and
						// does the same work as the list listener set in init.
						classifyTwoMenuAdapter.setOnItemClickListener(new TextAdapter3.OnItemClickListener() {
							
							@Override
							public void onItemClick(View view, int position) {
								
								classifyTwoMenuAdapter.setSelectedPosition(position);
								classifyTwoMenuAdapter.notifyDataSetInvalidated();
								String two_menu_string = categoriesInfos.get(one_menu_position).getTwocates().get(position).getType_name();
								showString=two_menu_string;
								showPhoto = Integer.parseInt(categoriesInfos.get(one_menu_position).getTwocates().get(position).getType_id());
								mOnSelectListener.getValue(showString);
								mOnSelectListener.getPhoto(showPhoto);
							}
						});
					}

				});
		setDefaultSelect();
	}

	/**
	 * Public, but both lists are assigned only in init, so calling this before the request
	 * succeeds throws NullPointerException.
	 */
	public void setDefaultSelect() {
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	public String getShowText() {
		return showString;
	}
	
	public int getShowPhoto() {
	
		return showPhoto;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	public interface OnSelectListener {
		public void getValue(String showText);
		public void getPhoto(int showPhoto);
	}
	
	
	/**
	 * 获取分类及其子分类
	 */
	private void getCategories(final Context context){
		// 5000 is the connection timeout in milliseconds for xUtils' HttpUtils.
		HttpUtils http = new HttpUtils(5000);
		http.send(HttpRequest.HttpMethod.GET, Constants.BUSINESS_CLASSIFY,
				new RequestCallBack<String>() {
					// Failures are ignored, so init never runs and the layout is never inflated.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String result = responseInfo.result;
							JSONObject jsonObject = new JSONObject(result);
							JSONArray categories = jsonObject.getJSONArray("data");
							 // Each response needs a "data" array whose items have type_id,
							 // type_name and a "son" array with the same two keys. A missing key
							 // throws a JSONException, and the catch below then skips init.
							 categoriesInfos = new ArrayList<>();
							for (int i = 0; i < categories.length(); i++) {// 分类信息
								JSONObject current_cginfo = categories
										.getJSONObject(i);
								CategoriesInfoModel cim = new CategoriesInfoModel();
								cim.setType_id(current_cginfo.getString("type_id"));
								cim.setCategory_name(current_cginfo.getString("type_name"));
								JSONArray current_subcategories = current_cginfo
										.getJSONArray("son");
								 // The field gets a new list for each category, so each category
								 // owns its own children. After the loop it refers to the last
								 // category's list until init resets it to the first category's
								 // list.
								 categorieTwoModels= new ArrayList<>();
								 
								for (int j = 0; j < current_subcategories.length(); j++) {
									JSONObject tempObj = current_subcategories
											.getJSONObject(j);
									CategorieTwoModel ctm = new CategorieTwoModel();
									ctm.setType_id(tempObj.getString("type_id"));
									ctm.setType_name(tempObj.getString("type_name"));
									categorieTwoModels.add(ctm);
								}
								cim.setTwocates(categorieTwoModels);
								categoriesInfos.add(cim);
							}
							init(context);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

}
