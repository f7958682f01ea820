/*
 * Runs the WakeUpTipJobs tests with SenseVersion.Sense81 set once before the class, expecting the
 * tip text handed to the superclass constructor.
 */
package com.htc.sense.easyaccessservice.ui;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;

/** Lock-screen quick tips on Sense 8.1: the wake-up tip only. */
public class QuickTips81Test extends WakeUpTipJobs {

    public QuickTips81Test() {
        super("Swipe to go back");
    }

    @BeforeClass
    public static void sense81() throws Exception {
        Device.version(SenseVersion.Sense81);
    }
}
