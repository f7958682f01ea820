/*
 * Groups gesture event codes and device-name strings into nested classes of public static final
 * constants, with no methods or state. The two HIDI classes extend their non-HIDI counterparts, so
 * they inherit those constants and add two wake-up touch-down codes. For example,
 * HtcGestureMotionHidi.SLIDE_UP resolves to 2 through inheritance.
 */
package com.htc.sensorhub;

public class Events {
	/**
	 * Its DOUBLE_TOUCH value 15 equals HtcGestureMotion.DOUBLE_TOUCH, so the raw number alone does
	 * not show which class it came from.
	 */
	public static class HtcMatrixGesture {
		public static final String HTC_MATRIX_GESTURE_NAME = "hTC Matrix Gesture";
		
		public static final int DOUBLE_TOUCH                      = 15;
	}

	public static class HtcMatrixGestureHidi extends HtcMatrixGesture {
        public static final String HTC_MATRIX_GESTURE_HIDI_NAME = "hTC Matrix Gesture HIDI";
        
        /**
         * Values 3 and 25 repeat those in HtcGestureMotionHidi.
         */
        public static final int GT_WAKEUP_TP_DOWN                 = 3;
        public static final int GT_WAKEUP_TP_DOWN_VIBRATE         = 25;
        
    }
	
	public static class HtcGestureMotion {
		public static final String HTC_GESTURE_MOTION_NAME = "hTC Gesture_Motion";

		/**
		 * Codes here are not contiguous (1 to 8 without 3, then 15, 24, 26, 27 and 99), so they
		 * cannot index an array directly.
		 */
		public static final int NO_EVENT                          = 1;
		public static final int SLIDE_UP                          = 2;
		public static final int DOUBLE_TOUCH                      = 15;
		public static final int GT_WAKE_TP_UP_VIBRATE             = 24;
		public static final int CAMERA_IN_LANDSCAPE               = 6; // landscape camera mode    
		public static final int TWO_FINGER_SLIDE_DOWN             = 7;
		public static final int TWO_FINGER_SLIDE_DOWN_VIBRATE
                                                                  = 8;
		public static final int GT_WAKE_TP_LEFT_VIBRATE           = 26;
		public static final int GT_WAKE_TP_RIGHT_VIBRATE          = 27;
		public static final int SLIDE_LEFT                        = 4;
		public static final int SLIDE_RIGHT                       = 5;
		public static final int EXCEPTION                         = 99;
	    
	}
	
	public static class HtcGestureMotionHidi extends HtcGestureMotion {
	    public static final String HTC_GESTURE_MOTION_HIDI_NAME = "hTC Gesture Motion HIDI";
	    
        public static final int GT_WAKEUP_TP_DOWN                 = 3;
        public static final int GT_WAKEUP_TP_DOWN_VIBRATE         = 25;
	}
}
