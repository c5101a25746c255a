/*
 * Shows a help menu whose back button closes the screen and whose five rows each open
 * UrlForAdvertisingActivity with a page address under "weburl" and a heading under "title".
 * onCreate inflates the layout, wires every clickable view to the activity's single onClick, and
 * adds the activity to AppContext.activityList.
 */
package www.wrt.huishare.w3_space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.children.UrlForAdvertisingActivity;

/**
 * 用法详解
 * 
 *
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds this activity so onClick can pass it as the source context of each Intent.
	 */
	private HelpActivity context;
	private LinearLayout ll_rjjj;
	private LinearLayout ll_xgxx;
	private LinearLayout ll_zzydl;
	private LinearLayout ll_sqvip;
	private LinearLayout ll_gmsp;
	private ImageButton iv_back;
	
    @Override  
    protected void  onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.at_help);
        context=this;
        initViews();
        AppContext.activityList.add(this);
    }    	          

    /**
     * All six clickable views share this activity as their listener, so onClick has to tell them
     * apart by view id.
     */
    private void initViews() {
    	iv_back=(ImageButton)findViewById(R.id.iv_back);
    	iv_back.setOnClickListener(this);
    	
    	ll_rjjj=(LinearLayout)findViewById(R.id.ll_rjjj);
    	ll_xgxx=(LinearLayout)findViewById(R.id.ll_xgxx);
    	ll_zzydl=(LinearLayout)findViewById(R.id.ll_zzydl);
    	ll_sqvip=(LinearLayout)findViewById(R.id.ll_sqvip);
    	ll_gmsp=(LinearLayout)findViewById(R.id.ll_gmsp);
    	
    	ll_rjjj.setOnClickListener(this);
    	ll_xgxx.setOnClickListener(this);
    	ll_zzydl.setOnClickListener(this);
    	ll_sqvip.setOnClickListener(this);
    	ll_gmsp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new Intent is built on every click, and the back case leaves it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		//返回
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_rjjj:
			// Each row case follows the same steps: set the target class, put the help page
			// address under "weburl" and the heading under "title", then start it. Only the query
			// part of the address and the heading differ between rows.
			intent.setClass(context, UrlForAdvertisingActivity.class);
			intent.putExtra("weburl", "http://203.0.113.10/mobile.php?s=help");
			intent.putExtra("title", "软件简介");
			startActivity(intent);
			break;
			case R.id.ll_xgxx:
				intent.setClass(context, UrlForAdvertisingActivity.class);
				intent.putExtra("weburl", "http://203.0.113.10/mobile.php?s=help/change");
				intent.putExtra("title", "修改信息");
				startActivity(intent);
				break;
			case R.id.ll_zzydl:
				intent.setClass(context, UrlForAdvertisingActivity.class);
				intent.putExtra("weburl", "http://203.0.113.10/mobile.php?s=help/login");
				intent.putExtra("title", "注册与登录");
				startActivity(intent);
				break;
			case R.id.ll_sqvip:
				intent.setClass(context, UrlForAdvertisingActivity.class);
				intent.putExtra("weburl", "http://203.0.113.10/mobile.php?s=help/vip");
				intent.putExtra("title", "如何申请成为VIP");
				startActivity(intent);
				break;
			case R.id.ll_gmsp:
				intent.setClass(context, UrlForAdvertisingActivity.class);
				intent.putExtra("weburl", "http://203.0.113.10/mobile.php?s=help/buy");
				intent.putExtra("title", "购买商品");
				startActivity(intent);
				break;
		// Clicks from any other view id do nothing.
		default:
			break;
		}
	}
  
}
