/*
 * Runs the shared gesture tests and the mask test under Sense65, picked once in @BeforeClass
 * before any test, and adds a check of what a closed cover arms.
 */
package com.htc.sense.easyaccessservice.easy;

import static org.junit.Assert.assertEquals;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

/** Sense65: EasySensorManager65, EasySensorAction65, EasyCoverStateReceiver65, EasyScreenStateReceiver65. */
public class Sense65GestureTest extends GestureMaskJobs {

    public Sense65GestureTest() {
        // Seven actions from the eight gesture codes, seven usage records and one start of the
        // internal service; after changeGestures the mask should read 0x0000806c instead of
        // 0x00008074.
        super(List.of(1, 2, 3, 4, 5, 6, 7), List.of("UP", "RIGHT", "LEFT", "CAMERA", "DOUBLETOUCH", "DOWN", "TWOFINGER_DOWN"),
                List.of(INTERNAL), "0x0000806c");
    }

    @BeforeClass
    public static void version() throws Exception {
        Device.version(SenseVersion.Sense65);
    }

    @Override
    void changeGestures() throws Exception {
        phone.install("com.htc.HTCSpeaker"); // the voice service quick call needs
        // Each secure call settles, so the app has finished reacting before the next screen off
        // writes the mask.
        phone.secure("HTC_QUICK_CALL_ACTION", 1);
        phone.secure("HTC_SWIPE_LEFT_ACTION", 0);
    }

    @Test
    public void closedCoverArmsHoverAndDoubleTap() throws Exception {
        phone.start();
        phone.screen(false);
        phone.cover(true);
        assertEquals("0x00008001", Device.gestureMotion());
        // With the cover closed, code 15 sends action 5, while code 2, which sends action 1 with
        // the cover open, sends nothing.
        assertEquals(List.of(5), phone.gesture(motion, 15));
        assertEquals(List.of(), phone.gesture(motion, 2));
        phone.cover(false);
        phone.screen(true);
        // The mask is written at screen off, so after opening the cover a screen on and off cycle
        // is what brings back the default mask.
        phone.screen(false);
        assertEquals("0x00008074", Device.gestureMotion());
    }
}
