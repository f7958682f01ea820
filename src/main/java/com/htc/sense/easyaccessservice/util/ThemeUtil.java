/*
 * Supplies theme resources: a background drawable, two common theme colors looked up through
 * HtcCommonUtil, and the action bar height, which is read from the Translucent styleable once and
 * cached in a static field.
 */
package com.htc.sense.easyaccessservice.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.sense.easyaccessservice.R;

public class ThemeUtil {
    /**
     * MIN_VALUE marks the height as not yet read. The lookup stores the pixel size, or 0 when the
     * attribute is absent, so the first caller's context decides the height for all later calls.
     */
    private static int mActionBarHeight = Integer.MIN_VALUE;

    public static Drawable getAppBkg(Context context) {
    	return context.getResources().getDrawable(R.drawable.bg_bkg);
    }

    public static int getCategoryColor(Context context) {
        int color = HtcCommonUtil.getCommonThemeColor(context, 6);
        EASYLog.v("ThemeUtil", "getCategoryColor> sCategoryColor = " + color);
        return color;
    }

    public static int getMultiplyColor(Context context) {
        int color = HtcCommonUtil.getCommonThemeColor(context, 8);
        EASYLog.v("ThemeUtil", "getMultiplyColor> sStatusBarThemeColor = " + color);
        return color;
    }

    public static int getActionBarHeight(Context context) {
        if (mActionBarHeight < 0) {
            TypedArray typedArray = context.obtainStyledAttributes(R.styleable.Translucent);
            mActionBarHeight = typedArray.getDimensionPixelSize(R.styleable.Translucent_android_actionBarSize, 0);
            // Recycled right after the single read, as the platform requires for TypedArray, so
            // typedArray must not be used after this line.
            typedArray.recycle();
        }
        return mActionBarHeight;
    }

}
