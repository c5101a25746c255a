/*
 * A user-centre screen made of a title bar and five clickable rows, each opening its own activity.
 * The fragment is the click listener for every row and picks the target by view id. logout shows a
 * confirm dialog. On OK it stores the logged-out flag, sends the clear-proxy command, starts
 * LoginActivity and finishes the host activity.
 */
package com.lansato.sip.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.ui.activity.AboutAcvity;
import com.lansato.sip.ui.activity.BindDeviceListActivity;
import com.lansato.sip.ui.activity.LoginActivity;
import com.lansato.sip.ui.activity.MyActivity;
import com.lansato.sip.ui.activity.MySettingActivity;
import com.lansato.sip.ui.activity.UnlockLogActivity;
import com.lansato.sip.view.TitleBarView;

import www.wrt.huishare.R;

public class MoreFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout my;
	private RelativeLayout setting;
	private RelativeLayout bind;
	private RelativeLayout unlock;
	private TitleBarView mTitleBarView;
	private RelativeLayout about;
    private RelativeLayout exit;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout parameters from the XML are not
        // applied.
        View rootView = inflater.inflate(R.layout.fragment_usercenter_cloud, null);
		mTitleBarView = (TitleBarView) rootView.findViewById(R.id.title_bar);
		initTitleBar();
		my = (RelativeLayout)rootView.findViewById(R.id.user_my);
		setting = (RelativeLayout)rootView.findViewById(R.id.user_setting);
		bind = (RelativeLayout) rootView.findViewById(R.id.user_bind);
		about = (RelativeLayout) rootView.findViewById(R.id.user_about);
		unlock = (RelativeLayout) rootView.findViewById(R.id.user_unlock);
		// Each bound row is given this listener; exit is never bound at all.
		my.setOnClickListener(this);
		about.setOnClickListener(this);
		bind.setOnClickListener(this);
		setting.setOnClickListener(this);
		unlock.setOnClickListener(this);
		return rootView;
	}

	private void initTitleBar() {
		mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.center);
		mTitleBarView.setBackgroundBlue();
	}

	@Override
	public void onClick(View v) {

		// Dispatch is by view id; a click from any other id falls to the default case and does
		// nothing.
		switch (v.getId()) {
		case R.id.user_my:
            my();
			break;
		case R.id.user_setting:
			accountConfig();
			break;
		case R.id.user_bind:
            bind();
			break;
            
		case R.id.user_unlock:
            unlock();
			break;
        case R.id.user_about:
            about();
            break;
		default:
			break;
		}

	}

    private void unlock() {
    	Intent intent = new Intent(getActivity(), UnlockLogActivity.class);
		startActivity(intent);
	}
    
    private void my(){
        Intent intent = new Intent(getActivity(), MyActivity.class);
        startActivity(intent);
    }

	private void bind() {
		Intent intent = new Intent(getActivity(),
				BindDeviceListActivity.class);
		startActivity(intent);
	}

	private void accountConfig() {
		Intent intent = new Intent(getActivity(),
				MySettingActivity.class);
		startActivity(intent);
	}

	private void about() {
		Intent intent = new Intent(getActivity(), AboutAcvity.class);
		startActivity(intent);
	}

	private void logout() {
		new AlertDialog.Builder(getActivity())
		.setIcon(R.drawable.waring_48)
		.setTitle(getString(R.string.loginout))
		.setMessage(R.string.loginout_hint)
		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The logged-out flag is written first, before the proxy-clear command is sent and
                // the screen changes.
                CloudConfig.getCloudConfig().putBoolean(getActivity(), "key_logined", false);
                CmdHelper.SET_CLEAR_PROXY_SERVER_CMD(CmdHelper.getInstance());
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Finishing the host activity keeps the back button from returning to it from the
                // login screen.
                getActivity().finish();
            }
		}).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}
}
