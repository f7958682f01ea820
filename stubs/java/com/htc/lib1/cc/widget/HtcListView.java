package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for the common controls list view: a plain ListView. Once a divider controller is set,
 * the list draws the dividers itself, under every row except the last and those whose divider
 * type is 0.
 */
public class HtcListView extends ListView {
    private n mDividerController;
    private Drawable mRowDivider;

    public HtcListView(Context context) {
        super(context);
    }

    public HtcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerController(n controller) {
        if (mRowDivider == null) {
            mRowDivider = getDivider();
        }
        mDividerController = controller;
        setDivider(null);
        setDividerHeight(0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDividerController == null || mRowDivider == null) {
            return;
        }
        int height = Math.max(1, mRowDivider.getIntrinsicHeight());
        int first = getFirstVisiblePosition();
        int count = getAdapter() != null ? getAdapter().getCount() : 0;
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= count - 1 || mDividerController.getDividerType(position) == 0) {
                continue;
            }
            View child = getChildAt(i);
            mRowDivider.setBounds(getPaddingLeft(), child.getBottom() - height,
                    getWidth() - getPaddingRight(), child.getBottom());
            mRowDivider.draw(canvas);
        }
    }
}
