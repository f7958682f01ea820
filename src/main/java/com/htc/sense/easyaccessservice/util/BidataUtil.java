/*
 * Turns quick-tip and gesture codes into key strings and reports how long tips were shown through
 * HtcUPManager. Start times, in seconds, are kept in the default shared preferences under the tip
 * name, along with a Record_ flag that marks a tip's duration as sent. recordQuickTipStartTime
 * must run before recordQuickTipEndTimeAndUpload; otherwise the stored start is 0 and nothing is
 * sent. recordDismissTipTime and recordGestureEndTimeAndUpload form a second pair that shares the
 * dismissTip key, which is cleared after each upload. Every HtcUPManager write is wrapped so that
 * exceptions are only logged.
 */
package com.htc.sense.easyaccessservice.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.htc.lib1.upm.HtcUPManager;

public class BidataUtil {
    /**
     * Maps a tip direction code to its reminder key. Codes other than 1, 2, 3, 5 and 6, such as 4,
     * are logged and give an empty string.
     */
    private static String getQuickTipReminderStringName(int direction){
        String name = "";
        switch(direction){
            case 1:
                name = "RECENT_APP_REMINDER";
                break;
            case 2:
                name = "BLINKFEED_REMINDER";
                break;
            case 3:
                name = "HOMESCREEN_REMINDER";
                break;
            case 5:
                name = "WAKEUP_REMINDER";
                break;
            case 6:
                name = "SWIPEDOWN_REMINDER";
                break;
            default:
                EASYLog.d("BidataUtil", "getQuickTipReminderStringName():Unknow direction");
                break;
        }
        return name;
    }

    /**
     * Uses the same direction codes as the reminder names and gives the HINT variant of each key.
     */
    private static String getQuickTipHintStringName(int direction){
        String name = "";
        switch(direction){
            case 1:
                name = "RECENT_APP_HINT";
                break;
            case 2:
                name = "BLINKFEED_HINT";
                break;
            case 3:
                name = "HOMESCREEN_HINT";
                break;
            case 5:
                name = "WAKEUP_HINT";
                break;
            case 6:
                name = "SWIPEDOWN_HINT";
                break;
            default:
                EASYLog.d("BidataUtil", "getQuickTipHintStringName():Unknow direction");
                break;
        }
        return name;
    }

    /**
     * Type 0 selects the hint name and type 1 the reminder name; for example, direction 3 with
     * type 1 gives HOMESCREEN_REMINDER. Any other type returns an empty string without logging.
     */
    public static String getQuickTipKey(int direction, int type){
        String key = "";
        switch(type){
            case 0:
                key = getQuickTipHintStringName(direction);
                break;
            case 1:
                key = getQuickTipReminderStringName(direction);
                break;
        }
        return key;
    }

    public static void recordQuickTipStartTime(String quickTipName,  Context context) {
        if (context == null) {
            EASYLog.e("BidataUtil", "context == null");
            return;
        } else {
            String recordKeyStr = "Record_" + quickTipName;
            // The Record_ flag is set only by recordQuickTipEndTimeAndUpload. Before an upload,
            // each call overwrites the start time; after one, the start time is never rewritten.
            boolean haveRecord = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(recordKeyStr, false);
            if (!haveRecord) {
                // Stored in seconds, matching the end time computed in
                // recordQuickTipEndTimeAndUpload.
                long currentTime = System.currentTimeMillis() / 1000;
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(quickTipName, currentTime).apply();
                EASYLog.v("BidataUtil", "recordQuickTipStartTime + record quick tip start time, quick tip name = " + quickTipName + " quick tip time = " + currentTime);
            } else {
                EASYLog.v("BidataUtil", "recordQuickTipStartTime + don't need to record quick tip start time, quick tip name = " + quickTipName);
            }
        }
    }

    public static void recordQuickTipEndTimeAndUpload(String quickTipName, Context context) {
        if (context == null) {
            EASYLog.e("BidataUtil", "context == null");
            return;
        } else {
            String recordKeyStr = "Record_" + quickTipName;
            boolean haveTransmit = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(recordKeyStr, false);
            // 0 means no start time was recorded, which blocks the upload below.
            long startTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(quickTipName, 0);
            long endTime = System.currentTimeMillis() / 1000;
            long time = (endTime - startTime);
            // A stored start later than the current time returns before the flag is set, so a
            // later call can still send.
            if (time < 0) {
                EASYLog.w("BidataUtil", "Not transmit!, recordQuickTipEndTimeAndUpload, duration < 0,  quickTipName = " + quickTipName);
                return;
            }
            if (!haveTransmit && startTime != 0) {
                // The flag is written before the upload, so a tip whose write throws is still
                // treated as sent and is not retried.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(recordKeyStr, true).apply();
                try{
                    HtcUPManager mgr = HtcUPManager.getInstance(context);
                    String key = "quick_tip_show_time";
                    String category = "quick tip type";
                    String action = "tip_show_time";
                    // Example: a start of 1000 and a current time of 1060 writes the tip name with
                    // duration 60 under the two field names.
                    mgr.write("com.htc.sense.easyaccessservice", key, "QuickTips", new String[] {category, action} , new String[] {quickTipName, String.valueOf(time)});
                    EASYLog.v("BidataUtil", "Transmit successful, recordQuickTipEndTimeAndUpload, quickTipName = " + quickTipName + " time = " + String.valueOf(time));
                } catch (Exception e){
                    EASYLog.w("BidataUtil", "transmitBIdata, catch exception = " + e.toString());
                }
            } else {
                EASYLog.w("BidataUtil", "Not transmit!, !haveTransmit && startTime != 0, haveTransmit = " + haveTransmit + " startTime = " + startTime + " quickTipName = " + quickTipName);
            }
        }
    }

