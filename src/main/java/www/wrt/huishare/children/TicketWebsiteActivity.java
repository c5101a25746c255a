/*
 * Opens a fixed web page in a ProgressWebView, but only when a network connection is present.
 * Without one, it shows a toast, loads nothing and is not added to AppContext.activityList.
 * Downloads the page starts are opened through an ACTION_VIEW intent, while ordinary links stay
 * inside the WebView.
 */
package www.wrt.huishare.children;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.plugin.HttpHelper;
import www.wrt.huishare.widget.ProgressWebView;

/**机票-----------携程
 */
public class TicketWebsiteActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_xiechengjipiao);
		getIntent();
		String weburl = "http://flights.ctrip.com/";
		/**加载中的webview*/
		ProgressWebView webViewhelp = (ProgressWebView) findViewById(R.id.webview_help);
		if (!HttpHelper.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.network_unavailable,
					Toast.LENGTH_SHORT).show();
		} else {
			// 设置下载监听
			webViewhelp.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					// 用外部浏览器打开网页
					if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
						// Only http and https links are passed to an outside browser; any other scheme
						// is ignored.
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(url)));
					}
				}
			});
			// 设置WebViewClient，让链接在本WebView内打开
			webViewhelp.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
			});
			// Both listeners are set before loading, so the first page and anything it downloads
			// already go through them.
			webViewhelp.loadUrl(weburl);
			// 把自己加入容器
			AppContext.activityList.add(this);

		}
	}
}
