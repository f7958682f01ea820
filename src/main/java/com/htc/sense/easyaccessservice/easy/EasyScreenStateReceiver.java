/*
 * Listens for screen-status and power-saver broadcasts and turns them into work on a shared sensor
 * manager. Registration happens in the constructor, so the receiver is live from creation until
 * doDestory. On screen off it turns on the sensor hub debug pipe and then resumes registration. On
 * screen on it pauses registration and then dumps the debug pipe. Each of these runs on a new
 * thread, and the power-saver broadcast likewise hands enterEPS to a lazily fetched EPS object off
 * the calling thread.
 */
package com.htc.sense.easyaccessservice.easy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.htc.sense.easyaccessservice.ExtremePowerSaverReceiver;
import com.htc.sense.easyaccessservice.util.EASYLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class EasyScreenStateReceiver extends BroadcastReceiver {

	protected EasySensorManager mEasySensorManager = null;
	/**
	 * Static and package-visible, so every instance shares it, and it is filled on the first
	 * power-saver broadcast.
	 */
	static EasyEPS mEasyEPS = null;
	public BroadcastReceiver mScreenStateReceiver = null;
	protected Context mContext = null;

	public EasyScreenStateReceiver(Context context,
			EasySensorManager easySensorManager) {
		mContext = context;
		mEasySensorManager = easySensorManager;

		IntentFilter screenStateFilter = new IntentFilter();
		screenStateFilter
		.addAction("com.htc.intent.action.HTC_SCREEN_STATUS");		
		screenStateFilter
		.addAction("com.htc.htcpowermanager.action.ENTER_EPS");	
		// Only senders holding this permission can deliver either action.
		mContext.registerReceiver(this, screenStateFilter,
				"com.htc.permission.APP_PLATFORM", null);
	}

	public void doDestory() {
		if(mContext != null)
			mContext.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		EASYLog.d("EasyScreenStateReceiver", "onReceive()");
		String action = intent.getAction();
		if ("com.htc.intent.action.HTC_SCREEN_STATUS".equals(action)) {
			// A missing extra is read as screen off.
			boolean isScreenOn = intent.getBooleanExtra(
					"screen_status", false);
			// Broadcast-driven screen off always passes false, so resume registration is never
			// delayed from this path.
			if (isScreenOn)
				onScreenOn();
			else
				onScreenOff(false);
		} else if ("com.htc.htcpowermanager.action.ENTER_EPS".equals(action)) {
			// Fetched once, and later broadcasts reuse the stored object.
			if (mEasyEPS == null)
				mEasyEPS = ExtremePowerSaverReceiver
						.getEasyEPSInstance(mContext);
			EASYLog.d("EasyScreenStateReceiver", "onReceive() : intent action : " + intent.getAction());
			/* Handle EPS in non-UI thread */
			new Thread() {
				@Override
				public void run() {
					try {
						// Any exception from enterEPS is logged and swallowed, so it does not
						// escape the worker thread.
						mEasyEPS.enterEPS();
					} catch (Exception e) {
						EASYLog.e("EasyScreenStateReceiver", "onReceive : Exception do enterEPS" + e.toString());
					}
				}
			}.start();

		} else
			EASYLog.w("EasyScreenStateReceiver", "stateReceiver.onReceive():"
					+ "action = " + action);
	}

	protected void onScreenOff(boolean isDelay) {
		EASYLog.d("EasyScreenStateReceiver", " > onScreenOff()");
		// Screen events are ignored without a sensor manager or while the process is not in the
		// foreground.
		if(mEasySensorManager == null || !mEasySensorManager.isProcessForeground())
		{
			EASYLog.w("EasyScreenStateReceiver", " onScreenOff() : no sensor manager or the process is not in foreground, so do nothing!!");
			return ;
		}
        // The timestamp is taken on the calling thread, so the log shows when the broadcast
        // arrived rather than when the thread ran.
        final String oriTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS",Locale.US).format(new Date());
		// Copied to a final local so the anonymous Runnable can read it.
		final boolean _isDelay = isDelay;
		/* Handle onScreenOff in non-UI thread */
		new Thread(new Runnable() {

			@Override
			public void run() {
				try
				{
					// A failure in the debug step is caught on its own, so resume registration
					// below still runs.
					EasySensorBuffer tmpEasySensorBuffer = mEasySensorManager.getSensorBuffer();
					if(tmpEasySensorBuffer != null)
						tmpEasySensorBuffer.onScreenOffDebug();
					else
						EASYLog.d("EasyScreenStateReceiver", "onScreenOff():tmpEasySensorBuffer is null! ");
				} catch(Exception e)
				{
					EASYLog.e("EasyScreenStateReceiver", "onScreenOff():Exception when onScreenOffDebugBuffer " + e.toString());
				}
		    	
				EASYLog.w("EasyScreenStateReceiver", " onScreenOff() : thread do resume register - time string = " + oriTimeStr);
				
				mEasySensorManager.doResumeRegister(_isDelay);
			}
			
		}).start();
		
		
		EASYLog.d("EasyScreenStateReceiver", " < onScreenOff()");
	}
	
	protected void onScreenOn() {
		EASYLog.d("EasyScreenStateReceiver", " > onScreenOn()");
		if(mEasySensorManager == null || !mEasySensorManager.isProcessForeground())
		{
			EASYLog.w("EasyScreenStateReceiver", " onScreenOn() : no sensor manager or the process is not in foreground, so do nothing!!");
			return ;
		}
		// Captured before the thread starts for the same reason, and this string is also passed to
		// the debug dump as its time label.
		final String timeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS",Locale.US).format(new Date());	
		/* Handle screen on process in non-UI thread */
		new Thread(new Runnable() {

			@Override
			public void run() {
		        EASYLog.w("EasyScreenStateReceiver", " onScreenOn() : thread do pause register - time string = " + timeStr);
				
		    	// Registration is paused before the debug dump, and an exception in the dump does
		    	// not undo the pause.
		    	mEasySensorManager.doPauseRegister();
		    	try
		    	{
					EasySensorBuffer tmpEasySensorBuffer = mEasySensorManager.getSensorBuffer();
					if(tmpEasySensorBuffer != null)
						tmpEasySensorBuffer.onScreenOnDebug(timeStr);
					else
						EASYLog.d("EasyScreenStateReceiver", "onScreenOn():tmpEasySensorBuffer is null! ");
					} catch(Exception e)
					{
						EASYLog.e("EasyScreenStateReceiver", "onScreenOn():Exception when onScreenOnDebugBuffer " + e.toString());
					}
			}
		}).start();
		EASYLog.d("EasyScreenStateReceiver", " < onScreenOn()");
	}

}
