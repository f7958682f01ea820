package com.htc.lib1.cc.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.widget.CompoundButton;

/**
 * Stand-in for the common controls tint manager: tints a check box's button with the app theme's
 * accent colour (colorAccent of the context's theme).
 */
public class HtcTintManager {
    private final Context mContext;

    private HtcTintManager(Context context) {
        mContext = context;
    }

    public static HtcTintManager get(Context context) {
        return new HtcTintManager(context);
    }

    public void tintThemeColor(CompoundButton button) {
        if (button == null) {
            return;
        }
        int fallback = mContext.getResources().getColor(com.htc.sense.easyaccessservice.R.color.common_theme_accent_color);
        TypedArray a = mContext.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int color = a.getColor(0, fallback);
        a.recycle();
        button.setButtonTintList(ColorStateList.valueOf(color));
    }
}
