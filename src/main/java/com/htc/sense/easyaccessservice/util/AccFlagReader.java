/*
 * Reads default settings for the gesture features from the customization reader and caches each
 * result in a static field, where -1 means not yet read. Boolean attributes become 1 or 0. Integer
 * attributes pack two switches, bit value 1 for normal mode and bit value 2 for lock mode, and
 * each per-gesture method masks the cached integer and divides by the mask to return 0 or 1.
 * getTargetAp feeds the two isEnable checks, and readSoftwareVersion combines the system
 * sense_version string, the SDK level and the swipe-down hide flag to pick a SenseVersion.
 */
package com.htc.sense.easyaccessservice.util;

import android.os.Build;

import com.htc.lib0.customization.HtcWrapCustomizationManager;
import com.htc.lib0.customization.HtcWrapCustomizationReader;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;

public class AccFlagReader {
    /**
     * Choices for the swipe-down target app; as shown, getTargetAp only ever returns QuickCall.
     */
    public enum TargetAP {
        None,
        QuickCall,
        Hidi,
        Ifly
    }

    /**
     * Cache for readEasyAccessDefaultValue: -1 until the first call, then 1 or 0 for the rest of
     * the process, since later calls skip the reader.
     */
    private static int mDefaultValue = -1;
    private static int mQuickCallDefaultValue = -1 ;
    private static int mHtcByPassActionDefaultValue = -1;
    private static int mDoubleTapDefaultValue = -1;
    private static int mSwipeUpDefaultValue = -1;
    private static int mSwipeLeftDefaultValue = -1;
    private static int mSwipeRightDefaultValue = -1;
    private static int mVolButtonDefaultValue = -1;
    /**
     * Unlike the other caches, this one holds the raw integer and also uses -1 as the reader
     * default, so a missing or -1 attribute leaves it at -1 and the reader is queried again on
     * every call.
     */
    private static int mHideSwipeDownValue = -1;

    public static int readEasyAccessDefaultValue() {
        String AttrName = "HTC_EASY_ACCESS_ACTION";
        boolean isCustomizationEnabled = true;
        if (mDefaultValue == -1) {
            // Read from the Settings category with a default of true, so a missing attribute
            // yields 1; the quick call and bypass methods below use the EasyAccessService category
            // with a default of false, which yields 0.
            HtcWrapCustomizationReader reader = new HtcWrapCustomizationManager().getCustomizationReader("Settings", 1, false);
            isCustomizationEnabled = reader.readBoolean(AttrName, true);
            if (isCustomizationEnabled) {
                mDefaultValue = 1;
            } else {
                mDefaultValue = 0;
            }
        }
        EASYLog.d("AccFlagReader", "readEasyAccessDefaultValue(" + mDefaultValue + ")");
        return mDefaultValue;
    }

    public static int readHtcQuickCallActionDefaultValue() {
        String AttrName = "HTC_QUICK_CALL_ACTION";
        boolean isCustomizationEnabled = false;
        if (mQuickCallDefaultValue == -1) {
            HtcWrapCustomizationReader reader = new HtcWrapCustomizationManager().getCustomizationReader("EasyAccessService", 1, false);
            isCustomizationEnabled = reader.readBoolean(AttrName, false);
            if (isCustomizationEnabled) {
                mQuickCallDefaultValue = 1;
            } else {
                mQuickCallDefaultValue = 0;
            }
            // Logged only on the call that fills the cache; the line below logs on every call.
            EASYLog.d("AccFlagReader", "readHtcQuickCallActionDefaultValue readBoolean(" + mQuickCallDefaultValue + ")");
        }

        EASYLog.d("AccFlagReader", "readHtcQuickCallActionDefaultValue(" + mQuickCallDefaultValue + ")");
        return mQuickCallDefaultValue;
    }

    public static int readHtcByPassActionDefaultValue() {
        String AttrName = "HTC_By_Pass_ACTION";
        boolean isCustomizationEnabled = false;
        if (mHtcByPassActionDefaultValue == -1) {
            HtcWrapCustomizationReader reader = new HtcWrapCustomizationManager().getCustomizationReader("EasyAccessService", 1, false);
            isCustomizationEnabled = reader.readBoolean(AttrName, false);
            if (isCustomizationEnabled) {
                mHtcByPassActionDefaultValue = 1;
            } else {
                mHtcByPassActionDefaultValue = 0;
            }
        }

        EASYLog.d("AccFlagReader", "readHtcByPassActionDefaultValue(" + mHtcByPassActionDefaultValue + ")");
        return mHtcByPassActionDefaultValue;
    }

    /**
     * Because getTargetAp always returns QuickCall, this returns true.
     */
    public static boolean isEnableDown() {
        TargetAP targetAp = getTargetAp();
        return targetAp != TargetAP.None;
    }

