/*
 * Covers the SenseVersion.Sense6 quick tips. A gesture event, sent through the sensor manager
 * after SensorHubService starts, launches EasyAccessQuickTipsActivity with a direction.
 * LockScreen.startTip instead starts EasyAccessQuickTipsService directly. Broadcasts to the
 * internal IPC action raise per-direction counters that live in the system UI package's default
 * shared preferences. Every test starts from the same phone: a gesture sensor, the system UI
 * installed, the screen off and the setup wizard disabled. Results are read through LockScreen
 * helpers only after the main looper has run past the popup delay.
 */
package com.htc.sense.easyaccessservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.SensorHubService;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.List;

/** Quick tips on Sense 6: after a gesture, on the lock screen, and their counters. */
@RunWith(RobolectricTestRunner.class)
public class QuickTips6Test {
    /**
     * Action of the broadcast the gesture path sends; its easy_access_action extra carries the
     * direction, and after a tapped-away tip a dismiss extra is set.
     */
    private static final String EASY_ACCESS = "com.htc.intent.action.EASY_ACCESS";

    private Application app;
    /**
     * The gesture sensor added for each test; events are sent on it so listeners registered for it
     * receive them.
     */
    private Sensor sensor;

    @BeforeClass
    public static void sense6() throws Exception {
        Device.version(SenseVersion.Sense6);
    }

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sensor = Device.addGestureSensor(app, "hTC Gesture_Motion");
        Device.installSystemUi(app);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        // Setup is finished: the setup wizard has turned its activities off.
        for (String activity : new String[] {"MainActivity", "PostSetup"}) {
            app.getPackageManager().setComponentEnabledSetting(new ComponentName("com.htc.android.htcsetupwizard",
                    "com.htc.android.htcsetupwizard." + activity), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }
    }

    private void startSensorHub() {
        // startCommand(0, 1) passes no flags and start id 1; tests that send gestures call this
        // first.
        Robolectric.buildService(SensorHubService.class).create().startCommand(0, 1);
    }

