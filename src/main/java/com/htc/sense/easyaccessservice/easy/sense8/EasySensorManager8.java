/*
 * Configures gesture sensing: builds the sensor-action handler and its debug buffer, watches five
 * secure gesture settings, and decides which gesture mask gets registered. A setting change only
 * edits the stored resume mask. When onResumeRegister later runs, it reads that mask back, clears
 * slide-down, sets or clears the screen-timeout bit, and calls onRegister. onRegister writes the
 * mask to a sysfs node before the base registration, and skips both when already registered. The
 * isEnable methods read the settings, with 1 meaning enabled.
 */
package com.htc.sense.easyaccessservice.easy.sense8;

import android.content.Context;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.net.Uri;
import android.provider.Settings;

import com.htc.sense.easyaccessservice.easy.EasyManager;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.easy.EasySensorBuffer;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.easy.sense6.EasySensorBuffer60;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class EasySensorManager8 extends EasySensorManager {

    private static final String TAG = "EasySensorManager8";
    
    private EasySensorBuffer mSensorBuffer = null;
    private EasyQuickTipsUtil mQuickTipsUtil = null;
    /**
     * Gates onResumeRegister; doPauseRegister resets it to false.
     */
    private boolean isResumeException = false;
    
	/**
	 * The quick-tips helper is initialized and its receiver registered before the action is built,
	 * and the action gets this manager as its change listener. All five setting keys share one
	 * observer, which doDestroy unregisters with a single call.
	 */
	public EasySensorManager8(Context context){
		super(context);	
		
		mSensorBuffer = new EasySensorBuffer60();
		mQuickTipsUtil = EasyManager.getEasyQuickTipsUtilInstance(context);
		mQuickTipsUtil.initQuickTipsCounter(context);
		mQuickTipsUtil.registerUpdateQuickTipCounterReceiver();
		
		mEasySensorAction = new EasySensorAction8(context, mQuickTipsUtil, mSensorBuffer);
		mEasySensorAction.setSensorManagerChangeListener(this);
		
		// register observers for all gesture settings.
		context.getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor("HTC_DOUBLE_TAP_ACTION"), false, mSettingChangeObserver);			
		context.getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor("HTC_SWIPE_LEFT_ACTION"), false, mSettingChangeObserver);
		context.getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor("HTC_SWIPE_RIGHT_ACTION"), false, mSettingChangeObserver);
		context.getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor("HTC_SWIPE_UP_ACTION"), false, mSettingChangeObserver);
		context.getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor("HTC_VOLUME_BUTTON_ACTION"), false, mSettingChangeObserver);
		
	}
    
    @Override
	public Sensor getSensor(long mask) {
    	// The mask is ignored; every mask gets the same gesture-motion sensor.
    	return getHtcGestureMotionSensor();
    }
    
    @Override
	public EasySensorBuffer getSensorBuffer() {
		return mSensorBuffer;
	}
    
    /**
     * Sets or clears GESTURE_SLIDE_DOWN to match isEnableDown. This class's isEnableDown returns
     * false, so the bit is cleared: a resume mask holding slide-down and slide-up comes back with
     * slide-up only.
     */
    private long tuneEnableDownAction(long defValue) {
    	
    	long retValue = defValue;
    	if (isEnableDown()) {
    		retValue = GestureAttribute.addAttribute(defValue, GestureAttribute.GESTURE_SLIDE_DOWN);
    	} else {
    		retValue = GestureAttribute.removeAttribute(defValue, GestureAttribute.GESTURE_SLIDE_DOWN);
    	}
    	EASYLog.w(TAG, "tuneEnableDownAction(" + defValue + ") : retValue = " + retValue);
    	return retValue;
    }

    /**
     * Sets the screen-timeout bit when informTimeout is true and clears it otherwise, so the
     * result does not depend on whether defValue already had the bit.
     */
    private long tuneTimeoutTypeAction(long defValue, boolean informTimeout) {
		long retValue = defValue;
		if (informTimeout)
			retValue = GestureAttribute.addAttribute(defValue, GestureAttribute.GESTURE_INFORM_SCREEEN_TIMEOUT);
		else
			retValue = GestureAttribute.removeAttribute(defValue, GestureAttribute.GESTURE_INFORM_SCREEEN_TIMEOUT);
		EASYLog.w(TAG, "tuneTimeoutTypeAction(" + defValue + ") : retValue = " + retValue);
		return retValue;
    }

    @Override
    public void doDestroy() {
    	EASYLog.w(TAG, "doDestroy() : unregister settingChange receiver ");
        // Base teardown runs first. Then the observer is unregistered and the quick-tips helper
        // destroyed, each step skipped when its reference is null.
        super.doDestroy();

        if (getContext() != null)
        	getContext().getContentResolver().unregisterContentObserver(mSettingChangeObserver);
        if (mQuickTipsUtil != null)
        	mQuickTipsUtil.doDestroy();

    }

    @Override
    protected void onResumeRegister(boolean informTimeout) {
    	long regValue = getResumeRegVal();
    	EASYLog.w(TAG, "onResumeRegister(" + regValue + ")");
    	
    	// A mask below the getSum value of None is treated as unknown, and nothing is registered.
    	if (regValue < GestureAttribute.getSum(GestureAttribute.None)) {
    		EASYLog.w(TAG, "onResumeRegister(): Unknow resume mask (" + regValue + "), skip onResumeRegister.");    		
    	} else {
    		if (isResumeException) {
        		EASYLog.e(TAG, "onResumeRegister(): isResumeException, skip onResumeRegister.");
    		} else {
        		// Slide-down is adjusted before the timeout bit. Each step touches only its own
        		// attribute, and the final mask goes to onRegister.
        		regValue = tuneEnableDownAction(regValue);
        		regValue = tuneTimeoutTypeAction(regValue, informTimeout);
        		onRegister(regValue);
    		}    		
    	}
    }
    
    @Override
	public void doPauseRegister() {
		isResumeException = false;
    	super.doPauseRegister();		
    }

    @Override
	public void onRegister(long registerValue) {
		// The sysfs write comes before the base registration and happens only when not already
		// registered. A repeated call neither rewrites the node nor registers again.
		if (!isAlreadyRegister()) {
			writeMaskTofile(registerValue);
			super.onRegister(registerValue);
		} else {
			EASYLog.w(TAG, "onRegister() : Skip by isAlreadyRegister");
		}
	}

    @Override
    public boolean isEnableUp() {
		// Reads the secure setting, falling back to the AccFlagReader default. Any value other
		// than 1 counts as disabled.
		return (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_SWIPE_UP_ACTION", 
				AccFlagReader.readHtcSwipeUpDefaultValue(false)) == 1); 
	}
    
    @Override
    public boolean isEnableLeft() {
		return (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_SWIPE_LEFT_ACTION", 
				AccFlagReader.readHtcSwipeLeftDefaultValue(false)) == 1); 
	}
    
    @Override
    public boolean isEnableRight() {
		return (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_SWIPE_RIGHT_ACTION", 
				AccFlagReader.readHtcSwipeRightDefaultValue(false)) == 1); 
	}
    
    @Override
    public boolean isEnableDown() {
    	// swipe down is always disabled.
    	boolean retValue = false;
		EASYLog.d(TAG, "isEnableDown():"+retValue);
		return retValue;
    }

    @Override
    public boolean isEnableVolumeButton() {
    	return (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_VOLUME_BUTTON_ACTION", 
				AccFlagReader.readHtcVolButtonDefaultValue(false)) == 1); 
    }
    
    @Override
    public boolean isEnableDoubleTap() {
    	return (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_DOUBLE_TAP_ACTION", 
    			AccFlagReader.readHtcDoubleTapDefaultValue(false)) == 1); 
   	}
    
    /*
     * certain setting value is changed.
     */
    private final ContentObserver mSettingChangeObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
        	// A null URI cannot be mapped to a setting key and is ignored.
        	if (uri == null) {
        		EASYLog.e(TAG, "settingChangeObserver onChange() :URI is null ");    
        		return;        		
        	}
        	String uriString = uri.toString();
            // The last path segment is the setting key. Each known key yields its current on/off
            // state and its gesture, with the volume-button key mapped to GESTURE_CAMERA. An
            // unknown key returns without any change.
            String optionSetting = uri.getLastPathSegment();
            boolean optionSwitch = false;
            GestureAttribute gesture = GestureAttribute.None;
            
            EASYLog.d(TAG, "settingChangeObserver uri = " + uriString + 
            		"SettingOption = " + optionSetting);
              
            if ("HTC_DOUBLE_TAP_ACTION".equals(optionSetting)) {
            	optionSwitch = (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), optionSetting, 
        				AccFlagReader.readHtcDoubleTapDefaultValue(false)) == 1);
            	gesture = GestureAttribute.GESTURE_DOUBLE_TAP;
            } else if ("HTC_SWIPE_UP_ACTION".equals(optionSetting)) {
            	optionSwitch = (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), optionSetting, 
        				AccFlagReader.readHtcSwipeUpDefaultValue(false)) == 1);
            	gesture = GestureAttribute.GESTURE_SLIDE_UP;
            } else if ("HTC_SWIPE_RIGHT_ACTION".equals(optionSetting)) {
            	optionSwitch = (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), optionSetting, 
        				AccFlagReader.readHtcSwipeRightDefaultValue(false)) == 1);
            	gesture = GestureAttribute.GESTURE_SLIDE_RIGHT;
            } else if ("HTC_SWIPE_LEFT_ACTION".equals(optionSetting)) {
            	optionSwitch = (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), optionSetting, 
        				AccFlagReader.readHtcSwipeLeftDefaultValue(false)) == 1);
            	gesture = GestureAttribute.GESTURE_SLIDE_LEFT;
            } else if ("HTC_VOLUME_BUTTON_ACTION".equals(optionSetting)) {
            	optionSwitch = (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), optionSetting, 
        				AccFlagReader.readHtcVolButtonDefaultValue(false)) == 1);
            	gesture = GestureAttribute.GESTURE_CAMERA;
            } else {
            	EASYLog.d(TAG, "onChange() : Unknow optionSetting " + optionSetting);
            	return;
            }
            doSettingChange(optionSwitch, gesture);
         
        }

        // Edits only the stored resume mask through setResumeRegVal. Turning double tap on adds
        // GESTURE_DOUBLE_TAP to the old mask; turning it off removes it. onResumeRegister reads
        // this mask back through getResumeRegVal, and changeValue is only logged.
        private void doSettingChange(boolean isAdd, GestureAttribute gesture) {

       		long oldValue = getResumeRegVal();
       		long changeValue = oldValue;
        	EASYLog.d(TAG, "doSettingChange(" + oldValue + "::isAdd = " + isAdd + ") - Original");
        	changeValue = (isAdd) ? 
        			setResumeRegVal(GestureAttribute.addAttribute(oldValue, gesture)) : 
					setResumeRegVal(GestureAttribute.removeAttribute(oldValue, gesture));
        	EASYLog.d(TAG, "doSettingChange(" + changeValue + ") - Change");
            
        }
        
    };
    
    // writes the gesture mask to the sensor hub's sysfs node.
    public void writeMaskTofile(long mask) {
        // The hex digits follow a fixed "0x0000" prefix, so mask 42 becomes "0x00002a". The string
        // is written once as UTF-8 to the sysfs node, which is opened without append.
        String maskStr = "0x0000" + Long.toHexString(mask);
        EASYLog.w(TAG, "writeMaskTofile(" + mask + ") : " +  maskStr);
        BufferedWriter writer = null;  
        File file = new File("/sys/class/htc_sensorhub/sensor_hub/gesture_motion"); 
        try {  
        	writer = new BufferedWriter(new OutputStreamWriter(
        			new FileOutputStream(file), "utf-8")  );
        	writer.write( maskStr );
        	
        } 
        catch (IOException ex) {
        	// An IOException, such as a missing node or denied permission, is only printed.
        	// onRegister still goes on to the base registration.
        	ex.printStackTrace();
        } 
        finally {
           // The writer is closed even after a failed write, and a failure to close is also only
           // printed.
           if (writer != null)
               try {writer.close(); } catch (Exception ex) {ex.printStackTrace();}
        }
    }
    
 

}
