package com.htc.sense.easyaccessservice.easy;

import android.content.Context;

import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

public abstract class EasyEPS  
{
	/**
	 * Static cache shared by all instances; once set, the setting is not read again, only
	 * setEPSState changes it.
	 */
	private static EPSState mEPSState = EPSState.None;
	private Context mContext = null;
	
	public EasyEPS(Context context)
	{
		mContext = context;
	}
	/**
	 *  EPS state 
	 */
	public enum EPSState {None, Enter, Leave};
	/**
	 * Get EPS power saving state
	 * @param context get is enter EPS or not.
	 * @return is enter EPS or not
	 */
	public static boolean isEnterEPS(Context context)
	{
		int powerSaveMode = -1;
		// Only the first call reads the global setting; 1 means Enter, and any other value,
		// including the default 0, means Leave.
		if(mEPSState == EPSState.None)
		{
	    	powerSaveMode = SettingsUtil.GlobalSettings.getInt(context.getContentResolver(),"htc_extreme_power_saver_state",0);
	    	mEPSState = (powerSaveMode == 1) ? EPSState.Enter : EPSState.Leave;
		}
    	// powerSaveMode logs -1 whenever the cached state was used.
    	EASYLog.d("EasyEPS", "IsEnterEPS(" + mEPSState + "):"+powerSaveMode);
    	
    	return (mEPSState == EPSState.Enter);
	}
	public Context getContext()
	{
		return mContext;
	}
	/**
	 * Implement when enter EPS
	 */
	public abstract void enterEPS();
	/**
	 * Implement when leave EPS
	 */
	public abstract void leaveEPS();
	
	/**
	 * Enter/Leave EPS
	 */
	protected void setEPSState(EPSState stateEPS)
	{
		mEPSState = stateEPS;
	}
}
