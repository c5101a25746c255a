/*
 * Reads and writes typed values in one private SharedPreferences file whose name each subclass
 * supplies through getConfig. Every call resolves that file anew from the given Context, so no
 * state is kept here. Missing keys read as null, false, 0 or an empty set.
 */
package com.lansato.sip.config;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SuperConfig {

	public abstract String getConfig();
	public  void putString(Context context,String key ,String value) {
		// commit writes synchronously before returning; the success result it returns is dropped.
		context.getSharedPreferences(getConfig(), Activity.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public  String getString(Context context,String key) {
		return context.getSharedPreferences(getConfig(), Activity.MODE_PRIVATE).getString(key, null);
	}

	public  void putBoolean(Context context,String key, boolean value) {
		context.getSharedPreferences(getConfig(), Activity.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public  boolean getBoolean(Context context,String key) {
		return context.getSharedPreferences(getConfig(), Activity.MODE_PRIVATE).getBoolean(key, false);
	}

	public  void putInt(Context context, String key, int value) {
		context.getSharedPreferences(getConfig(), Activity.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public  int getInt(Context context,String key) {
		return context.getSharedPreferences(getConfig(), Activity.MODE_PRIVATE).getInt(key, 0);
	}

	public Set<String> getCommunityId(Context context, String key) {
		// The stored set is copied into a new LinkedHashSet, so callers can change the result
		// without touching the set the preferences returned.
		Set<String> communityIdList = new LinkedHashSet<String>(
				context.getSharedPreferences(getConfig(), Activity.MODE_PRIVATE).getStringSet(key, new LinkedHashSet<String>()));
		return communityIdList;
	}

	public void putCommunityId(Context context, String key, Set<String> stIds) {
		// Stores the caller's set as given; putNames below does the same thing under its own key.
		context.getSharedPreferences(getConfig(), Activity.MODE_PRIVATE).edit().putStringSet(key,stIds).commit();
	}

	public Set<String> getNames(Context context, String key) {
		Set<String> communityNameList = new LinkedHashSet<String>(
				context.getSharedPreferences(getConfig(), Activity.MODE_PRIVATE).getStringSet(key, new LinkedHashSet<String>()));
		return communityNameList;
	}

	public void putNames(Context context, String key, Set<String> stNames) {
		context.getSharedPreferences(getConfig(), Activity.MODE_PRIVATE).edit().putStringSet(key,stNames).commit();
	}
}
