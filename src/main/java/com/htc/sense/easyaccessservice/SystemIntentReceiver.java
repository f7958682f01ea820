/*
 * Reacts to system broadcasts on a background thread. It runs PreferenceUtil.processFota, then
 * starts or stops SensorHubService according to PreferenceUtil.isEasyAccessServiceStarted. On boot
 * completed it first writes default secure settings once, guarded by an int flag in the default
 * shared preferences of the context that ContextUtil.getKeyguardContext returns.
 * doNotifySettingChange sends a local setting-enable broadcast, which reaches this class's
 * onReceive, so the start or stop decision is made again after a setting changes.
 */
package com.htc.sense.easyaccessservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.ContextUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.PreferenceUtil;
import com.htc.sense.easyaccessservice.util.QuickCallUtil;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

public class SystemIntentReceiver extends BroadcastReceiver {
    /**
     * Single receiver shared by the process. Once registered it stays registered, so later calls
     * only send.
     */
    private static BroadcastReceiver mLocalBroadcastReceiver = null;

    /**
     * A null context returns without sending. The receiver is registered before the first send so
     * that this broadcast already matches it.
     */
    public static void doNotifySettingChange(Context context) {
        if(context == null) {
            EASYLog.e("SystemIntentReceiver", "doNotifySettingChange : context is null.");
            return;
        }
        final LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);

