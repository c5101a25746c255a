/*
 * Dialog-styled screen that shows a name and phone number taken from the launching Intent's "name"
 * and "tel" extras. Confirm closes it and starts a CALL action for that number, and cancel only
 * closes it.
 */
package www.wrt.huishare.theshy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;

public class ShowMyDialogActivity extends BaseActivity implements
		View.OnClickListener {
	/* 控件 */
	private TextView tv_name, tv_tel, tv_bt_false, tv_bt_true;
	/**
	 * Kept as a field so onClick can build the tel: URI from the number read in initData.
	 */
	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);
		initView();
		initData();
		AppContext.activityList.add(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_bt_true = (TextView) findViewById(R.id.tv_bt_true);
		tv_bt_false = (TextView) findViewById(R.id.tv_bt_false);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		// If an extra is missing, StringBuilder appends the text "null", so the label shows "null"
		// and the dial URI becomes "tel:null".
		tel = intent.getStringExtra("tel");
		tv_name.setText(new StringBuilder().append("名称：").append(name));
		tv_tel.setText(new StringBuilder().append("电话：").append(tel));
		tv_bt_true.setOnClickListener(this);
		tv_bt_false.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bt_true:
			// finish() only marks the activity to close, so the call intent below is still started
			// from this activity.
			finish();
			// The call action dials directly without showing the dialer, so the app needs the
			// CALL_PHONE permission.
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse(new StringBuilder().append("tel:").append(tel)
							.toString()));
			startActivity(intent);
			break;
		case R.id.tv_bt_false:
			finish();
			break;
		}

	}

}
