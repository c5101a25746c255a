/*
 * Lets the user pick a personal or unit invoice, enter a title and a note, and returns them to the
 * calling screen as a result. The person/unit choice and the title are kept in the wrt_config
 * preferences, so they come back on the next visit. The radio group keeps isSelf at "0" for
 * personal and "1" for unit. Submit saves the title, checks the network and requires a title for
 * units, then sends the values back with RESULT_OK.
 */
package www.wrt.huishare.activity.w1_vip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;

/**
 * 发票设置
 */
public class SetInvoiceActivity extends BaseActivity implements View.OnClickListener {
	private SetInvoiceActivity context;
	private ImageButton iv_back;
	private Button bt_submit;
	private RadioButton rb_commercial_invoice;
	private RadioButton rb_vat_invoice;
	private RadioGroup rg_gr_or_dw;
	private TextView type_name;
	protected String username;
	private String isSelf;
	private boolean isPerson = true;
	private RadioButton rb_unit;
	private RadioButton rb_personal;
	private SharedPreferences sp;
	private ClearEditText et_username;
	private ClearEditText et_note;
	protected String typename;
	private String invoice_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_set_invoice);
		context = this;
		// These preferences hold isPerson and invoice_title between visits.
		sp = context.getSharedPreferences("wrt_config", Context.MODE_PRIVATE);
		initview();
		AppContext.activityList.add(context);
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		iv_back.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		rb_commercial_invoice = (RadioButton) findViewById(R.id.rb_commercial_invoice);
		rb_commercial_invoice.setChecked(true);
		rb_vat_invoice = (RadioButton) findViewById(R.id.rb_vat_invoice);
		rg_gr_or_dw = (RadioGroup) findViewById(R.id.rg_gr_or_dw);
		type_name = (TextView) findViewById(R.id.type_name);
		rb_personal = (RadioButton) findViewById(R.id.rb_personal);
		// Defaults to personal and becomes "1" only when the stored choice is unit.
		isSelf = "0";
		rb_unit = (RadioButton) findViewById(R.id.rb_unit);
		if (sp.getBoolean("isPerson", true)) {
			rb_personal.setChecked(true);
		} else {
			rb_unit.setChecked(true);
			isSelf = "1";
		}
		
		// The saved choice is applied above, before this listener is attached, so restoring it
		// does not clear the title; a later switch clears the field and changes its hint.
		rg_gr_or_dw.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_personal.getId()) {
					isSelf = "0";
					sp.edit().putBoolean("isPerson", true).commit();
					et_username.setText("");
					et_username.setHint("请输入你的姓名");
				} else if (checkedId == rb_unit.getId()) {
					isSelf = "1";
					sp.edit().putBoolean("isPerson", false).commit();
					et_username.setText("");
					et_username.setHint("请输入单位名称");
				}
			}
		});
		
		et_username = (ClearEditText) findViewById(R.id.et_username);
		// Restores the last saved title, or an empty string if none was saved.
		invoice_title = sp.getString("invoice_title", "");
		et_username.setText(invoice_title);
		et_note = (ClearEditText) findViewById(R.id.et_note);
	}

	/**
	 * 响应点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			context.finish();
			break;
		case R.id.bt_submit:
			username = et_username.getText().toString();
			// The title is saved before the network and empty checks, so a rejected submit still
			// keeps what was typed.
			sp.edit().putString("invoice_title", username).commit();
			if (!Util.checkNet(context)) {
				Util.Toast(context, "网络不可用");
				return;
			}
			// Only a unit invoice needs a title; a personal one may be submitted blank.
			if (rb_unit.isChecked() && Util.isEmpty(username)) {
				Util.Toast(context, "单位名称不能为空");
				return;
			}
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		// 返回结果给抢购页面
		Intent intent = new Intent(context, VipTosnapupActivity.class);
		// 票类型标志，0-个人，1-单位
		intent.putExtra("isSelf", isSelf);
		// This default applies only when the title is empty, giving "-明细"; a non-empty title such
		// as "Li" replaces it with plain "Li".
		intent.putExtra("typename", et_username.getText().toString() + "-明细");
		if (Util.isNotEmpty(username)) {
			intent.putExtra("typename", username);
		}
		intent.putExtra("note", et_note.getText().toString());
		// The intent only carries data back to the caller through setResult; no activity is
		// started.
		context.setResult(RESULT_OK, intent);
		context.finish();
	}

}
