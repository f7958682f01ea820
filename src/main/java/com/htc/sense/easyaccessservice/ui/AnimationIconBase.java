/*
 * Base layout for animated icons that supplies a shared three-arrow fade animation and a callback
 * slot. getArrowAnimationSet drives the "ArrowAlpha" property of three ArrowView children
 * together, so their brightness peaks one after another, and subclasses keep and stop the returned
 * set themselves.
 */
package com.htc.sense.easyaccessservice.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

public abstract class AnimationIconBase extends RelativeLayout {

    public AnimationIconBase(Context context) {
        super(context);
    }

    public AnimationIconBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationIconBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface AnimationIconCallBack {
    }

    /**
     * Holds an optional listener; unregisterCallBack sets it back to null.
     */
    public AnimationIconCallBack mCallBack = null;

    public void unregisterCallBack()
    {
        mCallBack = null;
    }

    public AnimatorSet getArrowAnimationSet(ArrowView ArrowIcon1, ArrowView ArrowIcon2, ArrowView ArrowIcon3) {

        // Each animator finds setArrowAlpha on its ArrowView by the property name. The ten
        // keyframes are spread evenly, so over the set's 1000 ms they sit about 111 ms apart, and
        // the arrows first reach 0.8 near 222, 444 and 556 ms.
        ObjectAnimator _ArrowIcon1 = ObjectAnimator.ofFloat(ArrowIcon1, "ArrowAlpha",  new float[] {0.3f, 0.6f, 0.8f, 0.8f, 0.6f, 0.6f, 0.3f, 0.0f, 0.0f, 0.0f});
        ObjectAnimator _ArrowIcon2 = ObjectAnimator.ofFloat(ArrowIcon2, "ArrowAlpha",  new float[] {0.0f, 0.3f, 0.6f, 0.6f, 0.8f, 0.6f, 0.3f, 0.3f, 0.0f, 0.0f});
        ObjectAnimator _ArrowIcon3 = ObjectAnimator.ofFloat(ArrowIcon3, "ArrowAlpha",  new float[] {0.0f, 0.0f, 0.0f, 0.3f, 0.6f, 0.8f, 0.6f, 0.6f, 0.3f, 0.0f});

        // A repeat count of 3 plays each cycle four times in all, about 4 seconds.
        _ArrowIcon1.setRepeatCount(3);
        _ArrowIcon2.setRepeatCount(3);
        _ArrowIcon3.setRepeatCount(3);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(_ArrowIcon1, _ArrowIcon2, _ArrowIcon3);
        set.setInterpolator(new LinearInterpolator());
        // The set's duration replaces each child's own, and the set is returned unstarted.
        set.setDuration(1000);

        return set;
    }
}