    /**
     * Also true as shown, since QuickCall is one of the two accepted targets.
     */
    public static boolean isEnableQuickCallOrIflay() {
        TargetAP targetAp = getTargetAp();
        return targetAp == TargetAP.QuickCall || targetAp == TargetAP.Ifly;
    }

    /**
     * Returns a fixed QuickCall, so the None, Hidi and Ifly values are never produced here.
     */
    public static TargetAP getTargetAp() {
        TargetAP targetAp = TargetAP.QuickCall;
        EASYLog.d("AccFlagReader", "getTargetAp(" + targetAp + ")");
        return targetAp;
    }

    public static int readHtcDoubleTapDefaultValue(boolean isLockMode) {
        String AttrName = "HTC_DOUBLE_TAP_ACTION";
        int defaultVal = 0;
        int defaultVal_normal = 1;
        int defaultVal_lock = 2;
        // One cache slot keeps the configured integer for both modes; each call takes its mode's
        // bit from it.
        if (mDoubleTapDefaultValue == -1) {
            HtcWrapCustomizationReader reader = new HtcWrapCustomizationManager().getCustomizationReader("EasyAccessService", 1, false);
            // With the attribute missing, the cached value is 1, which means on in normal mode and
            // off in lock mode.
            mDoubleTapDefaultValue = reader.readInteger(AttrName, defaultVal_normal);
        }
        int value;
        if (isLockMode) {
            value = mDoubleTapDefaultValue & defaultVal_lock;
            defaultVal = defaultVal_lock;
        } else {
            value = mDoubleTapDefaultValue & defaultVal_normal;
            defaultVal = defaultVal_normal;
        }
        // Dividing by the mask turns the masked bit into 0 or 1. For example, a cached 3 gives 3 &
        // 2 = 2 and 2 / 2 = 1 in lock mode, and 3 & 1 = 1 and 1 / 1 = 1 in normal mode; a cached 2
        // gives 1 in lock mode but 2 & 1 = 0 in normal mode.
        value = value / defaultVal;

        EASYLog.d("AccFlagReader", "readHtcDoubleTapDefaultValue(" + value + ")");
        return value;
    }

    /**
     * Shares the volume button attribute and its cache, so both features always report the same
     * default.
     */
    public static int readIceviewSwipeDownDefaultValue(boolean isLockMode) {
        EASYLog.d("AccFlagReader", "readIceviewSwipeDownDefaultValue: redirect to readHtcVolButtonDefaultValue()");
        return readHtcVolButtonDefaultValue(isLockMode);
    }

    public static int readHtcVolButtonDefaultValue(boolean isLockMode) {
        String AttrName = "HTC_VOLUME_BUTTON_ACTION";
        int defaultVal_normal = 1;
        int defaultVal_lock = 2;
        // Uses the same normal/lock bit layout as the double tap attribute, with its own cache
        // field.
        if(mVolButtonDefaultValue == -1) {
            HtcWrapCustomizationReader reader = new HtcWrapCustomizationManager().getCustomizationReader("EasyAccessService", 1, false);
            mVolButtonDefaultValue = reader.readInteger(AttrName, defaultVal_normal);
        }
        int value;
        if(isLockMode)
            value = mVolButtonDefaultValue & defaultVal_lock;
        else
            value = mVolButtonDefaultValue & defaultVal_normal;

        // Example: a cached 1 gives 1 / 1 = 1 in normal mode and (1 & 2) / 2 = 0 in lock mode.
        value =  value / (isLockMode ? defaultVal_lock : defaultVal_normal);

        EASYLog.d("AccFlagReader", "readHtcVolButtonDefaultValue("+ value +")");
        return value;
    }

    public static int readHtcSwipeRightDefaultValue(boolean isLockMode) {
        String AttrName = "HTC_SWIPE_RIGHT_ACTION";
        int defaultVal = 0;
        int defaultVal_normal = 1;
        int defaultVal_lock = 2;
        // Each swipe direction has its own attribute and cache but decodes it exactly like the
        // double tap value.
        if(mSwipeRightDefaultValue == -1) {
            HtcWrapCustomizationReader reader = new HtcWrapCustomizationManager().getCustomizationReader("EasyAccessService", 1, false);
            mSwipeRightDefaultValue = reader.readInteger(AttrName, defaultVal_normal);
        }
        int value;
        if(isLockMode) {
            value = mSwipeRightDefaultValue & defaultVal_lock;
            defaultVal = defaultVal_lock;
        } else {
            value = mSwipeRightDefaultValue & defaultVal_normal;
            defaultVal = defaultVal_normal;
        }

        // A missing attribute caches 1, so swipe right defaults to on only outside lock mode.
        value =  value / defaultVal;

        EASYLog.d("AccFlagReader", "readHtcSwipeRightDefaultValue("+ value +")");
        return value;
    }

