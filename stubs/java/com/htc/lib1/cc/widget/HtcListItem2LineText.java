package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the common controls two-line text of a list row: a vertical LinearLayout of a
 * primary and a secondary TextView that show the texts set on it.
 */
public class HtcListItem2LineText extends LinearLayout {
    private TextView mPrimary;
    private TextView mSecondary;

    public HtcListItem2LineText(Context context) {
        super(context);
        init(context);
    }

    public HtcListItem2LineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mPrimary = new TextView(context);
        mPrimary.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        mSecondary = new TextView(context);
        mSecondary.setTextAppearance(context, android.R.style.TextAppearance_Small);
        addView(mPrimary);
        addView(mSecondary);
    }

    public void setPrimaryText(CharSequence text) {
        mPrimary.setText(text);
    }

    public void setPrimaryText(int resId) {
        mPrimary.setText(resId);
    }

    public void setSecondaryText(CharSequence text) {
        mSecondary.setText(text);
    }

    public void setSecondaryText(int resId) {
        mSecondary.setText(resId);
    }

    public void setSecondaryTextSingleLine(boolean singleLine) {
        mSecondary.setSingleLine(singleLine);
    }
}
