/*
 * Handles gesture events from the sensor hub and turns them into lock-screen actions.
 * onSensorChanged holds a wake lock while the event is handled. It re-registers instead of acting
 * when RegisterChecker denies the gesture, then routes to onHtcMatrixGestrue if the current
 * registration includes hover, else to onHtcGestureMotion. Both map event codes to numeric action
 * ids for triggerLockscreenAction and report them through BidataUtil. Most motion gestures go
 * through doMotionLaunchAction, and an exception event starts a background dump of the shared
 * sensor buffer.
 */
package com.htc.sense.easyaccessservice.easy.sense8;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.htc.sensorhub.Events;
import com.htc.sense.easyaccessservice.EasyAccessInternalProcessService;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.easy.EasySensorAction;
import com.htc.sense.easyaccessservice.easy.EasySensorBuffer;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.ui.EasyAccessDialogActivity;
import com.htc.sense.easyaccessservice.util.BidataUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.RegisterChecker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EasySensorAction8 extends EasySensorAction {

	private static final String TAG = "EasySensorAction8";
	private EasyQuickTipsUtil mQuickTipsUtil = null;
	
	/**
	 * Fills inherited fields. mContext is used by every handler, and mEasySensorBuffer is what an
	 * exception event dumps.
	 */
	public EasySensorAction8(Context context, EasyQuickTipsUtil quickTipsUtil, EasySensorBuffer sensorBuffer) {
		mContext = context;
		mQuickTipsUtil = quickTipsUtil;
		mEasySensorBuffer = sensorBuffer;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
	    
		EASYLog.d(TAG, "onSensorChanged()");
    	// The wake lock is taken before any check. The finally block releases it on every path,
    	// including a thrown exception.
    	acquireWakeLock();
	    try{
	        if (event == null || event.sensor == null){
	            EASYLog.e(TAG, "onSensorChanged():event = null");
	            releaseWakeLock();
	            return;
	        }
			
	        // values[0] carries the gesture code. If either RegisterChecker test denies it, the
	        // gesture is not acted on and doOnResetAction runs instead.
	        boolean CheckDenySwipDownPhoneCall = RegisterChecker.denySwipeDownByPhoneCall(mContext, event.values[0]);
	        boolean CheckDenyKidModeHome = RegisterChecker.denyKidModeHome(mContext, event.values[0]);
	        if (CheckDenySwipDownPhoneCall || CheckDenyKidModeHome) {
	            EASYLog.d(TAG, "onSensorChanged, re-register");
	            doOnResetAction();
	            releaseWakeLock();
	            return;
	        }
	        // values[0] and values[1] are truncated to int and passed as the event code and
	        // matched index. Whether hover is in the current registration decides which code set
	        // applies.
	        if (EasySensorManager.isRegisterContain(EasySensorManager.GestureAttribute.ENABLE_HOVER)) {
	            onHtcMatrixGestrue(event.sensor.getType(), (int)event.values[0], (int)event.values[1]);
	        } else {
	            onHtcGestureMotion(event.sensor.getType(), (int)event.values[0], (int)event.values[1]);
	        }
	    } finally {
            EASYLog.d(TAG, "onSensorChanged():finally release wakelock");
            releaseWakeLock();
	    }
		
	}

	private void onHtcGestureMotion(int sensorType, int eventAction, int eventIndex) {
	    EASYLog.d(TAG, " > onHtcGestureMotion(T:" +
				sensorType + ", A:" + eventAction + ", I:" + eventIndex + ")");
	    // A NO_EVENT code is dropped without the exit log line.
	    if (eventAction != Events.HtcGestureMotion.NO_EVENT) {
	        
	        if (eventAction == Events.HtcGestureMotion.EXCEPTION) {
	            EASYLog.d(TAG, "onHtcGestureMotion():MCU exception happens, start to dump buffer and call stack");
	            // The timestamp names the dump and is formatted in Locale.US, so its digits do not
	            // depend on the device locale. The dump runs on its own thread, so the sensor
	            // callback does not wait for it, and any exception inside is only logged.
	            final String timeStr = new SimpleDateFormat("yyyyMMddHHmmss.SSS", Locale.US).format(new Date());
	            (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            mEasySensorBuffer.dumpDebugBuffer(timeStr);
                        } catch (Exception e) {
                            EASYLog.e(TAG, "Exception when onSensorChangeDebugBuffer "+e.toString());
                        }
                    }
                })).start();
	        }
	        
	        // Each case maps an event code to an action id, and plain and vibrate variants of a
	        // gesture share an id. For example, SLIDE_LEFT and GT_WAKE_TP_LEFT_VIBRATE both give
	        // 3.
	        switch (eventAction) {
	        case Events.HtcGestureMotion.DOUBLE_TOUCH:
	            doMotionLaunchAction(5);
	            break;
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
	        // This case skips doMotionLaunchAction, so id 7 is triggered even while setup is still
	        // updating. It also records the gesture end time.
	        case Events.HtcGestureMotion.TWO_FINGER_SLIDE_DOWN:
	        case Events.HtcGestureMotion.TWO_FINGER_SLIDE_DOWN_VIBRATE:
	            EASYLog.d(TAG, "onHtcGestureMotion():tp_twofinger_down gesture, matched id = " + eventIndex);
	        	triggerLockscreenAction(mContext, 7);
	        	BidataUtil.transmitBiData(mContext, "swipe_count", "gesture",
	                    BidataUtil.getSensorActionName(7));
	        	BidataUtil.recordGestureEndTimeAndUpload(mContext);
	            break;
	        // The dump was already started above, so this case only logs.
	        case Events.HtcGestureMotion.EXCEPTION: // MCU exception happens
	            EASYLog.d(TAG, "onHtcGestureMotion():MCU exception happens, start to dump buffer and call stack");
	            break;
            default:
                EASYLog.d(TAG, "onHtcGestureMotion():nothing gesture, eventAction = " 
                        + eventAction + " matched id = " + eventIndex);
                break;
	        }
	        EASYLog.d(TAG, " < onHtcGestureMotion(T:" +
	                sensorType + ", A:" + eventAction + ", I:" + eventIndex + ")");
	    }
	}
	
	private void onHtcMatrixGestrue(int sensorType, int eventAction, int eventIndex) {
	    EASYLog.d(TAG, " > onHtcMatrixGestrue(T:" +
                sensorType + ", A:" + eventAction + ", I:" + eventIndex + ")");
	    
	    // Unlike onHtcGestureMotion, no NO_EVENT filter runs first. Each case triggers its action
	    // directly, without the setup check or service start that doMotionLaunchAction adds.
	    switch (eventAction) {
	    case Events.HtcMatrixGesture.DOUBLE_TOUCH:
	        EASYLog.d(TAG, "onHtcMatrixGestrue():tp_double-touch gesture, matched id = " + eventIndex);
            triggerLockscreenAction(mContext, 5);
            BidataUtil.transmitBiData(mContext, "swipe_count", "gesture",
                    BidataUtil.getSensorActionName(5));
            BidataUtil.recordGestureEndTimeAndUpload(mContext);
	        break;
	    // Only the double-touch case records the gesture end time; this case and the two-finger
	    // case send the count only.
	    case Events.HtcMatrixGestureHidi.GT_WAKEUP_TP_DOWN:
	    case Events.HtcMatrixGestureHidi.GT_WAKEUP_TP_DOWN_VIBRATE:
            EASYLog.d(TAG, "onHtcGestureMotion():tp_down gesture, matched id = " + eventIndex);
            triggerLockscreenAction(mContext, 6);
            BidataUtil.transmitBiData(mContext, "swipe_count", "gesture",
                    BidataUtil.getSensorActionName(6));
            break;
	    case Events.HtcGestureMotion.TWO_FINGER_SLIDE_DOWN:
	    case Events.HtcGestureMotion.TWO_FINGER_SLIDE_DOWN_VIBRATE:
	        EASYLog.d(TAG, "onHtcGestureMotion():tp_twofinger_down gesture, matched id = " + eventIndex);
            triggerLockscreenAction(mContext, 7);
            BidataUtil.transmitBiData(mContext, "swipe_count", "gesture",
                    BidataUtil.getSensorActionName(7));
            break;
	    default:
	        EASYLog.d(TAG, "nothing gesture, eventAction = " 
	                           + eventAction + " matched id = " + eventIndex);
	        break;
	    }
	    EASYLog.d(TAG, " < onHtcMatrixGestrue(T:" +
                sensorType + ", A:" + eventAction + ", I:" + eventIndex + ")");
	}
	
    private void doMotionLaunchAction(int action) {

		// While RegisterChecker reports setup is still updating, the dialog activity is shown
		// instead of the action. The count below is still sent for the action id.
		if (RegisterChecker.OOBEChecker.isStillUpdate(mContext)) {
			// Setup wizard still running, don't launch EasyAccess yet
			EasyAccessDialogActivity.launchDialogActivity(mContext);

		}
		else {
			triggerLockscreenAction(mContext, action);
		}
		BidataUtil.transmitBiData(mContext, "swipe_count", "gesture",
				BidataUtil.getSensorActionName(action));

		// Only id 5, which DOUBLE_TOUCH maps to, also starts the internal process service with a
		// fixed intent action.
		if (action == 5) {
			EASYLog.d(TAG, "doMotionLaunchAction() : double touch to send internal intent");
			Intent intent = new Intent(mContext, EasyAccessInternalProcessService.class);
			intent.setAction("com.htc.intent.action.easyaccess.InteralIPCToAP");
			mContext.startService(intent);
		}

	}
}