        if (broadcaster != null){
            if (mLocalBroadcastReceiver == null) {
                EASYLog.d("SystemIntentReceiver", "register local broadcast receiver for setting enable");
                mLocalBroadcastReceiver = new SystemIntentReceiver();
                broadcaster.registerReceiver(mLocalBroadcastReceiver, new IntentFilter("com.htc.intent.action.easyaccess.settingEnable"));
            }
            EASYLog.d("SystemIntentReceiver", "send local broadcast receiver for setting enable");
            broadcaster.sendBroadcast(new Intent("com.htc.intent.action.easyaccess.settingEnable"));
        }
    }

    /**
     * A missing flag reads as 0, which means the defaults have not been written yet; any other
     * value skips the write. Example: a fresh install reads 0 and writes the defaults, and
     * writeSettingDatabases then stores 1, so later boots skip.
     */
    private void onIniteSettingDatabases(Context context) {
        EASYLog.d("SystemIntentReceiver", "onIniteSettingDatabases()");
        if(context != null){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtil.getKeyguardContext(context));
            if (prefs != null){
                //for getting setting database version HAVE_WRITTEN_SETTING_DATABASE3
                int isWriteSetting = prefs.getInt("HAVE_WRITTEN_SETTING_DATABASE3", 0);
                if (isWriteSetting == 0) {
                    EASYLog.d("SystemIntentReceiver", "onIniteSettingDatabases():write setting value, isWriteSetting3 = " +isWriteSetting);
                    writeSettingDatabases(context,isWriteSetting);

                } else {
                    EASYLog.d("SystemIntentReceiver", "onIniteSettingDatabases():have written setting, don't write, isWriteSetting = " + isWriteSetting);
                }
            } else {
                EASYLog.e("SystemIntentReceiver", "onIniteSettingDatabases():prefs == null");
            }
        } else {
            EASYLog.e("SystemIntentReceiver", "onIniteSettingDatabases():keyguardContext == null");
        }
    }

    /**
     * The steps run in this order: the one-time settings initialisation on boot, a stop when the
     * package is replaced, then a start or stop based on the stored started state. A null action
     * takes neither of the first two branches.
     */
    final void triggerSensorHubService(Context context, String action) {
        Intent i = new Intent(context, SensorHubService.class);
        i.setAction(action);
        //setting databases are initialized only on boot
        if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
            onIniteSettingDatabases(context);
        } else {
            EASYLog.d("SystemIntentReceiver", "triggerSensorHubService : Skip onIniteSettingDatabases due to " + action);
        }

        if(Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)){
            EASYLog.d("SystemIntentReceiver", "triggerSensorHubService : the package update, so restart service");
            // Stopping first makes the startService below create a fresh instance through
            // onCreate; otherwise a running service would only get onStartCommand.
            context.stopService(i);
        }

        if(PreferenceUtil.isEasyAccessServiceStarted(context)){
            EASYLog.d("SystemIntentReceiver", "triggerSensorHubService : start service for " + action);
            context.startService(i);
        }else {
            EASYLog.d("SystemIntentReceiver", "triggerSensorHubService : stop service for " + action);
            context.stopService(i);
        }
    }

    /**
     * The only caller passes 0, so the quick call block always runs when this is reached from
     * onIniteSettingDatabases.
     */
    private void writeSettingDatabases(Context context, int isWriteSetting){
        EASYLog.d("SystemIntentReceiver", "writeSettingDatabases()");
        if(context == null){
            EASYLog.d("SystemIntentReceiver", "writeSettingDatabases(), context is null");
        }else {

            //write EasyAccess default value
            int easyAccessValue = SettingsUtil.SecureSettings.getInt(context.getContentResolver(), "HTC_EASY_ACCESS_ACTION", AccFlagReader.readEasyAccessDefaultValue());
            // Reads the current value, falling back to the flag default, and writes it back. A
            // value already set by the user is kept, and only a missing one gets the default.
            SettingsUtil.SecureSettings.putInt(context.getContentResolver(), "HTC_EASY_ACCESS_ACTION", easyAccessValue);

            //write Quick call and By pass default value
            if(isWriteSetting == 0) {
                if (!AccFlagReader.isEnableQuickCallOrIflay()) {
                    EASYLog.d("SystemIntentReceiver", "writeSettingDatabases():Overwrite values in non Quick call sku");
                    SettingsUtil.SecureSettings.putInt(context.getContentResolver(), "HTC_QUICK_CALL_ACTION", 0);
                    SettingsUtil.SecureSettings.putInt(context.getContentResolver(), "HTC_By_Pass_ACTION", 0);
                } else {
                    EASYLog.d("SystemIntentReceiver", "writeSettingDatabases():Overwrite values in Quick call sku");
                    SettingsUtil.SecureSettings.putInt(context.getContentResolver(), "HTC_QUICK_CALL_ACTION", AccFlagReader.readHtcQuickCallActionDefaultValue());
                    SettingsUtil.SecureSettings.putInt(context.getContentResolver(), "HTC_By_Pass_ACTION", AccFlagReader.readHtcByPassActionDefaultValue());
                }

                //start or stop quick call depending on the easy access and quick call values
                if((easyAccessValue == 1) && (AccFlagReader.readHtcQuickCallActionDefaultValue() == 1) && (AccFlagReader.isEnableQuickCallOrIflay())) {
                    QuickCallUtil.notifyQuickCallServiceStart(context);
                } else {
                    QuickCallUtil.notifyQuickCallServiceStop(context);
                }
            }

            //get SharePreferences and SharePreferences.Editor
            EASYLog.d("SystemIntentReceiver", "writeSettingDatabases(), keyguardContext != null, write HAVE_WRITTEN_SETTING_DATABASE flag 1 in SharedPreference");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtil.getKeyguardContext(context));
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if(editor != null){
                    EASYLog.d("SystemIntentReceiver", "writeSettingDatabases(), editor != null, SharedPreferences apply HAVE_WRITTEN_SETTING_DATABASE 1");
                    // The flag is written only after the settings writes. If one of them throws,
                    // the exception reaches the catch in onReceive, the flag stays 0, and the next
                    // boot tries again.
                    editor.putInt("HAVE_WRITTEN_SETTING_DATABASE3", 1).apply();
                }
            } else {
                EASYLog.e("SystemIntentReceiver", "writeSettingDatabases(), prefs == null");
            }
        }

    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            EASYLog.d("SystemIntentReceiver", "onReceive() : intent is null.");
            return;
        }

        final String action = intent.getAction();
        EASYLog.d("SystemIntentReceiver", "onReceive: action = " + action);

        // The work runs on a separate thread so onReceive returns quickly. An exception from
        // either step is logged and dropped.
        new Thread() {
            @Override
            public void run() {
                try {
                    // This runs before every service decision. If it throws, the service is not
                    // started or stopped for this broadcast.
                    PreferenceUtil.processFota(context);
                    triggerSensorHubService(context, action);
                } catch (Exception e) {
                    EASYLog.e("SystemIntentReceiver", "onReceive : Exception do start/stop sensor hub service " + e.toString());
                }
            }
        }.start();
    }
}
