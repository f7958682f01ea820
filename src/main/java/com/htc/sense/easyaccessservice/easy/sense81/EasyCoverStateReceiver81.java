/*
 * Reacts to cover open and close events by re-registering the gesture features held by the shared
 * EasySensorManager. Each handler skips its work when the manager is missing or the process is not
 * in the foreground. Otherwise it builds a feature mask by summing GestureAttribute values for the
 * gestures the user has enabled, and hands that mask to the manager. Opening restores all enabled
 * swipes plus camera and double tap through a simple reset. Closing keeps only hover, camera and
 * double tap through a full reset.
 */
package com.htc.sense.easyaccessservice.easy.sense81;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyCoverStateReceiver;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyCoverStateReceiver81 extends EasyCoverStateReceiver {
	/**
	 * Set once in the constructor and may be null, in which case both handlers only log an error.
	 */
	private EasySensorManager mEasySensorManager = null;
	
	public EasyCoverStateReceiver81(Context context, EasySensorManager easySensorManager) {
		super(context);
		mEasySensorManager = easySensorManager;
		doRegister();
	}
	
	@Override
	public void onCoverOpen() {
		EASYLog.d("EasyCoverStateReceiver81", "onCoverOpen()");
		
		if (mEasySensorManager == null) {
			EASYLog.e("EasyCoverStateReceiver81", "onCoverOpen() : mEasySensorManager is null.");
		} else if (mEasySensorManager != null && !mEasySensorManager.isProcessForeground()) {
			EASYLog.d("EasyCoverStateReceiver81", " onCoverOpen() : the process is not in foreground, so do noting!!");
		} else {
			// Example: with only up and double tap enabled, the value is getSum(GESTURE_SLIDE_UP)
			// + getSum(GESTURE_DOUBLE_TAP); with nothing enabled it stays 0 and that 0 is still
			// passed on.
			long featureValue = 0;
			if (mEasySensorManager.isEnableUp()) {
				featureValue += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_SLIDE_UP);
			}
			if (mEasySensorManager.isEnableRight()) {
				featureValue += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_SLIDE_RIGHT);
			}
			if (mEasySensorManager.isEnableLeft()) {
				featureValue += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_SLIDE_LEFT);
			}
			// The down setting maps to the camera gesture attribute, not to a slide-down one.
			if (mEasySensorManager.isEnableDown()) {
				featureValue += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_CAMERA);
			}
			if (mEasySensorManager.isEnableDoubleTap()) {
				featureValue += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_DOUBLE_TAP);
			}
			EASYLog.d("EasyCoverStateReceiver81", "onCoverOpen(" + featureValue + ")");
			mEasySensorManager.doSimpleResetRegster(featureValue);
		}
	}
	
	@Override
	public void onCoverClose() {
		EASYLog.d("EasyCoverStateReceiver81", "onCoverClose()");
		
		if (mEasySensorManager == null) {
			EASYLog.e("EasyCoverStateReceiver81", "onCoverClose() : mEasySensorManager is null.");
		} else if (mEasySensorManager != null && !mEasySensorManager.isProcessForeground()) {
			EASYLog.d("EasyCoverStateReceiver81", " onCoverClose() : the process is not in foreground, so do noting!!");
		} else {
			// Hover is always included on close, whatever the settings, while the slide up, left
			// and right features are left out.
			long resetFeatureValue = EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.ENABLE_HOVER);
			if (mEasySensorManager.isEnableDown()) {
				resetFeatureValue += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_CAMERA);
			}
			if (mEasySensorManager.isEnableDoubleTap()) {
				resetFeatureValue += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_DOUBLE_TAP);
			}
			EASYLog.d("EasyCoverStateReceiver81", "onCoverClose(" + resetFeatureValue + ")");
			mEasySensorManager.doResetRegister(resetFeatureValue);
		}
	}
}
