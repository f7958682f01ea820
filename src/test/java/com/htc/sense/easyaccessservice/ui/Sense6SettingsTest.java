/*
 * Tests the SenseVersion.Sense6 settings screen, a preference list with switch rows on top, then a
 * category row and one row per gesture. Rows are identified by preference keys read from the list
 * adapter. rows(...) appends GESTURE_ROWS to the expected switches, so lists with and without the
 * quick-call and bypass switches compare as whole key lists. Switch rows are flipped by a real
 * touch on the row's check box. Gesture rows are tapped and show a quick-tip popup that pausing
 * hides and resuming brings back until the tip itself is clicked.
 */
package com.htc.sense.easyaccessservice.ui;

import static com.htc.sense.easyaccessservice.ui.SettingsScreen.VOICE_PACKAGE;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.app;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.awaitService;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.checked;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.installPackage;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.launch;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.list;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.quickCallBroadcast;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.secure;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.tap;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.EasyAccessSetting;
import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.SenseVersion;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Sense6SettingsTest {
    /**
     * Keys of the rows after the switches, in list order, starting with the category header.
     */
    private static final List<String> GESTURE_ROWS = Arrays.asList("categoryPreference", "Double_tap", "Swipe_left",
            "Swipe_right", "Swipe_up", "Swipe_down", "Press_volume_buttons_in_landscape");

    @BeforeClass
    public static void version() throws Exception {
        Device.version(SenseVersion.Sense6);
    }

    @Before
    public void phone() {
        Device.installSystemUi(app());
    }

    /**
     * Each adapter item is cast to Preference, which holds for this preference-backed list; any
     * other item type would throw ClassCastException.
     */
    private static List<String> keys(ListView list) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            keys.add(((Preference) list.getAdapter().getItem(i)).getKey());
        }
        return keys;
    }

    private static List<String> rows(String... switches) {
        List<String> rows = new ArrayList<>(Arrays.asList(switches));
        rows.addAll(GESTURE_ROWS);
        return rows;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger's touch, down and up dispatched to the list on the row's check box. */
    private static void touch(ListView list, int position) {
        // The row view is found by visible index, position minus first visible position, so only
        // rows currently laid out can be touched.
        View box = SettingsScreen.find(list.getChildAt(position - list.getFirstVisiblePosition()), CompoundButton.class);
        int[] boxAt = new int[2];
        int[] listAt = new int[2];
        box.getLocationInWindow(boxAt);
        list.getLocationInWindow(listAt);
        // Subtracting the list's window location from the box's gives a point relative to the list
        // at the box's centre, e.g. a box at x 400 and width 80 in a list at x 0 gives x 440.
        float x = boxAt[0] - listAt[0] + box.getWidth() / 2f;
        float y = boxAt[1] - listAt[1] + box.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share a down time and are 50 ms apart, forming one tap; idling 1000 ms
        // afterwards lets the click and any posted work run.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(1000);
    }

    @Test
    public void fillsTheWindowWithItsSwitchesAndGestureRows() {
        ListView list = list(launch().get());
        // Without the voice package only the master switch comes before the gesture rows.
        assertEquals(rows("checkbox"), keys(list));
        assertEquals(Arrays.asList(app().getString(R.string.easy_access_group_primary),
                app().getString(R.string.easy_access_group_sceondary)), texts(list.getChildAt(0)));
        assertTrue(checked(list.getChildAt(0)));

        installPackage(VOICE_PACKAGE);
        list = list(launch().get());
        // A fresh launch after installing the voice package lists quick call and bypass after the
        // master switch.
        assertEquals(rows("checkbox", "checkbox_quick_call", "checkbox_byPass"), keys(list));
    }

    @Test
    public void masterSwitchFlipsItsSettingAndTheRowsThatDependOnIt() throws Exception {
        installPackage(VOICE_PACKAGE);
        ListView list = list(launch().get());

        // Turning the master switch off removes bypass and disables quick call, which stays
        // listed, and quickCallBroadcast() reads 0; turning it on restores both and the broadcast
        // reads 1.
        touch(list, 0);
        assertFalse(checked(list.getChildAt(0)));
        assertEquals(0, secure("HTC_EASY_ACCESS_ACTION"));
        assertEquals(rows("checkbox", "checkbox_quick_call"), keys(list));
        assertFalse(((Preference) list.getAdapter().getItem(1)).isEnabled());
        assertEquals(0, quickCallBroadcast());
        awaitService(false);

        touch(list, 0);
        assertTrue(checked(list.getChildAt(0)));
        assertEquals(1, secure("HTC_EASY_ACCESS_ACTION"));
        assertEquals(rows("checkbox", "checkbox_quick_call", "checkbox_byPass"), keys(list));
        assertTrue(((Preference) list.getAdapter().getItem(1)).isEnabled());
        assertEquals(1, quickCallBroadcast());
        awaitService(true);
    }

    @Test
    public void quickCallSwitchRemovesAndRestoresTheBypassRowWhichFlipsItsSetting() {
        installPackage(VOICE_PACKAGE);
        ListView list = list(launch().get());

        // Quick call decides whether the bypass row exists: turning it off drops the key, turning
        // it on brings it back at position 2, where its own touches flip HTC_By_Pass_ACTION.
        touch(list, 1);
        assertFalse(checked(list.getChildAt(1)));
        assertEquals(0, secure("HTC_QUICK_CALL_ACTION"));
        assertEquals(rows("checkbox", "checkbox_quick_call"), keys(list));
        assertEquals(0, quickCallBroadcast());

        touch(list, 1);
        assertTrue(checked(list.getChildAt(1)));
        assertEquals(1, secure("HTC_QUICK_CALL_ACTION"));
        assertEquals(rows("checkbox", "checkbox_quick_call", "checkbox_byPass"), keys(list));
        assertEquals(1, quickCallBroadcast());

        touch(list, 2);
        assertTrue(checked(list.getChildAt(2)));
        assertEquals(1, secure("HTC_By_Pass_ACTION"));
        touch(list, 2);
        assertFalse(checked(list.getChildAt(2)));
        assertEquals(0, secure("HTC_By_Pass_ACTION"));
    }

    @Test
    public void gestureRowShowsItsQuickTipUntilTheUserDismissesIt() {
        ActivityController<EasyAccessSetting> screen = launch();
        // Double_tap's GESTURE_ROWS index is 1, and one master switch row precedes the list, so
        // the tap lands on position 2.
        tap(list(screen.get()), GESTURE_ROWS.indexOf("Double_tap") + 1);
        idleFor(100);
        PopupWindow tip = shadowOf(app()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(Arrays.asList(app().getString(R.string.double_tap_summary)), texts(tip.getContentView()));

        // Pause hides the tip and resume shows it again after 100 ms; only a click on the tip's
        // content keeps it hidden across the next pause and resume.
        screen.pause();
        assertFalse(tip.isShowing());
        screen.resume();
        idleFor(100);
        assertTrue(tip.isShowing());

        tip.getContentView().performClick();
        assertFalse(tip.isShowing());
        screen.pause().resume();
        idleFor(100);
        assertFalse(tip.isShowing());
    }

    @Test
    public void actionBarShowsTheTitleSearchesAndGoesBack() {
        // Runs the same action bar checks as the gesture-list screens against this version's
        // launch.
        SettingsScreen.checkActionBar(launch());
    }
}