    /** The sensor hub reports a gesture (event code) to the app's registered listener. */
    private void gesture(int event) {
        // The event's first value carries the gesture code and the second is 0; settling
        // afterwards lets a posted activity start or broadcast happen before the caller checks.
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {event, 0}).build(), sensor);
        LockScreen.settle();
    }

    private SharedPreferences systemUi() throws Exception {
        // Counters are read from the default preferences of a context created for the system UI
        // package, not from the app's own preferences.
        return PreferenceManager.getDefaultSharedPreferences(app.createPackageContext("com.android.systemui", 0));
    }

    /** The activity comes up while the screen is off and shows its tip once the screen turns on. */
    private ActivityController<EasyAccessQuickTipsActivity> openTip(Intent intent) {
        // setup().pause().stop() followed by restart().resume() takes the activity through a full
        // stop and restart before the tip is read.
        ActivityController<EasyAccessQuickTipsActivity> activity =
                Robolectric.buildActivity(EasyAccessQuickTipsActivity.class, intent).setup().pause().stop();
        activity.restart().resume();
        LockScreen.settle();
        return activity;
    }

    @Test
    public void gestureShowsTipUntilDismissedThenActsAtOnce() throws Exception {
        startSensorHub();
        gesture(4); // event 4: direction 3, the home screen

        // The first gesture sends no EASY_ACCESS broadcast of its own; it starts the tip activity
        // with the direction in its extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EasyAccessQuickTipsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("Direction", -1));
        assertTrue(LockScreen.broadcasts(EASY_ACCESS).isEmpty());

        ActivityController<EasyAccessQuickTipsActivity> activity = openTip(started);
        PopupWindow tip = LockScreen.latestTip();
        assertTrue(tip.isShowing());
        assertEquals("Swipe left to wake up the screen", LockScreen.text(tip));

        LockScreen.tap(tip);
        // LockScreen.flagOn reads Settings.System with a default of 1, so false here means the tap
        // stored 0 for the home-screen reminder.
        assertFalse(LockScreen.flagOn("com.htc.sense.easyaccessservice.homescreen_reminder"));
        List<Intent> sent = LockScreen.broadcasts(EASY_ACCESS);
        assertEquals(1, sent.size());
        assertEquals(3, sent.get(0).getIntExtra("easy_access_action", -1));
        assertTrue(sent.get(0).getBooleanExtra("dismiss", false));
        assertTrue(activity.get().isFinishing());

        // With that reminder now off, the same gesture skips the tip: no activity starts, the
        // broadcast count goes from 1 to 2 and the home-screen counter reads 1.
        gesture(4);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, LockScreen.broadcasts(EASY_ACCESS).size());
        assertEquals(1, systemUi().getInt("easyaccess_to_homescreen_counter", 0));
    }

    @Test
    public void lockScreenTipShowsForAnyDirectionUntilDismissed() {
        ServiceController<EasyAccessQuickTipsService> service = LockScreen.startTip(1);
        PopupWindow tip = LockScreen.latestTip();
        assertTrue(tip.isShowing());
        assertEquals("Swipe up on the lock screen to unlock", LockScreen.text(tip));

        LockScreen.tap(tip);
        assertFalse(tip.isShowing());
        assertFalse(LockScreen.flagOn("com.htc.keyguard.recentapp"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void lockScreenTipStillShowsAfterAGestureTip() {
        ServiceController<EasyAccessQuickTipsService> service = LockScreen.startTip(5);
        EasyQuickTipsUtil.launchQuickTipsActivity(app, 3);
        openTip(shadowOf(app).getNextStartedActivity());
        PopupWindow gestureTip = LockScreen.latestTip();
        assertTrue(gestureTip.isShowing());

        // The lock screen asks the running service for its wake-up tip again.
        service.startCommand(0, 2);
        LockScreen.settle();
        PopupWindow tip = LockScreen.latestTip();
        // assertNotSame shows the wake-up text comes from a new popup, not from the gesture tip
        // still on screen.
        assertNotSame(gestureTip, tip);
        assertTrue(tip.isShowing());
        assertEquals("Double tap the lock screen to wake it up", LockScreen.text(tip));
    }

    @Test
    public void dismissCounterKeepsTheTipAwayWhileItsFlagIsOn() throws Exception {
        startSensorHub();
        // One IPC broadcast with direct 2, sent under the app permission, leaves that counter at 1
        // and the reminder flag on, yet the matching gesture then broadcasts at once with no tip
        // activity.
        app.sendBroadcast(new Intent("com.htc.intent.action.easyaccess.InteralIPCToSystemUI").putExtra("direct", 2),
                "com.htc.permission.APP_DEFAULT");
        LockScreen.settle();
        assertEquals(1, systemUi().getInt("easyaccess_to_blinkfeed_counter", 0));
        assertTrue(LockScreen.flagOn("com.htc.sense.easyaccessservice.blinkfeed_reminder"));

        gesture(5); // event 5: direction 2, BlinkFeed
        assertNull(shadowOf(app).getNextStartedActivity());
        // get(0) is the only EASY_ACCESS broadcast here, since the IPC broadcast uses a different
        // action.
        assertEquals(2, LockScreen.broadcasts(EASY_ACCESS).get(0).getIntExtra("easy_access_action", -1));
    }

    @Test
    public void quickTipsChangedSetsEveryCounterBack() throws Exception {
        startSensorHub();
        String[] counters = {"recentapp", "blinkfeed", "homescreen", "wakeup", "hidi"};
        int[] directions = {1, 2, 3, 5, 6};
        // Five IPC broadcasts, one per direction, must leave each of the five named counters at 1.
        for (int direct : directions) {
            app.sendBroadcast(new Intent("com.htc.intent.action.easyaccess.InteralIPCToSystemUI").putExtra("direct", direct),
                    "com.htc.permission.APP_DEFAULT");
        }
        LockScreen.settle();
        for (String counter : counters) {
            assertEquals(counter, 1, systemUi().getInt("easyaccess_to_" + counter + "_counter", 0));
        }

        // After QUICK_TIPS_CHANGED every counter must read 0; reading with a default of -1 proves
        // a 0 was stored rather than the key being absent, and gesture 5 then starts the tip
        // activity again.
        app.sendBroadcast(new Intent("htc.intent.action.QUICK_TIPS_CHANGED"));
        LockScreen.settle();
        for (String counter : counters) {
            assertEquals(counter, 0, systemUi().getInt("easyaccess_to_" + counter + "_counter", -1));
        }
        gesture(5);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
