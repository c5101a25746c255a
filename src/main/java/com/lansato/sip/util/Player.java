/*
 * Opens an image, audio or video location in whatever installed app handles viewing that kind of
 * content, by sending a view intent built from a path string and a media-type flag.
 */
package com.lansato.sip.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Player {
	public static final int PLAY_IMAGE = 1;
	public static final int PLAY_MUSIC = 2;
	public static final int PLAY_VIDEO = 3;
	
	private static final String TAG = "Player";
	private Context context;
	
	
	public Player(Context context){
		this.context = context;
		
	}
	
	
	public void StartPlay(String pathString, int flag){
		if(pathString == null)
			return;
		Intent playInent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required by Android when an activity is started from a context that is not
		// itself an Activity, which the held Context may be.
		playInent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 

		Uri uri = Uri.parse( pathString ); 
		// A flag other than the three PLAY_ constants sets neither data nor type, so the intent is
		// started with no URI at all.
		switch(flag){
		case PLAY_IMAGE:
			playInent.setDataAndType(uri, "image/*");
			break;
			
		case PLAY_MUSIC:
			playInent.setDataAndType(uri, "audio/*");
			break;
			
		case PLAY_VIDEO:
			playInent.setDataAndType(uri, "video/*");
			break;
		}
		
		context.startActivity(playInent); 	
	}

}
