/*
 * Message tab with two title-bar tabs: the left one shows AreaMsgFragment and the right one shows
 * AlarmFragment in R.id.rl_content. Each tab's enabled state marks the selection. The selected tab
 * is disabled, so clicking it again does nothing, and the other tab is enabled. A performClick on
 * the left tab at the end of setup loads the message list first.
 */
package com.lansato.sip.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansato.sip.view.TitleBarView;

import www.wrt.huishare.R;

public class MsgFragment extends Fragment {

	private View mBaseView;
	private TitleBarView mTitleBarView;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are ignored.
        mBaseView = inflater.inflate(R.layout.fragment_constact_father_cloud, null);
		findView();
		initTitleView();
		return mBaseView;
	}

	private void findView() {
		mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);
	}

	private void initTitleView() {
		mTitleBarView.setCommonTitle(View.GONE, View.GONE, View.VISIBLE, View.GONE);

		mTitleBarView.setTitleLeft(R.string.message);
		mTitleBarView.getTitleMiddle().setVisibility(View.GONE);
		mTitleBarView.setTitleRight(R.string.alarm_msg);
        mTitleBarView.setBackgroundBlue();

		mTitleBarView.getTitleLeft().setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The check stops a second click on the selected tab from rebuilding its fragment.
				if (mTitleBarView.getTitleLeft().isEnabled()) {
					mTitleBarView.getTitleLeft().setEnabled(false);
					mTitleBarView.getTitleRight().setEnabled(true);
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					AreaMsgFragment areaMsgFragment = new AreaMsgFragment();
					// Replaced without a back-stack entry, so the back button does not step
					// between the two tabs.
					ft.replace(R.id.rl_content, areaMsgFragment);// 直接替换
					ft.commit();
				}
			}
		});
		mTitleBarView.getTitleRight().setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (mTitleBarView.getTitleRight().isEnabled()) {
					// Mirrors the left tab's handler, swapping which title view is enabled.
					mTitleBarView.getTitleLeft().setEnabled(true);
					mTitleBarView.getTitleRight().setEnabled(false);
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					AlarmFragment alarmFragment = new AlarmFragment();
					ft.replace(R.id.rl_content, alarmFragment);// 直接替换
					ft.commit();
				}
			}
		});
		// 默认选中消息页
		mTitleBarView.getTitleLeft().performClick();

	}

}
