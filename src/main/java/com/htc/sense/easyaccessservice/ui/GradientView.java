/*
 * RelativeLayout that lets an optional EasyAccessGestureHintManager.TouchEventHandler take touch
 * events before normal dispatch.
 */
package com.htc.sense.easyaccessservice.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class GradientView extends RelativeLayout {

    private EasyAccessGestureHintManager.TouchEventHandler mTouchHandler;

    public GradientView(Context context) {
        super(context);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Falls back to normal dispatch when no handler is set or the handler returns false;
        // returning true marks the event consumed, so child views never receive it.
        if (mTouchHandler == null || !mTouchHandler.handleTouchEvent(ev)) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    public void setTouchHandler(EasyAccessGestureHintManager.TouchEventHandler handler) {
        mTouchHandler = handler;
    }
}
