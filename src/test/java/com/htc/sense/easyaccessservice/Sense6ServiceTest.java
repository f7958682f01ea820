/*
 * Runs the shared GestureServiceJobs cases with the firmware text set for Sense6. In this version,
 * on and off only set HTC_EASY_ACCESS_ACTION to 1 or 0, and the service must observe none of the
 * gesture keys. The file adds one case of its own.
 */
package com.htc.sense.easyaccessservice;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.htc.sense.easyaccessservice.easy.EasyEPS;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;
import com.htc.sense.easyaccessservice.easy.sense6.EasyCoverStateReceiver60;
import com.htc.sense.easyaccessservice.easy.sense6.EasyEPS60;
import com.htc.sense.easyaccessservice.easy.sense6.EasyScreenStateReceiver6;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** Sense6: the master key alone decides. */
public class Sense6ServiceTest extends GestureServiceJobs {

    @BeforeClass
    public static void sense6() throws Exception {
        // Written in @BeforeClass because the app keeps the version for the rest of the process
        // once it has read it.
        Device.version(SenseVersion.Sense6);
    }

    @Override
    void gesturesOn() {
        putSecure(1, "HTC_EASY_ACCESS_ACTION");
    }

    @Override
    void gesturesOff() {
        putSecure(0, "HTC_EASY_ACCESS_ACTION");
    }

    @Override
    Class<?> screenReceiver() {
        return EasyScreenStateReceiver6.class;
    }

    @Override
    Class<?> coverReceiver() {
        return EasyCoverStateReceiver60.class;
    }

    @Override
    List<String> observedKeys() {
        return Collections.emptyList();
    }

    @Override
    Class<? extends EasyEPS> epsClass() {
        return EasyEPS60.class;
    }

    @Test
    public void receiversIgnoreAMissingIntent() {
        // Each receiver, given a null Intent, must return without an exception and without
        // starting or stopping the service.
        new SystemIntentReceiver().onReceive(app, null);
        new ExtremePowerSaverReceiver().onReceive(app, null);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
