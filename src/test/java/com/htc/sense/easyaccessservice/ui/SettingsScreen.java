/*
 * Static helpers for Robolectric tests that open EasyAccessSetting from a launcher intent and then
 * find, read and tap its views. Each action that can post work (launch, tap) ends by draining the
 * main looper, so the checks that follow see the settled screen. Other helpers read secure
 * settings, sent broadcasts, started or stopped services and the last usage log line, and find the
 * pager and its pages by layout position.
 */
package com.htc.sense.easyaccessservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.EasyAccessSetting;
import com.htc.sense.easyaccessservice.ExtremePowerSaverReceiver;
import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.SensorHubService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drives the settings screen as the user does: opened from the launcher, rows and buttons tapped. */
final class SettingsScreen {
    static final String VOICE_PACKAGE = "com.htc.HTCSpeaker";

    private SettingsScreen() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityController<EasyAccessSetting> launch() {
        // A MAIN/LAUNCHER intent, so the activity starts as it would from the home screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), EasyAccessSetting.class.getName());
        // setup takes the activity through create, start and resume; the idle after it runs
        // anything those steps posted to the main looper.
        ActivityController<EasyAccessSetting> controller = Robolectric.buildActivity(EasyAccessSetting.class, launch).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs every task queued on the main looper now, so posted list and view updates take
        // effect before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A bare package with no activities; for tests that only need the name installed.
     */
    static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    static int secure(String name) {
        // The -1 default tells an unset name apart from one written as 0.
        return Settings.Secure.getInt(app().getContentResolver(), name, -1);
    }

    static void putSecure(String name, int value) {
        Settings.Secure.putInt(app().getContentResolver(), name, value);
    }

    /** The first view of the type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        // The root itself is tested first, so find(row, CompoundButton.class) can return row when
        // the row is the button.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // A root that is not a ViewGroup fails the loop test at once and gives null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static ListView list(Activity activity) {
        // The search starts at the content view, so the first ListView found depth-first is the
        // screen's list.
        return find(activity.findViewById(android.R.id.content), ListView.class);
    }

    /** The row as the list shows it now (bound afresh). */
    static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter bind a new view, not the one attached to
        // the list, so it shows the current data but clicks on it reach no listener.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row (the row bound afresh when it is off screen). */
    static View tap(ListView list, int position) {
        // Children are indexed from the first visible row: with first visible position 2, position
        // 5 is child 3; an off-screen row gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = row(list, position);
        }
        // The click goes through the list's item click listener with the adapter's id for that
        // position.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
        return row;
    }

    /** The shown texts of the view, check boxes left out. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view, including GONE, returns empty, and its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE || view instanceof CompoundButton) {
            return texts;
        }
        if (view instanceof TextView) {
            // Empty TextViews add nothing, so rows with blank summaries give shorter lists.
            if (((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static boolean checked(View row) {
        // Takes the first CompoundButton found under the row; a row without one throws
        // NullPointerException.
        return find(row, CompoundButton.class).isChecked();
    }

    /** The last quick-call broadcast's value, or -1 if none went out. */
    static int quickCallBroadcast() {
        int value = -1;
        // Every broadcast sent so far is scanned and the last matching one wins; a match without
        // the extra also gives -1.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.htc.sense.easyaccess.action.QUICK_CALL_SETTING".equals(intent.getAction())) {
                value = intent.getIntExtra("QUICK_CALL_VALUE", -1);
            }
        }
        return value;
    }

    /** Waits until the gesture service is started (or stopped). */
    static void awaitService(boolean started) throws InterruptedException {
        Device.await(() -> {
            // Each evaluation takes the next started or stopped service intent off the queue, so
            // intents for other services are used up while waiting.
            Intent intent = started ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStoppedService();
            return intent != null && SensorHubService.class.getName().equals(intent.getComponent().getClassName());
        });
    }

    /** The power manager's broadcast entering or leaving extreme power saver. */
    static void extremePowerSaver(boolean on) throws InterruptedException {
        app().sendBroadcast(new Intent(on ? "com.htc.htcpowermanager.action.ENTER_EPS"
                : "com.htc.htcpowermanager.action.LEAVE_EPS"));
        // Waits until the receiver's stored state matches the broadcast, not just until it is
        // sent.
        Device.await(() -> ExtremePowerSaverReceiver.isEnterEPS(app()) == on);
    }

    /** The last usage record written. */
    static String lastReport() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HtcUPManager");
        // The message of the last entry logged under the HtcUPManager tag, or null when there is
        // none.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    static ViewPager pager(Activity activity) {
        return find(activity.findViewById(R.id.extension_screen_container), ViewPager.class);
    }

    /** The pager's page at position, found where the pager lays it out. */
    static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages sit side by side at multiples of the pager width: with width 720, position 2
            // is the child whose left is 1440; a page not laid out gives null.
            if (child.getLeft() == position * pager.getWidth()) {
                return child;
            }
        }
        return null;
    }

    /** The numbered button of the pager (its id is its number). */
    static TextView pagerButton(Activity activity, int number) {
        // Searches only under the extension container, so ids equal to small numbers elsewhere do
        // not match.
        return (TextView) activity.findViewById(R.id.extension_screen_container).findViewById(number);
    }

    /** Title, search button and back-up arrow of the action bar, used as the user uses them. */
    static void checkActionBar(ActivityController<EasyAccessSetting> controller) {
        Activity activity = controller.get();
        ActionBarContainer bar = find(activity.getWindow().getDecorView(), ActionBarContainer.class);
        // The title is the only text shown in the bar's title area.
        assertEquals(Arrays.asList(activity.getString(R.string.easy_access_title)),
                texts(find(bar, com.htc.lib1.cc.widget.b.class)));

        // The first ActionBarItemView under the bar is taken as the search button, and its click
        // must start the settings search action.
        find(bar, ActionBarItemView.class).performClick();
        assertEquals("com.htc.settings.action.SEARCH", shadowOf(activity).getNextStartedActivity().getAction());

        // Child 0 is the back-up arrow, the first view the container adds; it must be shown and
        // clicking it must finish the screen.
        View backUp = bar.getChildAt(0);
        assertEquals(View.VISIBLE, backUp.getVisibility());
        backUp.performClick();
        assertTrue(activity.isFinishing());
    }
}
