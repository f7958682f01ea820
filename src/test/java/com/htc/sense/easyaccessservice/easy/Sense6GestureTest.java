package com.htc.sense.easyaccessservice.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.provider.Settings;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;
import com.htc.sense.easyaccessservice.easy.sense6.EasySensorBuffer60;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Sense6: EasySensorManager60, EasySensorAction60, EasyCoverStateReceiver60, EasyScreenStateReceiver6.
 * The mask picks one of four sensors; the gestures are always on, swipe down by the quick-call setting.
 */
public class Sense6GestureTest extends GestureJobs {
    private final Sensor motionDown = phone.sensor("hTC Gesture Motion HIDI");
    private final Sensor matrix = phone.sensor("hTC Matrix Gesture");

    public Sense6GestureTest() {
        super(List.of(1, 2, 3, 4, 5, 6), List.of("UP", "RIGHT", "LEFT", "CAMERA", "DOUBLETOUCH", "DOWN"),
                Collections.nCopies(6, INTERNAL));
    }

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

    /** A sensor hub dump whose last record is cut short: the whole records are read, the rest left. */
    @Test
    public void debugDumpStopsBeforeACutShortRecord() {
        int[] dump = new int[13];
        Arrays.fill(dump, 6, 13, 0x41);
        new EasySensorBuffer60().writeDebugDump(dump, "20261217200000.000");
    }
}
