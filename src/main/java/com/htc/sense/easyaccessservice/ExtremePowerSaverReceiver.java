/*
 * Handles broadcasts that enter or leave an extreme power saving mode by passing them to an
 * EasyEPS implementation that is created on first use. getEasyEPSInstance picks the implementation
 * from the version that EasySensorManager.getSenseVersion reports. It caches that object in a
 * static field, which every receiver instance and every isEnterEPS caller shares. onReceive makes
 * sure the instance exists on the calling thread, then calls enterEPS or leaveEPS on a new
 * background thread.
 */
package com.htc.sense.easyaccessservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.htc.sense.easyaccessservice.easy.EasyEPS;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.easy.sense6.EasyEPS60;
import com.htc.sense.easyaccessservice.easy.sense65.EasyEPS65;
import com.htc.sense.easyaccessservice.easy.sense8.EasyEPS8Controller;
import com.htc.sense.easyaccessservice.easy.sense81.EasyEPS81;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class ExtremePowerSaverReceiver extends BroadcastReceiver {
    /**
     * Cached implementation. It stays null when the reported version matches none of the four
     * handled values, so each later lookup tries again.
     */
    static EasyEPS mEasyEPS = null;

    /**
     * Returns the cached object if one is set; otherwise builds the one that matches the version,
     * stores it and returns it. An unhandled version returns null.
     */
    public static EasyEPS getEasyEPSInstance(Context context){
        EASYLog.d("ExtremePowerSaverReceiver","getEasyEPSInstance()");
        if (mEasyEPS != null) {
             return mEasyEPS;
        }
        EasySensorManager.SenseVersion senseVersion = EasySensorManager.getSenseVersion(context);
        if (senseVersion == EasySensorManager.SenseVersion.Sense6) {
            mEasyEPS = new EasyEPS60(context);
        } else if (senseVersion == EasySensorManager.SenseVersion.Sense65) {
            mEasyEPS = new EasyEPS65(context);
        } else if (senseVersion == EasySensorManager.SenseVersion.Sense8) {
            mEasyEPS = new EasyEPS8Controller(context);
        } else if (senseVersion == EasySensorManager.SenseVersion.Sense81) {
            mEasyEPS = new EasyEPS81(context);
        }
        return mEasyEPS;
    }

    public static boolean isEnterEPS(Context context){
        if(mEasyEPS == null){
            mEasyEPS = getEasyEPSInstance(context);
        }
        // The answer comes from the static EasyEPS.isEnterEPS, not from the cached object; the
        // lookup above only makes sure the instance has been created first.
        return EasyEPS.isEnterEPS(context);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            EASYLog.e("ExtremePowerSaverReceiver", "onReceive() : intent is null.");
            return;
        }

        final String action = intent.getAction();
        EASYLog.d("ExtremePowerSaverReceiver", "onReceive: action = " + action);
        if(mEasyEPS == null){
            mEasyEPS = getEasyEPSInstance(context);
        }
        // The mode switch runs off the broadcast thread, so onReceive returns at once. The thread
        // reads the captured action and the shared static instance.
        new Thread() {
            @Override
            public void run() {
            if(TextUtils.isEmpty(action)){
                EASYLog.e("ExtremePowerSaverReceiver", "onReceive() : empty action.");
                return;
            }
            try {
                // Matching is by exact string. Any other non-empty action is only logged, and an
                // exception from enterEPS or leaveEPS is logged and dropped.
                if ("com.htc.htcpowermanager.action.ENTER_EPS".equals(action)){
                    mEasyEPS.enterEPS();
                } else if ("com.htc.htcpowermanager.action.LEAVE_EPS".equals(action)) {
                    mEasyEPS.leaveEPS();
                }else{
                    EASYLog.e("ExtremePowerSaverReceiver", "onReceive() : action exception, act = " + action);
                }
            } catch (Exception e) {
                EASYLog.e("ExtremePowerSaverReceiver", "onReceive : Exception do enterEPS/leaveEPS" + e.toString());
            }
            }
        }.start();
    }
}
