package com.htc.sense.easyaccessservice.easy;

/**
 * Used for SensorManager to get EasyAccess enable states
 */
interface GestureEnableProvider {
	/**
	 * Each method reports whether its gesture is currently enabled.
	 */
	boolean isEnableDoubleTap();
	boolean isEnableUp();
	boolean isEnableLeft();
	boolean isEnableRight();
	boolean isEnableVolumeButton();
}
