package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the common controls serial number of a list row: a LinearLayout with one TextView
 * that shows the number set on it.
 */
public class HtcListItemSerialNumber extends LinearLayout {
    private TextView mNumber;

    public HtcListItemSerialNumber(Context context) {
        super(context);
        init(context);
    }

    public HtcListItemSerialNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mNumber = new TextView(context);
        mNumber.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        addView(mNumber);
    }

    public void setNumber(int number) {
        mNumber.setText(String.valueOf(number));
    }
}
