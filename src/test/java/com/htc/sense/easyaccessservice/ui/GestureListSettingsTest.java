/*
 * Tests launch EasyAccessSetting through SettingsScreen helpers, and each concrete subclass sets
 * the device version before its class runs. The abstract methods supply what differs between
 * versions: row titles and their Secure settings index for index, pager titles, whether a tap also
 * rewrites the master setting, the expected report and the pane size. Where the outcome depends on
 * stored values, tests seed Secure settings before launching. They then drive taps, pause and
 * resume, or a rotation, and check rows, settings, the service and the pager against those hooks.
 */
package com.htc.sense.easyaccessservice.ui;

import static com.htc.sense.easyaccessservice.ui.SettingsScreen.app;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.awaitService;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.checked;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.extremePowerSaver;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.idle;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.launch;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.lastReport;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.list;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.page;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.pager;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.pagerButton;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.putSecure;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.row;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.secure;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.tap;
import static com.htc.sense.easyaccessservice.ui.SettingsScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.EasyAccessSetting;
import com.htc.sense.easyaccessservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The settings screen of the versions with the numbered gesture list and the tutorial pager
 * (Sense65, Sense8, Sense81); each subclass picks its version and gives what its screen shows.
 */
public abstract class GestureListSettingsTest {
    /**
     * The five gestures the report test turns on; settings outside this list, such as the
     * quick-call row's, keep whatever value they already had.
     */
    static final String[] GESTURES = {"HTC_DOUBLE_TAP_ACTION", "HTC_SWIPE_UP_ACTION", "HTC_SWIPE_LEFT_ACTION",
            "HTC_SWIPE_RIGHT_ACTION", "HTC_VOLUME_BUTTON_ACTION"};

    /** The rows' titles, top to bottom. */
    abstract String[] rowTitles();

    /** The Secure setting of each row. */
    abstract String[] rowSettings();

    /** The titles of the pager's pages 1..n. */
    abstract String[] pageTitles();

    /** Whether a tap recomputes HTC_EASY_ACCESS_ACTION. */
    abstract boolean keepsMasterSetting();

    /** The report onPause writes with every gesture on but swipe up. */
    abstract String reportWithSwipeUpOff();

    /**
     * Pixel size of the extension pane along its long side: its width in landscape and its height
     * in portrait, as the rotation test checks.
     */
    abstract int extensionWidth();

    @Before
    public void phone() {
        Device.installSystemUi(app());
    }

    @Test
    public void listsOneNumberedRowPerGestureWithItsSetting() {
        // One gesture is turned off first so the loop compares a mix of on and off rows; the last
        // assertion finds that row by its index in rowSettings().
        putSecure("HTC_SWIPE_LEFT_ACTION", 0);
        ListView list = list(launch().get());

        assertEquals(rowTitles().length, list.getAdapter().getCount());
        for (int i = 0; i < rowTitles().length; i++) {
            View row = row(list, i);
            // Each row shows its 1-based number and then its title, e.g. index 0 reads "1" and
            // rowTitles()[0].
            assertEquals(Arrays.asList(String.valueOf(i + 1), rowTitles()[i]), texts(row));
            assertEquals(rowTitles()[i], secure(rowSettings()[i]) == 1, checked(row));
        }
        assertFalse(checked(row(list, Arrays.asList(rowSettings()).indexOf("HTC_SWIPE_LEFT_ACTION"))));
    }

    @Test
    public void tappingARowFlipsItAndItsSettingAndStartsOrStopsTheService() throws Exception {
        // Every gesture starts off and only double tap is turned on, so the first tap on row 0
        // leaves no gesture on and the service must stop; the second makes it the only one on
        // again.
        for (String gesture : rowSettings()) {
            putSecure(gesture, 0);
        }
        putSecure("ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN", 0); // Sense81's service counts it too
        putSecure("HTC_DOUBLE_TAP_ACTION", 1);
        ListView list = list(launch().get());

        View row = tap(list, 0);
        assertFalse(checked(row));
        assertEquals(0, secure("HTC_DOUBLE_TAP_ACTION"));
        awaitService(false);
        // Only versions that recompute the master setting are checked; with the sole gesture off
        // it must fall to 0, and return to 1 after the second tap.
        if (keepsMasterSetting()) {
            assertEquals(0, secure("HTC_EASY_ACCESS_ACTION"));
        }

        tap(list, 0);
        assertTrue(checked(row));
        assertEquals(1, secure("HTC_DOUBLE_TAP_ACTION"));
        awaitService(true);
        if (keepsMasterSetting()) {
            assertEquals(1, secure("HTC_EASY_ACCESS_ACTION"));
        }
    }

