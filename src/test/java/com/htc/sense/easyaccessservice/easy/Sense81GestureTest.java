/*
 * Runs the shared gesture tests and the mask test under Sense81, and checks that a closed cover
 * routes the hover gesture to a separate broadcast instead of the lock-screen one.
 */
package com.htc.sense.easyaccessservice.easy;

import static org.junit.Assert.assertEquals;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

/** Sense81: EasySensorManager81, EasySensorAction81, EasyCoverStateReceiver81, EasyScreenStateReceiver81. */
public class Sense81GestureTest extends GestureMaskJobs {

    /**
     * Six actions against seven usage records: the swipe down is still recorded though it sends no
     * action.
     */
    public Sense81GestureTest() {
        // with the cover open, swipe down (6) goes to no lock screen
        super(List.of(1, 2, 3, 4, 5, 7), List.of("UP", "RIGHT", "LEFT", "CAMERA", "DOUBLETOUCH", "DOWN", "TWOFINGER_DOWN"),
                List.of(INTERNAL), "0x00008024");
    }

    @BeforeClass
    public static void version() throws Exception {
        Device.version(SenseVersion.Sense81);
    }

    @Override
    void changeGestures() throws Exception {
        // Turning swipe left and the volume button off should give the mask 0x00008024 at the next
        // screen off.
        phone.secure("HTC_SWIPE_LEFT_ACTION", 0);
        phone.secure("HTC_VOLUME_BUTTON_ACTION", 0);
    }

    @Test
    public void closedCoverArmsHoverCameraAndDoubleTapForIceView() throws Exception {
        phone.start();
        phone.screen(false);
        phone.cover(true);
        assertEquals("0x00008041", Device.gestureMotion());
        // Code 15 sends no EASY_ACCESS broadcast with the cover closed.
        assertEquals(List.of(), phone.gesture(motion, 15));
        // Called without a new step, this reads the broadcasts of the gesture just above, since
        // only settle moves the starting index.
        assertEquals(List.of(5), phone.actions("com.htc.intent.action.ICEVIEW_ACCESS", "iceview_action"));
        // Code 6 still sends action 4 with the cover closed.
        assertEquals(List.of(4), phone.gesture(motion, 6));
        phone.cover(false);
        phone.screen(true);
        phone.screen(false);
        assertEquals("0x00008074", Device.gestureMotion());
    }
}
