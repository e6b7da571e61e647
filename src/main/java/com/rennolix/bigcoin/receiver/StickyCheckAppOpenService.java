/*
 * onStartCommand always returns START_STICKY, so Android recreates the service after the process
 * dies. onBind returns null, so the service cannot be bound.
 */
package com.rennolix.bigcoin.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by AppOpenChecker while it polls, and stopped when it ends, so the process is kept. When
 * the system restarts the service after killing the process (a null intent), it starts the checker
 * again.
 */
public class StickyCheckAppOpenService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the restart path builds a checker. An explicit start with an intent just keeps the
        // service running.
        if (intent == null) {
            new AppOpenChecker(this, false).start();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
