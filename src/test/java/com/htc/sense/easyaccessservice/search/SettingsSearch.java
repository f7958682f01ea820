/*
 * Plays the Settings side of search: rows queries the app's provider by path and flattens each row
 * into one string, and the assert helpers build on it to compare raw rows, resolve each row's
 * intent action to the settings activity, and require the XML resource and non-indexable lists to
 * be empty.
 */
package com.htc.sense.easyaccessservice.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchIndexablesContract;

import com.htc.sense.easyaccessservice.EasyAccessSetting;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Settings app's side of search: it queries the app's search provider through a ContentResolver. */
final class SettingsSearch {
    static final String AUTHORITY = "com.htc.sense.easyaccessservice.search";

    /**
     * Only static helpers, so no instance is made.
     */
    private SettingsSearch() {
    }

    /** Each row of the path as "column|column|...", asked as Settings asks it. */
    static List<String> rows(String path, String... columns) {
        Context context = RuntimeEnvironment.getApplication();
        // A package named com.android.settings, with its application info, is registered on every
        // call before the query, so the package manager knows it when the provider runs.
        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.android.settings";
        settings.applicationInfo = new ApplicationInfo();
        settings.applicationInfo.packageName = settings.packageName;
        shadowOf(context.getPackageManager()).installPackage(settings);
        List<String> rows = new ArrayList<>();
        // The cursor is closed when the loop ends or an assertion throws.
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/" + path), null, null, null, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (String column : columns) {
                    // The separator goes before every column but the first, so key, title and
                    // screen title give "swipe_up|Swipe up to unlock|Motion Launch gestures"; a
                    // column missing from the cursor throws IllegalArgumentException.
                    row.append(row.length() == 0 ? "" : "|").append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The raw rows as "key|title|screen title". */
    static List<String> rawRows() {
        // Three columns in the order the tests write their expected strings: key, title, screen
        // title.
        return rows(SearchIndexablesContract.INDEXABLES_RAW_PATH, SearchIndexablesContract.RawData.COLUMN_KEY,
                SearchIndexablesContract.RawData.COLUMN_TITLE, SearchIndexablesContract.RawData.COLUMN_SCREEN_TITLE);
    }

    /** Every raw row's intent action opens the settings screen. */
    static void assertRowsOpenSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // One action per raw row, each resolved as Settings would launch it.
        for (String action : rows(SearchIndexablesContract.INDEXABLES_RAW_PATH, SearchIndexablesContract.RawData.COLUMN_INTENT_ACTION)) {
            ResolveInfo info = context.getPackageManager().resolveActivity(new Intent(action), 0);
            // The action is the assertion message, so a failure names the row's action.
            assertEquals(action, EasyAccessSetting.class.getName(), info.activityInfo.name);
        }
    }

    /** Search finds exactly these raw rows, each opening the settings screen, and no XML resource or non-indexable key. */
    static void assertFindsOnly(List<String> rawRows) {
        // Order and count both count here, since the lists are compared whole.
        assertEquals(rawRows, rawRows());
        assertRowsOpenSettings();
        // No XML resource rows are expected, so every searchable entry comes from the raw rows.
        assertEquals(Collections.emptyList(), rows(SearchIndexablesContract.INDEXABLES_XML_RES_PATH,
                SearchIndexablesContract.XmlResource.COLUMN_XML_RESID));
        // The default setup must hide nothing; tests that expect hidden keys query this path
        // themselves.
        assertEquals(Collections.emptyList(), rows(SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH,
                SearchIndexablesContract.NonIndexableKey.COLUMN_KEY_VALUE));
    }
}
