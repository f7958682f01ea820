/*
 * Checks what happens when the sensor hub reports no firmware version: the settings screen
 * finishes as soon as it opens, and the gesture service can be created and destroyed without
 * registering any receivers beyond those already there.
 */
package com.htc.sense.easyaccessservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.htc.sense.easyaccessservice.SensorHubService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnknownVersionSettingsTest {

    /** A sensor hub that gives no firmware text: the version is unknown. */
    @BeforeClass
    public static void version() throws Exception {
        // Creates or truncates the firmware version file so it exists but holds no text.
        new FileOutputStream("/sys/class/htc_sensorhub/sensor_hub/firmware_version").close();
    }

    @Test
    public void unknownVersionFinishesTheScreen() {
        assertTrue(SettingsScreen.launch().get().isFinishing());
    }

    @Test
    public void unknownVersionServiceStartsAndStopsWithNoGestures() {
        // Counts the receivers registered before the service exists, so the check below sees only
        // what create adds.
        int manifestReceivers = shadowOf(SettingsScreen.app()).getRegisteredReceivers().size();
        ServiceController<SensorHubService> service = Robolectric.buildService(SensorHubService.class).create();
        // An equal count means create registered no receivers for gestures.
        assertEquals(manifestReceivers, shadowOf(SettingsScreen.app()).getRegisteredReceivers().size());
        service.destroy();
    }
}
