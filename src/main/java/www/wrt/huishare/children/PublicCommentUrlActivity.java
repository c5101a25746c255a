/*
 * Opens the page named by the weburl intent extra in a progress-showing WebView, with JavaScript
 * and DOM storage enabled. With no network it only shows the no-network image and loads nothing.
 * Otherwise download links go to an outside app and page links stay in the WebView. One exact site
 * root address is refused, and links with other schemes are logged and dropped.
 */
package www.wrt.huishare.children;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.plugin.HttpHelper;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.widget.ProgressWebView;

/**
 * 大众点评链接
 *
 */
public class PublicCommentUrlActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton iv_back;//返回键
	private TextView tv_title;//标题
	private ImageView imageView_notchecknet ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.activityList.add(this);
		setContentView(R.layout.at_url_public_comment);
		String weburl = getIntent().getStringExtra("weburl");
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);

		imageView_notchecknet =(ImageView)findViewById(R.id.imageView_notchecknet);

		ProgressWebView webViewhelp = (ProgressWebView) findViewById(R.id.webview_help);
		webViewhelp.getSettings().setJavaScriptEnabled(true);//开启js支持
		webViewhelp.getSettings().setDomStorageEnabled(true);//开启DOM存储
		//判断手机是否联网
		if (!HttpHelper.isNetworkConnected(this)) {
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}else {
			//下载链接交给外部浏览器打开
			webViewhelp.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					// Only http and https download links are handed to an outside app; other
					// schemes are ignored.
					if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}
			});

			//网页内链接继续在WebView中加载
			webViewhelp.setWebViewClient(new WebViewClient() {

				// Returning true means the WebView does not load the URL itself; returning false
				// lets it go on.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean flag = false;
					if (url.startsWith("http:") || url.startsWith("https:")) {
						// Only this exact address is refused, so a link to that site root leaves
						// the current page in place. Any other http or https URL, including ones
						// on that site with a path, is loaded.
						if("http://m.dianping.com/".equals(url)){
							return true;
						}
						view.loadUrl(url);
						flag = false;
					} else {
						LogUtil.s("大众点评:" + url);
						flag = true;
					}
					return flag;
				}
			});
			webViewhelp.loadUrl(weburl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
		}
	}
}
