/*
 * Screen where the user picks an area in a CityPicker and confirms it; the confirmed text goes
 * back to the caller as the activity result.
 */
package www.wrt.huishare.activity.w1_vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.level_city_list.CityPicker;
import www.wrt.huishare.utils.Util;

/**
 * 收货地址的地区选择：省 / 市 / 区三级（CityPicker），确定后以结果码 1001、extra result（“省 市 区”）
 * 返回 AddAddressActivity。
 */
public class SelectAreaActivity extends BaseActivity implements View.OnClickListener {

	public static final int RESULT_AREA = 1001;

	private CityPicker cityPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_select_area);
		cityPicker = (CityPicker) findViewById(R.id.citypicker);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.bt_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Leaving by back sets no result, so the caller gets RESULT_CANCELED and no data.
			finish();
			break;
		case R.id.bt_confirm:
			String area = cityPicker.getCity_string();
			// If Util.isEmpty reports the picker text empty, a toast asks for a choice and the
			// screen stays open with no result set.
			if (Util.isEmpty(area)) {
				Util.Toast(this, "请选择地区");
				return;
			}
			Intent data = new Intent();
			data.putExtra("result", area);
			setResult(RESULT_AREA, data);
			finish();
			break;
		default:
			break;
		}
	}
}
