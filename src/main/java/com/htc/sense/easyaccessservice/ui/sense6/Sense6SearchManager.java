/*
 * Builds the three cursors that a settings search provider reads for this service's screen, using
 * the column sets from SearchIndexablesContract. getEasyRawData lists every searchable row with
 * its title, summary and key. getEasyNonIndexableKeys returns the keys of rows to hide, based on
 * device flags and two secure settings. getEasyXmlResources returns no entries. The hidden keys
 * ("Swipe_down", "checkbox_byPass") are the same strings used as keys in the raw rows, so each one
 * names a row built there.
 */
package com.htc.sense.easyaccessservice.ui.sense6;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;

import com.htc.sense.easyaccessservice.ui.EasySettingsSearchManager;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

public class Sense6SearchManager extends EasySettingsSearchManager {

    public Sense6SearchManager(Context context) {
        super(context);
    }

    @Override
    public Cursor getEasyNonIndexableKeys() {
        EASYLog.v("EasySettingSearchManager60", "getEasyNonIndexableKeys()");

        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);

        // Swipe down is dropped from search when the settings screen has no such row.
        if(!AccFlagReader.isEnableDown()) {
            EASYLog.v("EasySettingSearchManager60", "queryNonIndexableKeys(): no swipe down preference!");
            cursor.addRow(new Object[] { "Swipe_down" });
        }

        // Both settings default to 1 when they are unset, so a device that has never written them
        // counts as having both actions on.
        int easyAccessValue = SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_EASY_ACCESS_ACTION", 1);
        int quickCallValue = SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_QUICK_CALL_ACTION", 1);
        // Bypass stays searchable only when both values are exactly 1. For example, easy access 1
        // and quick call 0 give false, so "checkbox_byPass" is added to the hidden keys.
        boolean saveByPassPreference = easyAccessValue == 1 && quickCallValue == 1;

        EASYLog.v("EasySettingSearchManager60", "queryNonIndexableKeys(): easyAccessValue = " + easyAccessValue
                + " quickCallValue = " + quickCallValue
                + " saveByPassPreference = " + saveByPassPreference);

        if(!saveByPassPreference) {
            cursor.addRow(new Object[] { "checkbox_byPass" });
        }

        EASYLog.v("EasySettingSearchManager60", "queryNonIndexableKeys(): count = " + cursor.getCount());

        return cursor;
    }

    @Override
    public Cursor getEasyRawData()    {
        EASYLog.v("EasySettingSearchManager60", "getEasyRawData()");

        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);

        Context context = getContext();
        // index is pre-incremented before each row, so the ten rows get 1 through 10 in the order
        // they are added.
        int index = 0;
        cursor.addRow(buildRawDataItem(++index, context.getString(2131296391), context.getString(2131296386), "checkbox"));
        cursor.addRow(buildRawDataItem(++index, context.getString(2131296394), context.getString(2131296395), "checkbox_quick_call"));
        cursor.addRow(buildRawDataItem(++index, context.getString(2131296384), context.getString(2131296385), "checkbox_byPass"));
        // The category header row uses the same string resource as Sense6CategoryPreference's
        // title and has an empty summary.
        cursor.addRow(buildRawDataItem(++index, context.getString(2131296389), "", "categoryPreference"));
        cursor.addRow(buildRawDataItem(++index, context.getString(2131296387), context.getString(2131296388), "Double_tap"));
        cursor.addRow(buildRawDataItem(++index, context.getString(2131296399), context.getString(2131296400), "Swipe_left"));
        cursor.addRow(buildRawDataItem(++index, context.getString(2131296401), context.getString(2131296402), "Swipe_right"));
        cursor.addRow(buildRawDataItem(++index, context.getString(2131296403), context.getString(2131296404), "Swipe_up"));

        // Swipe down shares the swipe up summary unless quick call / Hidi applies
        String swipeDownSummary = AccFlagReader.isEnableQuickCallOrIflay() ? context.getString(2131296398) : (AccFlagReader.getTargetAp() != AccFlagReader.TargetAP.Hidi ? context.getString(2131296404) : context.getString(2131296397));

        cursor.addRow(buildRawDataItem(++index, context.getString(2131296396), swipeDownSummary, "Swipe_down"));
        cursor.addRow(buildRawDataItem(++index, context.getString(2131296392), context.getString(2131296393), "Press_volume_buttons_in_landscape"));

        EASYLog.v("EasySettingSearchManager60", "queryRawData(): count = " + cursor.getCount());

        return cursor;
    }

    @Override
    public Cursor getEasyXmlResources() {

        EASYLog.v("EasySettingSearchManager60", "getEasyXmlResources()");

        // An empty cursor with the XML columns means no search entries come from preference XML.
        // Every searchable row must be added in getEasyRawData.
        return new MatrixCursor(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);

    }
}
