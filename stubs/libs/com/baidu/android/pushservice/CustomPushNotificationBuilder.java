// Stand-in for Baidu push com.baidu.android.pushservice.CustomPushNotificationBuilder (plain): holds
// the notification layout and style the app gives it.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Only stores what it is given; unlike the Baidu class, nothing here builds a notification from
 * these values.
 */
public class CustomPushNotificationBuilder {
	private final int layoutId, iconId, titleId, textId;
	private int flags, defaults, statusbarIcon, layoutDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setNotificationFlags(int flags) {
		this.flags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		this.statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		this.layoutDrawable = drawable;
	}
}
