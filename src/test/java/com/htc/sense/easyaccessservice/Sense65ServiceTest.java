package com.htc.sense.easyaccessservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.htc.sense.easyaccessservice.easy.EasyEPS;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;
import com.htc.sense.easyaccessservice.easy.sense65.EasyCoverStateReceiver65;
import com.htc.sense.easyaccessservice.easy.sense65.EasyEPS65;
import com.htc.sense.easyaccessservice.easy.sense65.EasyScreenStateReceiver65;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** Sense65: the master key, written from any gesture (quick call included) while unset. */
public class Sense65ServiceTest extends MasterKeyServiceJobs {
    /** The gesture settings the first boot after the update fills in. */
    private static final List<String> MOVED_GESTURES = Arrays.asList("HTC_DOUBLE_TAP_ACTION", "HTC_SWIPE_LEFT_ACTION",
            "HTC_SWIPE_RIGHT_ACTION", "HTC_SWIPE_UP_ACTION", "HTC_VOLUME_BUTTON_ACTION");

    public Sense65ServiceTest() {
        super("HTC_DOUBLE_TAP_ACTION", "HTC_QUICK_CALL_ACTION", "HTC_SWIPE_LEFT_ACTION", "HTC_SWIPE_RIGHT_ACTION",
                "HTC_SWIPE_UP_ACTION", "HTC_VOLUME_BUTTON_ACTION");
    }

    @BeforeClass
    public static void sense65() throws Exception {
        Device.version(SenseVersion.Sense65);
    }

    @Override
    Class<?> screenReceiver() {
        return EasyScreenStateReceiver65.class;
    }

    @Override
    Class<?> coverReceiver() {
        return EasyCoverStateReceiver65.class;
    }

    @Override
    Class<? extends EasyEPS> epsClass() {
        return EasyEPS65.class;
    }

    @Test
    public void firstBootMovesGlobalValuesToSecureOnce() throws Exception {
        Device.installSystemUi(app);
        // Easy access was off in the Global table before the update.
        Settings.Global.putInt(resolver, "HTC_EASY_ACCESS_ACTION", 0);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settled();
        for (String gesture : MOVED_GESTURES) {
            assertEquals(gesture, 0, secure(gesture));
        }

        putSecure(1, "HTC_DOUBLE_TAP_ACTION");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settled();
        assertEquals(1, secure("HTC_DOUBLE_TAP_ACTION"));
    }

    @Test
    public void firstBootGivesUnsetGesturesTheLockScreenDefaultsWhenGlobalHadEasyAccessOn() throws Exception {
        Device.installSystemUi(app);
        // The service, running with the screen off before the update's first broadcast, has read
        // the defaults outside the lock screen.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        Robolectric.buildService(SensorHubService.class).create();
        Settings.Global.putInt(resolver, "HTC_EASY_ACCESS_ACTION", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.await(() -> secure("HTC_VOLUME_BUTTON_ACTION") != -1);
        // The built-in default 1 turns a gesture on outside the lock screen only.
        for (String gesture : MOVED_GESTURES) {
            assertEquals(gesture, 0, secure(gesture));
        }
    }
}
