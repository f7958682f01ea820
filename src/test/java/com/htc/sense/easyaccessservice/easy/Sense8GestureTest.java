package com.htc.sense.easyaccessservice.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Sense8: EasySensorManager8, EasySensorAction8, EasyCoverStateReceiver8, Sense8ScreenStateReceiver. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app reads the setup wizard's state only until setup is done
public class Sense8GestureTest {
    private static final String INTERNAL = ".EasyAccessInternalProcessService com.htc.intent.action.easyaccess.InteralIPCToAP";
    private final GesturePhone phone = new GesturePhone();
    private final Sensor motion = phone.sensor("hTC Gesture_Motion");

    @BeforeClass
    public static void version() throws Exception {
        Device.version(SenseVersion.Sense8);
    }

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void armsOnlyAfterSetupAndShowsTheDialogDuringUpgrade() throws Exception {
        phone.setupWizard(true);
        phone.upgrade(true);
        phone.start();
        phone.screen(false);
        assertFalse(phone.registered(motion));
        phone.setupWizard(false);
        phone.screen(true);
        phone.screen(false);
        assertTrue(phone.registered(motion));
        assertEquals(List.of(), phone.gesture(motion, 2));
        assertEquals(List.of(".ui.EasyAccessDialogActivity"), phone.activities());
        phone.upgrade(false);
        assertEquals(List.of(1), phone.gesture(motion, 2));
        assertEquals(List.of("UP", "UP"), phone.records());
    }

    @Test
    public void closedCoverArmsHoverAndDoubleTap() throws Exception {
        phone.start();
        phone.screen(false);
        phone.cover(true);
        assertEquals("0x00008001", Device.gestureMotion());
        assertEquals(List.of(5), phone.gesture(motion, 15));
        assertEquals(List.of(), phone.gesture(motion, 2));
        phone.cover(false);
        phone.screen(true);
        phone.screen(false);
        assertEquals("0x00008074", Device.gestureMotion());
    }

    @Test
    public void eachGestureSendsItsLockScreenAction() throws Exception {
        phone.start();
        phone.screen(false);
        List<Integer> sent = new ArrayList<>();
        for (int code : new int[] {2, 5, 4, 6, 15, 3, 7, 1}) {
            sent.addAll(phone.gesture(motion, code));
        }
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7), sent);
        assertEquals(List.of("UP", "RIGHT", "LEFT", "CAMERA", "DOUBLETOUCH", "DOWN", "TWOFINGER_DOWN"), phone.records());
        assertEquals(List.of(INTERNAL), phone.started());
    }

    @Test
    public void refusesSwipeDownInACallAndTheCameraUnderKidMode() throws Exception {
        phone.start();
        phone.screen(false);
        phone.call(true);
        assertEquals(List.of(), phone.gesture(motion, 3));
        phone.call(false);
        phone.kidModeHome();
        assertEquals(List.of(), phone.gesture(motion, 6));
        assertEquals(List.of(1), phone.gesture(motion, 2));
        assertEquals(List.of("UP"), phone.records());
        assertTrue(phone.registered(motion));
    }

    @Test
    public void screenOffArmsTheEnabledGesturesAndScreenOnDisarms() throws Exception {
        phone.start();
        phone.screen(false);
        assertTrue(phone.registered(motion));
        assertEquals("0x00008074", Device.gestureMotion());
        phone.screen(true);
        assertFalse(phone.registered(motion));
        phone.secure("HTC_SWIPE_LEFT_ACTION", 0);
        phone.secure("HTC_DOUBLE_TAP_ACTION", 0);
        phone.screen(false);
        assertEquals("0x000064", Device.gestureMotion());
    }
}
