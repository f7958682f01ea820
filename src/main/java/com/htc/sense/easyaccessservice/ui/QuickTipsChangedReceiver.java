/*
 * On the "htc.intent.action.QUICK_TIPS_CHANGED" broadcast, resets five per-gesture quick-tip
 * counters both in the keyguard context's default shared preferences and in EasyQuickTipsUtil's
 * static fields. The stored copy and the in-memory copy are both zeroed in the same step.
 */
package com.htc.sense.easyaccessservice.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.ContextUtil;

public class QuickTipsChangedReceiver extends BroadcastReceiver {

    /**
     * Reassigned on each onReceive; none of the three carries a value from one broadcast to the
     * next that the code relies on.
     */
    private Context mKeyguardContext = null;
    private SharedPreferences mPrefs = null;
    private SharedPreferences.Editor mEditor = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The preferences come from the keyguard's context, so the counters live in that package's
        // default preferences file rather than this app's.
        mKeyguardContext = ContextUtil.getKeyguardContext(context);
        if (mKeyguardContext != null) {
            mPrefs = PreferenceManager.getDefaultSharedPreferences(mKeyguardContext);
            if (mPrefs != null) {
                mEditor = mPrefs.edit();
            }
        }

        if (intent != null) {
            String action = intent.getAction();
            EASYLog.i("EasyAccessService_QuickTipsChangedReceiver", "QuickTipsChangedReceiver onReceive " + action);
            if ("htc.intent.action.QUICK_TIPS_CHANGED".equals(action)) {
                EASYLog.i("EasyAccessService_QuickTipsChangedReceiver", "QuickTips Changed");

                // Without a keyguard context or editor, neither the stored nor the static counters
                // are reset.
                if (mEditor != null) {
                    // apply() commits in memory and writes to disk asynchronously; the static
                    // counters below are zeroed at once regardless.
                    mEditor.putInt("easyaccess_to_blinkfeed_counter", 0)
                            .putInt("easyaccess_to_homescreen_counter", 0)
                            .putInt("easyaccess_to_recentapp_counter", 0)
                            .putInt("easyaccess_to_wakeup_counter", 0)
                            .putInt("easyaccess_to_hidi_counter", 0)
                            .apply();

                    EasyQuickTipsUtil.mEasyAccess_BlinkFeed_Counter = 0;
                    EasyQuickTipsUtil.mEasyAccess_RecentApp_Counter = 0;
                    EasyQuickTipsUtil.mEasyAccess_HomeScreen_Counter = 0;
                    EasyQuickTipsUtil.mEasyAccess_WakeUp_Counter = 0;
                    EasyQuickTipsUtil.mEasyAccess_Hidi_Counter = 0;

                }
            }
        }
    }
}
