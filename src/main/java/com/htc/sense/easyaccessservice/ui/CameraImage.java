/*
 * Animated icon that inflates a layout holding three arrows and prepares their fade animation when
 * it is built. Every constructor calls init, and stopAnimation halts the prepared set and drops
 * its listeners.
 */
package com.htc.sense.easyaccessservice.ui;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;

import com.htc.sense.easyaccessservice.R;

public class CameraImage extends AnimationIconBase {

    private ArrowView mArrow1 = null;
    private ArrowView mArrow2 = null;
    private ArrowView mArrow3 = null;

    /**
     * Built once in init from the three arrows found there.
     */
    private AnimatorSet mArrow_up_set = null;

    public CameraImage(Context context) {
        super(context);
        init();
    }

    public CameraImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout is inflated into this view itself, so the arrow ids are then looked up on it.
        inflate(getContext(), R.layout.cameraimage, this);

        mArrow1 = (ArrowView)this.findViewById(R.id.arrow1);
        mArrow2 = (ArrowView)this.findViewById(R.id.arrow2);
        mArrow3 = (ArrowView)this.findViewById(R.id.arrow3);

        mArrow_up_set = getArrowAnimationSet(mArrow1, mArrow2, mArrow3);
    }
    public void stopAnimation()
    {
        // end and then cancel stop any run, and removing listeners leaves the set holding none;
        // the null check covers a set that was never built.
        if(mArrow_up_set != null)
        {
            mArrow_up_set.end();
            mArrow_up_set.cancel();
            mArrow_up_set.removeAllListeners();
        }
    }
}
