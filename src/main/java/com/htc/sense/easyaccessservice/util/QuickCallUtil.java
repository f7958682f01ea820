/*
 * Helpers for the quick call feature: one reports whether the ringer is silent, two ask HfmClient
 * whether a locale is supported, and two tell the quick call side to start or stop. The start and
 * stop methods share one private sender that broadcasts an int value and differ only in that
 * value, 1 or 0.
 */
package com.htc.sense.easyaccessservice.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.htc.lib1.hfmclient.HfmClient;

import java.util.Locale;

public class QuickCallUtil {

    /**
     * The broadcast requires the com.htc.permission.APP_DEFAULT permission, so only receivers that
     * hold it get the QUICK_CALL_VALUE extra.
     */
    private static void sendQuickCallBroadcast(Context context, int nValue) {
        Intent intent = new Intent("com.htc.sense.easyaccess.action.QUICK_CALL_SETTING");
        intent.putExtra("QUICK_CALL_VALUE", nValue);
        context.sendBroadcast(intent, "com.htc.permission.APP_DEFAULT");
        EASYLog.d("QuickCallSettingUtil", "doNotifyQCService(), sendBroadcast intent to QC, "
                    + "QUICK_CALL_VALUE" + " == " + nValue);
    }

    public static boolean isRingtoneMuted(Context context) {
        boolean isMute = false;
        if (context == null) {
            EASYLog.w("QuickCallSettingUtil", "isRingtonMute() : context is null return default mute setting = " + false);
        } else {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Only RINGER_MODE_SILENT counts as muted; vibrate mode and a missing AudioManager
            // both give false.
            isMute = am != null && am.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
            EASYLog.d("QuickCallSettingUtil", "isRingtonMute() : isMute = " + isMute);
        }
        return isMute;
    }

    public static boolean isQuickCallLanguageSupported(Context context, Locale locale) {
        // default support all language
        boolean isSupportLang = true;
        int result = getQuickCallLanguageType(context, locale);
        // Only a result of 0 yields true. Results 1 and 2 are treated as unsupported, and any
        // other value, including the -1 from a failed lookup, also gives false despite the initial
        // true.
        if (result == 1
                || result == 2) {
            EASYLog.d("QuickCallSettingUtil",
                    "isSupportQuickCallLanguage : result == RESULT_NOT_INSTALL || result == RESULT_NOT_SUPPORT");
            isSupportLang = false;
        } else if (result == 0) {
            EASYLog.d("QuickCallSettingUtil", "isSupportQuickCallLanguage : RESULT_SUPPORT");
        } else {
            EASYLog.d("QuickCallSettingUtil",
                    "isSupportQuickCallLanguage : call isSupportedLocaleEx function return value Error!! other type = "
                            + result);
            isSupportLang = false;
        }
        return isSupportLang;
    }

    /**
     * Returns HfmClient's code for the locale, or -1 if the call throws; the exception is printed
     * and not rethrown.
     */
    public static int getQuickCallLanguageType(Context context, Locale locale) {
        int nSupportedLocale = -1;
        try {
            nSupportedLocale = HfmClient.isSupportedLocaleEx(context, locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EASYLog.d("QuickCallSettingUtil", "getSupportQuickCallLanguageType: " + locale.getDisplayName()
                + ", nSupportedLocale = " + nSupportedLocale);
        return nSupportedLocale;
    }

    /**
    * Notify the QuickCall service to start.
    */
    public static void notifyQuickCallServiceStart(Context context) {
        // A null context is only logged, and no broadcast is sent.
        if (context == null) {
            EASYLog.e("QuickCallSettingUtil", "doNotifyQCserviceStart() : context is null.");
        } else {
            sendQuickCallBroadcast(context, 1);
        }
    }

    /**
    * Notify the QuickCall service to stop.
    */
    public static void notifyQuickCallServiceStop(Context context) {
        if (context == null) {
            EASYLog.e("QuickCallSettingUtil", "doNotifyQCserviceStart() : context is null.");
        } else {
            sendQuickCallBroadcast(context, 0);
        }
    }
}
