/*
 * Runs the WakeUpTipJobs tests with SenseVersion.Sense8 set once before the class, expecting the
 * tip text handed to the superclass constructor.
 */
package com.htc.sense.easyaccessservice.ui;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;

/** Lock-screen quick tips on Sense 8: the wake-up tip only. */
public class QuickTips8Test extends WakeUpTipJobs {

    public QuickTips8Test() {
        super("Double tap to wake up the lock screen");
    }

    @BeforeClass
    public static void sense8() throws Exception {
        Device.version(SenseVersion.Sense8);
    }
}