    /**
     * Writes one record under the Action group with fields Key and Action_Type set to category and
     * action; any exception is caught and logged.
     */
    public static void transmitBiData(Context context, String key, String category, String action) {
        try{
            HtcUPManager mgr = HtcUPManager.getInstance(context);
            mgr.write("com.htc.sense.easyaccessservice", key, "Action", new String[] {"Key", "Action_Type"} , new String[] {category, action});
            EASYLog.v("BidataUtil", "transmit BI data successful!, category = " + key + ", key = " + category + ", value = " + action);
        }
        catch (Exception e){
            EASYLog.w("BidataUtil", "transmitBIdata, catch exception = " + e.toString());
        }
    }

    /**
     * Maps sensor action codes 1 to 7 to their key names; any other code gives an empty string.
     */
    public static String getSensorActionName(int action){
        switch(action)
        {
            case 1:
                return "SENSOR_LOCKSCREEN_EACCESS_ACTION_UP";
            case 2:
                return "SENSOR_LOCKSCREEN_EACCESS_ACTION_RIGHT";
            case 3:
                return "SENSOR_LOCKSCREEN_EACCESS_ACTION_LEFT";
            case 4:
                return "SENSOR_LOCKSCREEN_EACCESS_ACTION_CAMERA";
            case 5:
                return "SENSOR_LOCKSCREEN_EACCESS_ACTION_DOUBLETOUCH";
            case 6:
                return "SENSOR_LOCKSCREEN_EACCESS_ACTION_DOWN";
            case 7:
                return "SENSOR_LOCKSCREEN_EACCESS_ACTION_TWOFINGER_DOWN";
            default: return "";
        }
    }

    /**
     * category and action are passed unchanged as the field names and values of one Setting
     * record, paired by position.
     */
    public static void transmitBiSettingData(Context context, String key, String[] category, String[] action) {
        try{
            HtcUPManager mgr = HtcUPManager.getInstance(context);
            mgr.write("com.htc.sense.easyaccessservice", key, "Setting", category , action);
            mgr.enableDebugLog(true);
            EASYLog.v("BidataUtil", "transmit BI data successful!, category = " + key + ", key = " + category.toString() + ", value = " + action.toString());
        }
        catch (Exception e){
            EASYLog.w("BidataUtil", "transmitBIdata, catch exception = " + e.toString());
        }
    }

    public static void recordDismissTipTime(Context context) {
        EASYLog.v("BidataUtil", "recordDimissTipTime");
        long currentTime = System.currentTimeMillis() / 1000;
        if(context == null){
            EASYLog.e("BidataUtil", "recordDimissTipTime():mKeyguardContext == null");
        } else {
            // Overwrites any earlier dismissal time, so only the latest dismissal is measured.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("dismissTip", currentTime).apply();
        }
    }

    public static void recordGestureEndTimeAndUpload(Context context) {
        String tagName = "BidataUtil";
        if (context == null) {
            EASYLog.e(tagName, "recordGestureEndTimeAndUpload(), context == null");
            return;
        } else {
            // 0 means no dismissal was recorded since the last upload.
            long startTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("dismissTip", 0);
            long endTime = System.currentTimeMillis() / 1000;
            long time = (endTime - startTime);

            // Returns without clearing the key, so the same start time is used on the next call.
            if (time < 0) {
                EASYLog.w(tagName, "Not Transmit!, recordGestureEndTimeAndUpload, duration < 0");
                return;
            }
            if (startTime != 0) {
                EASYLog.w(tagName, "Transmit successful, recordGestureEndTimeAndUpload, startTime != 0");
                String actionKey = "tip_end_gesture_start_time";
                String category = "tip_end_gesture_start_time";
                String action = String.valueOf(time);

                transmitBiData(context, actionKey, category, action);
                // Clearing the key after sending makes each dismissal report at most once. For
                // example, a dismissal at 500 and a call at 530 sends 30, and an immediate second
                // call finds 0 and sends nothing.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("dismissTip", 0).apply();

                EASYLog.w(tagName, "recordQuickTipEndTimeAndUpload, tip_end_gesture_start_time ,time = " + String.valueOf(time));
            }else {
                EASYLog.w(tagName, "Not Transmit!, recordGestureEndTimeAndUpload, startTime == 0");
            }
        }
    }
}
