package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Stand-in for the common controls action bar button: an ImageButton showing the icon set on it
 * (a resource id of 0 leaves it without an icon).
 */
public class ActionBarItemView extends ImageButton {

    public ActionBarItemView(Context context) {
        super(context);
    }

    public ActionBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int resId) {
        if (resId != 0) {
            setImageResource(resId);
        } else {
            setImageDrawable(null);
        }
    }
}
