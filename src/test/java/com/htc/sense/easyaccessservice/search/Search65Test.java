package com.htc.sense.easyaccessservice.search;

import static org.junit.Assert.assertEquals;

import android.provider.SearchIndexablesContract;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Search65Test {

    @BeforeClass
    public static void sense65() throws Exception {
        Device.version(SenseVersion.Sense65);
    }

    @Test
    public void searchFindsTheGestureAndBypassRows() {
        assertEquals(Arrays.asList(
                "double_tap|Double tap to wake up|Motion Launch gestures",
                "swipe_down|Swipe down for quick call|Motion Launch gestures",
                "bypass|Skip the lock screen for quick call|Motion Launch gestures",
                "swipe_up|Swipe up to unlock|Motion Launch gestures",
                "swipe_left|Swipe left|Motion Launch gestures",
                "swipe_right|Swipe right|Motion Launch gestures",
                "volume_button|Press volume button in landscape for Camera|Motion Launch gestures"), SettingsSearch.rawRows());
        SettingsSearch.assertRowsOpenSettings();
        assertEquals(Collections.emptyList(), SettingsSearch.rows(SearchIndexablesContract.INDEXABLES_XML_RES_PATH,
                SearchIndexablesContract.XmlResource.COLUMN_XML_RESID));
        assertEquals(Collections.emptyList(), SettingsSearch.rows(SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH,
                SearchIndexablesContract.NonIndexableKey.COLUMN_KEY_VALUE));
    }
}
