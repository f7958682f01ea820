/*
 * Finds the device's gesture sensors and registers the gesture sensor action as a listener for a
 * requested gesture bitmask, keeping the registered mask in a static field shared by every
 * instance. The constructor fetches the sensor and power services, then scans the sensor list,
 * with the scan depending on the firmware and software version. Subclasses map a mask to a sensor
 * in getSensor and decide how to resume in onResumeRegister. The public do* methods take mLock,
 * unregister through onPauseRegister (which resets the shared mask to zero) and, in some cases,
 * resume with the mask saved in mResumeRegVal.
 */
package com.htc.sense.easyaccessservice.easy;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.PackageUtil;
import com.htc.sense.easyaccessservice.util.RegisterChecker;
import com.htc.sense.easyaccessservice.util.SettingsUtil;
import com.htc.sense.easyaccessservice.util.UserUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public abstract class EasySensorManager implements EasySensorAction.SensorManagerChangeListener,
		GestureEnableProvider {
	/**
	 * Single-bit gesture flags that are combined into long masks; None is zero and sets no bit.
	 */
	public enum GestureAttribute {
		None(0x0000L),
		ENABLE_HOVER(0x0001L),
		GESTURE_SLIDE_UP(0x0004L),
		GESTURE_SLIDE_DOWN(0x0008L),
		GESTURE_SLIDE_LEFT(0x0010L),
		GESTURE_SLIDE_RIGHT(0x0020L),
		GESTURE_CAMERA(0x0040L),
		GESTURE_TWO_FINGER(0x0080L),
		GESTURE_DOUBLE_TAP(0x8000L),
		GESTURE_INFORM_SCREEEN_TIMEOUT(0x10000000L);

		private long value;

		private GestureAttribute(long value) {
			this.value = value;
		}

		/**
		 * ORs each flag into the old mask, so repeating a flag changes nothing; for example,
		 * addAttribute(0x1, GESTURE_SLIDE_UP) gives 0x5.
		 */
		public static long addAttribute(final long oldAttrMask,
				GestureAttribute... newAttribute) {
			long newAttrMask = oldAttrMask;
			for (int idx = 0; idx < newAttribute.length; ++idx) {
				newAttrMask |= newAttribute[idx].value;
			}

			return newAttrMask;
		}

		/**
		 * Adds the values instead of ORing them, so distinct flags give the same result as OR, but
		 * a repeated flag is counted twice: GESTURE_SLIDE_UP twice sums to 0x8.
		 */
		public static long getSum(GestureAttribute... newAttribute) {
			long newAttrMask = 0x0000L;
			for (int idx = 0; idx < newAttribute.length; ++idx) {
				newAttrMask += newAttribute[idx].value;
			}

			return newAttrMask;
		}

		public long getValue() {
			return value;
		}

		/**
		 * True only when every bit of the attribute is set in attrMask; for None the test mask is
		 * 0, so it is true for any mask.
		 */
		public static boolean isMask(final long attrMask,
				GestureAttribute attribute) {
			long testAttrMask = getSum(attribute);
			return (attrMask & testAttrMask) == testAttrMask;
		}

		/**
		 * Clears each flag's bits; for example, removing GESTURE_TWO_FINGER from 0x85 leaves 0x05.
		 */
		public static long removeAttribute(final long oldAttrMask,
				GestureAttribute... newAttribute) {
			long newAttrMask = oldAttrMask;
			for (int idx = 0; idx < newAttribute.length; ++idx) {
				newAttrMask &= ~(newAttribute[idx].value);
			}

			return newAttrMask;
		}
	}

	/**
	 * Versions are ordered by mVersion, and Default (-1) marks a version that has not been
	 * resolved yet.
	 */
	public enum SenseVersion {
		Default(-1),
		None(0),
		Sense6(1),
		Sense65(2),
		Sense8(3),
		Sense81(4);

		private int mVersion = 0;

		private SenseVersion(int newValue) {
			mVersion = newValue;
		}

		/**
		 * Returns whichever version has the lower number, and this one on a tie; for example,
		 * Sense8.getSmallerVersion(Sense6) gives Sense6.
		 */
		public SenseVersion getSmallerVersion(SenseVersion newValue) {
			SenseVersion ret = newValue;
			if (newValue.getVersion() >= this.mVersion) {
				ret = this;
			}
			return ret;
		}

		public int getVersion() {
			return mVersion;
		}

	}

	private static final long noneRegVal = GestureAttribute.getSum(GestureAttribute.None);
	/**
	 * Static, so every instance sees the same registered mask; it is read and written only through
	 * the synchronized setAndGetCurrentRegValue.
	 */
	private static long mCurrentRegVal = noneRegVal;
	/**
	 * Cache for getSenseVersion; it stays Default until the first call resolves it.
	 */
	private static SenseVersion mSenseVersion = SenseVersion.Default;

	/**
	 * Mask stored by doResetRegister and doSimpleResetRegster and exposed through getResumeRegVal;
	 * nothing in this class registers it directly.
	 */
	private long mResumeRegVal = noneRegVal;
	private SensorManager mSensorManager = null;
	private Sensor mHtcGestureMotionSensor = null;
	private Sensor mHtGestureMatrixSensor = null;
	private Sensor mHtcGestureMotionHidiSensor = null;
	private Sensor mHtcGestureMatrixHidiSensor = null;
	private PowerManager mPowerManager = null;
	/**
	 * Serializes the do* methods of one instance; the shared mask is guarded separately by the
	 * class lock of the static synchronized method.
	 */
	private Object mLock = new Object();
	private Context mContext = null;

	protected EasySensorAction mEasySensorAction = null;

	/**
	 * The services must be fetched before onInitSensors, which reads mSensorManager;
	 * mEasySensorAction is still null at this point.
	 */
	public EasySensorManager(Context cx) {
		mContext = cx;
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		mPowerManager = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);

		onInitSensors(mContext);
	}

	protected static long getCurrentRegValue() {
		return setAndGetCurrentRegValue(false, noneRegVal);
	}

	/**
	 * Returns None if the firmware file or the gesture_motion file is missing, or if the firmware
	 * text is empty. The checks run in order, and "Sense version 65" is tested before "Sense
	 * version 6" because the longer string contains the shorter one. Any other non-empty text maps
	 * to Sense81.
	 */
	private static SenseVersion getFirmwareVersion(Context context) {
		File device = new File("/sys/class/htc_sensorhub/sensor_hub/firmware_version");
	    String firmware = "";
	    SenseVersion currentVersion = SenseVersion.None;
	    if( device.exists() ) {
	       firmware = readFromFile(device);
	       File gestureMotionFile = new File("/sys/class/htc_sensorhub/sensor_hub/gesture_motion");
	        if( gestureMotionFile.exists() && firmware != null && !firmware.isEmpty() ) {
	            if( firmware.contains("Sense version 80") ) {
	                currentVersion =  SenseVersion.Sense81;
	            } else if( firmware.contains("Sense version 65") ) {
	                currentVersion =  SenseVersion.Sense8;
	            } else if( firmware.contains("Sense version 6") ) {
	                currentVersion =  SenseVersion.Sense6;
	            } else {
	                EASYLog.w("EasySensorManager", "default set to the latest version");
	                currentVersion =  SenseVersion.Sense81;
	            }
	        }
	    }
	    EASYLog.w("EasySensorManager", "Firmware Version : " + firmware);
	    return currentVersion;
	}

	/**
	 * Resolved once, as the lower of the firmware version and the software version from
	 * AccFlagReader.
	 */
	public static SenseVersion getSenseVersion(Context context) {
		if (mSenseVersion == SenseVersion.Default) {
			mSenseVersion = getFirmwareVersion(context).getSmallerVersion(AccFlagReader.readSoftwareVersion());
		}
		EASYLog.w("EasySensorManager", "getVersion():" + mSenseVersion );
		return mSenseVersion;
	}

	/**
	 * True when every bit of attrs is set in the shared registered mask.
	 */
	public static boolean isRegisterContain(GestureAttribute attrs) {
		return (GestureAttribute.isMask(getCurrentRegValue(), attrs));
	}

	/**
	 * Matches sensors by exact name. The motion sensor is searched for on every version, the other
	 * three only on Sense6. Fields are assigned only on a match and never cleared, so a later
	 * rescan keeps sensors found earlier. Sensors that are not found are only logged.
	 */
	private void onInitSensors(Context context) {
		EASYLog.w("EasySensorManager", "onInitSensors()");

		if (mSensorManager == null) {
			EASYLog.w("EasySensorManager", "onInitSensors():mSensorManager is null");
		} else {
			List<Sensor> deviceSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
			if (deviceSensors == null) {
				EASYLog.e("EasySensorManager", "onInitSensors():deviceSensors is null.");
			} else {
				String sensorName;
				SenseVersion enVersion = getSenseVersion(context);
				for (Sensor sensor : deviceSensors) {
					sensorName = sensor.getName();

					if ("hTC Gesture_Motion"
							.equals(sensorName)) {
						mHtcGestureMotionSensor = sensor;
					}

					if (enVersion == SenseVersion.Sense6) {
						if ("hTC Matrix Gesture"
								.equals(sensorName)) {
							mHtGestureMatrixSensor = sensor;
						} else if ("hTC Matrix Gesture HIDI"
								.equals(sensorName)) {
							mHtcGestureMatrixHidiSensor = sensor;
						} else if ("hTC Gesture Motion HIDI"
								.equals(sensorName)) {
							mHtcGestureMotionHidiSensor = sensor;
						}
					}
				}

				if (enVersion == SenseVersion.Sense6) {
					EASYLog.d("EasySensorManager",
							"onInitSensors(): sense 6 register four sensor");
					if (mHtGestureMatrixSensor == null) {
						EASYLog.e("EasySensorManager",
								"onInitSensors() : Find HtGestureMatrixSensor fail");
					}
					if (mHtcGestureMotionHidiSensor == null) {
						EASYLog.e("EasySensorManager",
								"onInitSensors() : Find HtcGestureMotionHidiSensor fail");
					}
					if (mHtcGestureMatrixHidiSensor == null) {
						EASYLog.e("EasySensorManager",
								"onInitSensors() : Find HtcGestureMatrixHidiSensor fail");
					}
				}
				if (mHtcGestureMotionSensor == null) {
					EASYLog.e("EasySensorManager",
							"onInitSensors() : Find HtcGestureMotionSensor fail");
				}
			}
		}
	}

	private void onPauseRegister() {
		EASYLog.d("EasySensorManager", "onPauseRegister() ");

		unregisterListener();
		return;
	}

	/**
	 * Joins all lines without separators. On a read error the exception is printed and the text
	 * read so far is returned, or an empty string if the file could not be opened.
	 */
	private static String readFromFile(File file) {
		String line = "";
		StringBuilder strBuilder = new StringBuilder();
		BufferedReader bufReader = null;
		try {
			bufReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "utf-8"));
			while (true) {
				line = bufReader.readLine();

				if (line == null)
					break;

				strBuilder.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}

		return strBuilder.toString();
	}

	/**
	 * With bSet false this only reads the mask, so one lock covers both reads and writes of
	 * mCurrentRegVal.
	 */
	protected static synchronized long setAndGetCurrentRegValue(boolean bSet,
			long value) {
		EASYLog.d("EasySensorManager", "setAndGetCurrentRegValue():value = "
				+ value + "; isSet = " + bSet);

		if (bSet) {
			EASYLog.d("EasySensorManager",
					"setAndGetCurrentRegValue() : set value");
			mCurrentRegVal = value;
		}

		return mCurrentRegVal;
	}

	protected static void setCurrentRegValue(long value) {
		setAndGetCurrentRegValue(true, value);
	}

	/**
	 * Releases the action's wake lock before unregistering. Unlike unregisterListener, it leaves
	 * the shared mask unchanged, so isAlreadyRegister can still return true afterwards.
	 */
	public void doDestroy() {
		// unregister;
		EASYLog.w("EasySensorManager", "doDestroy() : unregisterListener");

		if (mEasySensorAction != null) {
			mEasySensorAction.releaseWakeLock();
		}

		if (mSensorManager != null && mEasySensorAction != null) {
			mSensorManager.unregisterListener(mEasySensorAction);
		}
	}

	public void doPauseRegister() {
		synchronized (mLock) {
			EASYLog.w("EasySensorManager", "doPauseRegister() ");
			onPauseRegister();
		}
	}

	/**
	 * Uses the current screen state to decide whether to resume right away.
	 */
	public void doResetRegister(long value) {
		doResetRegister(value, isScreenOff());
	}

	/**
	 * Saves the new mask and always unregisters. It resumes only when the screen is off; with the
	 * screen on, registration waits for a later doResumeRegister.
	 */
	public void doResetRegister(long value, boolean bIsInScreenOff) {
		synchronized (mLock) {
			EASYLog.w("EasySensorManager", "doResetRegister(): bScreenOff : "
					+ bIsInScreenOff + "; value : " + value + "; isTimeout = " + false);
			setResumeRegVal(value);
			onPauseRegister();
			if (bIsInScreenOff) {
				onResumeRegister(false);
			}
		}
	}

	public void doResumeRegister(boolean isTimeout) {
		synchronized (mLock) {
			EASYLog.w("EasySensorManager", "doResumeRegister(): " + "isTimeout = " + isTimeout);
			onResumeRegister(isTimeout);
		}
	}

	/**
	 * Only updates the saved resume mask, leaving the current registration as it is.
	 */
	public void doSimpleResetRegster(long value) {
		synchronized (mLock) {
			EASYLog.w("EasySensorManager", "doSimpleResetRegster(): value : " + value);
			setResumeRegVal(value);
		}
	}

	public Context getContext() {
		return mContext;
	}

	public Sensor getHtGestureMatrixSensor() {
		return mHtGestureMatrixSensor;
	}

	public Sensor getHtcGestureMatrixHidiSensor() {
		return mHtcGestureMatrixHidiSensor;
	}

	public Sensor getHtcGestureMotionHidiSensor() {
		return mHtcGestureMotionHidiSensor;
	}

	public Sensor getHtcGestureMotionSensor() {
		return mHtcGestureMotionSensor;
	}

	public long getResumeRegVal() {
		return mResumeRegVal;
	}

	/**
	 * Maps a mask to the sensor to register; a null result makes onRegister rescan the sensors
	 * once.
	 */
	public abstract Sensor getSensor(long value);
	public abstract EasySensorBuffer getSensorBuffer();

	public boolean isAlreadyRegister() {
		return getCurrentRegValue() != noneRegVal;
	}

	/**
	 * For Hidi, requires the voice package to be installed and enabled. For QuickCall and Ifly,
	 * requires the secure setting to equal 1, with its default read from AccFlagReader. For any
	 * other target it returns false.
	 */
	public boolean isEnableDown() {
		boolean isCurrentSettingEnable = true;

		AccFlagReader.TargetAP target = AccFlagReader.getTargetAp();
		if (target == AccFlagReader.TargetAP.Hidi) {
			isCurrentSettingEnable = PackageUtil.isAppInstalled(getContext(),
					"com.htc.cn.voice") && PackageUtil.isPackageEnabled(getContext(), "com.htc.cn.voice");
		} else if (target == AccFlagReader.TargetAP.QuickCall || target == AccFlagReader.TargetAP.Ifly) {
			int settingsValue = SettingsUtil.SecureSettings.getInt(getContext()
					.getContentResolver(), "HTC_QUICK_CALL_ACTION",
					AccFlagReader.readHtcQuickCallActionDefaultValue());
			if (settingsValue != 1) {
				isCurrentSettingEnable = false;
			}
		} else {
			isCurrentSettingEnable = false;
			EASYLog.w("EasySensorManager", "isEnableDown():Check TargetAP.");
		}

		EASYLog.w("EasySensorManager","isEnableDown():" + isCurrentSettingEnable);
		return isCurrentSettingEnable;
	}

	public boolean isProcessForeground() {
		return UserUtil.isForegroundUser();
	}

	/**
	 * Without a PowerManager this reports the screen as on, so doResetRegister(value) does not
	 * resume.
	 */
	public boolean isScreenOff() {
		boolean bScreenOff = false;

		if( mPowerManager != null ) {
			bScreenOff = !mPowerManager.isScreenOn();
		}
		return bScreenOff;
	}

	/**
	 * Resolves the sensor first, rescanning once if it or the manager is missing. It then skips a
	 * zero mask and OOBE-denied cases, and registers only when the shared mask is zero. For
	 * example, with the current mask at 0, value 0x8004 registers and stores 0x8004; a following
	 * call with 0x1 is skipped until unregisterListener resets the mask.
	 */
	protected void onRegister(long value) {
		EASYLog.d("EasySensorManager", "onRegister(" + value + ") : "
				+ ("0x0000" + Long.toHexString(value)));

		Sensor sensor = getSensor(value);

		if (mSensorManager == null || sensor == null) {
			EASYLog.e("EasySensorManager","onRegister():sensor is null then register one time!!");
			onInitSensors(mContext);
			if (mSensorManager == null) {
				EASYLog.e("EasySensorManager", "onRegister():sensor is null then register one time!! then mSensorManager is null");
				return;
			}
			sensor = getSensor(value);
			if (sensor == null) {
				EASYLog.e("EasySensorManager", "onRegister():sensor is null then register one time!! then sensor is null");
				return;
			}
		}

		// skip no gesture request to register
		if (value == noneRegVal) {
			EASYLog.e("EasySensorManager", "onRegister():value is 0, skip");
			return;
		}

		// check is for OOBE
		if (RegisterChecker.OOBEChecker.isDenyRegister(getContext())) {
			EASYLog.w("EasySensorManager", "OOBE Case : onRegister("+ value + "):Skip(" + mCurrentRegVal+ ") and denyRegister");
			return;
		}

		if (!isAlreadyRegister()) {
			boolean bDone = mSensorManager.registerListener(mEasySensorAction,
					sensor, SensorManager.SENSOR_DELAY_NORMAL);
			// The mask is recorded even if registerListener returns false.
			setCurrentRegValue(value);
			EASYLog.w("EasySensorManager", "onRegister(" + value + "):Done(" + bDone + ")");
		} else {
			EASYLog.w("EasySensorManager", "onRegister(" + value + "):Skip(" + mCurrentRegVal + ")");
		}
	}

	/**
	 * getCurrentRegValue is read before doResetRegister unregisters, which sets the mask to zero,
	 * so the same mask is saved for resuming.
	 */
	@Override
	public void onReset() {
		doResetRegister(getCurrentRegValue());
	}

	protected abstract void onResumeRegister(boolean isTimeout);

	public long setResumeRegVal(long value) {
		return (mResumeRegVal = value);
	}

	/**
	 * Unregisters the action from all of its sensors and resets the shared mask to zero, which
	 * lets the next onRegister proceed.
	 */
	protected void unregisterListener() {
		EASYLog.w("EasySensorManager", "unregisterListener() >> ");

		if (mSensorManager == null) {
			EASYLog.e("EasySensorManager", "unregisterListener():mSensorManager is null");
			return;
		}

		mSensorManager.unregisterListener(mEasySensorAction);
		EASYLog.d("EasySensorManager", "unregisterListener() : sensor unregister");
		setCurrentRegValue(noneRegVal);

		EASYLog.d("EasySensorManager", "unregisterListener() << ");
		return;
	}
}
