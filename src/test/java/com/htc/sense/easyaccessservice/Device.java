package com.htc.sense.easyaccessservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The host's part of the phone for the tests: the sensor hub nodes, sensors and SystemUI. */
public final class Device {
    static final String NODE = "/sys/class/htc_sensorhub/sensor_hub/";

    private Device() {
    }

    /**
     * Picks the Sense version as the phone does, through the firmware text and the customization
     * values. Runs before the app first reads the version (it keeps it for the process).
     */
    public static void version(SenseVersion version) throws Exception {
        String firmware = "Sense version 80";
        if (version == SenseVersion.Sense6) {
            firmware = "Sense version 6";
        } else if (version == SenseVersion.Sense8) {
            firmware = "Sense version 65";
        } else if (version == SenseVersion.Sense65) {
            System.setProperty("customization.system.sense_version", "7.0");
        }
        try (FileOutputStream out = new FileOutputStream(NODE + "firmware_version")) {
            out.write((firmware + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** What the app last wrote into the sensor hub's gesture node. */
    public static String gestureMotion() throws Exception {
        return new String(Files.readAllBytes(Paths.get(NODE + "gesture_motion")), StandardCharsets.UTF_8).trim();
    }

    public static Sensor addGestureSensor(Context context, String name) {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_SIGNIFICANT_MOTION);
        shadowOf(sensor).setName(name);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /** Installs SystemUI, whose package context keeps the app's keyguard preferences. */
    public static void installSystemUi(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.systemui";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.dataDir = new File(context.getDataDir().getParentFile(), info.packageName).getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the condition holds; the receivers work on threads of their own. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in 5 s");
    }
}
