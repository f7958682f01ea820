/*
 * Answers two yes/no questions about another package through the PackageManager of a given
 * Context: whether it is installed and whether its enabled setting counts as on. Both methods log
 * instead of throwing, and they return false on a null context or a failed lookup.
 */
package com.htc.sense.easyaccessservice.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {
    private static final String TAG = "PackageManagerUtil";

    /**
     * Any exception from getPackageInfo, such as one for an unknown package name, is caught and
     * logged, so the result is simply false.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        boolean bExisted = false;
        if (context == null) {
            EASYLog.e(TAG, "-isAppExisted(), context is null.");
        } else {
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packagename, 0);
                if (pkgInfo != null) {
                    bExisted = true;
                }
            } catch (Exception e) {
                EASYLog.e(TAG, "isAppExisted():Package: " + packagename + " not exist.");
            }
        }
        return bExisted;
    }

    public static boolean isPackageEnabled(Context context, String packagename) {
        boolean bEnabled = false;
        if (context == null) {
            EASYLog.e(TAG, "-isPackageEnable(), context is null.");
        } else {
            int enableState = -1;
            try {
                enableState = context.getPackageManager().getApplicationEnabledSetting(packagename);
            } catch (Exception e) {
                EASYLog.e(TAG, "isPackageEnable():Package: " + packagename + " not exist.");
            }
            EASYLog.d(TAG, "isPackageEnable(" + packagename + "):" + "enableState: " + enableState);
            // Only the default and the explicitly enabled states count as enabled. The disabled
            // states give false, and so does the -1 that stays in place after a failed lookup.
            if (enableState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || enableState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                bEnabled = true;
            }
        }
        return bEnabled;
    }
}
