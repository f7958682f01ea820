/*
 * Chooses a gesture sensor from a sum of GestureAttribute values and re-registers with slide down
 * added or removed. Four final masks describe the gesture sets of the four sensors. getSensor
 * returns a sensor only for an exact match, and onResumeRegister adjusts a recognized mask for
 * isEnableDown() before calling onRegister. The constructor builds the buffer, the quick tips
 * helper and EasySensorAction60, then wires this manager in as the action's listener. Left, right,
 * up, double tap and volume button always report enabled.
 */
package com.htc.sense.easyaccessservice.easy.sense6;

import android.content.Context;
import android.hardware.Sensor;

import com.htc.sense.easyaccessservice.easy.EasyManager;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.easy.EasySensorBuffer;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.util.EASYLog;

/**
 * Handle the sensor selection and sensor register reset
 */
public class EasySensorManager60 extends EasySensorManager {

    private EasySensorBuffer mSensorBuffer = null;
    private EasyQuickTipsUtil mQuickTipsUtil = null;

    /**
     * Mask of the plain motion sensor: five gestures, with neither slide down nor hover.
     */
    private final long mHtcGestureMotionSensorValue =   GestureAttribute.GESTURE_DOUBLE_TAP.getValue() +
                                                        GestureAttribute.GESTURE_CAMERA.getValue() +
                                                        GestureAttribute.GESTURE_SLIDE_RIGHT.getValue() +
                                                        GestureAttribute.GESTURE_SLIDE_LEFT.getValue() +
                                                        GestureAttribute.GESTURE_SLIDE_UP.getValue();

    /**
     * Mask of the plain matrix sensor: double tap plus hover only.
     */
    private final long mHtGestureMatrixSensorValue =    GestureAttribute.GESTURE_DOUBLE_TAP.getValue() +
                                                        GestureAttribute.ENABLE_HOVER.getValue();

    /**
     * The motion mask plus GESTURE_SLIDE_DOWN; the two motion masks differ only in that gesture.
     */
    private final long mHtcGestureMotionHidiSensorValue = GestureAttribute.GESTURE_DOUBLE_TAP.getValue() +
                                                          GestureAttribute.GESTURE_CAMERA.getValue() +
                                                          GestureAttribute.GESTURE_SLIDE_RIGHT.getValue() +
                                                          GestureAttribute.GESTURE_SLIDE_LEFT.getValue() +
                                                          GestureAttribute.GESTURE_SLIDE_DOWN.getValue() +
                                                          GestureAttribute.GESTURE_SLIDE_UP.getValue();

    /**
     * The matrix mask plus GESTURE_SLIDE_DOWN; the two matrix masks likewise differ only in slide
     * down.
     */
    private final long mHtcGestureMatrixHidiSensorValue =  GestureAttribute.GESTURE_DOUBLE_TAP.getValue() +
                                                           GestureAttribute.GESTURE_SLIDE_DOWN.getValue() +
                                                           GestureAttribute.ENABLE_HOVER.getValue();


    public EasySensorManager60(Context c) {
        super(c);

        // The buffer and quick tips helper are created first because the EasySensorAction60 built
        // below takes both. The tip counter is initialised and its receiver registered before any
        // gesture can reach the helper.
        mSensorBuffer = new EasySensorBuffer60();
        mQuickTipsUtil = EasyManager.getEasyQuickTipsUtilInstance(c);
        mQuickTipsUtil.initQuickTipsCounter(c);
        mQuickTipsUtil.registerUpdateQuickTipCounterReceiver();
        mEasySensorAction = new EasySensorAction60(c, mQuickTipsUtil, mSensorBuffer);
        // Registers this manager as the action's listener, so the action's reset handling can
        // reach back to the manager.
        mEasySensorAction.setSensorManagerChangeListener(this);
    }

