package com.htc.sense.easyaccessservice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.htc.sense.easyaccessservice.easy.EasyEPS;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;
import com.htc.sense.easyaccessservice.easy.sense8.EasyCoverStateReceiver8;
import com.htc.sense.easyaccessservice.easy.sense8.EasyEPS8Controller;
import com.htc.sense.easyaccessservice.easy.sense8.Sense8ScreenStateReceiver;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Sense8: the master key, written from any gesture while unset. */
public class Sense8ServiceTest extends GestureServiceJobs {
    private static final String[] GESTURES = {"HTC_DOUBLE_TAP_ACTION", "HTC_SWIPE_LEFT_ACTION",
            "HTC_SWIPE_RIGHT_ACTION", "HTC_SWIPE_UP_ACTION", "HTC_VOLUME_BUTTON_ACTION"};

    @BeforeClass
    public static void sense8() throws Exception {
        Device.version(SenseVersion.Sense8);
    }

    @Override
    void gesturesOn() {
        putSecure(0, GESTURES);
        putSecure(1, "HTC_EASY_ACCESS_ACTION", "HTC_DOUBLE_TAP_ACTION");
    }

    @Override
    void gesturesOff() {
        putSecure(0, GESTURES);
        putSecure(0, "HTC_EASY_ACCESS_ACTION");
    }

    @Override
    Class<?> screenReceiver() {
        return Sense8ScreenStateReceiver.class;
    }

    @Override
    Class<?> coverReceiver() {
        return EasyCoverStateReceiver8.class;
    }

    @Override
    List<String> observedKeys() {
        return Arrays.asList(GESTURES);
    }

    @Override
    Class<? extends EasyEPS> epsClass() {
        return EasyEPS8Controller.class;
    }

    @Test
    public void unsetMasterKeyIsWrittenFromAnyGesture() throws Exception {
        putSecure(0, GESTURES);
        putSecure(1, "HTC_SWIPE_UP_ACTION");
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        stopped();
        assertEquals(SensorHubService.class.getName(), started().getComponent().getClassName());
        assertEquals(1, secure("HTC_EASY_ACCESS_ACTION"));
    }
}
