/*
 * Handles gesture sensor events. onSensorChanged holds a wake lock, resets registration when the
 * phone-call or kid-mode checks deny the event, and routes the event by sensor name to one of two
 * handlers. onHtcGestureMotion maps each event code to an action number (1 up, 2 right, 3 left, 4
 * camera, 5 double touch, 6 wake down). It then calls doMotionLaunchAction, which chooses the OOBE
 * dialog, a quick tip or the lockscreen action, sends a BidataUtil record and starts the internal
 * service. onHtcMatrixGestrue handles only actions 6 and 5 and calls triggerLockscreenAction
 * directly, without quick tips.
 */
package com.htc.sense.easyaccessservice.easy.sense6;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.htc.sensorhub.Events;
import com.htc.sense.easyaccessservice.EasyAccessInternalProcessService;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.easy.EasySensorAction;
import com.htc.sense.easyaccessservice.easy.EasySensorBuffer;
import com.htc.sense.easyaccessservice.ui.EasyAccessDialogActivity;
import com.htc.sense.easyaccessservice.util.BidataUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.RegisterChecker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handle the sensor action, it would launch the corresponding activity depend on
 * the gesture or the sensor report
 */
public class EasySensorAction60 extends EasySensorAction {

    /**
     * Decides whether a quick tip replaces the normal action and whether a tip is already on top;
     * it is read without a null check, so it must be non-null.
     */
    private EasyQuickTipsUtil mQuickTipsUtil = null;

    /**
     * The context and buffer are stored in inherited fields. EasySensorManager60 passes its own
     * buffer, so dumps here write into the buffer that manager returns.
     */
    public EasySensorAction60(Context c, EasyQuickTipsUtil quickTipsUtil, EasySensorBuffer buffer) {

        mContext = c;
        mQuickTipsUtil = quickTipsUtil;
        mEasySensorBuffer = buffer;
    }

    /**
     * Checks run in priority order. While OOBE is still updating, only the dialog launches.
     * Otherwise, a due quick tip (outside the kid-mode home app) opens the tips activity for this
     * action. In every other case the lockscreen action runs. The BidataUtil record and the
     * internal service start follow every branch, including the dialog one.
     */
    private void doMotionLaunchAction(int sensorAction) {

        if(RegisterChecker.OOBEChecker.isStillUpdate(mContext)) {
            EasyAccessDialogActivity.launchDialogActivity(mContext);
        }
        else if( mQuickTipsUtil.isShowQuickTip(sensorAction, mContext) &&
            !RegisterChecker.KidModeChecker.isKidModeHomeApp(mContext)) {

            EasyQuickTipsUtil.launchQuickTipsActivity(mContext, sensorAction);
        } else {
            // A tip already on top is relaunched with -1 before the lockscreen action, except for
            // double touch (5), which leaves it alone.
            if( sensorAction != 5 &&
                mQuickTipsUtil.isQuickTipAtTop(mContext)) {
                EasyQuickTipsUtil.launchQuickTipsActivity(mContext, -1);
            }

            triggerLockscreenAction(mContext, sensorAction);
        }


        BidataUtil.transmitBiData(mContext, "swipe_count", "gesture",
            BidataUtil.getSensorActionName(sensorAction));

        // The explicit action string tells EasyAccessInternalProcessService why it was started.
        Intent internalService = new
            Intent(mContext, EasyAccessInternalProcessService.class);
        internalService.setAction("com.htc.intent.action.easyaccess.InteralIPCToAP");
        mContext.startService(internalService);
    }

    private void onHtcGestureMotion(int sensorTpye, int eventAction, int id) {

        EASYLog.d("EasySensorAction60", " > onHtcGestureMotion(T:" + sensorTpye + ", A:" + eventAction + ", I:" + id + ")");

        // NO_EVENT is ignored entirely, including the exit log line.
        if (eventAction != Events.HtcGestureMotion.NO_EVENT) {

            if (eventAction == Events.HtcGestureMotion.EXCEPTION) {

                EASYLog.d("EasySensorAction60", "onHtcGestureMotion():MCU exception happens, start to dump buffer and call stack");
                // The timestamp is taken on the callback thread before the dump is handed to a new
                // thread. The callback is not blocked by the dump, and any exception from
                // dumpDebugBuffer is logged instead of propagating.
                final String timeStr = new SimpleDateFormat("yyyyMMddHHmmss.SSS", Locale.US).format(new Date());
                new Thread( new Runnable() {

                    @Override
                    public void run() {

                        try {
                            mEasySensorBuffer.dumpDebugBuffer(timeStr);
                        } catch (Exception e) {
                            EASYLog.e("EasySensorAction60", "Exception when onSensorChangeDebugBuffer " + e.toString());
                        }
                    }

                }).start();
            }

            // Plain and vibrate variants of one gesture lead to the same action; for example, both
            // SLIDE_LEFT and GT_WAKE_TP_LEFT_VIBRATE call doMotionLaunchAction(3). The wake-down
            // cases use the HIDI constant set.
            switch (eventAction) {

                case Events.HtcGestureMotion.SLIDE_UP:
                case Events.HtcGestureMotion.GT_WAKE_TP_UP_VIBRATE:
                    doMotionLaunchAction(1);
                    break;
                case Events.HtcGestureMotionHidi.GT_WAKEUP_TP_DOWN:
                case Events.HtcGestureMotionHidi.GT_WAKEUP_TP_DOWN_VIBRATE:
                    doMotionLaunchAction(6);
                    break;
                case Events.HtcGestureMotion.SLIDE_LEFT:
                case Events.HtcGestureMotion.GT_WAKE_TP_LEFT_VIBRATE:
                    doMotionLaunchAction(3);
                    break;
                case Events.HtcGestureMotion.SLIDE_RIGHT:
                case Events.HtcGestureMotion.GT_WAKE_TP_RIGHT_VIBRATE:
                    doMotionLaunchAction(2);
                    break;
                case Events.HtcGestureMotion.CAMERA_IN_LANDSCAPE:
                    doMotionLaunchAction(4);
                    break;
                case Events.HtcGestureMotion.DOUBLE_TOUCH:
                    doMotionLaunchAction(5);
                    break;

                // The dump for EXCEPTION was already started above, so this case only logs.
                case Events.HtcGestureMotion.EXCEPTION:
                    EASYLog.d("EasySensorAction60", "onHtcGestureMotion():MCU exception happens, start to dump buffer and call stack");
                    break;

                default:
                    EASYLog.d("EasySensorAction60", "onHtcGestureMotion():nothing gesture, eventAction = "+eventAction +" matched id = " +id );
                    break;
            }

            EASYLog.d("EasySensorAction60", " < onHtcGestureMotion(T:" + sensorTpye + ", A:" + eventAction + ", I:" + id + ")");
        }
    }

