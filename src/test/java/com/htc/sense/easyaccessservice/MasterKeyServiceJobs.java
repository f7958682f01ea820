package com.htc.sense.easyaccessservice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Sense65 and Sense8: the master key, written from any of the version's gestures while unset. */
public abstract class MasterKeyServiceJobs extends GestureServiceJobs {
    private final String[] gestures;

    /** @param gestures the version's gesture settings, which its sensor manager observes */
    MasterKeyServiceJobs(String... gestures) {
        this.gestures = gestures;
    }

    @Override
    void gesturesOn() {
        putSecure(0, gestures);
        putSecure(1, "HTC_EASY_ACCESS_ACTION", "HTC_DOUBLE_TAP_ACTION");
    }

    @Override
    void gesturesOff() {
        putSecure(0, gestures);
        putSecure(0, "HTC_EASY_ACCESS_ACTION");
    }

    @Override
    List<String> observedKeys() {
        return Arrays.asList(gestures);
    }

    @Test
    public void unsetMasterKeyIsWrittenFromAnyGesture() throws Exception {
        putSecure(0, gestures);
        putSecure(1, "HTC_SWIPE_UP_ACTION");
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        stopped();
        assertEquals(SensorHubService.class.getName(), started().getComponent().getClassName());
        assertEquals(1, secure("HTC_EASY_ACCESS_ACTION"));
    }
}
