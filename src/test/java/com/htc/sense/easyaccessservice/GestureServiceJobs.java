/*
 * Shared JUnit cases for the boot, setting-change, service and extreme-power-saver paths, run once
 * per Sense version by concrete subclasses. Each subclass supplies the Secure values that mean
 * gestures on and gestures off, the receiver and EPS classes its version should register, and the
 * gesture keys its sensor manager should observe. Each test sends a broadcast or calls a receiver,
 * then uses started or stopped, which poll through Device.await, to take the next service start or
 * stop that the shadow application recorded. Secure settings are read and written through the
 * application's ContentResolver. Quick-call broadcasts are collected from the shadow's list of
 * broadcasts sent so far.
 */
package com.htc.sense.easyaccessservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.htc.sense.easyaccessservice.easy.EasyEPS;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Boot, a setting change, the service itself and the extreme power saver, run by one subclass per
 * Sense version (each in a JVM of its own, chosen in its @BeforeClass).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GestureServiceJobs {
    /**
     * Every gesture key any version may observe. observed() checks them in this order, so a
     * subclass's observedKeys must list its keys in the same order for the list comparison to
     * pass.
     */
    static final String[] GESTURE_KEYS = {"HTC_DOUBLE_TAP_ACTION", "HTC_QUICK_CALL_ACTION", "HTC_SWIPE_LEFT_ACTION",
            "HTC_SWIPE_RIGHT_ACTION", "HTC_SWIPE_UP_ACTION", "HTC_VOLUME_BUTTON_ACTION",
            "ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN"};

    /**
     * Both fields are taken fresh in setUp before each test.
     */
    Application app;
    ContentResolver resolver;

    /** Writes the Secure values the settings screen leaves with the gestures on. */
    abstract void gesturesOn();

    /** Writes the Secure values the settings screen leaves with every gesture off. */
    abstract void gesturesOff();

    /**
     * Class of the receiver the version's service registers for the screen-status action.
     */
    abstract Class<?> screenReceiver();

    /**
     * Class of the receiver the version's service registers for the cover-closed action.
     */
    abstract Class<?> coverReceiver();

    /** The Secure gesture settings the version's sensor manager observes. */
    abstract List<String> observedKeys();

    /**
     * The class ExtremePowerSaverReceiver.getEasyEPSInstance must return once EPS is entered.
     */
    abstract Class<? extends EasyEPS> epsClass();

    @BeforeClass
    public static void customization() {
        // Quick call and its by-pass both default to off; this customization turns them on.
        System.setProperty("customization.EasyAccessService.HTC_QUICK_CALL_ACTION", "true");
        System.setProperty("customization.EasyAccessService.HTC_By_Pass_ACTION", "true");
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    @Test
    public void firstBootWritesDefaultsOnceAndStartsService() throws Exception {
        // SystemUI is installed first because the written-once flag checked below lives in
        // SystemUI's default preferences.
        Device.installSystemUi(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SensorHubService.class.getName(), started().getComponent().getClassName());
        assertEquals(1, secure("HTC_EASY_ACCESS_ACTION"));
        assertEquals(1, secure("HTC_QUICK_CALL_ACTION"));
        assertEquals(1, secure("HTC_By_Pass_ACTION"));
        // The first boot sends exactly one quick-call broadcast, with value 1.
        assertEquals(Collections.singletonList(1), quickCallValues());
        Context systemUi = app.createPackageContext("com.android.systemui", Context.CONTEXT_IGNORE_SECURITY);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(systemUi);
        // The flag stays at 1 after the first boot. The second boot below depends on it to leave
        // the settings untouched.
        assertEquals(1, prefs.getInt("HAVE_WRITTEN_SETTING_DATABASE3", 0));

        // Turning quick call off and clearing the recorded broadcasts shows whether a second boot
        // rewrites the default or sends another quick-call broadcast. It must do neither.
        putSecure(0, "HTC_QUICK_CALL_ACTION");
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The service is still started. Taking its Intent keeps it from satisfying a later wait.
        started();
        assertEquals(0, secure("HTC_QUICK_CALL_ACTION"));
        assertEquals(Collections.emptyList(), quickCallValues());
    }

    @Test
    public void bootWithEveryGestureOffStopsService() throws Exception {
        Device.installSystemUi(app);
        gesturesOff();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SensorHubService.class.getName(), stopped().getComponent().getClassName());
        // No start is queued, so this boot only stopped the service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void packageReplacedRestartsService() throws Exception {
        gesturesOn();
        // A package update must produce both a stop and a start of SensorHubService. Each is taken
        // from its own queue.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(SensorHubService.class.getName(), stopped().getComponent().getClassName());
        assertEquals(SensorHubService.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void settingChangeStartsAndStopsService() throws Exception {
        gesturesOn();
        // The static call runs the receiver's setting check directly, without a broadcast or a
        // content observer.
        SystemIntentReceiver.doNotifySettingChange(app);
        assertEquals(SensorHubService.class.getName(), started().getComponent().getClassName());

        gesturesOff();
        SystemIntentReceiver.doNotifySettingChange(app);
        assertEquals(SensorHubService.class.getName(), stopped().getComponent().getClassName());
    }

    @Test
    public void serviceRegistersTheVersionsManagerAndReceiversUntilDestroyed() {
        Device.installSystemUi(app);
        // create() alone must register the receivers and observers. No start command is sent.
        ServiceController<SensorHubService> service = Robolectric.buildService(SensorHubService.class).create();
        assertEquals(screenReceiver(), receiverFor("com.htc.intent.action.HTC_SCREEN_STATUS"));
        assertEquals(coverReceiver(), receiverFor("com.htc.cover.closed"));
        // For the IPC receiver only its presence is checked, not its class.
        assertTrue(receiverFor("com.htc.intent.action.easyaccess.InteralIPCToSystemUI") != null);
        assertEquals(observedKeys(), observed());

        // Destroying the service must unregister every receiver and content observer that create
        // registered.
        service.destroy();
        assertNull(receiverFor("com.htc.intent.action.HTC_SCREEN_STATUS"));
        assertNull(receiverFor("com.htc.cover.closed"));
        assertNull(receiverFor("com.htc.intent.action.easyaccess.InteralIPCToSystemUI"));
        assertEquals(Collections.emptyList(), observed());
    }

    @Test
    public void extremePowerSaverStopsAndRestartsServiceAndQuickCall() throws Exception {
        app.sendBroadcast(new Intent("com.htc.htcpowermanager.action.ENTER_EPS"));
        assertEquals(SensorHubService.class.getName(), stopped().getComponent().getClassName());
        // The quick-call broadcast arrives from another thread, hence the wait. It carries the
        // value 0.
        Device.await(() -> quickCallValues().equals(Collections.singletonList(0)));
        assertTrue(ExtremePowerSaverReceiver.isEnterEPS(app));
        assertEquals(epsClass(), ExtremePowerSaverReceiver.getEasyEPSInstance(app).getClass());

        // With the master key and quick call both at 1, leaving EPS must start the service and add
        // a quick-call value of 1 after the earlier 0.
        putSecure(1, "HTC_EASY_ACCESS_ACTION", "HTC_QUICK_CALL_ACTION");
        app.sendBroadcast(new Intent("com.htc.htcpowermanager.action.LEAVE_EPS"));
        assertEquals(SensorHubService.class.getName(), started().getComponent().getClassName());
        assertEquals(Arrays.asList(0, 1), quickCallValues());
        assertFalse(ExtremePowerSaverReceiver.isEnterEPS(app));
    }

    Intent started() throws InterruptedException {
        // Waits with peek so the Intent stays queued, then takes it with get. A second started()
        // call therefore needs a second start.
        Device.await(() -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    Intent stopped() throws InterruptedException {
        Intent[] stopped = new Intent[1];
        // getNextStoppedService removes the Intent as it is checked, so the one-element array
        // carries the first non-null result out of the lambda. Without it, that result would be
        // lost.
        Device.await(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        return stopped[0];
    }

    /** Waits until the receiver has started or stopped the service, whichever it chose. */
    void settled() throws InterruptedException {
        // Each check takes from the started queue first. It only takes from the stopped queue when
        // no start is waiting, because || stops at the first true.
        Device.await(() -> shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStoppedService() != null);
    }

    int secure(String name) {
        // Returns -1 for an unset key, which keeps it apart from 0 and 1.
        return Settings.Secure.getInt(resolver, name, -1);
    }

    void putSecure(int value, String... names) {
        for (String name : names) {
            Settings.Secure.putInt(resolver, name, value);
        }
    }

    /** QUICK_CALL_VALUE of each quick-call broadcast sent so far. */
    List<Integer> quickCallValues() {
        List<Integer> values = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.htc.sense.easyaccess.action.QUICK_CALL_SETTING".equals(intent.getAction())) {
                // A broadcast without the QUICK_CALL_VALUE extra shows up as -1.
                values.add(intent.getIntExtra("QUICK_CALL_VALUE", -1));
            }
        }
        return values;
    }

    private Class<?> receiverFor(String action) {
        // Returns the class of the first registered receiver whose filter has the action, or null
        // when none has it.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                return wrapper.getBroadcastReceiver().getClass();
            }
        }
        return null;
    }

    private List<String> observed() {
        List<String> keys = new ArrayList<>();
        for (String key : GESTURE_KEYS) {
            // A key counts as observed when at least one content observer is registered on its
            // Secure URI.
            if (!shadowOf(resolver).getContentObservers(Settings.Secure.getUriFor(key)).isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
