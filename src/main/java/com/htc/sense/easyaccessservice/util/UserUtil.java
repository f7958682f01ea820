/*
 * Answers two questions about the Android user this process runs as: whether it is the foreground
 * user and whether outgoing calls are restricted for it. Both answers fall back to false when
 * their inputs or lookups fail.
 */
package com.htc.sense.easyaccessservice.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.lang.reflect.Method;

public class UserUtil {

    /**
     * Check the current is foreground user or not
     */
    public static boolean isForegroundUser() {
        boolean bRet = false;
        // Both methods are found by reflection and called through invoke, and getCurrentUser is
        // static, hence the null receiver. Any exception from the lookup, the access or the cast
        // is logged and leaves the result false.
        try {
            Method getIdentifierMethod = UserHandle.class.getDeclaredMethod("getIdentifier");
            Method getCurrentUserMethod = ActivityManager.class.getDeclaredMethod("getCurrentUser");
            Integer myUserId = (Integer) getIdentifierMethod.invoke(android.os.Process.myUserHandle());
            Integer currentUserId = (Integer) getCurrentUserMethod.invoke(null);
            // Integer.equals compares values, so equal ids match even though they were boxed
            // separately.
            bRet = myUserId != null && myUserId.equals(currentUserId);
        } catch (Exception e) {
            EASYLog.e("MUMUtil", "isForeGroundProcess() : exception = " + e);
        }
        EASYLog.w("MUMUtil", "isForeGroundProcess() : Current Process is Foreground = " + bRet);
        return bRet;
    }

    /**
     * Whether outgoing calls are restricted for the current user.
     */
    public static boolean isQuickCallDisabled(Context context) {
        // False unless the UserManager reports the DISALLOW_OUTGOING_CALLS restriction; a null
        // context or a null UserManager also gives false.
        boolean bRet = false;

        if (context != null) {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (userManager != null) {
                bRet = userManager.hasUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS);
                EASYLog.w("MUMUtil", "isDisableQuickcallInNonMainUserMode() : From hasUserRestriction() - bRet = " + bRet);
            } else {
                EASYLog.w("MUMUtil", "isDisableQuickcallInNonMainUserMode() : mUserManager is null !!");
            }
            EASYLog.d("MUMUtil", "isDisableQuickcallInNonMainUserMode() : bRet = " + bRet);
        } else {
            EASYLog.w("MUMUtil", "isDisableQuickcallInNonMainUserMode() : context is null !!!");
        }

        return bRet;
    }

}
