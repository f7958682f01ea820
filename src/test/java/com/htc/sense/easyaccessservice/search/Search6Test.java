/*
 * Checks, under Sense6, that the search provider lists ten raw rows including the checkboxes and
 * category, and that turning quick call off turns the bypass row into the only non-indexable key.
 */
package com.htc.sense.easyaccessservice.search;

import static org.junit.Assert.assertEquals;

import android.provider.SearchIndexablesContract;
import android.provider.Settings;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Search6Test {

    @BeforeClass
    public static void sense6() throws Exception {
        // Set once for the class, before any query reaches the provider.
        Device.version(SenseVersion.Sense6);
    }

    /**
     * Returns the key column of each non-indexable row, through the same query path the Settings
     * side uses.
     */
    private static List<String> nonIndexableKeys() {
        return SettingsSearch.rows(SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH,
                SearchIndexablesContract.NonIndexableKey.COLUMN_KEY_VALUE);
    }

    @Test
    public void searchFindsEverySettingsRowAndHidesNone() {
        // No non-indexable key: the settings screen shows the swipe down row (quick call is the target), so search keeps it.
        SettingsSearch.assertFindsOnly(Arrays.asList(
                "checkbox|Motion Launch|Motion Launch gestures",
                "checkbox_quick_call|Quick call|Motion Launch gestures",
                "checkbox_byPass|Skip lock screen|Motion Launch gestures",
                "categoryPreference|Gestures|Motion Launch gestures",
                "Double_tap|Double tap|Motion Launch gestures",
                "Swipe_left|Swipe left|Motion Launch gestures",
                "Swipe_right|Swipe right|Motion Launch gestures",
                "Swipe_up|Swipe up|Motion Launch gestures",
                "Swipe_down|Swipe down|Motion Launch gestures",
                "Press_volume_buttons_in_landscape|Press volume button in landscape|Motion Launch gestures"));
    }

    @Test
    public void bypassLeavesSearchWhenQuickCallIsOff() {
        // Written straight to Settings.Secure before the query, with no service to settle, so the
        // provider sees it when nonIndexableKeys asks.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "HTC_QUICK_CALL_ACTION", 0);
        // Only the bypass key is hidden; the quick call checkbox and swipe down row stay
        // searchable.
        assertEquals(Collections.singletonList("checkbox_byPass"), nonIndexableKeys());
    }
}