    public static int readHtcSwipeLeftDefaultValue(boolean isLockMode) {
        String AttrName = "HTC_SWIPE_LEFT_ACTION";
        int defaultVal = 0;
        int defaultVal_normal = 1;
        int defaultVal_lock = 2;
        // Once this holds a value other than -1, the reader is not consulted again for swipe left.
        if(mSwipeLeftDefaultValue == -1) {
            HtcWrapCustomizationReader reader = new HtcWrapCustomizationManager().getCustomizationReader("EasyAccessService", 1, false);
            mSwipeLeftDefaultValue = reader.readInteger(AttrName, defaultVal_normal);
        }
        int value;
        if (isLockMode) {
            value = mSwipeLeftDefaultValue & defaultVal_lock;
            defaultVal = defaultVal_lock;
        } else {
            value = mSwipeLeftDefaultValue & defaultVal_normal;
            defaultVal = defaultVal_normal;
        }

        value =  value / (defaultVal);

        EASYLog.d("AccFlagReader", "readHtcSwipeLeftDefaultValue("+ value +")");
        return value;
    }

    public static int readHtcSwipeUpDefaultValue(boolean isLockMode) {
        String AttrName = "HTC_SWIPE_UP_ACTION";
        int defaultVal = 0;
        int defaultVal_normal = 1;
        int defaultVal_lock = 2;
        if(mSwipeUpDefaultValue == -1) {
            HtcWrapCustomizationReader reader = new HtcWrapCustomizationManager().getCustomizationReader("EasyAccessService", 1, false);
            mSwipeUpDefaultValue = reader.readInteger(AttrName, defaultVal_normal);
        }
        int value;
        if (isLockMode) {
            value = mSwipeUpDefaultValue & defaultVal_lock;
            defaultVal = defaultVal_lock;
        } else {
            value = mSwipeUpDefaultValue & defaultVal_normal;
            defaultVal = defaultVal_normal;
        }

        value =  value / (defaultVal);

        EASYLog.d("AccFlagReader", "readHtcSwipeUpDefaultValue("+ value +")");
        return value;
    }

    /**
     * Returns true only when the cached integer is exactly 1; 0, 2, a missing attribute and any
     * other value return false.
     */
    public static boolean readIsHideSwipeDownValue() {
        if(mHideSwipeDownValue == -1) {
            String AttrName = "REMOVE_SWIPE_DOWN";
            HtcWrapCustomizationReader reader = new HtcWrapCustomizationManager().getCustomizationReader("EasyAccessService", 1, false);
            mHideSwipeDownValue = reader.readInteger(AttrName, -1);
        }

        boolean hideSwipeDown = mHideSwipeDownValue == 1;
        EASYLog.d("AccFlagReader", "readIsHideSwipeDownValue("+ mHideSwipeDownValue + ") ;isHided = " + hideSwipeDown);
        return hideSwipeDown;
    }

    public static EasySensorManager.SenseVersion readSoftwareVersion() {
        // Read from the system category; a string that contains none of the checked versions keeps
        // the Sense81 default.
        String version_string = new HtcWrapCustomizationManager().getCustomizationReader("system", 1, false).readString("sense_version", "");
        EasySensorManager.SenseVersion Release_Version = EasySensorManager.SenseVersion.Sense81;

        // Below Android M, 6.0 maps to Sense6 and 7.0 to Sense65. From M on, 6.0 is not checked
        // and 7.0 is split by the swipe-down hide flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (version_string.contains("6.0")) {
                Release_Version = EasySensorManager.SenseVersion.Sense6;
            } else if (version_string.contains("7.0")) {
                Release_Version = EasySensorManager.SenseVersion.Sense65;
            }
        } else {
            // Example: on M or later, with a version string containing 7.0 and REMOVE_SWIPE_DOWN
            // set to 1, this test fails and the next one picks Sense8; with any other value the
            // result is Sense65. Each test may call readIsHideSwipeDownValue, which rereads the
            // attribute while it is uncached.
            if (version_string.contains("7.0") && !readIsHideSwipeDownValue()) {
                Release_Version = EasySensorManager.SenseVersion.Sense65;
            } else if (version_string.contains("7.0") && readIsHideSwipeDownValue()) {
                Release_Version = EasySensorManager.SenseVersion.Sense8;
            } else if (version_string.contains("8.0")) {
                Release_Version = EasySensorManager.SenseVersion.Sense81;
            }
        }

        // Logged at warning level, so it is printed even when EASYLog.DEBUG is false.
        EASYLog.w("AccFlagReader", "Software Version : " + version_string + "; Android Version : " + Build.VERSION.SDK_INT);
        return Release_Version;
    }
}
