package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the common controls single-line text of a list row: a LinearLayout with one
 * TextView that shows the text set on it.
 */
public class HtcListItemSingleText extends LinearLayout {
    private TextView mText;

    public HtcListItemSingleText(Context context) {
        super(context);
        init(context);
    }

    public HtcListItemSingleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mText = new TextView(context);
        mText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        addView(mText);
    }

    public void setText(int resId) {
        mText.setText(resId);
    }
}
