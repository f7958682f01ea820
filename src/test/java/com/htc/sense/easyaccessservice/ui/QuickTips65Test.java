/*
 * Runs the WakeUpTipJobs tests with SenseVersion.Sense65 set once before the class, expecting the
 * tip text handed to the superclass constructor.
 */
package com.htc.sense.easyaccessservice.ui;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;

/** Lock-screen quick tips on Sense 6.5: the wake-up tip only. */
public class QuickTips65Test extends WakeUpTipJobs {

    public QuickTips65Test() {
        super("Lift one corner to see notifications");
    }

    @BeforeClass
    public static void sense65() throws Exception {
        Device.version(SenseVersion.Sense65);
    }
}
