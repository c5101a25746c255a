/*
 * Search screen that returns a keyword to the screen that started it. Each non-blank edit sends a
 * request with the launching Intent's cityId and the typed keyword, and the reply's data array is
 * parsed into GuideSearchModel rows shown through the inner adapter. Pressing the keyboard's
 * search action, or tapping a row, puts the chosen text into a RESULT_OK Intent and finishes. The
 * response callback replaces datas, and the adapter reads it on every call.
 */
package www.wrt.huishare.w0_guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.entity.GuideSearchModel;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.widget.ClearEditText;

public class GuideSearchActivity extends BaseActivity implements View.OnClickListener{
	
	private static final HttpUtils http = new HttpUtils(1000);
	private GuideSearchActivity context;
	
	private LayoutInflater inflater;
	private List<GuideSearchModel> datas;
	private GuideSerarchAdapter adapter;
	private ClearEditText et_search;
	private ListView guide_search_lv;
	
	private String cityId;
	private ImageButton iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_guide_search);
		AppContext.activityList.add(this);
		context=this;
		// Null when the launching Intent has no cityId extra.
		cityId=getIntent().getStringExtra("cityId");
		inflater = LayoutInflater.from(this);
		datas=new ArrayList<>();
		initViews();
		
	}
	
	private void initViews() {
		iv_back=(ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_search=(ClearEditText) findViewById(R.id.et_search);
		guide_search_lv=(ListView) findViewById(R.id.guide_search_lv);
		et_search.setEnabled(true);
		et_search.setFocusable(true);
		et_search.requestFocus();
		 // Only the search action is handled. The raw, untrimmed text is returned as search,
		 // possibly empty, and no typeId extra is set. Returning false leaves the event to the
		 // default handling.
		 et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {   
	            @Override   
	            public boolean onEditorAction(TextView v, int actionId,   
	                    KeyEvent event) {   
	                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {   
	                	Intent i=new Intent(context,MerchantActivity.class);
						i.putExtra("search",et_search.getText().toString());
						// The result must be set before finish for the caller to receive it.
						context.setResult(RESULT_OK, i);							  	
						finish();
	                }   
	                return false;   
	            }   
	        });
		// 输入内容变化时查询
		et_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every non-blank change sends a request; replies for text that is no longer
				// current are ignored.
				if (!TextUtils.isEmpty(s.toString().trim()))
					getResult(s.toString());
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		
		//监听
		guide_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//取出名字
				String search = "";
				String typeId="";
				// A row with a non-empty type_id is treated as a category, so both search and
				// typeId get its type_name. Otherwise typeId stays "" and search is the row's
				// name: a row with an empty type_id and name A returns search A and typeId "".
				if(!TextUtils.isEmpty(datas.get(position).getType_id())){
					datas.get(position).getType_id();
					// 用类型名称代替类型 id
					typeId=datas.get(position).getType_name();
					search=typeId;
				}else{
					search = datas.get(position).getName();
				}
				Intent i=new Intent(context,MerchantActivity.class);
				i.putExtra("search",search);
				i.putExtra("typeId", typeId);
				context.setResult(RESULT_OK, i);
				finish();
			}
		});
	}
	
	private void getResult(final String keyword) {
		RequestParams params = new RequestParams();
		// These are sent as query-string parameters even though the method is POST.
		params.addQueryStringParameter("city",cityId);
		params.addQueryStringParameter("keyword",keyword);
		// 发送请求
		http.send(HttpRequest.HttpMethod.POST, Constants.ACTION_NAVIGATION, params,new RequestCallBack<String>() {
					// Failures are dropped, so the list keeps showing the previous reply's rows.
					public void onFailure(HttpException error, String msg) {
					}
					public void onSuccess(ResponseInfo<String> result) {
						if (!keyword.equals(et_search.getText().toString()))
							return;
						Gson gson = new Gson();
						try {
							// Expects an object whose data field holds the array; getString hands
							// it back as JSON text for Gson. A missing data field or a malformed
							// body throws and is caught below, leaving the list unchanged.
							JSONObject jsonObject = new JSONObject(result.result);
							String data=jsonObject.getString("data");
							List<GuideSearchModel> list = gson.fromJson(data, new TypeToken<List<GuideSearchModel>>() {}.getType());
							// A null list, from data that is JSON null, keeps the old rows, while
							// an empty list replaces them and clears the view.
							if(list!=null){
								// The whole list is replaced and a fresh adapter is set, since the
								// adapter reads datas directly.
								datas=list;
								adapter=new GuideSerarchAdapter();
								guide_search_lv.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	/**
	 * Reads the outer datas field on each call, so it reflects the latest replacement; getItemId
	 * is just the position.
	 */
	class GuideSerarchAdapter extends BaseAdapter{
			public int getCount() {
				return datas==null?0:datas.size();
			}
			public GuideSearchModel getItem(int position) {
				return datas.get(position);
			}
			public long getItemId(int position) {
				return position;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call, and convertView is not reused.
				View v=inflater.inflate(R.layout.guide_search_item, null);
				TextView tx=(TextView) v.findViewById(R.id.tx_search);
				// Uses the same rule as the row click: type_name for rows with a type_id,
				// otherwise name.
				if(!TextUtils.isEmpty(datas.get(position).getType_id())){
					tx.setText(datas.get(position).getType_name());
				}else{
					tx.setText(datas.get(position).getName());
				}
				return v;
			}
			
	}	
}
