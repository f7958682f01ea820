/*
 * Turns gesture sensor events into launch actions. onSensorChanged holds a wake lock while each
 * event is handled. It first asks RegisterChecker whether the gesture must be refused during a
 * phone call or in kid mode home, and if so it re-registers instead of acting. Otherwise the
 * event's action code is mapped to an internal action number. That number is sent either to the
 * lock screen or, when the cover is closed, out as an ICEVIEW_ACCESS broadcast. Launched actions
 * outside manufacturing mode also report a usage count through BidataUtil, and an exception event
 * additionally dumps the sensor buffer on a background thread.
 */
package com.htc.sense.easyaccessservice.easy.sense81;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.htc.sensorhub.Events;
import com.htc.sense.easyaccessservice.CommonTypes;
import com.htc.sense.easyaccessservice.EasyAccessInternalProcessService;
import com.htc.sense.easyaccessservice.easy.EasyCoverStateReceiver;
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

public class EasySensorAction81 extends EasySensorAction {
	private EasyQuickTipsUtil mQuickTipsUtil = null;
	/**
	 * The inherited mContext and mEasySensorBuffer are set here and are read by every later step.
	 */
	public EasySensorAction81(Context context, EasyQuickTipsUtil quickTipsUtil, EasySensorBuffer easySensorBuffer) {
		mContext = context;
		mQuickTipsUtil = quickTipsUtil;
		mEasySensorBuffer = easySensorBuffer;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int acc) {
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		EASYLog.d("EasySensorAction81", "onSensorChanged()");
		// The lock is taken before any check so the device stays awake while the event is handled;
		// the finally block releases it on every path, including exceptions.
		acquireWakeLock();
		try {
			if(event != null && event.sensor != null) {
				// Both checks judge the raw action code in values[0] before any gesture is
				// launched.
				boolean isDenySwipeDown = RegisterChecker.denySwipeDownByPhoneCall(mContext, event.values[0]);
				boolean isDenyKidModeHome = RegisterChecker.denyKidModeHome(mContext, event.values[0]);	
				if(isDenySwipeDown || isDenyKidModeHome){
					EASYLog.d("EasySensorAction81", "onSensorChanged, re-register");
					doOnResetAction();
					releaseWakeLock();
				} else {
					int type = event.sensor.getType();
					// values[0] holds the action code and values[1] the matched id; both arrive as
					// floats and are cast to int.
					int action = (int) event.values[0];
					int matchedId = (int) event.values[1];
					onHtcGestureMotion(type, action, matchedId);
				}
			} else {
				EASYLog.e("EasySensorAction81", "onSensorChanged():event = null");
				releaseWakeLock();
			}
		} finally {
			EASYLog.d("EasySensorAction81", "onSensorChanged():finally release wakelock");
			releaseWakeLock();
		}
	}
	
