package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the common controls action bar container: a horizontal LinearLayout holding a
 * back-up arrow (the theme's home-as-up indicator, hidden until enabled), a centre area that
 * takes the free width and a right-hand area.
 */
public class ActionBarContainer extends LinearLayout {
    private ImageView mBackUp;
    private LinearLayout mCenter;
    private LinearLayout mRight;

    public ActionBarContainer(Context context) {
        super(context);
        init(context);
    }

    public ActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mBackUp = new ImageView(context);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
        mBackUp.setImageDrawable(a.getDrawable(0));
        a.recycle();
        mBackUp.setVisibility(GONE);
        addView(mBackUp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mCenter = new LinearLayout(context);
        mCenter.setGravity(Gravity.CENTER_VERTICAL);
        addView(mCenter, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        mRight = new LinearLayout(context);
        mRight.setGravity(Gravity.CENTER_VERTICAL);
        addView(mRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setBackUpEnabled(boolean enabled) {
        mBackUp.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setBackUpOnClickListener(View.OnClickListener listener) {
        mBackUp.setOnClickListener(listener);
    }

    public void addCenterView(View view) {
        mCenter.addView(view);
    }

    public void addRightView(View view) {
        mRight.addView(view);
    }
}
