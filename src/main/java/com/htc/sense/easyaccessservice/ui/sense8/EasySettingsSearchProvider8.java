/*
 * Supplies the three settings-search cursors, each built on the column set that
 * SearchIndexablesContract defines. The non-indexable-keys and XML-resource cursors are returned
 * with no rows. The raw-data cursor gets one row for each of five EasyPreference8 gesture items,
 * built by the inherited buildRawDataItem from a running index, the item's localized title and its
 * enum name.
 */
package com.htc.sense.easyaccessservice.ui.sense8;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;

import com.htc.sense.easyaccessservice.ui.EasySettingsSearchManager;
import com.htc.sense.easyaccessservice.util.EASYLog;

/**
 * The class inherits EasySettingsSearchManager and supplies the raw data, non-indexable keys and XML resources for settings search.
 */
public class EasySettingsSearchProvider8 extends EasySettingsSearchManager {
    private static final String TAG = "EasySettingsSearchManager8";

    public EasySettingsSearchProvider8(Context context) {
        super(context);
    }

    @Override
    public Cursor getEasyNonIndexableKeys() {
        EASYLog.v(TAG, "getEasyNonIndexableKeys()");
        // No rows are added, so callers get an empty cursor and the logged count is 0.
        final MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);

        EASYLog.v(TAG, "getEasyNonIndexableKeys(): count = " + cursor.getCount());
        return cursor;
    }

    @Override
    public Cursor getEasyRawData() {
        EASYLog.v(TAG, "getEasyRawData() >>");
        final MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);

        // The index is pre-incremented, so the five rows get indexes 1 to 5 and the logged index
        // ends at 5, equal to the row count.
        int index = 0;
        // The context comes from the superclass constructor and resolves each item's string
        // resource into its title.
        final Context context = getContext();
        cursor.addRow(buildRawDataItem(++index, context.getString(EasyPreference8.Item.double_tap.getStringId()), "", EasyPreference8.Item.double_tap.name()));
        cursor.addRow(buildRawDataItem(++index, context.getString(EasyPreference8.Item.swipe_up.getStringId()), "", EasyPreference8.Item.swipe_up.name()));
        cursor.addRow(buildRawDataItem(++index, context.getString(EasyPreference8.Item.swipe_left.getStringId()), "", EasyPreference8.Item.swipe_left.name()));
        cursor.addRow(buildRawDataItem(++index, context.getString(EasyPreference8.Item.swipe_right.getStringId()), "", EasyPreference8.Item.swipe_right.name()));
        cursor.addRow(buildRawDataItem(++index, context.getString(EasyPreference8.Item.volume_button.getStringId()), "", EasyPreference8.Item.volume_button.name()));

        EASYLog.v(TAG, "getEasyRawData(): count = " + cursor.getCount() + "; index = " + index);
        return cursor;
    }

    @Override
    public Cursor getEasyXmlResources() {
        EASYLog.v(TAG, "getEasyXmlResources() >>");
        // Returns an empty cursor, so no XML resource is offered for indexing.
        return new MatrixCursor(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
    }
}
