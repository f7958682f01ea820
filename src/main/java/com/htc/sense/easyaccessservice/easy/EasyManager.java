/*
 * Builds and owns a version-specific set of sensor manager, cover receiver and screen receiver,
 * chosen by the Sense version that EasySensorManager reports. The sensor manager is created first
 * because both receivers are given it, and each screen receiver registers itself for broadcasts in
 * its constructor. From then on, screen on and off events drive the sensor manager through that
 * receiver, and doDestroy tears all three down again. A separate synchronized static factory keeps
 * one quick-tips helper per process, chosen by the same version check.
 */
package com.htc.sense.easyaccessservice.easy;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.sense6.EasyCoverStateReceiver60;
import com.htc.sense.easyaccessservice.easy.sense6.EasySensorManager60;
import com.htc.sense.easyaccessservice.easy.sense6.EasyQuickTipsUtil60;
import com.htc.sense.easyaccessservice.easy.sense6.EasyScreenStateReceiver6;
import com.htc.sense.easyaccessservice.easy.sense65.EasyCoverStateReceiver65;
import com.htc.sense.easyaccessservice.easy.sense65.EasyQuickTipsUtil65;
import com.htc.sense.easyaccessservice.easy.sense65.EasyScreenStateReceiver65;
import com.htc.sense.easyaccessservice.easy.sense65.EasySensorManager65;
import com.htc.sense.easyaccessservice.easy.sense8.EasyCoverStateReceiver8;
import com.htc.sense.easyaccessservice.easy.sense8.EasySensorManager8;
import com.htc.sense.easyaccessservice.easy.sense8.Sense8ScreenStateReceiver;
import com.htc.sense.easyaccessservice.easy.sense81.EasyCoverStateReceiver81;
import com.htc.sense.easyaccessservice.easy.sense81.EasyScreenStateReceiver81;
import com.htc.sense.easyaccessservice.easy.sense81.EasySensorManager81;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyManager {

	/**
	 * Null until onInit matches a known version, and every use in this class checks for null.
	 */
	private EasySensorManager mEasySensorManager = null;
	private EasyScreenStateReceiver mEasyScreenStateReceiver = null;
	private EasyCoverStateReceiver mEasyCoverStateReceiver = null;
	
	/**
	 * Static, so one quick-tips helper is shared by all instances, and only
	 * getEasyQuickTipsUtilInstance sets it.
	 */
	private static EasyQuickTipsUtil mEasyQuickTipsUtil = null;

	public Context mContext = null;
	
	public EasyManager(Context context)
	{
		EASYLog.d("EasyManager", "EasyManager()");
		if(context == null)
		{
			EASYLog.e("EasyManager", "EasyManager() : context == null");
			// With no context nothing is created, so all fields stay null and doDestroy does
			// nothing.
			return;
		}
		mContext = context;
		
		onInit();
		// The screen may already be off when this is created, and then no screen-off broadcast
		// would follow, so resume registration is started here without delay. An unknown version
		// has no sensor manager and registers nothing.
		if(mEasySensorManager != null && mEasySensorManager.isScreenOff())
		{
			mEasySensorManager.doResumeRegister(false);
		}		
	}
	/**
	 * Initial all thing in specific version
	 */
	private void onInit()
	{
		// Each known version creates all three objects together, and any other version leaves all
		// three null.
		EasySensorManager.SenseVersion version = EasySensorManager.getSenseVersion(mContext);
		if(version == EasySensorManager.SenseVersion.Sense6)
		{
			onInitSense6();
		}
		else if(version == EasySensorManager.SenseVersion.Sense65)
			onInitSense65();
		else if(version == EasySensorManager.SenseVersion.Sense8)
		{
			onInitSense8();
		}
		else if(version == EasySensorManager.SenseVersion.Sense81)
			onInitSense81();
		else
		{
			EASYLog.e("EasyManager", "EasyManager(): unknow SenseVersion, then Initial fail.");
		}
	}
	/**
	 * Initial Sense6 instance
	 */
	private void onInitSense6()
	{
		// The sensor manager comes first because the two receivers below take it, and the screen
		// receiver starts receiving broadcasts as soon as it is constructed.
		mEasySensorManager = new EasySensorManager60(mContext);
		mEasyCoverStateReceiver = new EasyCoverStateReceiver60(mContext, mEasySensorManager);
		mEasyScreenStateReceiver = new EasyScreenStateReceiver6(mContext, mEasySensorManager);
	}

	/**
	 * Initial Sense65 instance
	 */
	private void onInitSense65()
	{
		mEasySensorManager = new EasySensorManager65(mContext);
		mEasyCoverStateReceiver = new EasyCoverStateReceiver65(mContext, mEasySensorManager);
		mEasyScreenStateReceiver = new EasyScreenStateReceiver65(mContext, mEasySensorManager);
	}
	/**
	 * Initial Sense8 instance
	 */
	private void onInitSense8()
	{
		mEasySensorManager = new EasySensorManager8(mContext);
		mEasyCoverStateReceiver = new EasyCoverStateReceiver8(mContext, mEasySensorManager);
		mEasyScreenStateReceiver = new Sense8ScreenStateReceiver(mContext, mEasySensorManager);
	}
	/**
	 * Initial Sense81 instance
	 */
	private void onInitSense81()
	{
		mEasySensorManager = new EasySensorManager81(mContext);
		mEasyCoverStateReceiver = new EasyCoverStateReceiver81(mContext, mEasySensorManager);
		mEasyScreenStateReceiver = new EasyScreenStateReceiver81(mContext, mEasySensorManager);
	}
	/**
	 * Destroy instance
	 */
	public void doDestroy()
	{
		// The screen receiver is unregistered before the sensor manager is destroyed, so no new
		// screen broadcast reaches a manager that has been torn down.
		if(mEasyScreenStateReceiver != null)
			mEasyScreenStateReceiver.doDestory();
		if(mEasyCoverStateReceiver != null)
			mEasyCoverStateReceiver.doDestroy();
		if(mEasySensorManager != null)
			mEasySensorManager.doDestroy();
	}
	/**
	 * mEasyQuickTipsUtil singleton
	 */
	public synchronized static EasyQuickTipsUtil getEasyQuickTipsUtilInstance(Context context)
	{
		EASYLog.d("EasyManager", "getEasyQuickTipsUtilInstance()");
		// Once a helper exists, it is returned whatever context is passed later.
		if(mEasyQuickTipsUtil != null)
			return mEasyQuickTipsUtil;
		EasySensorManager.SenseVersion version = EasySensorManager.getSenseVersion(context);
		if(version == EasySensorManager.SenseVersion.Sense6)
			mEasyQuickTipsUtil = new EasyQuickTipsUtil60(context);
		else if(version == EasySensorManager.SenseVersion.Sense65)
			mEasyQuickTipsUtil = new EasyQuickTipsUtil65(context);
		else if(version == EasySensorManager.SenseVersion.Sense8)
		{
			mEasyQuickTipsUtil = new com.htc.sense.easyaccessservice.easy.sense8.Sense8QuickTipsUtil(context);
		}
		else if(version == EasySensorManager.SenseVersion.Sense81)
			mEasyQuickTipsUtil = new com.htc.sense.easyaccessservice.easy.sense81.EasyQuickTipsUtil81(context);
		else
			EASYLog.e("EasyManager", "getEasyQuickTipsUtilInstance():" + version);
		// For an unknown version this returns null and leaves the field null, so the next call
		// checks the version again.
		return mEasyQuickTipsUtil;
	}
}
