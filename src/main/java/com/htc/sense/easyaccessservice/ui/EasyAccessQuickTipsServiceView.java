/*
 * Base for the Sense-version-specific quick-tip views created by EasyAccessQuickTipsService. Its
 * constructor resolves the theme and keeps the service, the application context and the window
 * manager for subclasses, which implement setup, teardown and the stop-on-intent check.
 */
package com.htc.sense.easyaccessservice.ui;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.ThemeUtil;

public abstract class EasyAccessQuickTipsServiceView {

    protected EasyAccessQuickTipsService mService = null;
    protected Context mContext = null;
    protected WindowManager mWindowManager = null;

    public abstract void doDestroyAction();

    protected abstract void initParams();

    public EasyAccessQuickTipsServiceView(EasyAccessQuickTipsService service) {
        mService = service;
        int sdkTheme = HtcCommonUtil.getHtcThemeId(mService, 0);
        EASYLog.d("EasyAccessQuickTipsServiceView", "EasyAccessQuickTipsServiceView() >> themeId = " + sdkTheme);

        // The themed wrapper is used here only to initialise the theme and read the category color
        // for logging; mContext is then replaced with the application context, so subclasses see
        // the unthemed app context.
        mContext = new ContextThemeWrapper(mService, sdkTheme);
        HtcCommonUtil.initTheme((ContextThemeWrapper) mContext, 0);
        int categoryColor = ThemeUtil.getCategoryColor(mContext);
        EASYLog.d("EasyAccessQuickTipsServiceView", "EasyAccessQuickTipsServiceView() >> categoryId = " + categoryColor);

        mContext = mService.getApplicationContext();

        // Window manager taken from the application context, kept for subclasses to add or remove
        // their windows.
        mWindowManager = (WindowManager) mService.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        EASYLog.d("EasyAccessQuickTipsServiceView", "EasyAccessQuickTipsServiceView() >>");
    }

    /**
     * Default direction of 0 for views that do not track one; subclasses may override it.
     */
    public int getDirection() {
        return 0;
    }

    public abstract boolean isStopServiceWithIntent(Intent intent);

}
