/*
 * Runs the inherited gesture-list settings tests with the device set to Sense 8. It gives the row
 * titles with the generic volume button title, uses the same titles for the pager pages in the
 * same order, and keeps the master setting, unlike Sense 8.1.
 */
package com.htc.sense.easyaccessservice.ui;

import static com.htc.sense.easyaccessservice.ui.SettingsScreen.app;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Sense8SettingsTest extends GestureListSettingsTest {

    @BeforeClass
    public static void version() throws Exception {
        // Runs once before any test, so every launch in this JVM sees Sense 8.
        Device.version(SenseVersion.Sense8);
    }

    @Override
    String[] rowTitles() {
        return new String[] {app().getString(R.string.gesture_double_tap_title), app().getString(R.string.gesture_swipe_up_title),
                app().getString(R.string.gesture_swipe_left_title), app().getString(R.string.gesture_swipe_right_title),
                app().getString(R.string.gesture_volume_button_title)};
    }

    @Override
    String[] rowSettings() {
        return GESTURES;
    }

    @Override
    String[] pageTitles() {
        // Pages come in the same order as rows here.
        return rowTitles();
    }

    @Override
    boolean keepsMasterSetting() {
        return true;
    }

    @Override
    String reportWithSwipeUpOff() {
        return "record: app=com.htc.sense.easyaccessservice, category=setting_gesture, action=Setting, "
                + "keys=[double_tap, swipe_up, swipe_left, swipe_right, volume_button], values=[true, false, true, true, true]";
    }

    @Override
    int extensionWidth() {
        return app().getResources().getDimensionPixelSize(R.dimen.settings_screen_extension_width_8);
    }
}
