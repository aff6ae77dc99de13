/*
 * Stand-in for the JPush SDK (cn.jpush.android), which no registry serves: the service the app's
 * PushService extends. With no push server there is nothing to bind to or run; it only keeps
 * itself from being restarted when the system stops it.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
