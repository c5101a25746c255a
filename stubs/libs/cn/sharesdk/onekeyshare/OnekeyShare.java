// Stand-in for ShareSDK cn.sharesdk.onekeyshare.OnekeyShare (vendor service, plain): holds what is to
// be shared; show() accepts it and reports done with a "分享成功" toast (nothing is posted anywhere).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class OnekeyShare {
	private String title, titleUrl, text, imagePath, url, site, siteUrl;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		Log.d("OnekeyShare", "share title=" + title + " url=" + url + " text=" + text);
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}
}
