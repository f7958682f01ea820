/*
 * Handles gesture events from the sensor hub. Each event is handled while a wake lock is held. If
 * RegisterChecker denies the gesture, because of a phone call or kid mode, the handler
 * re-registers instead. Otherwise the event's values[0] and values[1] are routed to the hover-mode
 * handler or the plain gesture handler, depending on whether hover is in the current registration.
 * Both handlers map hub codes to action numbers that drive lockscreen actions and BI reporting.
 */
package com.htc.sense.easyaccessservice.easy.sense65;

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

public class EasySensorAction65 extends EasySensorAction{

	private EasyQuickTipsUtil mQuickTipsUtil = null;

	/**
	 * mContext and mEasySensorBuffer are inherited fields; the handlers and the exception dump
	 * depend on them being set here.
	 */
	public EasySensorAction65(Context context, EasyQuickTipsUtil quickTipsUtil, EasySensorBuffer buffer) {
		mContext = context;
		mQuickTipsUtil = quickTipsUtil;
		mEasySensorBuffer = buffer;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		EASYLog.d("EasySensorAction65", "onSensorChanged()");
		// The finally block releases the lock on every path, including when a handler throws.
		acquireWakeLock();
		try {
			if( event == null || event.sensor == null ) {
				EASYLog.e("EasySensorAction65", "onSensorChanged():event = null");
				releaseWakeLock();
			} else {
				boolean needReset = RegisterChecker.denySwipeDownByPhoneCall(mContext, event.values[0]);
				// |= does not short-circuit, so the kid-mode check runs even when the phone-call
				// check already asked for a reset.
				needReset |= RegisterChecker.denyKidModeHome(mContext, event.values[0]);
				if( needReset ) {
					EASYLog.d("EasySensorAction65", "onSensorChanged, re-register");	
					doOnResetAction();
					releaseWakeLock();
				} else {
					// values[0] carries the hub event code and values[1] the matched id, both
					// truncated from float to int.
					int eventAction = (int) event.values[0];
					int matchedId = (int) event.values[1];
					// The routing reads the registration held by EasySensorManager, so the same
					// code can be handled differently in hover mode.
					if( EasySensorManager.isRegisterContain(EasySensorManager.GestureAttribute.ENABLE_HOVER) ) {
						onHtcMatrixGestrue( event.sensor.getType(), eventAction, matchedId );
					} else {
						onHtcGestureMotion( event.sensor.getType(), eventAction, matchedId );
					}
				}					
			}
		} finally {
			EASYLog.d("EasySensorAction65", "onSensorChanged():finally release wakelock");
			releaseWakeLock();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void onHtcGestureMotion(int sensorType, int eventAction, int matchedId)
	{
		EASYLog.d("EasySensorAction65", " > onHtcGestureMotion(T:" + sensorType + ", A:" + eventAction + ", I:" + matchedId + ")");
		// NO_EVENT returns before the closing trace log is written.
		if (eventAction == Events.HtcGestureMotion.NO_EVENT) {
			return;
		}
		if (eventAction == Events.HtcGestureMotion.EXCEPTION) {
			EASYLog.d("EasySensorAction65", "onHtcGestureMotion():MCU exception happens, start to dump buffer and call stack");
			// The time is captured on the callback thread, so the dump is labelled with when the
			// exception was seen. The dump itself then runs on a new thread, and its exceptions
			// are only logged.
			final String timeStr = new SimpleDateFormat("yyyyMMddHHmmss.SSS", Locale.US).format(new Date());
			new Thread(new Runnable() {
				public void run() {
					try{
						mEasySensorBuffer.dumpDebugBuffer(timeStr);
					}catch( Exception e ) {
						EASYLog.e("EasySensorAction65", "Exception when onSensorChangeDebugBuffer " + e.toString());
					}
				}
			}).start();
		}


		// Action numbers: 1 up, 2 right, 3 left, 4 camera, 5 double touch, 6 down, 7 two-finger
		// down. The same numbers name the gesture in BidataUtil.
		switch (eventAction) {

			case Events.HtcGestureMotion.SLIDE_UP:
			case Events.HtcGestureMotion.GT_WAKE_TP_UP_VIBRATE:
				doMotionLaunchAction( 1 );
				break;
			case Events.HtcGestureMotionHidi.GT_WAKEUP_TP_DOWN:
			case Events.HtcGestureMotionHidi.GT_WAKEUP_TP_DOWN_VIBRATE:
				doMotionLaunchAction( 6 );
				break;
			case Events.HtcGestureMotion.SLIDE_LEFT:
			case Events.HtcGestureMotion.GT_WAKE_TP_LEFT_VIBRATE:
				doMotionLaunchAction( 3 );
				break;
			case Events.HtcGestureMotion.SLIDE_RIGHT:
			case Events.HtcGestureMotion.GT_WAKE_TP_RIGHT_VIBRATE:
				doMotionLaunchAction( 2 );
				break;
			case Events.HtcGestureMotion.CAMERA_IN_LANDSCAPE:
				doMotionLaunchAction( 4 );
				break;
			case Events.HtcGestureMotion.TWO_FINGER_SLIDE_DOWN:
			case Events.HtcGestureMotion.TWO_FINGER_SLIDE_DOWN_VIBRATE:
				EASYLog.d("EasySensorAction65", "onHtcGestureMotion():tp_twofinger_down gesture, matched id = "  + matchedId );
				// Two-finger down goes straight to the lockscreen action. It skips the OOBE check
				// and the internal intent of doMotionLaunchAction, and it also records the gesture
				// end time.
				triggerLockscreenAction( mContext, 7 );
				BidataUtil.transmitBiData( mContext, "swipe_count", "gesture", BidataUtil.getSensorActionName( 7 ));
				BidataUtil.recordGestureEndTimeAndUpload( mContext );
				break;
			case Events.HtcGestureMotion.DOUBLE_TOUCH:
				doMotionLaunchAction( 5 );
				break;
			// The dump was already started above; this case only keeps the code out of the default
			// branch.
			case Events.HtcGestureMotion.EXCEPTION:
				EASYLog.d("EasySensorAction65", "onHtcGestureMotion():MCU exception happens, start to dump buffer and call stack");
				break;

			default:
				EASYLog.d("EasySensorAction65", "onHtcGestureMotion():nothing gesture, eventAction = "  + eventAction + " matched id = " + matchedId );
		                break;
		}
		EASYLog.d("EasySensorAction65", " < onHtcGestureMotion(T:" + sensorType + ", A:" + eventAction + ", I:" + matchedId + ")");
	}

	/*
	 * Handles the gestures reported while hover mode is registered.
	 * */ 
	private void onHtcMatrixGestrue(int sensorType, int eventAction, int matchedId)
	{
		EASYLog.d("EasySensorAction65", " > onHtcMatrixGestrue(T:" + sensorType + ", A:" + eventAction + ", I:" + matchedId + ")");
		// Hover mode acts on only three gestures and triggers lockscreen actions directly, with no
		// OOBE check. Only double touch records the gesture end time.
		switch (eventAction) {
			case Events.HtcGestureMotion.TWO_FINGER_SLIDE_DOWN:
			case Events.HtcGestureMotion.TWO_FINGER_SLIDE_DOWN_VIBRATE:

				EASYLog.d("EasySensorAction65", "onHtcGestureMotion():tp_twofinger_down gesture, matched id = "  + matchedId );
				triggerLockscreenAction( mContext, 7 );
				BidataUtil.transmitBiData( mContext, "swipe_count", "gesture", BidataUtil.getSensorActionName( 7 ));
				break;
			case Events.HtcMatrixGesture.DOUBLE_TOUCH:
				EASYLog.d("EasySensorAction65", "onHtcMatrixGestrue():tp_double-touch gesture, matched id = "  + matchedId );
		        triggerLockscreenAction( mContext, 5 );
				BidataUtil.transmitBiData( mContext, "swipe_count", "gesture", BidataUtil.getSensorActionName( 5 ));
				BidataUtil.recordGestureEndTimeAndUpload( mContext );
				break;
			case Events.HtcMatrixGestureHidi.GT_WAKEUP_TP_DOWN:
			case Events.HtcMatrixGestureHidi.GT_WAKEUP_TP_DOWN_VIBRATE:
				EASYLog.d("EasySensorAction65", "onHtcGestureMotion():tp_down gesture, matched id = "  + matchedId );
				triggerLockscreenAction( mContext, 6 );
				BidataUtil.transmitBiData( mContext, "swipe_count", "gesture", BidataUtil.getSensorActionName( 6 ));
				break;
			default:
				EASYLog.d("EasySensorAction65", "nothing gesture, eventAction = "  + eventAction + " matched id = " + matchedId );
		                break;
		}
		EASYLog.d("EasySensorAction65", " < onHtcMatrixGestrue(T:" + sensorType + ", A:" + eventAction + ", I:" + matchedId + ")");
	}

	private void doMotionLaunchAction( int eventAction ) {
		// While the OOBE checker reports an update still running, the dialog is shown instead of
		// the lockscreen action. The BI report below is still sent.
		if( RegisterChecker.OOBEChecker.isStillUpdate( mContext )) {
			EasyAccessDialogActivity.launchDialogActivity(mContext);
		}else {
			triggerLockscreenAction( mContext, eventAction );
		}

		// report the gesture for BI statistics
		BidataUtil.transmitBiData( mContext, "swipe_count", "gesture", BidataUtil.getSensorActionName( eventAction ));

		// Action 5 is double touch. The internal service intent is sent whether the dialog or the
		// lockscreen action was chosen.
		if( eventAction == 5 ) {
			EASYLog.d("EasySensorAction65", "doMotionLaunchAction() : double touch to send internal intent");
			Intent intent = new Intent( mContext, EasyAccessInternalProcessService.class);
			intent.setAction( "com.htc.intent.action.easyaccess.InteralIPCToAP" );
			mContext.startService( intent );
		}
	}
}
