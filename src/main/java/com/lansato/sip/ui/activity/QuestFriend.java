/*
 * Shows an incoming friend request and lets the user accept or refuse it. onCreate reads the
 * friend record from the launching Intent under REQUEST_FIREND_DATA and fills the name, number and
 * domain views from it. onClick tells the two buttons apart by view id, writes a status code into
 * that same record and sends the matching add or delete command through the CmdHelper instance. It
 * then closes the activity without returning a result. The Intent must carry the record, because
 * onCreate calls its getters directly.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.struct.Struct_wrt_friend_info;
import com.lansato.sip.ui.TitleView;

import www.wrt.huishare.R;

public class QuestFriend extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key under which the caller puts the Struct_wrt_friend_info; it is read once, in
	 * onCreate.
	 */
	public static final String REQUEST_FIREND_DATA = "firend_data";
	private TitleView titleView;

	private ImageView headImageView;
	private TextView displayNameTextView;
	private TextView usernameTextView;
	private TextView domainTextView;
	private Button noButton;
	private Button yesButton;

	/**
	 * Set in onCreate and changed in onClick, where its status is overwritten before its fields
	 * are sent.
	 */
	private Struct_wrt_friend_info struct_wrt_friend_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quest_friend_cloud);

		// If the extra is missing this is null, and the setText calls below then throw before the
		// screen is usable.
		struct_wrt_friend_info = (Struct_wrt_friend_info) getIntent()
				.getSerializableExtra(REQUEST_FIREND_DATA);

		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitle(R.string.quest_friend);

		headImageView = (ImageView) findViewById(R.id.image);
		displayNameTextView = (TextView) findViewById(R.id.name);
		usernameTextView = (TextView) findViewById(R.id.number);
		domainTextView = (TextView) findViewById(R.id.domain);
		noButton = (Button) findViewById(R.id.no_button);
		yesButton = (Button) findViewById(R.id.yes_button);

		displayNameTextView.setText(struct_wrt_friend_info.getDisplayname());
		usernameTextView.setText(struct_wrt_friend_info.getUsername());
		domainTextView.setText(struct_wrt_friend_info.getDomain());

		// Both buttons share this activity as their listener; onClick dispatches on the view id.
		noButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_button:
			Log.e("", "拒绝添加好友请求");
			// 11: request refused
			struct_wrt_friend_info.setStatus(11);
			// The refusal sends the friend's display name, username and domain with status 11 as a
			// delete command, then closes this screen.
			CmdHelper.SET_DEL_FRIEND_CMD(CmdHelper.getInstance(),
					struct_wrt_friend_info.getDisplayname(),
					struct_wrt_friend_info.getUsername(),
					struct_wrt_friend_info.getDomain(),
					struct_wrt_friend_info.getStatus());
			finish();
			break;
		case R.id.yes_button:
			Log.e("", "同意添加好友请求");
			// 1: request accepted
			struct_wrt_friend_info.setStatus(1);
			// The acceptance sends the same three identity fields with status 1, this time as an
			// add command.
			CmdHelper.SET_ADD_FRIEND_CMD(CmdHelper.getInstance(),
					struct_wrt_friend_info.getDisplayname(),
					struct_wrt_friend_info.getUsername(),
					struct_wrt_friend_info.getDomain(),
					struct_wrt_friend_info.getStatus());
			
			String displayname = struct_wrt_friend_info.getDisplayname();
			String username = struct_wrt_friend_info.getUsername();
			String domain = struct_wrt_friend_info.getDomain();
			if(displayname.equals("(null)")){
				
			}
			finish();
			break;
		}
	}

}
