/*
 * Lets the user pick one level of a region hierarchy (province, city, district or community) from
 * a list fetched from the server, then hands the choice back to the caller as an activity result.
 * onCreate looks up the views, reads the "action" extra and calls setList, which sends one GET
 * request for that level. On success the response is parsed into the shared static allList, shown
 * through SelectionDropAdapter, and a row tap returns that entry's typename and typeid. A failed
 * request or a parse error shows a toast and closes the screen without a result.
 */
package www.wrt.huishare.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.SelectionDrop;
import www.wrt.huishare.adapter.SelectionDropAdapter;
import www.wrt.huishare.parser.SelectionDropParser;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.VIPapplyActivity;

/* Message: 获取省市县的下拉选择框类*/
public class SelectionDropActivity extends BaseActivity implements View.OnClickListener {
	
    /**
     * One parameter set and one HTTP client per screen; onCreate calls setList once, so params
     * carries only the query keys of the chosen level.
     */
    private RequestParams params;
    private HttpUtils http;
    
    private SelectionDropActivity context;
    private SelectionDropAdapter adapter;
    /**
     * Static, so every instance of this screen shares it; each successful load clears and refills
     * it, and the click handlers read the tapped row from it by position, so the adapter and the
     * click handler must both see this same list.
     */
    public static ArrayList<SelectionDrop> allList = new ArrayList<SelectionDrop>();
    
    /**
     * Set from the caller's "action" extra: 1 provinces, 2 cities, 3 districts, 4 or 5
     * communities; the default of -1 matches no case, so no request is sent and the list is never
     * made visible.
     */
    private int action;
    
    private RelativeLayout search_loading;
    private ImageView refreshProgress;
    // 声明AnimationDrawable类  
    private AnimationDrawable anim;
    private ListView aListView;
    
