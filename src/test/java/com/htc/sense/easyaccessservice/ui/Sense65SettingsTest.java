/*
 * Binds GestureListSettingsTest to SenseVersion.Sense65 and adds the swipe-down row's quick-call
 * flow, which depends on the voice package. The hooks return six rows with HTC_QUICK_CALL_ACTION
 * second, page titles that swap row 1's title for the quick-call tip, and a report with seven keys
 * including bypass. This class's own tests install the voice package with or without the
 * microphone grant, tap row 1, and then answer a download dialog or send a permission-status
 * broadcast. Each then checks the Secure setting, the quick-call broadcast, the row's texts and
 * enabled state, and the list's row count.
 */
package com.htc.sense.easyaccessservice.ui;

import static com.htc.sense.easyaccessservice.ui.SettingsScreen.VOICE_PACKAGE;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.app;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.checked;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.idle;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.installPackage;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.launch;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.list;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.quickCallBroadcast;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.row;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.secure;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.tap;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.EasyAccessSetting;
import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Sense65SettingsTest extends GestureListSettingsTest {

    @BeforeClass
    public static void version() throws Exception {
        Device.version(SenseVersion.Sense65);
    }

    @Override
    String[] rowTitles() {
        // Built fresh on every call from string resources, in the same order as rowSettings(), so
        // row i pairs rowTitles()[i] with rowSettings()[i].
        return new String[] {app().getString(R.string.gesture_double_tap_title), app().getString(R.string.gesture_swipe_down_title),
                app().getString(R.string.gesture_swipe_up_title), app().getString(R.string.gesture_swipe_left_title),
                app().getString(R.string.gesture_swipe_right_title), app().getString(R.string.gesture_volume_button_title)};
    }

    @Override
    String[] rowSettings() {
        return new String[] {"HTC_DOUBLE_TAP_ACTION", "HTC_QUICK_CALL_ACTION", "HTC_SWIPE_UP_ACTION", "HTC_SWIPE_LEFT_ACTION",
                "HTC_SWIPE_RIGHT_ACTION", "HTC_VOLUME_BUTTON_ACTION"};
    }

    @Override
    String[] pageTitles() {
        // rowTitles() returns a new array each call, so overwriting index 1 changes only this
        // copy: page 2 shows the quick-call tip instead of the swipe-down title.
        String[] titles = rowTitles();
        titles[1] = app().getString(R.string.swipe_down_quick_call_tip);
        return titles;
    }

    @Override
    boolean keepsMasterSetting() {
        return true;
    }

    @Override
    String reportWithSwipeUpOff() {
        // Seven keys for six rows, because bypass follows swipe_down; values align with keys.
        // swipe_down and bypass are false since the report test never turns them on, and swipe_up
        // is false because it is cleared.
        return "record: app=com.htc.sense.easyaccessservice, category=setting_gesture, action=Setting, "
                + "keys=[double_tap, swipe_down, bypass, swipe_up, swipe_left, swipe_right, volume_button], "
                + "values=[true, false, false, false, true, true, true]";
    }

    @Override
    int extensionWidth() {
        return app().getResources().getDimensionPixelSize(R.dimen.settings_screen_extension_width);
    }

    private String swipeDown() {
        return app().getString(R.string.gesture_swipe_down_title);
    }

    /** The voice package as the phone has it: it asks for the microphone, granted or not yet. */
    private static void installVoicePackage(boolean microphoneGranted) {
        // The package record is built by hand so the RECORD_AUDIO grant can be chosen; flags pair
        // with requestedPermissions by index, so INTERNET is always granted and the microphone
        // only when asked.
        PackageInfo info = new PackageInfo();
        info.packageName = VOICE_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = VOICE_PACKAGE;
        info.requestedPermissions = new String[] {Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED,
                microphoneGranted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0};
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** The voice service's answer to its permission request: 1 granted, 2 denied. */
    private static Intent permissionStatus(int status) {
        return new Intent("com.htc.HTCSpeaker.SEND_PERMISSION_STATUS").putExtra("Status", status);
    }

    @Test
    public void swipeDownWithTheVoiceServiceTurnsQuickCallAndItsBypassRowOnAndOff() {
        installPackage(VOICE_PACKAGE);
        ListView list = list(launch().get());

        // Row 1 is swipe down; with the voice package present one tap turns it on with no dialog
        // and inserts a bypass row at index 2, growing the list from six rows to seven, and a
        // second tap takes it back to six.
        assertTrue(checked(tap(list, 1)));
        assertEquals(1, secure("HTC_QUICK_CALL_ACTION"));
        assertEquals(1, quickCallBroadcast());
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(Arrays.asList(app().getString(R.string.gesture_bypass_title)), texts(row(list, 2)));
        assertTrue(row(list, 1).isEnabled());

        assertFalse(checked(tap(list, 1)));
        assertEquals(0, secure("HTC_QUICK_CALL_ACTION"));
        assertEquals(0, quickCallBroadcast());
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void swipeDownWithoutTheVoiceServiceOffersItsDownload() {
        ListView list = list(launch().get());

        // Without the voice package the tap still stores 1 but opens a download dialog and
        // disables the row, whose texts gain the downloading summary.
        tap(list, 1);
        assertEquals(1, secure("HTC_QUICK_CALL_ACTION"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Arrays.asList("2", swipeDown(), app().getString(R.string.quick_call_summary_downloading)), texts(row(list, 1)));
        assertFalse(row(list, 1).isEnabled());

        // The package is installed before the positive button is pressed, so the row returns to
        // its two plain texts and is enabled again while the setting stays 1.
        installPackage(VOICE_PACKAGE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, secure("HTC_QUICK_CALL_ACTION"));
        assertEquals(Arrays.asList("2", swipeDown()), texts(row(list, 1)));
        assertTrue(row(list, 1).isEnabled());
    }

    @Test
    public void declinedOrFailedVoiceDownloadTurnsSwipeDownOff() {
        ListView list = list(launch().get());

        tap(list, 1);
        // Both answers end the same way with no package installed: setting 0, row unchecked and
        // enabled; first the negative button, then the positive one with nothing to find
        // afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, secure("HTC_QUICK_CALL_ACTION"));
        assertFalse(checked(row(list, 1)));
        assertTrue(row(list, 1).isEnabled());

        tap(list, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, secure("HTC_QUICK_CALL_ACTION"));
        assertFalse(checked(row(list, 1)));
        assertTrue(row(list, 1).isEnabled());
    }

    @Test
    public void swipeDownWithoutTheMicrophoneWaitsForTheGrantAndKeepsQuickCallOnceGranted() {
        installVoicePackage(false);
        ActivityController<EasyAccessSetting> controller = launch();
        ListView list = list(controller.get());

        tap(list, 1);
        assertEquals(1, secure("HTC_QUICK_CALL_ACTION"));
        // While the grant is pending, a receiver for the status broadcast is registered and the
        // activity is held in portrait; after status 1 the receiver is gone and the orientation is
        // SENSOR.
        assertTrue(shadowOf(app()).hasReceiverForIntent(permissionStatus(1)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        assertEquals(Arrays.asList("2", swipeDown()), texts(row(list, 1)));
        assertFalse(row(list, 1).isEnabled());

        // The record is reinstalled as granted before status 1 is sent, so the package already
        // shows the microphone granted when the broadcast arrives.
        installVoicePackage(true);
        app().sendBroadcast(permissionStatus(1));
        idle();
        assertEquals(1, secure("HTC_QUICK_CALL_ACTION"));
        assertTrue(checked(row(list, 1)));
        assertTrue(row(list, 1).isEnabled());
        assertFalse(shadowOf(app()).hasReceiverForIntent(permissionStatus(1)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, controller.get().getRequestedOrientation());
    }

    @Test
    public void deniedMicrophoneTurnsSwipeDownOff() {
        installVoicePackage(false);
        ListView list = list(launch().get());

        tap(list, 1);
        // Status 2 turns swipe down off: the setting and quickCallBroadcast() both read 0 and the
        // row stays enabled for another try.
        app().sendBroadcast(permissionStatus(2));
        idle();
        assertEquals(0, secure("HTC_QUICK_CALL_ACTION"));
        assertEquals(0, quickCallBroadcast());
        assertFalse(checked(row(list, 1)));
        assertTrue(row(list, 1).isEnabled());
    }
}
