/*
 * Gives sensor listeners shared helpers: a short partial wake lock, a screen wake-up through a
 * reflection wrapper, a reset callback hook, and a broadcast that asks the lock screen to perform
 * an action. Subclasses supply the sensor callbacks and call these helpers.
 */
package com.htc.sense.easyaccessservice.easy;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.PowerManager;
import android.os.SystemClock;

import com.htc.sense.easyaccessservice.Wrapper.PowerManagerReflection;
import com.htc.sense.easyaccessservice.util.EASYLog;

public abstract class EasySensorAction implements SensorEventListener
{
	private PowerManager.WakeLock mWakeLock = null;
	protected Context mContext = null;
	private PowerManager mPowerManager = null;
	public EasySensorBuffer mEasySensorBuffer = null;
	/**
	 * Optional, and doOnResetAction does nothing while it is unset.
	 */
	protected SensorManagerChangeListener mSensorManagerChange = null;
	public static interface SensorManagerChangeListener{
		public void onReset();
	}
	public void setSensorManagerChangeListener(SensorManagerChangeListener listener)
	{
		mSensorManagerChange = listener;
	}
	protected void doOnResetAction()
	{
		if(mSensorManagerChange != null)
		{
			mSensorManagerChange.onReset();
		}
	}
	
	/* Create mWakeLock again if it was released */
	private void initWakeLock(){
		if(mContext == null)
		{
			EASYLog.w("EasySensorAction", "initWakeLock(): mContext is null");
			return;			
		}
		// A new lock is built only after releaseWakeLock has cleared the field; otherwise the
		// existing lock is reused.
		if(mWakeLock == null)
		{
			EASYLog.d("EasySensorAction", "initWakeLock(): mWakeLock need to recreate!!");
	        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
	        if(pm != null)
	        	mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EasyAccessServiceHoldWakeLock_1");
		}
	}
	
	protected void releaseWakeLock(){
		EASYLog.d("EasySensorAction", "releaseWakeLock(): release Wakelock");
		if(mWakeLock != null && mWakeLock.isHeld())
		{
			EASYLog.d("EasySensorAction", "releaseWakeLock(): really release Wakelock");
			mWakeLock.release();
		}
		// Cleared even when the lock is not held, so the next acquire always builds a fresh lock.
		mWakeLock = null;
	}
	protected void acquireWakeLock(){
		EASYLog.d("EasySensorAction", "acquireWakeLock(): acquire partial Wakelock");
		// Releasing first drops any lock still held from an earlier call, so repeated calls leave
		// at most one lock.
		releaseWakeLock();
		initWakeLock();
		if(mWakeLock != null)
		{
			EASYLog.d("EasySensorAction", "acquireWakeLock(): acquire partial Wakelock with 1000 ms");
			// A timed acquire: the lock releases itself after 1000 ms even if releaseWakeLock is
			// never called.
			mWakeLock.acquire(1000);
		}
		else
		{
			EASYLog.d("EasySensorAction", "acquireWakeLock(): mWakeLock is null");
		}
	}
	
	protected void doMFGAction(int action){
		EASYLog.i("EasySensorAction", "do MFG action:" + action);
		// The action value is only logged, and every action leads to the same wake-up.
		wakeUp();
	}
	protected void wakeUp()
	{
		EASYLog.d("EasySensorAction", "pokeWakeLock");
		if(mPowerManager == null)
			mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		if(mPowerManager != null)
			PowerManagerReflection.wakeUp(mPowerManager, SystemClock.uptimeMillis());
		else
			EASYLog.d("EasySensorAction", "PowerManager is null");
	}
	
	public static void triggerLockscreenAction(Context context, int action) 
	{
		if(context == null)
		{
			EASYLog.w("EasySensorAction", "triggerLockscreenAction(): context is null");
			return;
		}
		Intent lockscreenIntent = new Intent("com.htc.intent.action.EASY_ACCESS");
        lockscreenIntent.putExtra("easy_access_action", action);
        // Only receivers holding this permission get the broadcast, and the action value travels
        // in the extra that the log line below reads back.
        context.sendBroadcast(lockscreenIntent, "com.htc.permission.APP_DEFAULT");
        EASYLog.d("EasySensorAction", "triggerLockscreenAction():Send broadcast action type : " 
                    + lockscreenIntent.getIntExtra("easy_access_action", 0));
	}
}
