/*
 * Creates a Context for the com.android.systemui package from a caller's Context, returning null
 * if the caller's Context is null or the package cannot be loaded.
 */
package com.htc.sense.easyaccessservice.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ContextUtil {
    /**
     * Returns the SystemUI package context, used as the keyguard context.
     */
    public static Context getKeyguardContext(Context context) {
        Context keyguardContext = null;
        if(null == context)
        {
            EASYLog.e("ContextUtil", "getKeyguardContext() : context is null.");
        }
        else
        {
            EASYLog.d("ContextUtil", "getKeyguardContext()");
            String packageName = "com.android.systemui";
            // The package name is a fixed non-empty literal, so the empty-name branch of
            // getPackageContext is never taken from here.
            keyguardContext = getPackageContext(context, packageName);
        }

        return keyguardContext;
    }

    /**
     * Returns null for a null context, the caller's context unchanged for a null or empty package
     * name, and otherwise the result of createPackageContext with CONTEXT_IGNORE_SECURITY.
     */
    private static Context getPackageContext(Context context, String packageName) {
        if(null == context)
        {
            EASYLog.e("ContextUtil", "getKeyguardContext() : context is null.");
            return  null;
        } else if (TextUtils.isEmpty(packageName)) {
            EASYLog.w("ContextUtil", "getKeyguardContext() : packageName is empty, return orignal context.");
            return context;
        }
        Context currentContext = null;
        try
        {
            currentContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        }catch (PackageManager.NameNotFoundException e) {
            // A missing package prints the stack trace and leaves the result null.
            e.printStackTrace();
        }

        return currentContext;
    }
}
