package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the common controls list row: a horizontal LinearLayout. With the last component
 * aligned, its last child is moved to the row's end edge.
 */
public class HtcListItem extends LinearLayout {
    private boolean mLastComponentAlign = false;

    public HtcListItem(Context context) {
        super(context);
    }

    public HtcListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLastComponentAlign(boolean align) {
        mLastComponentAlign = align;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mLastComponentAlign && getOrientation() == HORIZONTAL && getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            last.offsetLeftAndRight(getWidth() - getPaddingRight() - last.getRight());
        }
    }
}
