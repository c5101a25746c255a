package www.wrt.huishare.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import www.wrt.huishare.R;

/**
 * Small waiting dialog: a spinner with an optional message line under it.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.widget_progress_dialog);
		return dialog;
	}

	/** Shows the message under the spinner; an empty message hides the line. */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.widget_progress_message);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
			tvMsg.setVisibility(TextUtils.isEmpty(strMessage) ? View.GONE : View.VISIBLE);
		}
		return this;
	}
}