    @Test
    public void extremePowerSaverDisablesEveryRow() throws Exception {
        ActivityController<EasyAccessSetting> screen = launch();
        ListView list = list(screen.get());
        // The power saver is switched on after launch, so the rows only reflect it once the screen
        // is paused and resumed.
        extremePowerSaver(true);
        try {
            screen.pause().resume();
            idle();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                assertFalse(row(list, i).isEnabled());
            }
        } finally {
            extremePowerSaver(false);
        }
        screen.pause().resume();
        idle();
        assertTrue(row(list, 0).isEnabled());
    }

    @Test
    public void pauseSendsTheSettingReport() {
        for (String gesture : GESTURES) {
            putSecure(gesture, 1);
        }
        putSecure("HTC_SWIPE_UP_ACTION", 0);
        ActivityController<EasyAccessSetting> screen = launch();

        // Only pause is driven, so the report compared is the one written as the screen leaves the
        // foreground.
        screen.pause();
        assertEquals(reportWithSwipeUpOff(), lastReport());
    }

    @Test
    public void eachButtonShowsItsPageWithAnimationAndTitle() {
        EasyAccessSetting activity = launch().get();
        ViewPager pager = pager(activity);
        int pages = pageTitles().length;
        // The adapter holds two pages beyond the numbered ones, and page 0 must repeat the last
        // numbered page, e.g. six titles give eight pages with page 0 showing the sixth title.
        assertEquals(pages + 2, pager.getAdapter().getCount());

        // Walks from the last page down to page 1; page n must show only pageTitles()[n - 1], the
        // zero-based title for the one-based page.
        for (int n = pages; n >= 1; n--) {
            pagerButton(activity, n).performClick();
            idle();
            assertEquals(String.valueOf(n), pagerButton(activity, n).getText().toString());
            assertEquals(n, pager.getCurrentItem());
            View page = page(pager, n);
            assertTrue(((AnimationDrawable) SettingsScreen.find(page, ImageView.class).getDrawable()).isRunning());
            assertEquals(Arrays.asList(pageTitles()[n - 1]), texts(page));
        }
        assertEquals(Arrays.asList(pageTitles()[pages - 1]), texts(page(pager, 0)));
    }

    @Test
    public void turningTheScreenLaysThePaneOutAgainAndKeepsThePage() {
        ActivityController<EasyAccessSetting> screen = launch();
        EasyAccessSetting activity = screen.get();
        ViewPager portrait = pager(activity);
        pagerButton(activity, 3).performClick();

        // The qualifier change plus configurationChange() must give the activity a new pager
        // instance, while the selected page 3 carries over.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        idle();
        // This layout reference is checked again after turning back to portrait, so the same view
        // must survive both changes and only switch orientation.
        LinearLayout extension = activity.findViewById(R.id.settings_extension);
        ViewGroup.LayoutParams pane = activity.findViewById(R.id.extension_screen_container).getLayoutParams();
        assertEquals(LinearLayout.HORIZONTAL, extension.getOrientation());
        assertEquals(extensionWidth(), pane.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, pane.height);
        assertNotSame(portrait, pager(activity));
        assertEquals(3, pager(activity).getCurrentItem());

        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        idle();
        pane = activity.findViewById(R.id.extension_screen_container).getLayoutParams();
        assertEquals(LinearLayout.VERTICAL, extension.getOrientation());
        assertEquals(extensionWidth(), pane.height);
        assertEquals(3, pager(activity).getCurrentItem());
    }

    @Test
    public void actionBarShowsTheTitleSearchesAndGoesBack() {
        SettingsScreen.checkActionBar(launch());
    }
}
