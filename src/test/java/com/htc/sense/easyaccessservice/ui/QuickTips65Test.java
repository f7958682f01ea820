package com.htc.sense.easyaccessservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Lock-screen quick tips on Sense 6.5: the wake-up tip only. */
@RunWith(RobolectricTestRunner.class)
public class QuickTips65Test {

    @BeforeClass
    public static void sense65() throws Exception {
        Device.version(SenseVersion.Sense65);
    }

    @Test
    public void wakeUpTipShowsUntilDismissed() {
        ServiceController<EasyAccessQuickTipsService> service = LockScreen.startTip(5);
        PopupWindow tip = LockScreen.latestTip();
        assertTrue(tip.isShowing());
        assertEquals("Lift one corner to see notifications", LockScreen.text(tip));

        LockScreen.tap(tip);
        assertFalse(tip.isShowing());
        assertFalse(LockScreen.flagOn("com.htc.keyguard.wakeup"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void otherDirectionStopsTheService() {
        ServiceController<EasyAccessQuickTipsService> service = LockScreen.startTip(3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(LockScreen.latestTip());
    }
}
