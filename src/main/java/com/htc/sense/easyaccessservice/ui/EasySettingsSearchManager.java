/*
 * Base for suppliers of Settings search entries: subclasses return cursors of raw data, XML
 * resources and non-indexable keys, and build raw rows with buildRawDataItem, which fills one
 * array slot per SearchIndexablesContract raw column. The constructor sets the shared SCREEN_TITLE
 * from the app name. The Settings app's package context is created once, cached statically and
 * used to find its display icon for every row.
 */
package com.htc.sense.easyaccessservice.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.SearchIndexablesContract;

import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.util.EASYLog;

public abstract class EasySettingsSearchManager {

    private Context mContext = null;
    /**
     * Static cache shared by all instances; it stays null after a failed lookup, so each later
     * call tries again.
     */
    private static Context sSettingContext = null;


    /**
     * Static, so each constructor given a non-null context overwrites it for all instances; it
     * stays empty until then.
     */
    protected static String SCREEN_TITLE = "";
    /**
     * Number of raw columns, giving each row one slot per column.
     */
    protected static final int RAW_DATA_BUF_LENGTH = SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length;

    public abstract Cursor getEasyRawData();

    public abstract Cursor getEasyXmlResources();

    public abstract Cursor getEasyNonIndexableKeys();

    public EasySettingsSearchManager(Context context) {
        EASYLog.v("EasySettingsSearchManager", "EasySettingsSearchManager()>>");
        mContext = context;
        if(mContext == null) {
            EASYLog.w("EasySettingsSearchManager", "EasySettingsSearchManager(): mContext is null");
        } else {
            SCREEN_TITLE = mContext.getString(R.string.htc_easy_access_app_name);
        }
    }

    /**
     * Looks up the Settings app's display icon by name through that app's resources; returns 0
     * when the Settings context is unavailable, or, per getIdentifier, when no such drawable
     * exists.
     */
    public static int getDisplayIconResId(Context context){
        Context settingContext = getSettingsContext(context);
        int resId = 0;
        if(settingContext == null){
            EASYLog.d("EasySettingsSearchManager", "getDisplayIconResId settingContext is null!!");
        }else{
            int motion_launch_resId = com.htc.lib1.ce.R.drawable.htc_icon_entry_motion_launch;
            resId = settingContext.getResources().getIdentifier("htc_icon_entry_display", "drawable", "com.android.settings");
            EASYLog.d("EasySettingsSearchManager", "getDisplayIconResId resId = " + resId + "; motion_launch resId = " + motion_launch_resId);
        }
        return resId;
    }

    /**
     * Returns the cached context when present; otherwise creates the context for
     * "com.android.settings", caching it on success and returning null on any exception.
     */
    public static Context getSettingsContext(Context context) {
        if (sSettingContext != null) {
            return sSettingContext;
        }
        try {
            sSettingContext = context.createPackageContext("com.android.settings", 0);
        } catch (Exception e) {
            EASYLog.e("EasySettingsSearchManager", "getDisplayIconResId's getSettingsContext() Failed to get Settings app's context");
            e.printStackTrace();
            sSettingContext = null;
        }

        return sSettingContext;
    }

    protected Object[] buildRawDataItem(int data, String title,
            String summaryOn, String key) {
        EASYLog.v("EasySettingsSearchManager", "buildRawDataItem(): RAW_DATA_BUF_LENGTH = " + RAW_DATA_BUF_LENGTH
                + "; index = " + data
                + " [title = " + title + "] [summary = " + summaryOn + "] [key = " + key + "]");

        Object[] ref = new Object[RAW_DATA_BUF_LENGTH];
        // Slots are filled in raw-column order from index 0: rank, title, summary on, summary off
        // (same text), entries (null), keywords (the title), screen title, class name (null), icon
        // and intent action.
        int idx = 0;
        ref[idx++] = data;
        ref[idx++] = title;          // Title
        ref[idx++] = summaryOn;      // Summary On
        ref[idx++] = summaryOn;
        ref[idx++] = null;
        ref[idx++] = title;
        ref[idx++] = SCREEN_TITLE;
        ref[idx++] = null;
        // Resolved for every row through the cached Settings context; it is 0 when that context is
        // unavailable.
        ref[idx++] = getDisplayIconResId(getContext());
        ref[idx++] = "com.htc.search.action.EasyAccessSetting";
        // Key and user id are written at their contract indices instead of through the running
        // counter; slots between are left null.
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = key;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_USER_ID] = null;

        return ref;
    }

    protected Context getContext() {
        return mContext;
    }

}
