/*
 * Service that picks one Sense-version-specific view implementation when it is created and hands
 * lifecycle events and direction queries to it. onCreate chooses among the 6, 6.5, 8 and 8.1 view
 * classes by EasySensorManager.getSenseVersion and stops itself for any other version or if
 * construction throws. onStartCommand stops the service for a null intent or when the view reports
 * that the intent is a stop request, and onDestroy lets the view release its resources through
 * doDestroyAction. Binding is not offered.
 */
package com.htc.sense.easyaccessservice.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.ui.sense6.EasyAccessQuickTipsServiceView60;
import com.htc.sense.easyaccessservice.ui.sense65.EasyAccessQuickTipsServiceView65;
import com.htc.sense.easyaccessservice.ui.sense8.EasyAccessQuickTipsServiceView8;
import com.htc.sense.easyaccessservice.ui.sense81.EasyAccessQuickTipsServiceView81;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyAccessQuickTipsService extends Service {

    /**
     * Null when the Sense version is unsupported or the view constructor threw; each use checks
     * for null first.
     */
    private EasyAccessQuickTipsServiceView mEasyTipsView = null;

    /**
     * Returns 0 when no view exists, the same value as the base view's default.
     */
    public int getDirection(){
        EASYLog.d("EasyAccessQuickTipsService", "getDirection");
        if(mEasyTipsView != null){
            return mEasyTipsView.getDirection();
        }else{
            return 0;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        EASYLog.d("EasyAccessQuickTipsService", "onBind");
        // Returning null means the service offers no binding interface; it is driven only by start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {

        EASYLog.d("EasyAccessQuickTipsService", "onCreate");
        super.onCreate();
        EasySensorManager.SenseVersion senseVersion = EasySensorManager.getSenseVersion(this);
        try {
            if (senseVersion == EasySensorManager.SenseVersion.Sense65) {
                EASYLog.d("EasyAccessQuickTipsService", "onInitParams Sense65");
                mEasyTipsView = new EasyAccessQuickTipsServiceView65(this);
            } else if (senseVersion == EasySensorManager.SenseVersion.Sense6) {
                mEasyTipsView = new EasyAccessQuickTipsServiceView60(this);
            } else if (senseVersion == EasySensorManager.SenseVersion.Sense8) {
                mEasyTipsView = new EasyAccessQuickTipsServiceView8(this);
            } else if (senseVersion == EasySensorManager.SenseVersion.Sense81) {
                mEasyTipsView = new EasyAccessQuickTipsServiceView81(this);
            } else {
                // stopSelf only requests the stop, so onCreate still returns normally with
                // mEasyTipsView left null.
                this.stopSelf();
            }
        } catch (Exception e) {
            EASYLog.d("EasyAccessQuickTipsService", "onCreate() >> init fail");
            e.printStackTrace();
            this.stopSelf();
        }

    }

    @Override
    public void onDestroy() {
        EASYLog.d("EasyAccessQuickTipsService", "onDestroy");
        super.onDestroy();

        try {
            if (mEasyTipsView != null) {
                mEasyTipsView.doDestroyAction();
            }
        } catch (Exception e) {
            EASYLog.d("EasyAccessQuickTipsService", "onCreate() >> init fail");
            e.printStackTrace();
            this.stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EASYLog.d("EasyAccessQuickTipsService", "onStartCommand");
        // START_NOT_STICKY tells the system not to recreate the service after it is killed; it is
        // the result on the early stop paths.
        int ret = START_NOT_STICKY;

        if (intent == null) {
            EASYLog.d("EasyAccessQuickTipsService", "intent is null");
            this.stopSelf();
            return ret;
        } else if (mEasyTipsView != null) {
            // The version-specific view decides from the intent's contents whether this start is a
            // request to stop.
            if(mEasyTipsView.isStopServiceWithIntent(intent)) {
                stopSelf();
                return ret;
            }
        } else {
            EASYLog.w("EasyAccessQuickTipsService", "onStartCommand >> the mEasyTipsView is null!!");
        }

        // Otherwise returns the platform Service default rather than START_NOT_STICKY.
        ret = super.onStartCommand(intent, flags, startId);
        return ret;
    }
}
