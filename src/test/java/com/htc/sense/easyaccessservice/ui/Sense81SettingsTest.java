/*
 * Runs the inherited gesture-list settings tests with the device set to Sense 8.1, answering the
 * parent class's questions through these overrides: row titles and the settings behind them, page
 * titles in pager order, whether the master setting is kept, the usage record expected with
 * swipe-up off, and the extension width. One extra test installs an IceView package before the
 * screen opens and checks the two rows it adds and how they write the IceView swipe-down secure
 * setting.
 */
package com.htc.sense.easyaccessservice.ui;

import static com.htc.sense.easyaccessservice.ui.SettingsScreen.app;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.checked;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.launch;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.list;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.row;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.secure;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.tap;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Sense81SettingsTest extends GestureListSettingsTest {

    @BeforeClass
    public static void version() throws Exception {
        // Runs once before any test in the class, so every launch in this JVM sees Sense 8.1.
        Device.version(SenseVersion.Sense81);
    }

    @Override
    String[] rowTitles() {
        // Same order as the Sense 8 test, but the volume row uses the Sense 8.1 title string.
        return new String[] {app().getString(R.string.gesture_double_tap_title), app().getString(R.string.gesture_swipe_up_title),
                app().getString(R.string.gesture_swipe_left_title), app().getString(R.string.gesture_swipe_right_title),
                app().getString(R.string.sense81_volume_button_title)};
    }

    @Override
    String[] rowSettings() {
        return GESTURES;
    }

    @Override
    String[] pageTitles() {
        // Pager order differs from list order: swipe left, swipe up, swipe right, volume button,
        // then double tap last.
        return new String[] {app().getString(R.string.gesture_swipe_left_title), app().getString(R.string.gesture_swipe_up_title),
                app().getString(R.string.gesture_swipe_right_title), app().getString(R.string.sense81_volume_button_title),
                app().getString(R.string.gesture_double_tap_title)};
    }

    @Override
    boolean keepsMasterSetting() {
        // Sense 8 answers true here.
        return false;
    }

    @Override
    String reportWithSwipeUpOff() {
        // Values line up with keys by index, so only the second, swipe_up, is false.
        return "record: app=com.htc.sense.easyaccessservice, category=setting_gesture, action=Setting, "
                + "keys=[double_tap, swipe_up, swipe_left, swipe_right, volume_button], values=[true, false, true, true, true]";
    }

    @Override
    int extensionWidth() {
        // Sense 8.1 uses the same extension width dimension as Sense 8.
        return app().getResources().getDimensionPixelSize(R.dimen.settings_screen_extension_width_8);
    }

    @Test
    public void iceViewAddsItsSeparatorAndSwipeDownRow() throws Exception {
        // Builds the package by hand rather than with installPackage, because the screen's check
        // needs an activity named IceViewSettings inside it.
        PackageInfo iceView = new PackageInfo();
        iceView.packageName = "com.htc.iceview";
        iceView.applicationInfo = new ApplicationInfo();
        iceView.applicationInfo.packageName = iceView.packageName;
        ActivityInfo settings = new ActivityInfo();
        settings.packageName = iceView.packageName;
        settings.name = "com.htc.iceview.IceViewSettings";
        settings.applicationInfo = iceView.applicationInfo;
        iceView.activities = new ActivityInfo[] {settings};
        // Installed and enabled before launch, so the screen sees IceView during setup.
        shadowOf(app().getPackageManager()).installPackage(iceView);
        app().getPackageManager().setComponentEnabledSetting(new ComponentName(iceView.packageName, settings.name),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        ListView list = list(launch().get());

        // Seven rows in all; rows 5 and 6 are the IceView separator and swipe-down row checked
        // below.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(Arrays.asList(app().getString(R.string.sense81_ice_view_separator)), texts(row(list, 5)));
        View swipeDown = row(list, 6);
        // The title is formatted with the quick settings category string as its argument.
        assertEquals(Arrays.asList(app().getString(R.string.sense81_ice_view_swipe_down_title, app().getString(R.string.quicksettings_category)),
                app().getString(R.string.sense81_ice_view_swipe_down_summary)), texts(swipeDown));
        assertTrue(checked(swipeDown));

        // tap hands back the row it clicked, so the check state read next is the one the click
        // changed.
        swipeDown = tap(list, 6);
        assertFalse(checked(swipeDown));
        // secure gives -1 for an unset name, so 0 means the tap wrote the setting off.
        assertEquals(0, secure("ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN"));
        // Tapping the separator row must leave the setting as it was.
        tap(list, 5);
        assertEquals(0, secure("ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN"));
    }
}
