package com.lansato.bledoor.services;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Watches the system settings while a silent sound plays, so a press of a volume key changes the
 * music volume and is turned into ACTION_VOLUME_MANUAL (open the nearest door).
 */
public class SettingsContentObserver extends ContentObserver {

	private final Context context;
	private final AudioManager audioManager;
	private int previousVolume;

	public SettingsContentObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean deliverSelfNotifications() {
		return false;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (volume != previousVolume) {
			previousVolume = volume;
			context.sendBroadcast(new Intent("com.lansato.bledoor.broadcast.ACTION_VOLUME_MANUAL"));
		}
	}
}
