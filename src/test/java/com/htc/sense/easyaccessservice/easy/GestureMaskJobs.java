package com.htc.sense.easyaccessservice.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.htc.sense.easyaccessservice.Device;

import org.junit.Test;

import java.util.List;

/** From Sense65 on: one motion sensor, the gestures that are on chosen by the mask the app writes. */
public abstract class GestureMaskJobs extends GestureJobs {
    private final String changedMask;

    /** @param changedMask the mask written at the next screen off after {@link #changeGestures()} */
    GestureMaskJobs(List<Integer> actions, List<String> records, List<String> started, String changedMask) {
        super(actions, records, started);
        this.changedMask = changedMask;
    }

    /** Changes the gesture settings with the screen on. */
    abstract void changeGestures() throws Exception;

    @Test
    public void screenOffArmsTheEnabledGesturesAndScreenOnDisarms() throws Exception {
        phone.start();
        phone.screen(false);
        assertTrue(phone.registered(motion));
        assertEquals("0x00008074", Device.gestureMotion());
        phone.screen(true);
        assertFalse(phone.registered(motion));
        changeGestures();
        phone.screen(false);
        assertEquals(changedMask, Device.gestureMotion());
    }
}
