/*
 * Re-registers gesture sensing whenever the cover closes or opens, using a gesture set that fits
 * the new cover state. The constructor stores the sensor manager before calling doRegister(). Each
 * callback returns without action when the manager is missing or its process is not in the
 * foreground. Otherwise the callback builds a mask from GestureAttribute values, leaves out the
 * slide-down gesture when isEnableDown() is false, and passes the mask to doResetRegister.
 */
package com.htc.sense.easyaccessservice.easy.sense6;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyCoverStateReceiver;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.util.EASYLog;

/**
 * Manage the EasyCoverStateReceiver function for a specific target
 */
public class EasyCoverStateReceiver60 extends EasyCoverStateReceiver {

    /**
     * Comes from the constructor and may be null; in that case both callbacks log an error and
     * return before touching it.
     */
    private EasySensorManager mEasySensorManager = null;

    public EasyCoverStateReceiver60(Context c, EasySensorManager sensorManager) {

        super(c);
        mEasySensorManager = sensorManager;
        // Runs only after the manager field is assigned, so anything doRegister sets in motion
        // already finds it in place.
        doRegister();
    }

    @Override
    public void onCoverClose() {

        EASYLog.d("EasyCoverStateReceiver60", "onCoverClose()");

        if(mEasySensorManager == null ) {
            EASYLog.e("EasyCoverStateReceiver60", "onCoverClose() : mEasySensorManager is null.");
            return;
        }

        if( mEasySensorManager != null && !mEasySensorManager.isProcessForeground()) {
            EASYLog.d("EasyCoverStateReceiver60", " onCoverClose() : the process is not in foreground, so do noting!!");
            return;
        }

        // With the cover closed the mask holds hover, slide down and double tap; slide gestures
        // other than down and the camera gesture are not part of it.
        boolean isEnableDown = mEasySensorManager.isEnableDown();
        long resetMask = EasySensorManager.GestureAttribute.getSum(
            EasySensorManager.GestureAttribute.ENABLE_HOVER,
            EasySensorManager.GestureAttribute.GESTURE_SLIDE_DOWN,
            EasySensorManager.GestureAttribute.GESTURE_DOUBLE_TAP
        );


        // When down is disabled the closed-cover mask shrinks to getSum(ENABLE_HOVER,
        // GESTURE_DOUBLE_TAP), so slide down is not re-registered.
        if( !isEnableDown ) {
            resetMask = EasySensorManager.GestureAttribute.getSum(
                EasySensorManager.GestureAttribute.ENABLE_HOVER,
                EasySensorManager.GestureAttribute.GESTURE_DOUBLE_TAP
            );
        }

        mEasySensorManager.doResetRegister(resetMask);
    }

    @Override
    public void onCoverOpen() {

        EASYLog.d("EasyCoverStateReceiver60", "onCoverOpen()");
        if(mEasySensorManager == null) {
            EASYLog.e("EasyCoverStateReceiver60", "onCoverOpen() : mEasySensorManager is null.");
            return;
        }

        if( mEasySensorManager != null && !mEasySensorManager.isProcessForeground()) {
            EASYLog.d("EasyCoverStateReceiver60", " onCoverOpen() : the process is not in foreground, so do noting!!");
            return;
        }

        boolean isEnableDown = mEasySensorManager.isEnableDown();
        // With the cover open the mask holds all four slides, camera and double tap, six gestures
        // in total, and unlike the closed case it holds no hover.
        long resetMask = EasySensorManager.GestureAttribute.getSum(
            EasySensorManager.GestureAttribute.GESTURE_SLIDE_UP,
            EasySensorManager.GestureAttribute.GESTURE_SLIDE_DOWN,
            EasySensorManager.GestureAttribute.GESTURE_SLIDE_LEFT,
            EasySensorManager.GestureAttribute.GESTURE_SLIDE_RIGHT,
            EasySensorManager.GestureAttribute.GESTURE_CAMERA,
            EasySensorManager.GestureAttribute.GESTURE_DOUBLE_TAP
        );

        // When down is disabled the open-cover mask drops GESTURE_SLIDE_DOWN and keeps the other
        // five gestures.
        if( !isEnableDown ) {
            resetMask = EasySensorManager.GestureAttribute.getSum(
                EasySensorManager.GestureAttribute.GESTURE_SLIDE_UP,
                EasySensorManager.GestureAttribute.GESTURE_SLIDE_LEFT,
                EasySensorManager.GestureAttribute.GESTURE_SLIDE_RIGHT,
                EasySensorManager.GestureAttribute.GESTURE_CAMERA,
                EasySensorManager.GestureAttribute.GESTURE_DOUBLE_TAP
            );
        }

        mEasySensorManager.doResetRegister(resetMask);
    }
}
