/*
 * Checks, under Sense81, that search finds only five gesture rows, with no swipe down or bypass
 * rows, each opening the settings screen.
 */
package com.htc.sense.easyaccessservice.search;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Search81Test {

    @BeforeClass
    public static void sense81() throws Exception {
        // Set once for the class, before any query reaches the provider.
        Device.version(SenseVersion.Sense81);
    }

    @Test
    public void searchFindsTheFiveGestureRows() {
        // The volume button title differs from Sense8, reading "to open Camera" rather than "in
        // landscape for Camera".
        SettingsSearch.assertFindsOnly(Arrays.asList(
                "double_tap|Double tap to wake up|Motion Launch gestures",
                "swipe_up|Swipe up to unlock|Motion Launch gestures",
                "swipe_left|Swipe left|Motion Launch gestures",
                "swipe_right|Swipe right|Motion Launch gestures",
                "volume_button|Press volume button to open Camera|Motion Launch gestures"));
    }
}
