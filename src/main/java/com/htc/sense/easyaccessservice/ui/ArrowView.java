/*
 * Image view whose alpha an animator can drive through the ArrowAlpha property, as
 * AnimationIconBase does.
 */
package com.htc.sense.easyaccessservice.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ArrowView extends ImageView {

    private float mArrowAlpha = 1.0f;

    public ArrowView(Context context) {
        super(context);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ObjectAnimator finds this setter by the name "ArrowAlpha"; setAlpha is skipped when the
     * value is unchanged, as it is between equal keyframes.
     */
    public void setArrowAlpha(float alpha) {
        if(mArrowAlpha != alpha)
        {
            mArrowAlpha = alpha;
            setAlpha(mArrowAlpha);
        }
    }
}
