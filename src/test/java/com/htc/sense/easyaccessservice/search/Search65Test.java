/*
 * Checks, under Sense65, that the search provider returns exactly seven raw rows in this order,
 * including the swipe down and bypass rows, each opening the settings screen.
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
public class Search65Test {

    @BeforeClass
    public static void sense65() throws Exception {
        // Set once for the class, before any query reaches the provider.
        Device.version(SenseVersion.Sense65);
    }

    @Test
    public void searchFindsTheGestureAndBypassRows() {
        // List equality compares order, so a reordered row fails as surely as a missing one.
        SettingsSearch.assertFindsOnly(Arrays.asList(
                "double_tap|Double tap to wake up|Motion Launch gestures",
                "swipe_down|Swipe down for quick call|Motion Launch gestures",
                "bypass|Skip the lock screen for quick call|Motion Launch gestures",
                "swipe_up|Swipe up to unlock|Motion Launch gestures",
                "swipe_left|Swipe left|Motion Launch gestures",
                "swipe_right|Swipe right|Motion Launch gestures",
                "volume_button|Press volume button in landscape for Camera|Motion Launch gestures"));
    }
}
