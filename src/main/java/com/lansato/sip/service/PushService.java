package com.lansato.sip.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service slot for the intercom's push channel. Cloud notices arrive through the engine's W_MSG
 * subscription (PushMsgManager) instead, so nothing starts this service; UDPService only stops it
 * when the engine shuts down. It holds no work and does not restart itself.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
