/*
 * Ties the sensor hub debug pipe to screen changes. Screen off turns the pipe on; screen on turns
 * it off and, if that succeeds, hands the dumped buffer to the subclass's writeDebugDump. It also
 * turns a bit mask of invalid-touch reasons into readable text. All pipe work is skipped unless
 * the hub's debug-buffer flag is set.
 */
package com.htc.sense.easyaccessservice.easy;

import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sensorhub.SensorHubInterface;

public abstract class EasySensorBuffer
{
	/**
	 * Describe the reason of invalid touch
	 *
	 */
	private enum InvalidTouchReason
	{
		SLIDE_LENGTH_TOO_SHORT, GESTURE_TOO_LONG, SLIDE_UP_IN_WRONG_REGION, SLIDE_LR_IN_WRONG_REGION,
		SLIDE_DOWN, GAP_TOO_LARGE_FOR_UP, GAP_TOO_LARGE_FOR_LR, FREQ_TOUCH_INT_TOO_HIGH, FREQ_TOUCH_INT_TOO_LOW,
		TOO_MANY_TOUCH_GESTURE
	};
	/**
	 * Each reason owns the bit at its ordinal, so the ten reasons use bits 0 to 9, and reordering
	 * the enum changes what a mask means.
	 */
	private int getReasonBit(InvalidTouchReason reason)
	{
		return 1 << reason.ordinal();
	}
	/**
	 * Reasons come out in enum order, separated by commas; for example, bits 5 (0b101) give
	 * SLIDE_LENGTH_TOO_SHORT,SLIDE_UP_IN_WRONG_REGION, and 0 gives an empty string.
	 */
	protected String describeReasons(int bits)
	{
		StringBuilder sb = new StringBuilder();
		InvalidTouchReason[] reasons = InvalidTouchReason.values();
		for (InvalidTouchReason reason : reasons) {
			if ((getReasonBit(reason) & bits) > 0) {
				if (sb.length() > 0)
					sb.append(",");
				sb.append(reason.toString());
			}
		}
		return sb.toString();
	}
	
	private static final String TAG = "EasySensorBuffer";
	
	public void onScreenOnDebug(String timeStr)
	{
		EASYLog.d(TAG, " > onScreenOnDebugBuffer");
		if(SensorHubInterface.mEnableDebugBuffer)
		{
			int[] arrayDebugSwitch = new int[2];
			arrayDebugSwitch[0] = 0xff;	/* Keep original, and turn off Hub debug pipe */
			arrayDebugSwitch[1] = 0;
			int ret = SensorHubInterface.switchDebug(arrayDebugSwitch);
			EASYLog.d(TAG, "disableDebug = " + ret );
			// The buffer is dumped only when switching the pipe off returned 0.
			if(ret == 0)
			{
				int[] debugBuffer = SensorHubInterface.dumpDebug();
				writeDebugDump(debugBuffer,timeStr);
			}
		}
		EASYLog.d(TAG, " < onScreenOnDebugBuffer");
	}
	
	public void onScreenOffDebug()
	{
		EASYLog.d(TAG, " > onScreenOffDebugBuffer");
		if(SensorHubInterface.mEnableDebugBuffer)
		{
			int[] arrayDebugSwitch = new int[2];
			arrayDebugSwitch[0] = 0xff;	/* Keep original, and turn on Hub debug pipe */
			arrayDebugSwitch[1] = 1;
			EASYLog.d(TAG, "enableDebug = " + SensorHubInterface.switchDebug(arrayDebugSwitch));
		}
		EASYLog.d(TAG, " < onScreenOffDebugBuffer");
	}
	
	public abstract void writeDebugDump(int[] debugBuffer, String timeStr);
	
	/**
	 * Unlike onScreenOnDebug, this turns the pipe back on after dumping, even when the switch-off
	 * failed and nothing was dumped.
	 */
	public void dumpDebugBuffer(String timeStr)
	{
		if(SensorHubInterface.mEnableDebugBuffer)
		{
			int[] arrayDebugSwitch = new int[2];
			arrayDebugSwitch[0] = 0xff;	/* Keep original, and turn off Hub debug pipe */
			arrayDebugSwitch[1] = 0;
			
			int ret = SensorHubInterface.switchDebug(arrayDebugSwitch);
			EASYLog.d(TAG, "disableDebug = " + ret);
			if(ret == 0)
			{
				int[] debugBuffer = SensorHubInterface.dumpDebug();
				writeDebugDump(debugBuffer,timeStr);
			}
			
			arrayDebugSwitch[1] = 1;	/* Keep original, and turn on Hub debug pipe */
			EASYLog.d(TAG, "enableDebug = " + SensorHubInterface.switchDebug(arrayDebugSwitch));
		}
	}
}
