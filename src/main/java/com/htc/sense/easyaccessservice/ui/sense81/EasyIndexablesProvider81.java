/*
 * Answers settings-search queries for the gesture items. getEasyRawData builds one raw-index row
 * per item by passing a rank from 1 to 5, the item's localized title from its string resource, an
 * empty string and the enum constant's name to the inherited buildRawDataItem. The XML-resource
 * and non-indexable-key queries return cursors that carry the contract's columns but no rows, so
 * only the raw rows reach the index.
 */
package com.htc.sense.easyaccessservice.ui.sense81;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;

import com.htc.sense.easyaccessservice.ui.EasySettingsSearchManager;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyIndexablesProvider81 extends EasySettingsSearchManager {
    private static final String TAG = "EasySettingsSearchManager81";

    public EasyIndexablesProvider81(Context context) {
        super(context);
    }

    @Override
    public Cursor getEasyRawData() {
        EASYLog.v(TAG, "getEasyRawData() >>");
        // The column set comes from SearchIndexablesContract, so every row from buildRawDataItem
        // must match INDEXABLES_RAW_COLUMNS in count and order.
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);

        final Context context = getContext();
        cursor.addRow(buildRawDataItem(1, context.getString(EasyPreference81.Item.double_tap.getStringId()), "", EasyPreference81.Item.double_tap.name()));
        cursor.addRow(buildRawDataItem(2, context.getString(EasyPreference81.Item.swipe_up.getStringId()), "", EasyPreference81.Item.swipe_up.name()));
        cursor.addRow(buildRawDataItem(3, context.getString(EasyPreference81.Item.swipe_left.getStringId()), "", EasyPreference81.Item.swipe_left.name()));
        cursor.addRow(buildRawDataItem(4, context.getString(EasyPreference81.Item.swipe_right.getStringId()), "", EasyPreference81.Item.swipe_right.name()));
        cursor.addRow(buildRawDataItem(5, context.getString(EasyPreference81.Item.volume_button.getStringId()), "", EasyPreference81.Item.volume_button.name()));

        // The logged index is the fixed value 5 and is not taken from the rows, so it has to be
        // changed by hand when an item is added.
        EASYLog.v(TAG, "getEasyRawData(): " + "count = " + cursor.getCount() + "; index = " + 5);
        return cursor;
    }

    @Override
    public Cursor getEasyXmlResources() {
        EASYLog.v(TAG, "getEasyXmlResources() >>");
        return new MatrixCursor(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
    }

    @Override
    public Cursor getEasyNonIndexableKeys() {
        EASYLog.v(TAG, "getEasyNonIndexableKeys()");
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        EASYLog.v(TAG, "getEasyNonIndexableKeys(): " + "count = " + cursor.getCount());
        return cursor;
    }
}
