/*
 * Runs the shared cases for Sense81. Here the service must observe the five gesture keys plus the
 * cover's swipe-down setting. gesturesOn and gesturesOff never write the master key. On means only
 * the swipe-down is 1. Off means all six keys are 0.
 */
package com.htc.sense.easyaccessservice;

import com.htc.sense.easyaccessservice.easy.EasyEPS;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;
import com.htc.sense.easyaccessservice.easy.sense81.EasyCoverStateReceiver81;
import com.htc.sense.easyaccessservice.easy.sense81.EasyEPS81;
import com.htc.sense.easyaccessservice.easy.sense81.EasyScreenStateReceiver81;

import org.junit.BeforeClass;

import java.util.Arrays;
import java.util.List;

/** Sense81: any gesture or the cover's swipe down, the master key unread. */
public class Sense81ServiceTest extends GestureServiceJobs {
    /**
     * Same order as GESTURE_KEYS with quick call left out, since observedKeys is compared to
     * observed() as an ordered list.
     */
    private static final String[] GESTURES = {"HTC_DOUBLE_TAP_ACTION", "HTC_SWIPE_LEFT_ACTION",
            "HTC_SWIPE_RIGHT_ACTION", "HTC_SWIPE_UP_ACTION", "HTC_VOLUME_BUTTON_ACTION"};

    @BeforeClass
    public static void sense81() throws Exception {
        Device.version(SenseVersion.Sense81);
    }

    /** Only the swipe down with the cover closed is on. */
    @Override
    void gesturesOn() {
        putSecure(0, GESTURES);
        putSecure(1, "ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN");
    }

    @Override
    void gesturesOff() {
        // Writing 0 to all six keys leaves no gesture on, which the shared tests expect to stop
        // the service.
        putSecure(0, GESTURES);
        putSecure(0, "ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN");
    }

    @Override
    Class<?> screenReceiver() {
        return EasyScreenStateReceiver81.class;
    }

    @Override
    Class<?> coverReceiver() {
        return EasyCoverStateReceiver81.class;
    }

    @Override
    List<String> observedKeys() {
        // Keeps GESTURE_KEYS order: the five gesture keys first, then the swipe-down key, which
        // comes last there as well.
        return Arrays.asList(GESTURES[0], GESTURES[1], GESTURES[2], GESTURES[3], GESTURES[4],
                "ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN");
    }

    @Override
    Class<? extends EasyEPS> epsClass() {
        return EasyEPS81.class;
    }
}
