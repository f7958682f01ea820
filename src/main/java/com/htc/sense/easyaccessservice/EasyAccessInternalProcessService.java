/*
 * Runs one recording step each time it is started: for a non-null intent it calls
 * BidataUtil.recordGestureEndTimeAndUpload and then stops itself; binding is refused.
 */
package com.htc.sense.easyaccessservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.htc.sense.easyaccessservice.util.BidataUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;

/**
 * Records data when started, then stops itself.
 */
public class EasyAccessInternalProcessService  extends Service {
    private static final String TAG= "EasyAccessInternalProcessService";

    @Override
    public IBinder onBind(Intent intent) {
        EASYLog.d(TAG, "onBind");
        // Returning null refuses binding, so this service can only be reached through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        EASYLog.d(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        EASYLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EASYLog.d(TAG, "onStartCommand");

        // The system passes a null intent when it restarts the service after its process was
        // killed; nothing is recorded, and START_NOT_STICKY keeps it from being restarted again.
        if(intent == null) {
            EASYLog.d(TAG, "intent is null");
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        EASYLog.d(TAG, "onStartCommand : do record <<" + intent.getAction());
        BidataUtil.recordGestureEndTimeAndUpload(this);
        EASYLog.d(TAG, "onStartCommand : do record >>");

        stopSelf();
        EASYLog.d(TAG, "onStartCommand : action finish >>");

        return super.onStartCommand(intent, flags, startId);
    }
}