    @Override
    public void doDestroy() {

        EASYLog.d("EasySensorManager60", "doDestroy() : unregister settingChange receiver ");

        // The base class is torn down before the quick tips helper, whose receiver was registered
        // in the constructor.
        super.doDestroy();

        if(mQuickTipsUtil != null) {
            mQuickTipsUtil.doDestroy();
        }
    }

    /**
     * The request must equal one of the four masks exactly. For example, the motion mask plus
     * hover matches none of them, so it logs an error and returns null.
     */
    @Override
    public Sensor getSensor(long targetSensorValue) {

        Sensor sensor = null;

        EASYLog.d("EasySensorManager60", "getTargetSensor(" + targetSensorValue + ")");

        if( targetSensorValue ==  mHtcGestureMotionSensorValue) {

            sensor = getHtcGestureMotionSensor();

        } else if( targetSensorValue ==  mHtGestureMatrixSensorValue) {

            sensor = getHtGestureMatrixSensor();

        } else if( targetSensorValue ==  mHtcGestureMotionHidiSensorValue) {

            sensor = getHtcGestureMotionHidiSensor();

        } else if( targetSensorValue ==  mHtcGestureMatrixHidiSensorValue) {

            sensor = getHtcGestureMatrixHidiSensor();

        } else {

            EASYLog.e("EasySensorManager60", "getTargetSensor(): Unknow value (" + targetSensorValue
                + "), return null." );
        }

        return sensor;
    }

    @Override
    public EasySensorBuffer getSensorBuffer() {

        return mSensorBuffer;
    }

    @Override
    protected void onResumeRegister(boolean isTimeout) {

        long resumeMask = getResumeRegVal();
        EASYLog.w("EasySensorManager60", "onResumeRegister(" + resumeMask + ")");

        boolean isEnableDown = isEnableDown();

        // Example: the resume mask equals the matrix mask and down is enabled. Adding
        // getSum(GESTURE_SLIDE_DOWN) gives double tap, hover and slide down, which is the HIDI
        // matrix mask. With down disabled, the plain matrix mask is registered unchanged.
        if( resumeMask == mHtGestureMatrixSensorValue ) {

            if( !isEnableDown ) {
                onRegister(resumeMask);
            } else {
                onRegister(resumeMask + GestureAttribute.getSum(GestureAttribute.GESTURE_SLIDE_DOWN));
            }

        } else if( resumeMask == mHtcGestureMatrixHidiSensorValue ) {

            // The HIDI masks already contain slide down, so they lose it when down is disabled and
            // are registered as they are when it is enabled.
            if( !isEnableDown ) {
                onRegister(resumeMask - GestureAttribute.getSum(GestureAttribute.GESTURE_SLIDE_DOWN));
            } else {
                onRegister(resumeMask);
            }

        } else if( resumeMask == mHtcGestureMotionSensorValue ) {

            if( !isEnableDown ) {
                onRegister(resumeMask);
            } else {
                onRegister(resumeMask + GestureAttribute.getSum(GestureAttribute.GESTURE_SLIDE_DOWN));
            }

        } else if( resumeMask == mHtcGestureMotionHidiSensorValue ) {

            if( !isEnableDown ) {
                onRegister(resumeMask - GestureAttribute.getSum(GestureAttribute.GESTURE_SLIDE_DOWN));
            } else {
                onRegister(resumeMask);
            }

        } else {

            // An unrecognized resume mask registers nothing; the sensors stay as they were.
            EASYLog.w("EasySensorManager60", "onResumeRegister(): Unknow resume mask ("
                + resumeMask + "), skip onResumeRegister.");
        }

    }

    /**
     * Reported enabled no matter what the settings say; the same holds for right, up, double tap
     * and the volume button below.
     */
    @Override
    public boolean isEnableLeft() {
        return true;
    }

    @Override
    public boolean isEnableRight() {
        return true;
    }

    @Override
    public boolean isEnableUp() {
        return true;
    }

    @Override
    public boolean isEnableDoubleTap() {
        return true;
    }

    @Override
    public boolean isEnableVolumeButton() {
        return true;
    }
}
