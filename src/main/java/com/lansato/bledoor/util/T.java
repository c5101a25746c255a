/*
 * Shows one message as a short toast in a single call and keeps no state.
 */
package com.lansato.bledoor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast shorthand.
 */
public class T {

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
