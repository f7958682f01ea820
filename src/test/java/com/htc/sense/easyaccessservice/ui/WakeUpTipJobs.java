package com.htc.sense.easyaccessservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Lock-screen quick tips from Sense 6.5 on: the wake-up tip only, run by one subclass per Sense version
 * (each in a JVM of its own, chosen in its @BeforeClass), which gives the tip's text.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WakeUpTipJobs {
    private final String wakeUpTip;

    /** @param wakeUpTip the text of the version's wake-up tip */
    WakeUpTipJobs(String wakeUpTip) {
        this.wakeUpTip = wakeUpTip;
    }

    @Test
    public void wakeUpTipShowsUntilDismissed() {
        ServiceController<EasyAccessQuickTipsService> service = LockScreen.startTip(5);
        PopupWindow tip = LockScreen.latestTip();
        assertTrue(tip.isShowing());
        assertEquals(wakeUpTip, LockScreen.text(tip));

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
