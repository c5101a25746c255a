/*
 * Hosts a three-tab title bar that swaps the fragment in rl_content between monitor, contacts and
 * keyboard views. Each tab's click handler disables its own tab and enables the other two, so the
 * disabled tab marks the current view. The chosen index, 0 to 2, is kept in a static field that
 * getCurrentFragment exposes without needing an instance.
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

public class CallFragment extends Fragment {

	private View mBaseView;
	private TitleBarView mTitleBarView;
	/**
	 * Static, so the value is shared by all instances and outlives this fragment; it starts at 0,
	 * the monitor tab.
	 */
	private static int currentFragment = 0;

	public CallFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_constact_father_cloud,
				null);

		findView();
		initTitleView();

		return mBaseView;
	}

	private void findView() {
		mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);
	}

	private void initTitleView() {
		mTitleBarView.setCommonTitle(View.GONE, View.GONE, View.VISIBLE,
				View.GONE);
		mTitleBarView.setTitleLeft(R.string.monitor);
		mTitleBarView.setTitleMiddle(R.string.contacts);
		mTitleBarView.setTitleRight(R.string.keyboard);
		mTitleBarView.setBackgroundBlue();

		mTitleBarView.getTitleLeft().setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// The enabled check makes a repeat tap on the active tab a no-op instead of
				// replacing the fragment with a new copy.
				if (mTitleBarView.getTitleLeft().isEnabled()) {
					mTitleBarView.getTitleLeft().setEnabled(false);
					mTitleBarView.getTitleMiddle().setEnabled(true);
					mTitleBarView.getTitleRight().setEnabled(true);

					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					MonitorMainFragment monitorMainFragment = new MonitorMainFragment();
					// Set before commit here and after commit in the other two handlers; since
					// commit only schedules the swap, in all three cases the index changes as soon
					// as the tap is handled.
					currentFragment = 0;
					ft.replace(R.id.rl_content, monitorMainFragment);
					ft.commit();
				}

			}
		});

		mTitleBarView.getTitleMiddle().setOnClickListener(
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						if (mTitleBarView.getTitleMiddle().isEnabled()) {
							mTitleBarView.getTitleLeft().setEnabled(true);
							mTitleBarView.getTitleMiddle().setEnabled(false);
							mTitleBarView.getTitleRight().setEnabled(true);

							FragmentTransaction ft = getFragmentManager()
									.beginTransaction();
							ContactFragment contactFragment = new ContactFragment();
							ft.replace(R.id.rl_content, contactFragment);
							ft.commit();

							currentFragment = 1;
						}

					}
				});

		mTitleBarView.getTitleRight().setOnClickListener(
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						if (mTitleBarView.getTitleRight().isEnabled()) {
							mTitleBarView.getTitleLeft().setEnabled(true);
							mTitleBarView.getTitleMiddle().setEnabled(true);
							mTitleBarView.getTitleRight().setEnabled(false);

							FragmentTransaction ft = getFragmentManager()
									.beginTransaction();
							KeyboardFragment keyboardFragment = new KeyboardFragment();
							ft.replace(R.id.rl_content, keyboardFragment);
							ft.commit();

							currentFragment = 2;
						}

					}
				});

		// Views start enabled, so this synthetic tap passes the check, shows the monitor view on
		// creation and leaves the left tab disabled.
		mTitleBarView.getTitleLeft().performClick();
	}

	/**
	 * Returns the index of the last tab selected: 0 monitor, 1 contacts, 2 keyboard.
	 */
	public static int getCurrentFragment() {
		return currentFragment;
	}

}
