package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the common controls action bar text: a LinearLayout with one TextView that shows
 * the primary text set on it.
 */
public class b extends LinearLayout {
    private TextView mPrimary;

    public b(Context context) {
        super(context);
        init(context);
    }

    public b(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        mPrimary = new TextView(context);
        mPrimary.setTextAppearance(context, android.R.style.TextAppearance_Large);
        mPrimary.setSingleLine(true);
        addView(mPrimary);
    }

    public void setPrimaryText(String text) {
        mPrimary.setText(text);
    }
}
