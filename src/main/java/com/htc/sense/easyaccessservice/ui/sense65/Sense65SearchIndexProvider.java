/*
 * Builds the search-index cursors for the easy-access settings screen by overriding three
 * EasySettingsSearchManager hooks. The non-indexable-keys cursor and the XML-resource cursor carry
 * their contract columns but no rows, so every searchable entry comes from the raw-data cursor.
 * Raw rows are added in a fixed order with a rank that grows by one per row. Whether the bypass
 * entry appears depends on the target AP reported by AccFlagReader.
 */
package com.htc.sense.easyaccessservice.ui.sense65;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;

import com.htc.sense.easyaccessservice.ui.EasySettingsSearchManager;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class Sense65SearchIndexProvider extends EasySettingsSearchManager {
    public Sense65SearchIndexProvider(Context context) {
        super(context);
    }

    @Override
    public Cursor getEasyNonIndexableKeys() {
        EASYLog.v("EasySettingsSearchManager65", "getEasyNonIndexableKeys()");
        // Left with no rows, so no keys are excluded from search and the logged count is always 0.
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        EASYLog.v("EasySettingsSearchManager65", "getEasyNonIndexableKeys(): count = " + cursor.getCount());
        return cursor;
    }

    @Override
    public Cursor getEasyRawData() {
        EASYLog.v("EasySettingsSearchManager65", "getEasyRawData() >>");
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        final Context context = getContext();
        // Rank starts at 1 and is post-incremented once per added row, so rows are ranked 1..7
        // with bypass present and 1..6 without it, and every entry after bypass shifts down by
        // one.
        int rank = 1;

        // Each row carries the localized title from the Item's string id, an empty second string
        // and the Item constant's name, all passed to the superclass's buildRawDataItem.
        cursor.addRow(buildRawDataItem(
                rank++,
                context.getString(EasyPreference65.Item.double_tap.getStringId()),
                "",
                EasyPreference65.Item.double_tap.name()));
        cursor.addRow(buildRawDataItem(
                rank++,
                context.getString(EasyPreference65.Item.swipe_down.getStringId()),
                "",
                EasyPreference65.Item.swipe_down.name()));
        // On the Hidi target the bypass row is skipped, so search never offers that item there.
        if (AccFlagReader.getTargetAp() != AccFlagReader.TargetAP.Hidi) {
            cursor.addRow(buildRawDataItem(
                    rank++,
                    context.getString(EasyPreference65.Item.bypass.getStringId()),
                    "",
                    EasyPreference65.Item.bypass.name()));
        }
        cursor.addRow(buildRawDataItem(
                rank++,
                context.getString(EasyPreference65.Item.swipe_up.getStringId()),
                "",
                EasyPreference65.Item.swipe_up.name()));
        cursor.addRow(buildRawDataItem(
                rank++,
                context.getString(EasyPreference65.Item.swipe_left.getStringId()),
                "",
                EasyPreference65.Item.swipe_left.name()));
        cursor.addRow(buildRawDataItem(
                rank++,
                context.getString(EasyPreference65.Item.swipe_right.getStringId()),
                "",
                EasyPreference65.Item.swipe_right.name()));
        cursor.addRow(buildRawDataItem(
                rank++,
                context.getString(EasyPreference65.Item.volume_button.getStringId()),
                "",
                EasyPreference65.Item.volume_button.name()));

        // Both logged numbers match because each addRow is paired with exactly one rank++.
        EASYLog.v("EasySettingsSearchManager65", "getEasyRawData(): count = " + cursor.getCount() + "; index = " + (rank - 1));

        return cursor;
    }

    @Override
    public Cursor getEasyXmlResources() {
        EASYLog.v("EasySettingsSearchManager65", "getEasyXmlResources() >>");
        // No rows, so no preference XML is indexed; only the raw rows above are searchable.
        return new MatrixCursor(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
    }
}
