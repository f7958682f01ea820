/*
 * Checks, under Sense8, that search finds only five gesture rows, with no swipe down or bypass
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
public class Search8Test {

    @BeforeClass
    public static void sense8() throws Exception {
        // Set once for the class, before any query reaches the provider.
        Device.version(SenseVersion.Sense8);
    }

    @Test
    public void searchFindsTheFiveGestureRows() {
        // Order matters, since assertFindsOnly compares whole lists.
        SettingsSearch.assertFindsOnly(Arrays.asList(
                "double_tap|Double tap to wake up|Motion Launch gestures",
                "swipe_up|Swipe up to unlock|Motion Launch gestures",
                "swipe_left|Swipe left|Motion Launch gestures",
                "swipe_right|Swipe right|Motion Launch gestures",
                "volume_button|Press volume button in landscape for Camera|Motion Launch gestures"));
    }
}
