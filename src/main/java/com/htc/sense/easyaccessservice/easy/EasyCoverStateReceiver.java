/*
 * Tracks whether a cover is closed from one broadcast action that carries a boolean "state" extra,
 * and turns each such broadcast into an onCoverClose or onCoverOpen callback for subclasses.
 * doRegister registers the instance and replays the sticky intent returned at registration, so a
 * subclass learns the current state at once. onReceive sends later changes down the same
 * doCoverIntent path. getIsCoverCloased reads the same state without registering anything, and
 * doDestroy unregisters the instance that doRegister registered.
 */
package com.htc.sense.easyaccessservice.easy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.htc.sense.easyaccessservice.util.EASYLog;

public abstract class EasyCoverStateReceiver extends BroadcastReceiver
{
	private Context mContext = null;
	
	public EasyCoverStateReceiver(Context context)
	{
		mContext = context;
	}
	/**
	 * Shared by the static query and by instance registration, and both register with the same
	 * permission string.
	 */
	private static final IntentFilter FILTER_COVER_STATE = new IntentFilter("com.htc.cover.closed");
	
	/**
	 * Do the cover action when cover is open or closed, then call related function
	 */
	private void doCoverIntent(Intent intent)
	{
		// A null or unexpected intent counts as open, so onCoverOpen is the fallback, for example
		// when no sticky broadcast exists yet at registration.
		if(isCoverClosed(intent))
			onCoverClose();
		else
			onCoverOpen();
	}
	
	/**
	 * Get new sticky cover state
	 */
	public static boolean getIsCoverCloased(Context context)
	{
		EASYLog.d("EasyCoverStateReceiver", "getIsCoverCloased() >>>");
		boolean isCoverCloased = false;
		if(context == null)
		{
			EASYLog.w("EasyCoverStateReceiver", "getIsCoverCloased() : context is null !!");
			return isCoverCloased;
		}
        // Passing a null receiver registers nothing and only returns the current sticky intent, or
        // null if none has been sent, which then yields false (open).
        Intent intent = context.registerReceiver(null, FILTER_COVER_STATE, "com.htc.permission.APP_DEFAULT", null);
        isCoverCloased = isCoverClosed(intent);
        return isCoverCloased;
	}
	
	/**
	 * Return if cover is closed or not
	 * @return true if cover is closed
	 */
	protected static boolean isCoverClosed(Intent intent)
	{
		boolean isCoverClosed = false;
		if(intent == null)
		{
			EASYLog.w("EasyCoverStateReceiver", "isCoverClosed():Intent is null, use onCoverOpen as default case. isCoverClosed = " + isCoverClosed);
			return isCoverClosed;
		}		
		String action = intent.getAction();
		if("com.htc.cover.closed".equals(action))
		{
			// A missing extra defaults to false, which means open.
			isCoverClosed = intent.getBooleanExtra("state", false);
		}
		else
			EASYLog.w("EasyCoverStateReceiver", "isCoverClosed() : Unknow action " + action);
		EASYLog.w("EasyCoverStateReceiver", "isCoverClosed(): isCoverClosed = " + isCoverClosed);
		return isCoverClosed;
	}

	/**
	 * Destroy the receiver
	 */
	public void doDestroy()
	{
		EASYLog.d("EasyCoverStateReceiver", "doDestroy()");
		if(mContext != null)
		{
			mContext.unregisterReceiver(this);
		}
    }
	/**
	 * Register and do the action
	 */
	public void doRegister()
	{
		EASYLog.d("EasyCoverStateReceiver", "doRegister()");
		Intent intent = getContext().registerReceiver(this, FILTER_COVER_STATE, "com.htc.permission.APP_DEFAULT", null);
		// The returned sticky intent gives the current state immediately, and a null result falls
		// through to onCoverOpen.
		doCoverIntent(intent);
	}
	public Context getContext()
	{
		return mContext;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		EASYLog.d("EasyCoverStateReceiver", "onReceive()");
		doCoverIntent(intent);
	}
	/**
	 * Cover close call back method
	 */
	public abstract void onCoverClose();
	/**
	 * Cover open call back method
	 */
	public abstract void onCoverOpen();
}
