/*
 * Reacts to a cover being closed or opened by re-registering gestures with a mask built from the
 * shared EasySensorManager's current gesture settings. Closing keeps hover plus, when enabled,
 * double tap, and goes through doResetRegister. Opening rebuilds the mask from each enabled swipe,
 * volume-button and double-tap setting and goes through doSimpleResetRegster. Both callbacks only
 * log when the manager is null, and return early when its process is not in the foreground.
 */
package com.htc.sense.easyaccessservice.easy.sense8;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyCoverStateReceiver;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.easy.EasySensorManager.GestureAttribute;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyCoverStateReceiver8  extends EasyCoverStateReceiver {

	private static final String TAG = "EasyCoverStateReceiver8";
	private EasySensorManager mEasySensorManager = null;
	
	/**
	 * Both cover callbacks read their settings from this manager and re-register through it.
	 * doRegister is called only after the field is set.
	 */
	public EasyCoverStateReceiver8(Context context, EasySensorManager easySensorManager) {
		super(context);
		mEasySensorManager = easySensorManager;
		doRegister();
	}
	
	@Override
	public void onCoverClose() {
		EASYLog.d(TAG, "onCoverClose()");
		
		if (mEasySensorManager == null)
    		EASYLog.e(TAG, "onCoverClose() : mEasySensorManager is null.");		
    	else {
            if (mEasySensorManager != null &&
        			!mEasySensorManager.isProcessForeground()) {
    			EASYLog.d(TAG, " onCoverClose() : the process is not in foreground, so do noting!!");
    			return;
    		} 
    		// With double tap enabled, the mask is getSum(ENABLE_HOVER) +
    		// getSum(GESTURE_DOUBLE_TAP); otherwise it is the hover value alone.
    		long coverMask = GestureAttribute.getSum(GestureAttribute.ENABLE_HOVER);
            // add double tap gesture if enabled.
    		if (mEasySensorManager.isEnableDoubleTap())
    			coverMask += GestureAttribute.getSum(GestureAttribute.GESTURE_DOUBLE_TAP);
    		EASYLog.d(TAG, "onCoverClose(" + coverMask + ")");
            mEasySensorManager.doResetRegister(coverMask);            
    	}
	}

	@Override
	public void onCoverOpen() {
		EASYLog.d(TAG, "onCoverOpen()");
		
		if (mEasySensorManager == null)
    		EASYLog.e(TAG, "onCoverOpen() : mEasySensorManager is null.");		
    	else {
            if (mEasySensorManager != null &&
        			!mEasySensorManager.isProcessForeground()) {
    			EASYLog.d(TAG, " onCoverOpen() : the process is not in foreground, so do noting!!");
    			return;
    		}
    		// Starts at 0 and adds each enabled gesture's getSum value once. With nothing enabled,
    		// 0 is passed on. The volume-button setting contributes the camera gesture.
    		long coverOpenMask = 0;
    		
    		if (mEasySensorManager.isEnableUp())
    		    coverOpenMask += GestureAttribute.getSum(GestureAttribute.GESTURE_SLIDE_UP);
    		if (mEasySensorManager.isEnableRight())
    		    coverOpenMask += GestureAttribute.getSum(GestureAttribute.GESTURE_SLIDE_RIGHT);
            if (mEasySensorManager.isEnableLeft())
                coverOpenMask += GestureAttribute.getSum(GestureAttribute.GESTURE_SLIDE_LEFT);
            if (mEasySensorManager.isEnableVolumeButton())
                coverOpenMask += GestureAttribute.getSum(GestureAttribute.GESTURE_CAMERA);
            if (mEasySensorManager.isEnableDoubleTap())
                coverOpenMask += GestureAttribute.getSum(GestureAttribute.GESTURE_DOUBLE_TAP);
            EASYLog.d(TAG, "onCoverOpen(" + coverOpenMask + ")");
    		mEasySensorManager.doSimpleResetRegster(coverOpenMask);
    		
    	}		
	}
}