    /**
     * Unlike the motion path, this path skips the OOBE and quick tip checks and does not start the
     * internal service. It also calls recordGestureEndTimeAndUpload after the BidataUtil record.
     */
    private void onHtcMatrixGestrue(int sensorTpye, int eventAction, int id) {

        EASYLog.d("EasySensorAction60", " > onHtcMatrixGestrue(T:" + sensorTpye + ", A:" + eventAction + ", I:" + id + ")");

        switch (eventAction) {

            // hover down
            case Events.HtcMatrixGestureHidi.GT_WAKEUP_TP_DOWN:
            case Events.HtcMatrixGestureHidi.GT_WAKEUP_TP_DOWN_VIBRATE:
                EASYLog.d("EasySensorAction60", "onHtcGestureMotion():tp_down gesture, matched id = "+id );
                triggerLockscreenAction(mContext, 6);
                BidataUtil.transmitBiData(mContext, "swipe_count",
                    "gesture",
                    BidataUtil.getSensorActionName(6));
                BidataUtil.recordGestureEndTimeAndUpload(mContext);
                break;
            case Events.HtcMatrixGesture.DOUBLE_TOUCH:
                EASYLog.d("EasySensorAction60", "onHtcMatrixGestrue():tp_double-touch gesture, matched id = "+id );
                triggerLockscreenAction(mContext, 5);
                BidataUtil.transmitBiData(mContext, "swipe_count",
                    "gesture",
                    BidataUtil.getSensorActionName(5));
                BidataUtil.recordGestureEndTimeAndUpload(mContext);
                break;
            default:
                EASYLog.d("EasySensorAction60", "nothing gesture, eventAction = " + eventAction+ " matched id = " + id);
                break;
        }

        EASYLog.d("EasySensorAction60", " < onHtcMatrixGestrue(T:" + sensorTpye + ", A:" + eventAction + ", I:" + id + ")");
    }


    /**
     * Accuracy changes are ignored; only onSensorChanged reacts to the sensors.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        EASYLog.d("EasySensorAction60", "onSensorChanged()");
        // The wake lock is taken before any check so that the work below finishes while it is
        // held; the finally block releases it on every exit path.
        acquireWakeLock();
        try {

            // A null event or an event with no sensor is logged and dropped before its values are
            // read.
            if(event == null || event.sensor == null) {
                EASYLog.e("EasySensorAction60", "onSensorChanged():event = null");
                releaseWakeLock();
                return;
            }

            // Both checks receive the event code in values[0]. If either one denies the event,
            // doOnResetAction is called and the event is not dispatched.
            boolean isDenyDown = RegisterChecker.denySwipeDownByPhoneCall(mContext, event.values[0]);
            boolean isDenyUp   = RegisterChecker.denyKidModeHome(mContext, event.values[0]);

            if(isDenyDown || isDenyUp) {
                EASYLog.d("EasySensorAction60", "onSensorChanged, re-register");
                doOnResetAction();
                releaseWakeLock();
                return;
            }

            // Dispatch matches the exact sensor name. Two names go to the motion handler and two
            // to the matrix handler, with values[0] as the event code and values[1] as the matched
            // id, both truncated from float to int.
            if ("hTC Gesture_Motion".equals(event.sensor.getName())) {
                onHtcGestureMotion(event.sensor.getType(),
                    (int) event.values[0], // event type
                    (int) event.values[1]); // matched id
            }
            else if ("hTC Matrix Gesture".equals(event.sensor.getName())) {
                onHtcMatrixGestrue(event.sensor.getType(),
                    (int) event.values[0], // event type
                    (int) event.values[1]); // matched id
            }
            else if ("hTC Gesture Motion HIDI".equals(event.sensor.getName())) {
                onHtcGestureMotion(event.sensor.getType(),
                    (int) event.values[0], // event type
                    (int) event.values[1]); // matched id
            }
            else if ("hTC Matrix Gesture HIDI".equals(event.sensor.getName())) {
                onHtcMatrixGestrue(event.sensor.getType(),
                    (int) event.values[0], // event type
                    (int) event.values[1]); // matched id
            }
            else {
                EASYLog.d("EasySensorAction60", "onSensorChanged():unkown seneor name as "+event.sensor.getName());
            }
        }
        finally {
            EASYLog.d("EasySensorAction60", "onSensorChanged():finally release wakelock");
            releaseWakeLock();
        }


    }
}