    private Intent intent;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.at_selectio_drop);
		context = this;
        params = new RequestParams();
        http = new HttpUtils();
        
        // initView must come before setList, because the request callbacks use anim, aListView and
        // search_loading, which stay null until initView assigns them.
        initView();
        
        intent = getIntent();
        action = intent.getIntExtra("action", -1);
        
        setList();

		AppContext.activityList.add(this);
	}
	
	private void setList(){
        // Every case sends the same kind of GET: "s" names the server route and "version" is 1.
        // The cases differ only in the parent-id parameter and in which parser method reads the
        // reply.
        switch (action) {
		case 1:  // 省
            //获取省列表
            params.addQueryStringParameter("s", "Home/getPro");
            params.addQueryStringParameter("version", "1");
            http.send(HttpRequest.HttpMethod.GET,
            		"http://203.0.113.10/api.php",
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        	/*显示下拉刷新动画*/
                        	anim.start();  
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = String.valueOf(responseInfo.result);
                            
                            if (result != null) {
                            	// The list is cleared before parsing, so if the parser throws, the
                            	// shared list is left empty rather than holding an earlier level's
                            	// entries.
                            	allList.clear();
                                try {                                   
                                    /*解析省列表*/
                                    SelectionDropParser goodsParser = new SelectionDropParser();
        							ArrayList<SelectionDrop> merchant = goodsParser.getRegion(result);
        							
        							// A null or empty parse result adds nothing, but the adapter
        							// is still installed and the loading view hidden, so the user
        							// sees an empty list rather than an error.
        							if (merchant != null && !merchant.isEmpty()) {
        								allList.addAll(merchant);
        							}
        							
        							adapter = new SelectionDropAdapter(context, allList);
        							aListView.setAdapter(adapter);
        							aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    									@Override
    									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    									    // The position maps straight into allList because the
    									    // adapter was built on that same list; for example,
    									    // tapping the third row returns allList.get(2).
    									    SelectionDrop drop = allList.get(position);
    									    
    									    Intent intent = new Intent(context, VIPapplyActivity.class);
    									    intent.putExtra("typename", drop.getTypename());
    									    intent.putExtra("typeid", drop.getTypeid());
    									    // RESULT_OK plus the typename and typeid extras go
    									    // back through onActivityResult to whichever activity
    									    // started this one for a result; the class named in
    									    // the intent does not route it.
    									    context.setResult(RESULT_OK, intent);
    									    context.finish();
    									}
                                	});
                                    
                        			//结束下拉刷新动画
                    				if (anim.isRunning()) {
                    					anim.stop();
                    				}
                    				
                    	            search_loading.setVisibility(View.GONE);
                    	            aListView.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    // Any exception while parsing or filling the list closes the
                                    // screen without calling setResult, so the caller receives
                                    // RESULT_CANCELED.
                                    Util.Toast(context, "获取省列表失败");
                                    context.finish();
                                }
                            } 
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                			//结束下拉刷新动画
                			if (anim.isRunning()) {
            					anim.stop();
            				}
                			
                			// A network failure also closes the screen without a result; only the
                			// animation is stopped, since the activity is finishing anyway.
                			Util.Toast(context, "获取省份列表失败");
                			context.finish();
                        }
                    });
			break;
		case 2:  // 城市
	        // The caller must pass the parent province under the exact extra key "provenceid"; it
	        // is sent to the server as "proId". A missing extra gives null here.
	        String provenceId = intent.getStringExtra("provenceid");
	        
			// 获取城市列表
            params.addQueryStringParameter("s", "Home/proCity");
            params.addQueryStringParameter("version", "1");
            params.addQueryStringParameter("proId", provenceId);
            http.send(HttpRequest.HttpMethod.GET,
            		"http://203.0.113.10/api.php",
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        	/*显示下拉刷新动画*/
                        	anim.start();  
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = String.valueOf(responseInfo.result);
                            
                            if (result != null) {
                            	allList.clear();
                                try {                                   
                                    /*解析城市列表*/
                                    SelectionDropParser goodsParser = new SelectionDropParser();
        							// City replies go through getCity, while the province and
        							// district replies use getRegion.
        							ArrayList<SelectionDrop> merchant = goodsParser.getCity(result);
        							
        							if (merchant != null && !merchant.isEmpty()) {
        								allList.addAll(merchant);
        							}
        							
        							adapter = new SelectionDropAdapter(context, allList);
        							aListView.setAdapter(adapter);
        							aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    									@Override
    									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    									    SelectionDrop drop = allList.get(position);
    									    
    									    Intent intent = new Intent(context, VIPapplyActivity.class);
    									    intent.putExtra("typename", drop.getTypename());
    									    intent.putExtra("typeid", drop.getTypeid());
    									    context.setResult(RESULT_OK, intent);
    									    context.finish();
    									}
                                	});
                                    
                        			//结束下拉刷新动画
                    				if (anim.isRunning()) {
                    					anim.stop();
                    				}
                    				
                    	            search_loading.setVisibility(View.GONE);
                    	            aListView.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Util.Toast(context, "获取城市列表失败");
                                    context.finish();
                                }
                            } 
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                			//结束下拉刷新动画
                			if (anim.isRunning()) {
            					anim.stop();
            				}
                			
                			Util.Toast(context, "获取城市列表失败");
                			context.finish();
                        }
                    });
			break;
		case 3:  // 区县
	        // The district request takes its parent from the "cityId" extra and sends it as the
	        // lower-case "cityid" parameter.
	        String cityId = intent.getStringExtra("cityId");

			// 获取地区列表
            params.addQueryStringParameter("s", "Home/cityArea");
            params.addQueryStringParameter("version", "1");
            params.addQueryStringParameter("cityid", cityId);
            http.send(HttpRequest.HttpMethod.GET,
            		"http://203.0.113.10/api.php",
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        	/*显示下拉刷新动画*/
                        	anim.start();  
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = String.valueOf(responseInfo.result);
                            
                            if (result != null) {
                            	allList.clear();
                                try {                                   
                                    /*解析地区列表*/
                                    SelectionDropParser goodsParser = new SelectionDropParser();
        							// District data is parsed with getRegion, the same parser
        							// method as the province list.
        							ArrayList<SelectionDrop> merchant = goodsParser.getRegion(result);
        							
        							if (merchant != null && !merchant.isEmpty()) {
        								allList.addAll(merchant);
        							}
        							
        							adapter = new SelectionDropAdapter(context, allList);
        							aListView.setAdapter(adapter);
        							aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    									@Override
    									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    									    SelectionDrop drop = allList.get(position);
    									    
    									    Intent intent = new Intent(context, VIPapplyActivity.class);
    									    intent.putExtra("typename", drop.getTypename());
    									    intent.putExtra("typeid", drop.getTypeid());
    									    context.setResult(RESULT_OK, intent);
    									    context.finish();
    									}
                                	});
                                    
                        			//结束下拉刷新动画
                    				if (anim.isRunning()) {
                    					anim.stop();
                    				}
                    				
                    	            search_loading.setVisibility(View.GONE);
                    	            aListView.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Util.Toast(context, "获取地区列表失败");
                                    context.finish();
                                }
                            } 
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                			//结束下拉刷新动画
                			if (anim.isRunning()) {
            					anim.stop();
            				}
                			
                			Util.Toast(context, "获取地区列表失败");
                			context.finish();
                        }
                    });
			break;
		// Actions 4 and 5 share one community request and one result format; nothing in this class
		// tells them apart.
		case 4:
		case 5:
	        // The area id comes from the "areaId" extra and is sent under the same name.
	        String areaId = intent.getStringExtra("areaId");
	        
			// 获取小区列表
            params.addQueryStringParameter("s", "member/village");
            params.addQueryStringParameter("version", "1");
            params.addQueryStringParameter("areaId", areaId);
            http.send(HttpRequest.HttpMethod.GET,
            		"http://203.0.113.10/api.php",
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        	/*显示下拉刷新动画*/
                        	anim.start();  
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = String.valueOf(responseInfo.result);
                            
                            if (result != null) {
                            	allList.clear();
                                try {                                   
                                    /*解析小区列表*/
                                    SelectionDropParser goodsParser = new SelectionDropParser();
        							// Community replies use their own parser method, getCommunity.
        							ArrayList<SelectionDrop> merchant = goodsParser.getCommunity(result);
        							
        							if (merchant != null && !merchant.isEmpty()) {
        								allList.addAll(merchant);
        							}
        							
        							adapter = new SelectionDropAdapter(context, allList);
        							aListView.setAdapter(adapter);
        							aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    									@Override
    									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    									    SelectionDrop drop = allList.get(position);
    									    
    									    Intent intent = new Intent(context, VIPapplyActivity.class);
    									    intent.putExtra("typename", drop.getTypename());
    									    intent.putExtra("typeid", drop.getTypeid());
    									    context.setResult(RESULT_OK, intent);
    									    context.finish();
    									}
                                	});
                                    
                        			//结束下拉刷新动画
                    				if (anim.isRunning()) {
                    					anim.stop();
                    				}
                    				
                    	            search_loading.setVisibility(View.GONE);
                    	            aListView.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Util.Toast(context, "获取小区列表失败");
                                    context.finish();
                                }
                            } 
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                			//结束下拉刷新动画
                			if (anim.isRunning()) {
            					anim.stop();
            				}
                			
                			Util.Toast(context, "获取小区列表失败");
                			context.finish();
                        }
                    });
			break;
		default:
			break;
		}

	}
	
	/**
	 * The loading ImageView's drawable is cast to AnimationDrawable, so the layout must give that
	 * view an animation-list drawable, or the cast throws here in onCreate.
	 */
	private void initView() {
        // 初始化刷新进度
        search_loading = (RelativeLayout) findViewById(R.id.search_loading);
        refreshProgress = (ImageView) findViewById(R.id.search_loading_imageview);
        // 下拉刷新动画  
        anim = (AnimationDrawable) refreshProgress.getDrawable();
        
        aListView = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void onClick(View v) {
		
	}

}
