// Stand-in for Baidu com.baidu.frontia.FrontiaApplication: an Application with no vendor setup.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
