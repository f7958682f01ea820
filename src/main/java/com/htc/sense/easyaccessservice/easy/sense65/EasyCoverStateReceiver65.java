/*
 * Reacts to cover close and open by adding up gesture attribute sums from the sensor manager's
 * enable flags and asking the manager to reset its registration with that total. Both handlers do
 * nothing if the manager is null or its process is not in the foreground. The mHasInit flag is
 * shared by both handlers. Close always does a full reset. Open does a full reset only while no
 * cover event has yet been handled, and a simple reset after that.
 */
package com.htc.sense.easyaccessservice.easy.sense65;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyCoverStateReceiver;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyCoverStateReceiver65 extends EasyCoverStateReceiver {

	private EasySensorManager mEasySensorManager = null;
	/**
	 * Becomes true on the first cover event that reaches the reset step, whether close or open,
	 * and never goes back to false.
	 */
	private boolean mHasInit = false;

	public EasyCoverStateReceiver65(Context context, EasySensorManager manager) {
		super(context);
		// The manager is stored before doRegister() runs, so it is already set for any callback
		// that follows.
		mEasySensorManager = manager;
		doRegister();
	}

	@Override
	public void onCoverClose() {
		EASYLog.d("EasyCoverStateReceiver65", "onCoverClose()");
		if( mEasySensorManager == null ) {
			EASYLog.e("EasyCoverStateReceiver65", "onCoverClose() : mEasySensorManager is null.");
		} else if( mEasySensorManager != null && !mEasySensorManager.isProcessForeground() ) {
			EASYLog.d("EasyCoverStateReceiver65", " onCoverClose() : the process is not in foreground, so do noting!!");
		} else {
			// Hover is in every close total. Double tap and slide down are added only when the
			// manager reports them as enabled.
			long newAction = EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.ENABLE_HOVER);

			if( mEasySensorManager.isEnableDoubleTap() ) {
				newAction += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_DOUBLE_TAP);
			}

			if( mEasySensorManager.isEnableDown() ) {
				newAction += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_SLIDE_DOWN);
			}

			EASYLog.d("EasyCoverStateReceiver65", "onCoverClose(" + newAction + ")");

			// Close only marks the flag here and resets fully either way, so an open that follows
			// a handled close takes the simple-reset path.
			if( !mHasInit ) {
				mHasInit = true; 
				EASYLog.d("EasyCoverStateReceiver65", "Cover state is not init!");
			}
			mEasySensorManager.doResetRegister(newAction);
		}
	}

	@Override
	public void onCoverOpen() {
		EASYLog.d("EasyCoverStateReceiver65", "onCoverOpen()");
		if( mEasySensorManager == null ) {
			EASYLog.e("EasyCoverStateReceiver65", "onCoverOpen() : mEasySensorManager is null.");
		} else if( mEasySensorManager != null && !mEasySensorManager.isProcessForeground() ) {
			EASYLog.d("EasyCoverStateReceiver65", " onCoverOpen() : the process is not in foreground, so do noting!!");
		} else {
			// Open starts from zero and has no hover term, so with no gesture enabled the reset is
			// called with 0.
			long newAction = 0;

			if( mEasySensorManager.isEnableUp() ) {
				newAction += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_SLIDE_UP);
			}

			if( mEasySensorManager.isEnableRight() ) {
				newAction += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_SLIDE_RIGHT);
			}

			if( mEasySensorManager.isEnableLeft() ) {
				newAction += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_SLIDE_LEFT);
			}

			if( mEasySensorManager.isEnableVolumeButton() ) {
				newAction += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_CAMERA);
			}

			if( mEasySensorManager.isEnableDoubleTap() ) {
				newAction += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_DOUBLE_TAP);
			}

			if( mEasySensorManager.isEnableDown() ) {
				newAction += EasySensorManager.GestureAttribute.getSum(EasySensorManager.GestureAttribute.GESTURE_SLIDE_DOWN);
			}

			EASYLog.d("EasyCoverStateReceiver65", "onCoverOpen(" + newAction + ")");

			// the first cover event does a full reset, later ones a simple one
			if( !mHasInit ) {
				mHasInit = true; 
				EASYLog.d("EasyCoverStateReceiver65", "Cover state is not init!");
				mEasySensorManager.doResetRegister(newAction);
			} else {
				mEasySensorManager.doSimpleResetRegster(newAction);
			}
		}
	}
}
