/*
 * Runs the shared and master-key cases for Sense8, naming the screen, cover and EPS classes its
 * service must use.
 */
package com.htc.sense.easyaccessservice;

import com.htc.sense.easyaccessservice.easy.EasyEPS;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;
import com.htc.sense.easyaccessservice.easy.sense8.EasyCoverStateReceiver8;
import com.htc.sense.easyaccessservice.easy.sense8.EasyEPS8Controller;
import com.htc.sense.easyaccessservice.easy.sense8.Sense8ScreenStateReceiver;

import org.junit.BeforeClass;

/** Sense8: the master key, written from any gesture while unset. */
public class Sense8ServiceTest extends MasterKeyServiceJobs {

    public Sense8ServiceTest() {
        // Unlike the Sense65 list, quick call is left out. These keys are zeroed by gesturesOn and
        // gesturesOff, and they must match observed() in GESTURE_KEYS order.
        super("HTC_DOUBLE_TAP_ACTION", "HTC_SWIPE_LEFT_ACTION", "HTC_SWIPE_RIGHT_ACTION", "HTC_SWIPE_UP_ACTION",
                "HTC_VOLUME_BUTTON_ACTION");
    }

    @BeforeClass
    public static void sense8() throws Exception {
        Device.version(SenseVersion.Sense8);
    }

    @Override
    Class<?> screenReceiver() {
        return Sense8ScreenStateReceiver.class;
    }

    @Override
    Class<?> coverReceiver() {
        return EasyCoverStateReceiver8.class;
    }

    @Override
    Class<? extends EasyEPS> epsClass() {
        return EasyEPS8Controller.class;
    }
}
