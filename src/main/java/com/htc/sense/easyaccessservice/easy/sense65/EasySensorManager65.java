/*
 * Keeps the gesture-motion sensor mask in line with six secure settings and pushes it to the
 * sensor hub through a sysfs file before registering. The constructor builds the shared sensor
 * buffer and quick-tips helper, hands both to an EasySensorAction65 that reports back to this
 * manager, and registers one observer on all six setting keys. That observer flips a single
 * gesture bit in the resume mask held by the parent class. On resume, onResumeRegister takes that
 * stored mask, sets or clears the slide-down and timeout bits, and calls onRegister, which writes
 * the mask to the file and then lets the parent register.
 */
package com.htc.sense.easyaccessservice.easy.sense65;

import android.content.Context;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.net.Uri;
import android.provider.Settings;

import com.htc.sense.easyaccessservice.easy.EasyManager;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.easy.EasySensorBuffer;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.QuickCallUtil;
import com.htc.sense.easyaccessservice.util.SettingsUtil;
import com.htc.sense.easyaccessservice.util.UserUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;

public class EasySensorManager65 extends EasySensorManager
{
	/**
	 * Created once in the constructor and handed to the action object, so both work on the same
	 * instance that getSensorBuffer returns.
	 */
	private EasySensorBuffer mSensorBuffer = null;
	private EasyQuickTipsUtil mQuickTipsUtil = null;
	/**
	 * While true, onResumeRegister skips registration; doPauseRegister resets it to false before
	 * each pause.
	 */
	private boolean isResumeException = false;