	private void onHtcGestureMotion(int type, int action, int id) {
		EASYLog.d("EasySensorAction81", " > onHtcGestureMotion(T:" + type + ", A:" + action + ", I:" + id + ")");
		
		// NO_EVENT is dropped silently, without the closing log line.
		if(action != Events.HtcGestureMotion.NO_EVENT) {
			if(action == Events.HtcGestureMotion.EXCEPTION) {
				EASYLog.d("EasySensorAction81", "onHtcGestureMotion():MCU exception happens, start to dump buffer and call stack");
				// The timestamp is taken on the callback thread, so the dump name reflects when
				// the exception was seen rather than when the worker runs.
				final String timeStr = new SimpleDateFormat("yyyyMMddHHmmss.SSS", Locale.US).format(new Date());
				// Dumping runs off the callback thread, and any failure is only logged so it
				// cannot escape the thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mEasySensorBuffer.dumpDebugBuffer(timeStr);
						} catch (Exception e) {
							EASYLog.e("EasySensorAction81","Exception when onSensorChangeDebugBuffer "+e.toString());
						}
					}
				}).start();
			}
			// Map the MCU gesture event to a launch action type
			switch (action) {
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
			case Events.HtcGestureMotion.DOUBLE_TOUCH:
				doMotionLaunchAction(5);
				break;
			case Events.HtcGestureMotion.CAMERA_IN_LANDSCAPE:
				doMotionLaunchAction(4);
				break;
			// Two-finger slide down skips doMotionLaunchAction, so it bypasses the
			// manufacturing-mode and setup checks, goes straight to triggerMotionAction with 7 and
			// reports its own count.
			case Events.HtcGestureMotion.TWO_FINGER_SLIDE_DOWN:
			case Events.HtcGestureMotion.TWO_FINGER_SLIDE_DOWN_VIBRATE:
				EASYLog.d("EasySensorAction81", "onHtcGestureMotion():tp_twofinger_down gesture, matched id = " + id);
				triggerMotionAction(7);
				BidataUtil.transmitBiData(mContext, "swipe_count", "gesture"
						, BidataUtil.getSensorActionName(7));
				BidataUtil.recordGestureEndTimeAndUpload(mContext);
				break;
			// The buffer dump was already started above, so this case only logs.
			case Events.HtcGestureMotion.EXCEPTION:
				EASYLog.d("EasySensorAction81", "onHtcGestureMotion():MCU exception happens, start to dump buffer and call stack");
				break;
			default:
				EASYLog.d("EasySensorAction81", "onHtcGestureMotion():nothing gesture, eventAction = " + action + " matched id = " + id);
				break;
			}
			EASYLog.d("EasySensorAction81", " < onHtcGestureMotion(T:" + type + ", A:" + action + ", I:" + id + ")");
		}
	}
	
	/**
	 * In manufacturing mode only doMFGAction runs and nothing is reported. Otherwise, while
	 * RegisterChecker says setup is still updating, a dialog opens in place of the action, but the
	 * count is still reported.
	 */
	private void doMotionLaunchAction(int action) {
		if(CommonTypes.IS_MFGMODE){
			doMFGAction(action);
		} else {
			if(RegisterChecker.OOBEChecker.isStillUpdate(mContext)){
				EasyAccessDialogActivity.launchDialogActivity(mContext);
			} else {
				triggerMotionAction(action);
			}
			BidataUtil.transmitBiData(mContext, "swipe_count", "gesture"
					, BidataUtil.getSensorActionName(action));
			// Double touch (5) also starts EasyAccessInternalProcessService with an internal
			// action, whether or not the dialog was shown instead.
			if(action == 5){
				EASYLog.d("EasySensorAction81", "doMotionLaunchAction() : double touch to send internal intent");
				Intent intent = new Intent(mContext, EasyAccessInternalProcessService.class);
				intent.setAction("com.htc.intent.action.easyaccess.InteralIPCToAP");
				mContext.startService(intent);
			}
		}	
	}

	private void triggerMotionAction(int action) {
		// With the cover open, actions go to the lock screen except 6, which is dropped; for
		// example, a wake-down gesture while the cover is open does nothing further.
		if(!EasyCoverStateReceiver.getIsCoverCloased(mContext)) {
			EASYLog.d("EasySensorAction81", "triggerMotionAction() For LockScreen View : Send broadcast action type : " + action);
			
			if(action == 6){
				EASYLog.d("EasySensorAction81", "triggerMotionAction(): Ignore EasyGestureservice");
			} else{
				triggerLockscreenAction(mContext, action);
			}
		} else {
			// With the cover closed, only the camera action (4) takes the lock screen path. Every
			// other number, including 6 and 7, is broadcast as iceview_action under the
			// APP_DEFAULT permission, so only receivers that hold it get the broadcast.
			if(action == 4) {
				triggerLockscreenAction(mContext, action);
				EASYLog.d("EasySensorAction81", "triggerMotionAction() For Ice View : launch camera directly");
			} else {
				Intent intent = new Intent("com.htc.intent.action.ICEVIEW_ACCESS");
				intent.putExtra("iceview_action", action);
				mContext.sendBroadcast(intent, "com.htc.permission.APP_DEFAULT");
				EASYLog.d("EasySensorAction81", "triggerMotionAction() For Ice View : Send broadcast action type : " + intent.getIntExtra("iceview_action", 0));
			}
		}
	}
}
