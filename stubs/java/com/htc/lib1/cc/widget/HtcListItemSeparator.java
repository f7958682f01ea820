package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the common controls list separator: a horizontal LinearLayout of text slots, one
 * TextView per index, each showing the text set for its index.
 */
public class HtcListItemSeparator extends LinearLayout {

    public HtcListItemSeparator(Context context) {
        super(context);
    }

    public HtcListItemSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView getSlot(int index) {
        while (getChildCount() <= index) {
            TextView text = new TextView(getContext());
            text.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
            addView(text);
        }
        return (TextView) getChildAt(index);
    }

    public void setText(int index, String text) {
        getSlot(index).setText(text);
    }

    public void setText(int index, int resId) {
        getSlot(index).setText(resId);
    }
}