	public EasySensorManager65(Context context)
	{
		super(context);
		mSensorBuffer = new EasySensorBuffer65();
		// The helper's counter is initialised and its receiver registered here; doDestroy later
		// releases it through the helper's own doDestroy.
		mQuickTipsUtil = EasyManager.getEasyQuickTipsUtilInstance(context);
		mQuickTipsUtil.initQuickTipsCounter(context);
		mQuickTipsUtil.registerUpdateQuickTipCounterReceiver();
		// The action object gets the same helper and buffer, and this manager is set as its
		// listener on the next line.
		this.mEasySensorAction = new EasySensorAction65(context, mQuickTipsUtil,mSensorBuffer);
		this.mEasySensorAction.setSensorManagerChangeListener(this);
		// mSettingChangeObserver is a field initializer, so it is already assigned when this body
		// runs even though it is declared below. Each key is watched without descendants, and all
		// six share one observer, which tells them apart by the URI's last path segment.
		context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("HTC_DOUBLE_TAP_ACTION"), false, mSettingChangeObserver);
		context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("HTC_QUICK_CALL_ACTION"), false, mSettingChangeObserver);
		context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("HTC_SWIPE_LEFT_ACTION"), false, mSettingChangeObserver);
		context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("HTC_SWIPE_RIGHT_ACTION"), false, mSettingChangeObserver);
		context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("HTC_SWIPE_UP_ACTION"), false, mSettingChangeObserver);
		context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("HTC_VOLUME_BUTTON_ACTION"), false, mSettingChangeObserver);
	}

	/**
	 * Sets GESTURE_SLIDE_DOWN when isEnableDown() allows it and clears it otherwise, so the final
	 * bit depends on the user, ringtone, target-app and language checks, not only on the
	 * quick-call setting.
	 */
	private long tuneEnableDownAction(long mask)
	{
		long tunedMask;
		if (isEnableDown())
		{
			tunedMask = GestureAttribute.addAttribute(mask, GestureAttribute.GESTURE_SLIDE_DOWN);
		}else{
			tunedMask = GestureAttribute.removeAttribute(mask, GestureAttribute.GESTURE_SLIDE_DOWN);
		}
		EASYLog.w("EasySensorManager65", "tuneEnableDownAction(" + mask + ") : retValue = " + tunedMask);
		return tunedMask;
	}

	/**
	 * Same add-or-remove pattern for the screen-timeout bit, driven by the caller's flag instead
	 * of a setting.
	 */
	private long tuneTimeoutTypeAction(long mask, boolean enableTimeout) {
		long tunedMask;
		if (enableTimeout)
		{
			tunedMask = GestureAttribute.addAttribute(mask, GestureAttribute.GESTURE_INFORM_SCREEEN_TIMEOUT);
		}else{
			tunedMask = GestureAttribute.removeAttribute(mask, GestureAttribute.GESTURE_INFORM_SCREEEN_TIMEOUT);
		}
		EASYLog.w("EasySensorManager65", "tuneTimeoutTypeAction(" + mask + ") : retValue = " +tunedMask);
		return tunedMask;
	}

	/**
	 * Parent teardown runs first; a single unregister call removes the observer from all six keys,
	 * since the same instance was registered for each.
	 */
	public void doDestroy()
	{
		EASYLog.w("EasySensorManager65", "doDestroy() : unregister settingChange receiver ");
		super.doDestroy();
		if (getContext() != null)
			getContext().getContentResolver().unregisterContentObserver(this.mSettingChangeObserver);
		if (this.mQuickTipsUtil != null)
			this.mQuickTipsUtil.doDestroy();
	}

	public void doPauseRegister()
	{

		isResumeException = false;
		super.doPauseRegister();
	}

	/**
	 * The mask is ignored, and the HTC gesture motion sensor is returned for every mask.
	 */
	public Sensor getSensor(long mask)
	{
		return getHtcGestureMotionSensor();
	}

	public EasySensorBuffer getSensorBuffer()
	{
		return this.mSensorBuffer;
	}

	/**
	 * True only when the stored value is exactly 1; the AccFlagReader value is passed as the
	 * default for the lookup.
	 */
	public boolean isEnableDoubleTap()
	{
		return SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_DOUBLE_TAP_ACTION", AccFlagReader.readHtcDoubleTapDefaultValue(false)) == 1;
	}

	/**
	 * Checks run in order, and the first failure returns false: quick call disabled for this user,
	 * a muted ringtone, then for the Hidi target HTC_QUICK_CALL_ACTION must be 1, and for other
	 * targets the quick-call language type must be 0 or 4. For example, type 4 passes on to the
	 * parent check, while any other non-zero type returns false. The true set for Hidi only gates
	 * the flow; the returned value comes from super.isEnableDown().
	 */
	public boolean isEnableDown()
	{
		boolean result = false;
		if (UserUtil.isQuickCallDisabled(getContext()))
		{
			EASYLog.w("EasySensorManager65", "isEnableDown(): Because the non-main user mode, disable down action!");
		}else if (QuickCallUtil.isRingtoneMuted(getContext())){
			EASYLog.w("EasySensorManager65", "isEnableDown(): Because the ringtone is set mute, disable down action!");
		}else{
			if (AccFlagReader.getTargetAp() == AccFlagReader.TargetAP.Hidi)
			{
				if (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_QUICK_CALL_ACTION", AccFlagReader.readHtcQuickCallActionDefaultValue()) == 1)
					result = true;
				 if (!result)
				 {
					 EASYLog.d("EasySensorManager65", "isEnableDown(): Because the hidi setting is disable, disable down action!");
					 return result;
				 }
			}else{
				    int retQuickCallLanguageType = QuickCallUtil.getQuickCallLanguageType(getContext(), Locale.getDefault());
					if (retQuickCallLanguageType == 0)
					{
						EASYLog.d("EasySensorManager65", "isEnableDown(): quick call is supported in support ret = " + retQuickCallLanguageType);
					}else if (retQuickCallLanguageType == 4){
						EASYLog.d("EasySensorManager65", "isEnableDown(): quick call is supported in downloading ret = = " + retQuickCallLanguageType);
					}else{
						EASYLog.d("EasySensorManager65", "isEnableDown(): Because quick call is not supported in supported or downloading ret = = "
							+ retQuickCallLanguageType);
					return false;
				}
			}
			result = super.isEnableDown();
			EASYLog.d("EasySensorManager65", "isEnableDown():" + result);
		}
		return result;
	}

	/**
	 * Like the other swipe and button getters, this is enabled only when the secure value equals
	 * 1, using the matching AccFlagReader default.
	 */
	public boolean isEnableLeft()
	{
		return SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_SWIPE_LEFT_ACTION", AccFlagReader.readHtcSwipeLeftDefaultValue(false)) == 1;
	}

	public boolean isEnableRight()
	{
		return SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_SWIPE_RIGHT_ACTION", AccFlagReader.readHtcSwipeRightDefaultValue(false)) == 1;
	}

	public boolean isEnableUp()
	{
		return SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_SWIPE_UP_ACTION", AccFlagReader.readHtcSwipeUpDefaultValue(false)) == 1;
	}

	/**
	 * The settings observer maps this key to GESTURE_CAMERA.
	 */
	public boolean isEnableVolumeButton()
	{
		return SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), "HTC_VOLUME_BUTTON_ACTION", AccFlagReader.readHtcVolButtonDefaultValue(false)) == 1;
	}

	/**
	 * Writes the mask to sysfs before the parent registers, and does neither if already
	 * registered. A failed write is caught inside writeMaskTofile, so registration still proceeds.
	 */
	public void onRegister(long mask)
	{
		if (!isAlreadyRegister())
		{
			writeMaskTofile(mask);
			super.onRegister(mask);
		}else{
			EASYLog.w("EasySensorManager65", "onRegister() : Skip by isAlreadyRegister");
		}
	}

	/**
	 * A stored mask below the sum for GestureAttribute.None is treated as unknown, and nothing is
	 * registered. Otherwise the slide-down bit is tuned first, then the timeout bit, and the
	 * result goes through onRegister, which still skips if already registered.
	 */
	protected void onResumeRegister(boolean enableTimeout)
	{
		long retResumeMask = getResumeRegVal();
		EASYLog.w("EasySensorManager65", "onResumeRegister("+retResumeMask+")");
		if (retResumeMask < GestureAttribute.getSum(GestureAttribute.None))
		{
			EASYLog.w("EasySensorManager65", "onResumeRegister(): Unknow resume mask (" + retResumeMask + "), skip onResumeRegister.");
		}else if (isResumeException){
			EASYLog.e("EasySensorManager65", "onResumeRegister(): isResumeException, skip onResumeRegister.");
		}else{
			long mask = tuneEnableDownAction(retResumeMask);
			mask = tuneTimeoutTypeAction(mask, enableTimeout);
			onRegister(mask);
		}
	}

	/**
	 * Created without a Handler; it keeps the parent's stored resume mask in step with the setting
	 * keys but does not re-register the sensor itself.
	 */
	private final ContentObserver mSettingChangeObserver = new ContentObserver(null)
	{
		// Read-modify-write of the parent's resume mask: one attribute bit is added or removed and
		// the value is stored back, so the change takes effect at the next onResumeRegister. The
		// logged value is what setResumeRegVal returns.
		private void doSettingChange(boolean isAdd, GestureAttribute attribute)
		{
			long oldMask = getResumeRegVal();
			long newMask;
			EASYLog.d("EasySensorManager65", "doSettingChange(" + oldMask + "::isAdd = " + isAdd + ") - Original");
			if (isAdd)
				 newMask = GestureAttribute.addAttribute(oldMask, attribute);
			else
				 newMask = GestureAttribute.removeAttribute(oldMask, attribute);

			newMask = setResumeRegVal(newMask);
			EASYLog.d("EasySensorManager65", "doSettingChange(" + newMask + ") - Change");
			}

		// A null URI is only logged. Each known key rereads its current value with the same
		// default as the matching isEnable getter and maps to one attribute, such as volume button
		// to GESTURE_CAMERA and quick call to GESTURE_SLIDE_DOWN. Unknown keys return before the
		// mask is touched.
		public void onChange(boolean selfChange, Uri uri)
		{
			boolean isAdd = true;
			if (uri == null)
			{
				EASYLog.e("EasySensorManager65", "settingChangeObserver onChange() :URI is null ");
			} else {
			String optionSetting = uri.getLastPathSegment();
			EASYLog.d("EasySensorManager65", "settingChangeObserver uri = " + uri.toString() + "SettingOption = "+optionSetting);
			GestureAttribute attribute = GestureAttribute.None;

			if ("HTC_DOUBLE_TAP_ACTION".equals(optionSetting))
			{
				if (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), optionSetting, AccFlagReader.readHtcDoubleTapDefaultValue(false)) == 1)
					isAdd = true;
				else{
					isAdd = false;
				}
				attribute = GestureAttribute.GESTURE_DOUBLE_TAP;
			}
			else if ("HTC_SWIPE_UP_ACTION".equals(optionSetting))
			{
				if (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), optionSetting, AccFlagReader.readHtcSwipeUpDefaultValue(false)) == 1)
					isAdd = true;
				else
					isAdd = false;
				attribute = GestureAttribute.GESTURE_SLIDE_UP;
			}
			else if ("HTC_SWIPE_RIGHT_ACTION".equals(optionSetting))
			{
				if (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), optionSetting, AccFlagReader.readHtcSwipeRightDefaultValue(false)) == 1)
					isAdd = true;
				else
					isAdd = false;
					attribute = GestureAttribute.GESTURE_SLIDE_RIGHT;
			}
			else if ("HTC_SWIPE_LEFT_ACTION".equals(optionSetting))
			{
				if (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), optionSetting, AccFlagReader.readHtcSwipeLeftDefaultValue(false)) == 1)
					isAdd = true;
				else
					isAdd = false;
				attribute = GestureAttribute.GESTURE_SLIDE_LEFT;
			}
			else if ("HTC_VOLUME_BUTTON_ACTION".equals(optionSetting))
			{
				if (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), optionSetting, AccFlagReader.readHtcVolButtonDefaultValue(false)) == 1)
					isAdd = true;
				else
					isAdd = false;
				attribute = GestureAttribute.GESTURE_CAMERA;
			}
			else if ("HTC_QUICK_CALL_ACTION".equals(optionSetting))
			{
				if (SettingsUtil.SecureSettings.getInt(getContext().getContentResolver(), optionSetting, AccFlagReader.readHtcQuickCallActionDefaultValue()) == 1)
					isAdd = true;
				else
					isAdd = false;
				attribute = GestureAttribute.GESTURE_SLIDE_DOWN;
			}else{
				EASYLog.d("EasySensorManager65", "onChange() : Unknow optionSetting " + optionSetting);
				return;
			}
			doSettingChange(isAdd, attribute);
			}
		}
	};

	/**
	 * Writes the mask as hex text with a fixed 0x0000 prefix and no padding: mask 5 becomes
	 * 0x00005 and mask 300 becomes 0x000012c. The stream replaces the file's content. On an
	 * IOException the stack trace is printed and the method returns, but the finally block still
	 * closes the writer.
	 */
	public void writeMaskTofile(long mask)
	{
		File outputFile = null;
		String strValue = "0x0000" + Long.toHexString(mask);
		EASYLog.w("EasySensorManager65", "writeMaskTofile("+mask+") : " + strValue);
		outputFile = new File("/sys/class/htc_sensorhub/sensor_hub/gesture_motion");
		Writer writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "utf-8"));
			writer.write(strValue);
			} catch (IOException e) {
				e.printStackTrace();
				return;
		} finally {
			// writer stays null if opening the stream failed, so close is only tried on a writer
			// that was actually created.
			if (writer != null) {
				try {
					writer.close();
					 } catch (Exception e) {
						e.printStackTrace();
					 }
			}
		}
	}
}
