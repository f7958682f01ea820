/*
 * Decides whether the easy access gesture service should run and seeds its per-gesture settings,
 * with the rules chosen by the Sense version that EasySensorManager reports. processFota is a
 * one-time migration, guarded by a flag in the default SharedPreferences, that copies Secure
 * settings from Global settings or fills them with AccFlagReader defaults.
 * isEasyAccessServiceStarted reads a master Secure setting. When that setting is absent, it
 * derives the answer from the individual action settings through isSettingActionEnabled, which
 * also writes missing defaults supplied by getDefaultValue. Throughout, -1 is the value that means
 * a setting is unset.
 */
package com.htc.sense.easyaccessservice.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.htc.sense.easyaccessservice.easy.EasySensorManager;

public class PreferenceUtil {
    /**
     * Reads an int from the app's default SharedPreferences, returning defaultvalue when the key
     * is absent or the prefs cannot be obtained.
     */
    public static int getPrefInt(Context context, String key, int defaultvalue) {
        int svalue = defaultvalue;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            svalue = prefs.getInt(key, defaultvalue);
        } else {
            EASYLog.e("PreferenceUtil", "getInt(), prefs is null");
        }

        return svalue;
    }

    /**
     * Returns true as soon as the write is queued; apply() persists asynchronously, so true does
     * not confirm that the value reached storage.
     */
    public static boolean putPrefInt(Context context, String key, int value) {
        boolean bSaved = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt(key, value).apply();
                bSaved = true;
            } else {
                EASYLog.e("PreferenceUtil", "putInt(), editor is null");
            }
        } else {
            EASYLog.e("PreferenceUtil", "putInt(), prefs is null");
        }

        return bSaved;
    }

    /**
     * Acts only for Sense65 and only once per preferences store; other versions just log a
     * warning. The master choice comes from the Global HTC_EASY_ACCESS_ACTION, falling back to the
     * AccFlagReader default. The flag passed to the gesture default readers records which of the
     * two sources was used.
     */
    public static void processFota(Context context) {
        EasySensorManager.SenseVersion senseVer = EasySensorManager.getSenseVersion(context);
        switch (senseVer) {
        case Sense65:
            // A value of -1 means the migration marker was never written, and that is the only
            // case in which any work is done.
            int nDoFota = getPrefInt(context, "HAS_FOTAED", -1);

            if (nDoFota == -1) {
                EASYLog.d("PreferenceUtil", "doFotaProcess(), do FOTA Action");

                // Save for fota already, do not need to run again.
                putPrefInt(context, "HAS_FOTAED", 1);
                // The marker is written before any setting is touched, so an exception during the
                // copying below still leaves the migration marked as done, and it will not be
                // retried.
                int easyOption1 = SettingsUtil.GlobalSettings.getInt(context.getContentResolver(),
                        "HTC_EASY_ACCESS_ACTION", -1);
                
                EASYLog.d("PreferenceUtil", "easyOption1: "+easyOption1);
                boolean isDoSense7DefaultFota = false;
                int easyOption;
                
                // A missing Global value means there is no earlier master choice, so the build
                // default is used and the gesture defaults are requested with false. An existing
                // Global value is kept and the defaults are requested with true. For example,
                // Global 1 gives easyOption 1 and the flag true.
                if (easyOption1 == -1) {
                    easyOption = AccFlagReader.readEasyAccessDefaultValue();
                    isDoSense7DefaultFota = false;
                } else {
                    easyOption = easyOption1;
                    isDoSense7DefaultFota = true;
                }
                EASYLog.d("PreferenceUtil", "easyOption2: "+easyOption);
                EASYLog.d("PreferenceUtil", "isDoSense7DefaultFota: "+isDoSense7DefaultFota);
                // In the enabled case, quick call and bypass are copied from Global to Secure only
                // when Global holds a value. Each gesture setting is filled with its default only
                // if Secure has none, so values that are already set survive.
                if (easyOption == 1) {
                    int svalue = SettingsUtil.GlobalSettings.getInt(context.getContentResolver(),
                            "HTC_QUICK_CALL_ACTION", -1);
                    if (svalue != -1) {
                        SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                                "HTC_QUICK_CALL_ACTION", svalue);
                    }
                    svalue = SettingsUtil.GlobalSettings.getInt(context.getContentResolver(),
                            "HTC_By_Pass_ACTION", -1);
                    if (svalue != -1) {
                        SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                                "HTC_By_Pass_ACTION", svalue);
                    }
                    svalue = SettingsUtil.SecureSettings.getInt(context.getContentResolver(),
                            "HTC_DOUBLE_TAP_ACTION", -1);
                    if (svalue == -1) {
                        SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                                "HTC_DOUBLE_TAP_ACTION",
                                AccFlagReader.readHtcDoubleTapDefaultValue(isDoSense7DefaultFota));
                    }
                    svalue = SettingsUtil.SecureSettings.getInt(context.getContentResolver(),
                            "HTC_SWIPE_UP_ACTION", -1);
                    if (svalue == -1) {
                        SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                                "HTC_SWIPE_UP_ACTION",
                                AccFlagReader.readHtcSwipeUpDefaultValue(isDoSense7DefaultFota));
                    }
                    svalue = SettingsUtil.SecureSettings.getInt(context.getContentResolver(),
                            "HTC_SWIPE_LEFT_ACTION", -1);
                    if (svalue == -1) {
                        SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                                "HTC_SWIPE_LEFT_ACTION",
                                AccFlagReader.readHtcSwipeLeftDefaultValue(isDoSense7DefaultFota));
                    }
                    svalue = SettingsUtil.SecureSettings.getInt(context.getContentResolver(),
                            "HTC_SWIPE_RIGHT_ACTION", -1);
                    if (svalue == -1) {
                        SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                                "HTC_SWIPE_RIGHT_ACTION",
                                AccFlagReader.readHtcSwipeRightDefaultValue(isDoSense7DefaultFota));
                    }
                    svalue = SettingsUtil.SecureSettings.getInt(context.getContentResolver(),
                            "HTC_VOLUME_BUTTON_ACTION", -1);
                    if (svalue == -1) {
                        SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                                "HTC_VOLUME_BUTTON_ACTION",
                                AccFlagReader.readHtcVolButtonDefaultValue(isDoSense7DefaultFota));
                    }
                } else {
                    // Easy access is not enabled, so disable these options
                    SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                            "HTC_DOUBLE_TAP_ACTION", 0);
                    SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                            "HTC_QUICK_CALL_ACTION", 0);
                    SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                            "HTC_SWIPE_LEFT_ACTION", 0);
                    SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                            "HTC_SWIPE_RIGHT_ACTION", 0);
                    SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                            "HTC_SWIPE_UP_ACTION", 0);
                    SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                            "HTC_VOLUME_BUTTON_ACTION", 0);
                    // Unlike the other options, bypass is not zeroed here; it is copied from
                    // Global when present, the same as in the enabled branch.
                    int svalue = SettingsUtil.GlobalSettings.getInt(context.getContentResolver(),
                            "HTC_By_Pass_ACTION", -1);
                    if (svalue != -1) {
                        SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                                "HTC_By_Pass_ACTION", svalue);
                    }
                }
            } else {
                EASYLog.d("PreferenceUtil", "doFotaProcess(), Has FOTAed, so it shouldn't do fota again!!");
            }
            break;
        default:
            EASYLog.w("PreferenceUtil", "doFotaProcess(), unknown sense!!");
            break;
        }
    }

    /**
     * Maps a setting name to its build default from AccFlagReader and returns -1 for any
     * unrecognised name, which callers treat as having no default. Every gesture default here is
     * requested with false, whereas processFota may pass true.
     */
    private static int getDefaultValue(String settingOption) {
        int nDefaultValue = -1;
        if ("HTC_By_Pass_ACTION".equals(settingOption)) {
            nDefaultValue = AccFlagReader.readHtcByPassActionDefaultValue();
        } else if ("HTC_DOUBLE_TAP_ACTION".equals(settingOption)) {
            nDefaultValue = AccFlagReader.readHtcDoubleTapDefaultValue(false);
        } else if ("HTC_EASY_ACCESS_ACTION".equals(settingOption)) {
            nDefaultValue = AccFlagReader.readEasyAccessDefaultValue();
        } else if ("HTC_QUICK_CALL_ACTION".equals(settingOption)) {
            nDefaultValue = AccFlagReader.readHtcQuickCallActionDefaultValue();
        } else if ("HTC_SWIPE_LEFT_ACTION".equals(settingOption)) {
            nDefaultValue = AccFlagReader.readHtcSwipeLeftDefaultValue(false);
        } else if ("HTC_SWIPE_RIGHT_ACTION".equals(settingOption)) {
            nDefaultValue = AccFlagReader.readHtcSwipeRightDefaultValue(false);
        } else if ("HTC_SWIPE_UP_ACTION".equals(settingOption)) {
            nDefaultValue = AccFlagReader.readHtcSwipeUpDefaultValue(false);
        } else if ("HTC_VOLUME_BUTTON_ACTION".equals(settingOption)) {
            nDefaultValue = AccFlagReader.readHtcVolButtonDefaultValue(false);
        } else if ("ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN"
                .equals(settingOption)) {
            nDefaultValue = AccFlagReader.readIceviewSwipeDownDefaultValue(false);
        } else {
            EASYLog.d("PreferenceUtil", "getDefaultValue() : settingOption = " + settingOption);
        }
        return nDefaultValue;
    }

    /**
     * Returns true if at least one of the named Secure settings equals 1. Before checking, it
     * writes the default for each option that is unset and has a known default. A null context
     * gives false without touching any settings, and an empty option list also gives false.
     */
    private static boolean isSettingActionEnabled(Context context, String... settingOption) {
        boolean isActionEnabled = false;
        int putDefVal = -1;
        int curVal = -1;
        ContentResolver resolver = null;
        if (context == null) {
            EASYLog.e("PreferenceUtil", "isEnableSettingAction(), context is null");
        } else {
            isActionEnabled = false;
            resolver = context.getContentResolver();
            for (int i = 0; i < settingOption.length; i++) {
                curVal = SettingsUtil.SecureSettings.getInt(resolver, settingOption[i], -1);
                EASYLog.e("PreferenceUtil", "isEnableSettingAction(), curValue = " + curVal
                            + " - settingOption = " + settingOption[i]);
                // An unset option whose default is also -1 stays at -1 and is not written, so it
                // counts as not enabled.
                if (-1 == curVal) {
                    // do init value and write to setting again
                    putDefVal = getDefaultValue(settingOption[i]);
                    if (-1 != putDefVal) {
                        SettingsUtil.SecureSettings.putInt(resolver, settingOption[i], putDefVal);
                        EASYLog.e("PreferenceUtil", "isEnableSettingAction(), putDefVal = "
                                    + putDefVal + " - settingOption = " + settingOption[i]);
                        curVal = putDefVal;
                    }
                }
                // Once true it stays true. The loop still runs to the end so every remaining
                // option gets its default written. For values 0, 1, 0 the result goes false,
                // true, true.
                isActionEnabled = isActionEnabled || curVal == 1;
            }
        }
        return isActionEnabled;
    }

    /**
     * Each Sense version follows its own rule, and an unknown version gives false. Reading here
     * can also write settings, both through isSettingActionEnabled and through the master-value
     * writes below.
     */
    public static boolean isEasyAccessServiceStarted(Context context) {
        EasySensorManager.SenseVersion senseVer = EasySensorManager.getSenseVersion(context);
        boolean bStart = false;
        int easyOption;

        switch (senseVer) {
        case Sense65:
            easyOption = SettingsUtil.SecureSettings.getInt(context.getContentResolver(),
                            "HTC_EASY_ACCESS_ACTION", -1);

            // With no master value, the answer is derived from six actions, quick call included.
            // For example, if double tap is 0 and swipe up is unset with a default of 1, that
            // default is written and bStart becomes true.
            if (easyOption == -1) {
                EASYLog.d("PreferenceUtil", "isStartEasyAccessService(), For Sense65 and the Easy_Access_Option is not Setting");
                bStart = isSettingActionEnabled(context,
                        "HTC_DOUBLE_TAP_ACTION",
                        "HTC_QUICK_CALL_ACTION",
                        "HTC_SWIPE_LEFT_ACTION",
                        "HTC_SWIPE_RIGHT_ACTION",
                        "HTC_SWIPE_UP_ACTION",
                        "HTC_VOLUME_BUTTON_ACTION");
                // Storing the derived 1 or 0 fixes the decision, because later calls find a master
                // value and take the else branch, no longer looking at the individual actions.
                SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                        "HTC_EASY_ACCESS_ACTION",
                        (bStart ? 1 : 0));
            } else {
                EASYLog.d("PreferenceUtil", "isStartEasyAccessService(), " +
                        "For Sense65 and the Easy_Access_Option is Setting to " + easyOption);
                // Any stored value other than 1, including 0 or an unexpected number, means not
                // started.
                bStart = easyOption == 1;
            }
            break;
        // Sense6 has no per-gesture fallback; only the master setting is checked, and its default
        // is written if it is missing.
        case Sense6:
            bStart = isSettingActionEnabled(context,
                    "HTC_EASY_ACCESS_ACTION");
            break;
        case Sense8:
            easyOption = SettingsUtil.SecureSettings.getInt(context.getContentResolver(),
                            "HTC_EASY_ACCESS_ACTION", -1);

            // The same as Sense65, except that quick call is not among the actions considered.
            if (easyOption == -1) {
                EASYLog.d("PreferenceUtil", "isStartEasyAccessService(), For Sense8 and the Easy_Access_Option is not Setting");
                bStart = isSettingActionEnabled(context,
                                    "HTC_DOUBLE_TAP_ACTION",
                                    "HTC_SWIPE_LEFT_ACTION",
                                    "HTC_SWIPE_RIGHT_ACTION",
                                    "HTC_SWIPE_UP_ACTION",
                                    "HTC_VOLUME_BUTTON_ACTION");
                SettingsUtil.SecureSettings.putInt(context.getContentResolver(),
                        "HTC_EASY_ACCESS_ACTION",
                        (bStart ? 1 : 0));
            } else {
                EASYLog.d("PreferenceUtil", "isStartEasyAccessService(), " +
                        "For Sense8 and the Easy_Access_Option is Setting to " + easyOption);
                bStart = easyOption == 1;
            }
            break;
        // Sense81 never reads or stores a master value; the result is recomputed on every call
        // from five gestures plus the Iceview swipe-down option.
        case Sense81:
            EASYLog.d("PreferenceUtil", "isStartEasyAccessService(), For Sense81 and the Easy_Access_Option is not Setting");
            bStart = isSettingActionEnabled(context,
                                "HTC_DOUBLE_TAP_ACTION",
                                "HTC_SWIPE_LEFT_ACTION",
                                "HTC_SWIPE_RIGHT_ACTION",
                                "HTC_SWIPE_UP_ACTION",
                                "HTC_VOLUME_BUTTON_ACTION",
                                "ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN");
            break;
        default:
            EASYLog.e("PreferenceUtil", "isStartEasyAccessService(), unknown sense!!");
            break;
        }
        return bStart;
    }
}
