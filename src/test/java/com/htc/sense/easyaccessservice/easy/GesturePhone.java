package com.htc.sense.easyaccessservice.easy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.SensorHubService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone around SensorHubService for the gesture tests: its gesture sensors, SystemUI, the setup
 * wizard (done unless a test says otherwise), the screen, the cover, calls and the home app.
 * Broadcasts go to the receivers the app registered, sensor events to the listener it registered.
 */
final class GesturePhone {
    static final String WIZARD = "com.htc.android.htcsetupwizard";
    static final String UPGRADE = "com.htc.UpgradeSetup.UpgradeSetupActivity";

    final Application app = RuntimeEnvironment.getApplication();
    final SensorManager sensors = app.getSystemService(SensorManager.class);
    private ServiceController<SensorHubService> service;
    private int sent;

    GesturePhone() {
        Device.installSystemUi(app);
        install(WIZARD);
        setupWizard(false);
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    Sensor sensor(String name) {
        return Device.addGestureSensor(app, name);
    }

    /** The setup wizard's first-boot activities: enabled while it runs, disabled once done. */
    void setupWizard(boolean running) {
        int state = running ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        for (String activity : new String[] {WIZARD + ".MainActivity", WIZARD + ".PostSetup"}) {
            app.getPackageManager().setComponentEnabledSetting(new ComponentName(WIZARD, activity), state, 0);
        }
    }

    /** The setup wizard's upgrade activity, enabled while an upgrade is being set up. */
    void upgrade(boolean running) {
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(WIZARD, UPGRADE), running
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    /** Makes the kid-mode launcher the home app. */
    void kidModeHome() {
        ComponentName home = new ComponentName("com.zoodles.kidmode", "com.zoodles.kidmode.Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    void call(boolean active) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(
                active ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE);
    }

    void secure(String name, int value) throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), name, value);
        settle(null);
    }

    /** Starts the service as the system does on its startService. */
    void start() throws Exception {
        settle(() -> service = Robolectric.buildService(SensorHubService.class).create().startCommand(0, 1));
    }

    /** Turns the screen on (the app then unregisters) and stops the service. */
    void stop() throws Exception {
        if (service != null) {
            screen(true);
            service.destroy();
        }
    }

    void screen(boolean on) throws Exception {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(on);
        settle(() -> app.sendBroadcast(new Intent("com.htc.intent.action.HTC_SCREEN_STATUS")
                .putExtra("screen_status", on), "com.htc.permission.APP_PLATFORM"));
    }

    void cover(boolean closed) throws Exception {
        settle(() -> app.sendStickyBroadcast(new Intent("com.htc.cover.closed").putExtra("state", closed)));
    }

    boolean registered(Sensor sensor) {
        for (android.hardware.SensorEventListener listener : shadowOf(sensors).getListeners()) {
            if (shadowOf(sensors).hasListener(listener, sensor)) {
                return true;
            }
        }
        return false;
    }

    /** Sends the gesture code to the listener on the sensor; returns the lock-screen actions sent. */
    List<Integer> gesture(Sensor sensor, int code) throws Exception {
        settle(() -> shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {code, 0, 0}).build(), sensor));
        return actions("com.htc.intent.action.EASY_ACCESS", "easy_access_action");
    }

    /** The extra of each broadcast of that action the app sent in the last step. */
    List<Integer> actions(String action, String extra) {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        List<Integer> found = new ArrayList<>();
        for (Intent intent : all.subList(sent, all.size())) {
            if (action.equals(intent.getAction())) {
                found.add(intent.getIntExtra(extra, -1));
            }
        }
        return found;
    }

    /** The gestures of the usage records written in this test, e.g. "UP" for swipe up. */
    List<String> records() {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HtcUPManager")) {
            int at = item.msg.indexOf("ACTION_");
            if (item.msg.contains("category=swipe_count") && at > 0) {
                found.add(item.msg.substring(at + 7, item.msg.length() - 1));
            }
        }
        return found;
    }

    /** Activities the app asked to start since the last call. */
    List<String> activities() {
        List<String> found = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            found.add(intent.getComponent().getShortClassName());
        }
        return found;
    }

    /** Services the app asked to start since the last call. */
    List<String> started() {
        List<String> found = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            found.add(intent.getComponent().getShortClassName() + " " + intent.getAction());
        }
        return found;
    }

    /** Runs the step, then the main looper until the threads the app started meanwhile have ended. */
    private void settle(Runnable step) throws Exception {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        sent = shadowOf(app).getBroadcastIntents().size();
        if (step != null) {
            step.run();
        }
        Device.await(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                    return false;
                }
            }
            return true;
        });
    }
}
