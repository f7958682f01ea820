/*
 * Turns gesture services off on entering EPS and back on on leaving it. enterEPS records the Enter
 * state and stops SensorHubService; when the quick-call/Ifly flag is set, it also notifies the
 * quick call service to stop. leaveEPS records the Leave state and reads two secure settings. It
 * restarts each service only when that service's setting equals 1.
 */
package com.htc.sense.easyaccessservice.easy.sense6;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.htc.sense.easyaccessservice.SensorHubService;
import com.htc.sense.easyaccessservice.easy.EasyEPS;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.QuickCallUtil;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

/**
 * Stops the sensor hub service on entering EPS and restarts it on leaving
 */
public class EasyEPS60 extends EasyEPS {

    public EasyEPS60(Context c) {
        super(c);
    }

    @Override
    public void enterEPS() {

        // The state is recorded before the service is stopped, so the state reads Enter even while
        // the stop is in progress.
        setEPSState(EPSState.Enter);
        Context c = getContext();
        EASYLog.d("EasyEPS60", "enterEPS()");
        Intent intent = new Intent(c, SensorHubService.class);
        c.stopService(intent);

        if (AccFlagReader.isEnableQuickCallOrIflay()) {
            QuickCallUtil.notifyQuickCallServiceStop(c);
        }
    }

    @Override
    public void leaveEPS() {

        EASYLog.d("EasyEPS60", "leaveEPS()");
        setEPSState(EPSState.Leave);

        Context c = getContext();

        ContentResolver cr = c.getContentResolver();
        // Both settings are read with defaults taken from AccFlagReader, so a setting that was
        // never stored falls back to the device default.
        int easyAccessAction    = SettingsUtil.SecureSettings.getInt(cr,
                        "HTC_EASY_ACCESS_ACTION",
                        AccFlagReader.readEasyAccessDefaultValue());
        int quickCallAction     = SettingsUtil.SecureSettings.getInt(c.getContentResolver(),
                        "HTC_QUICK_CALL_ACTION",
                        AccFlagReader.readHtcQuickCallActionDefaultValue());

        // The quick call service restarts only when the feature flag is on and its action setting
        // is exactly 1; any other value leaves it stopped.
        if (AccFlagReader.isEnableQuickCallOrIflay() && quickCallAction == 1) {
            QuickCallUtil.notifyQuickCallServiceStart(c);
        }

        // SensorHubService is started again only when the easy access action setting is 1;
        // otherwise it stays stopped after EPS.
        if (easyAccessAction == 1) {
            EASYLog.d("EasyEPS60", "leaveEPS() - startservice");
            Intent intent = new Intent(c, SensorHubService.class);
            c.startService(intent);
        }
    }

}
