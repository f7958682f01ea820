package com.htc.sense.easyaccessservice.ui;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnknownVersionSettingsTest {

    /** A sensor hub that gives no firmware text: the version is unknown. */
    @BeforeClass
    public static void version() throws Exception {
        new FileOutputStream("/sys/class/htc_sensorhub/sensor_hub/firmware_version").close();
    }

    @Test
    public void unknownVersionFinishesTheScreen() {
        assertTrue(SettingsScreen.launch().get().isFinishing());
    }
}
