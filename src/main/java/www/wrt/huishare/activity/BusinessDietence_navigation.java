/*
 * Reads the shop's coordinates from the starting intent and shows them together with their
 * straight-line distance from the current position. The back control closes the page. The
 * navigation button sends a geo: URI to whichever installed app can view it, or shows a notice
 * when none can.
 */
package www.wrt.huishare.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import www.wrt.huishare.R;
import www.wrt.huishare.utils.CalculateDistence;
import www.wrt.huishare.utils.Util;

/**
 * 到商家的导航：显示商家坐标（extra latitude、longitude，double）和离当前位置的直线距离，
 * “用地图导航”把 geo: 地址交给手机上的地图应用。
 */
public class BusinessDietence_navigation extends BaseActivity implements View.OnClickListener {

	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_business_navigation);
		// A missing extra reads as 0, so the page then shows and navigates to 0,0.
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		((TextView) findViewById(R.id.tv_destination)).setText(String.format(Locale.US,
				"商家位置：纬度 %.6f，经度 %.6f", latitude, longitude));
		((TextView) findViewById(R.id.tv_distance)).setText("距离：" + CalculateDistence.getDistenceString(this,
				String.valueOf(latitude), String.valueOf(longitude)) + "km");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.bt_navigation).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_navigation:
			// Doubles print in plain decimal form, so 39.9 and 116.4 give "39.9,116.4".
			String geo = latitude + "," + longitude;
			// Repeating the point as the q query asks the map app to mark that spot, not just
			// centre on it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + geo + "?q=" + geo));
			// Without a matching app, resolveActivity gives null, and startActivity would throw
			// ActivityNotFoundException.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			} else {
				Util.Toast(this, "没有可用的地图应用");
			}
			break;
		default:
			break;
		}
	}
}
