/*
 * A started, unbound service that owns an EasyManager for as long as the service lives. onCreate
 * builds the manager from the application context, and onDestroy tears it down through doDestroy.
 * Start commands only log their action.
 */
package com.htc.sense.easyaccessservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.htc.sense.easyaccessservice.easy.EasyManager;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class SensorHubService extends Service {

    private Context mContext;

    private EasyManager mEasyManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        EASYLog.d("SensorHubService", "onBind():");
        // Binding is not supported; returning null means no client can get a binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EASYLog.d("SensorHubService", "onCreate()");
        mContext = getApplicationContext();
        mEasyManager = new EasyManager(mContext);
    }

    @Override
    public void onDestroy() {
        EASYLog.d("SensorHubService", "onDestroy()");
        super.onDestroy();

        if (mEasyManager != null) {
            mEasyManager.doDestroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, hence the check.
        if(intent != null)
            EASYLog.d("SensorHubService", "onStartCommand():" + intent.getAction());
        // START_STICKY asks the system to recreate the service after it is killed, which recreates
        // the EasyManager in onCreate.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        EASYLog.d("SensorHubService", "onUnbind():");
        return super.onUnbind(intent);
    }
}
