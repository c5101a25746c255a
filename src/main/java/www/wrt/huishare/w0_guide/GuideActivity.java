/*
 * Hosts GuideFragment in a single container and can reload it from outside. The static
 * handler_test reaches the live screen through the static current field, which onCreate sets and
 * onDestroy clears. Message 11 then replaces the fragment with a new one.
 */
package www.wrt.huishare.w0_guide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.fragment.GuideFragment;

/**
 * 向导标签（NoSwitchMainActivity 的第一个标签）：只承载 GuideFragment。AddHobbyActivity 添加兴趣成功后
 * 向 handler_test 发送 what=11，这里重新载入向导页。
 */
public class GuideActivity extends BaseActivity {

	/** 当前显示的向导页（没有时为 null） */
	private static GuideActivity current;

	public static Handler handler_test = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 11 && current != null) {
				current.showGuide();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_guide);
		current = this;
		// On recreation the fragment manager restores the old fragment, so the replace runs only
		// on a fresh start to avoid loading twice.
		if (savedInstanceState == null) {
			showGuide();
		}
	}

	private void showGuide() {
		// commitAllowingStateLoss lets a reload from the handler go ahead even after the state has
		// been saved, where a plain commit would throw.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.guide_content, new GuideFragment()).commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		// current is cleared only if no newer instance has taken its place.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
