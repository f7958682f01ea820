package com.htc.sense.easyaccessservice.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.OrderWith;
import org.junit.runner.RunWith;
import org.junit.runner.manipulation.Alphanumeric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The gestures on the motion sensor with the screen off, run by one subclass per Sense version (each
 * in a JVM of its own, chosen in its @BeforeClass), which gives what its version sends for them.
 */
@RunWith(RobolectricTestRunner.class)
// By name across the subclasses too (@FixMethodOrder sorts one class at a time): the app reads the
// setup wizard's state only until setup is done, so armsOnlyAfterSetup... must come first.
@OrderWith(Alphanumeric.class)
public abstract class GestureJobs {
    static final String INTERNAL = ".EasyAccessInternalProcessService com.htc.intent.action.easyaccess.InteralIPCToAP";
    final GesturePhone phone = new GesturePhone();
    final Sensor motion = phone.sensor("hTC Gesture_Motion");
    private final List<Integer> actions;
    private final List<String> records;
    private final List<String> started;

    /**
     * @param actions the lock-screen actions the gesture codes 2, 5, 4, 6, 15, 3, 7, 1 send, in turn
     * @param records the usage records those gestures write
     * @param started the services they start
     */
    GestureJobs(List<Integer> actions, List<String> records, List<String> started) {
        this.actions = actions;
        this.records = records;
        this.started = started;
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
    public void eachGestureSendsItsLockScreenAction() throws Exception {
        phone.start();
        phone.screen(false);
        List<Integer> sent = new ArrayList<>();
        for (int code : new int[] {2, 5, 4, 6, 15, 3, 7, 1}) {
            sent.addAll(phone.gesture(motion, code));
        }
        assertEquals(actions, sent);
        assertEquals(records, phone.records());
        assertEquals(started, phone.started());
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
}
