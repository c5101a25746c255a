/*
 * Base screen for the app. On creation each screen reports app start to the Umeng push agent,
 * locks itself to portrait and adds itself to the shared `AppContext.activityList`. It also offers
 * dialog helpers to subclasses: a blocking waiting dialog, a success message dialog and a payment
 * picker whose three rows call overridable hooks. A main-thread `Handler` forwards every message
 * to `onHandleMessage`, so subclasses can send messages from background threads and update views
 * there.
 */
package www.wrt.huishare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.widget.CustomProgressDialog;

/**
 * activity的基础类
 * 
 */
public class BaseActivity extends FragmentActivity {

	private CustomProgressDialog waitingDialog = null;
	private AlertDialog sucDialog = null;
	GestureDetector mGestureDetector;
	private boolean mNeedBackGesture = false;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppContext.activityList.add(this);
	};

	/**
	 * 显示等待对话框
	 */
	public void showWaitingDialog(String message) {
		// Each call builds a new dialog and overwrites the field, so `dismissWaitingDialog` only
		// reaches the most recently shown one.
		waitingDialog = CustomProgressDialog.createDialog(this);
		waitingDialog.setMessage(message);
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog,
					int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Back while waiting sends the whole task to the background instead of closing
					// the dialog, and returning true consumes the key.
					moveTaskToBack(true);
					return true;

				default:
					break;
				}
				return false;
			}
		});
		waitingDialog.show();
	}

	/**
	 * 隐藏等待对话框
	 */
	public void dismissWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
			// Clearing the field makes further dismiss calls no-ops until the next
			// `showWaitingDialog`.
			waitingDialog = null;
		}
	}
	
	/**
	 * 显示成功创建提示框
	 */
	public void showSuccessfulDialog(String message) {
		sucDialog = new AlertDialog.Builder(BaseActivity.this).create();
		sucDialog.setCanceledOnTouchOutside(true);
		// The window content is replaced after `show()`, so the custom layout takes the place of
		// the default alert view.
		sucDialog.show();
		final Window window = sucDialog.getWindow();
		// 设置窗口的内容页面,dialog_collection_success.xml文件中定义view内容
		window.setContentView(R.layout.dialog_collection_success);
		TextView showtext = (TextView) window
				.findViewById(R.id.tv_str);
		// The empty-string concatenation turns a null message into the text "null" instead of
		// throwing.
		showtext.setText("" + message);
	}

	/**
	 *  隐藏成功创建提示框
	 */
	public void dismissSuccessfulDialog() {
		// `sucDialog` is not cleared here, so a later call just checks `isShowing()` again.
		if (null != sucDialog && sucDialog.isShowing()) {
			sucDialog.dismiss();
		}
	}

	/**
	 * The handler is created while the activity is constructed, so its messages run on the main
	 * thread even when posted from timer threads.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}
	};

	/**
	 * Empty hook; subclasses override it to react to the `what` codes they send.
	 */
	protected void onHandleMessage(Message msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	/**
	 * The dialog is owned by the given activity. Each row runs its hook and then dismisses, and
	 * the cancel and dismiss listeners do nothing.
	 */
	public void showSelectPay(BaseActivity context, String action) {

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_pay);
		RelativeLayout rl_yue = (RelativeLayout) window.findViewById(R.id.rl_yue);
		RelativeLayout  bt_zfb = (RelativeLayout) window.findViewById(R.id.rl_zfb);
		RelativeLayout  bt_yl = (RelativeLayout) window.findViewById(R.id.rl_yl);
		rl_yue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				balancePay();
				dialog.dismiss();
			}
		});
		bt_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alipay();
				dialog.dismiss();
			}
		});
		bt_yl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unionpay();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Default payment hooks do nothing; a subclass overrides only the ones it supports.
	 */
	protected void balancePay(){
	}
	protected void alipay(){
	}
	protected void unionpay(){
	}
}
