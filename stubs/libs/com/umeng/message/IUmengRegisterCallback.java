// Stand-in for Umeng push com.umeng.message.IUmengRegisterCallback: told the registration id once
// PushAgent.enable has registered (on the main thread).
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
