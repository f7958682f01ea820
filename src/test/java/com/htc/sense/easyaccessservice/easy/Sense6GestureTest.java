package com.htc.sense.easyaccessservice.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.provider.Settings;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sense6: EasySensorManager60, EasySensorAction60, EasyCoverStateReceiver60, EasyScreenStateReceiver6.
 * The mask picks one of four sensors; the gestures are always on, swipe down by the quick-call setting.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app reads the setup wizard's state only until setup is done
public class Sense6GestureTest {
    private static final String INTERNAL = ".EasyAccessInternalProcessService com.htc.intent.action.easyaccess.InteralIPCToAP";
    private final GesturePhone phone = new GesturePhone();
    private final Sensor motion = phone.sensor("hTC Gesture_Motion");
    private final Sensor motionDown = phone.sensor("hTC Gesture Motion HIDI");
    private final Sensor matrix = phone.sensor("hTC Matrix Gesture");

    @BeforeClass
    public static void version() throws Exception {
        Device.version(SenseVersion.Sense6);
    }

    /** The user has seen the quick tips, which otherwise come before the gestures' actions. */
    @Before
    public void tipsSeen() {
        for (String tip : new String[] {"recentapp", "blinkfeed", "homescreen", "wakeup", "voice"}) {
            Settings.System.putInt(phone.app.getContentResolver(), "com.htc.sense.easyaccessservice." + tip + "_reminder", 0);
        }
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
    public void closedCoverArmsTheMatrixSensor() throws Exception {
        phone.start();
        phone.screen(false);
        phone.cover(true);
        assertTrue(phone.registered(matrix));
        assertFalse(phone.registered(motion));
        assertEquals(List.of(5), phone.gesture(matrix, 15));
        assertEquals(List.of(6), phone.gesture(matrix, 3));
        phone.cover(false);
        assertTrue(phone.registered(motion));
        assertFalse(phone.registered(matrix));
    }

    @Test
    public void eachGestureSendsItsLockScreenAction() throws Exception {
        phone.start();
        phone.screen(false);
        List<Integer> sent = new ArrayList<>();
        for (int code : new int[] {2, 5, 4, 6, 15, 3, 7, 1}) {
            sent.addAll(phone.gesture(motion, code));
        }
        assertEquals(List.of(1, 2, 3, 4, 5, 6), sent);
        assertEquals(List.of("UP", "RIGHT", "LEFT", "CAMERA", "DOUBLETOUCH", "DOWN"), phone.records());
        assertEquals(Collections.nCopies(6, INTERNAL), phone.started());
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
    public void screenOffArmsTheGestureSensorAndScreenOnDisarms() throws Exception {
        phone.start();
        phone.screen(false);
        assertTrue(phone.registered(motion));
        phone.screen(true);
        assertFalse(phone.registered(motion));
        phone.secure("HTC_QUICK_CALL_ACTION", 1);
        phone.screen(false);
        assertTrue(phone.registered(motionDown));
        assertFalse(phone.registered(motion));
    }
}
