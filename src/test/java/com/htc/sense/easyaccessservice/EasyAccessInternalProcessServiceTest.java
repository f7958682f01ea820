/*
 * Checks how EasyAccessInternalProcessService treats the dismiss-tip time kept in the default
 * shared preferences. Each test starts with a time recorded by BidataUtil.recordDismissTipTime. A
 * start with the service's action must log one HtcUPManager record for the
 * tip_end_gesture_start_time category, reset the stored time to 0 and stop the service. A start
 * with a null intent must log nothing, leave the time in place and still stop.
 */
package com.htc.sense.easyaccessservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.htc.sense.easyaccessservice.util.BidataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EasyAccessInternalProcessServiceTest {
    private Application app;

    @Before
    public void tipDismissed() {
        app = RuntimeEnvironment.getApplication();
        // A dismissed quick tip leaves its time for the gesture that follows.
        BidataUtil.recordDismissTipTime(app);
    }

    private long dismissTip() {
        // Returns -1 when the key is absent, so a result of 0 shows a reset and a positive result
        // shows a kept time.
        return PreferenceManager.getDefaultSharedPreferences(app).getLong("dismissTip", -1);
    }

    @Test
    public void startRecordsGestureEndTimeOnceAndStops() {
        Intent intent = new Intent(app, EasyAccessInternalProcessService.class)
                .setAction("com.htc.intent.action.easyaccess.InteralIPCToAP");
        ServiceController<EasyAccessInternalProcessService> service =
                Robolectric.buildService(EasyAccessInternalProcessService.class, intent).create().startCommand(0, 1);

        // Exactly one record under this tag means the start command logged once.
        assertEquals(1, ShadowLog.getLogsForTag("HtcUPManager").size());
        String record = ShadowLog.getLogsForTag("HtcUPManager").get(0).msg;
        assertTrue(record, record.contains("category=tip_end_gesture_start_time")
                && record.contains("values=[tip_end_gesture_start_time, "));
        assertEquals(0, dismissTip());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // The time was reported: the next gesture has nothing to report.
        service.startCommand(0, 2);
        assertEquals(1, ShadowLog.getLogsForTag("HtcUPManager").size());
    }

    @Test
    public void startWithoutIntentStopsWithoutRecord() {
        EasyAccessInternalProcessService service =
                Robolectric.buildService(EasyAccessInternalProcessService.class).create().get();
        service.onStartCommand(null, 0, 1);

        assertTrue(ShadowLog.getLogsForTag("HtcUPManager").isEmpty());
        // A positive value means the time from tipDismissed is still stored, since the missing-key
        // default is -1.
        assertTrue(dismissTip() > 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
