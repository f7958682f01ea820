/*
 * Shows quick-tip popups keyed by a direction code and keeps track of which tips the user has
 * already dismissed. A caller (the quick-tips activity, the keyguard service or the settings
 * fragment) calls a show overload. That overload stores a weak reference to the caller, puts one
 * settings key into mTipIDs and hands off to showQuickTipPopup, which builds or reuses a cached
 * QuickTipPopup, fills it through the abstract getStringId/getResId overloads and posts it onto
 * the screen. When the user dismisses a popup, UserDismissListener disables the tip's flag and
 * broadcasts the direction, and the receiver registered here turns that broadcast into a saved
 * per-direction counter. initQuickTipsCounter must run before counters can be saved, and
 * isShowQuickTip reads the static counters, shared by every instance, together with the settings
 * flag.
 */
package com.htc.sense.easyaccessservice.easy;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;

import com.htc.lib1.cc.widget.PopupBubbleWindow;
import com.htc.lib1.cc.widget.quicktips.QuickTipPopup;
import com.htc.lib1.settings.provider.HtcWrapSettings;
import com.htc.sense.easyaccessservice.CommonTypes;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsActivity;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsService;
import com.htc.sense.easyaccessservice.ui.sense6.SettingsPreferenceFragment60;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.BidataUtil;
import com.htc.sense.easyaccessservice.util.ContextUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.ThemeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply only the string and animation resource ids per caller type and direction;
 * popup building, caching, counters and dismissal handling all live here.
 */
public abstract class EasyQuickTipsUtil {
    /**
     * Weak references to the three possible callers, so a finished activity, stopped service or
     * detached fragment can still be collected; the activity and service references are set only
     * while null, until clear() drops them.
     */
    private WeakReference<EasyAccessQuickTipsActivity> mActivityWeakReference = null;
    private WeakReference<EasyAccessQuickTipsService> mServiceWeakReference = null;
    private WeakReference<SettingsPreferenceFragment60> mSettingWeakReference = null;
    private Context mContext = null;
    /**
     * Popups already built, keyed by the settings key from mTipIDs; a later show for the same key
     * reuses the popup as it is, including the dismiss listener bound to the first controller,
     * until clear() empties the map.
     */
    private HashMap<String, QuickTipPopup> mShowingTipsCache = new HashMap<String, QuickTipPopup>();
    /**
     * Overwritten by every showQuickTipPopup call; it picks which weak reference and which
     * getStringId/getResId overload supply the popup content.
     */
    private CommonTypes.CallerType mCallerType = CommonTypes.CallerType.None;
    private Handler mHandler = null;
    /**
     * mPrefs and mEditor stay null until initQuickTipsCounter succeeds; until then
     * dismissActionFromSystemUI updates only the static counters and logs.
     */
    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;
    /**
     * Threshold for the Sense6 check in isShowQuickTip: with value 1 a tip is due only while its
     * counter is 0, and dismissActionFromSystemUI sets a counter straight to this value rather
     * than incrementing it.
     */
    public final int EASYACCESS_SUCCESS_TIMES = 1;
    /**
     * These counters are static, so every instance and subclass shares them; they are loaded in
     * initQuickTipsCounter and set in dismissActionFromSystemUI.
     */
    public static int mEasyAccess_BlinkFeed_Counter = 0;
    public static int mEasyAccess_RecentApp_Counter = 0;
    public static int mEasyAccess_HomeScreen_Counter = 0;
    public static int mEasyAccess_WakeUp_Counter = 0;
    public static int mEasyAccess_Hidi_Counter = 0;

    /**
     * Settings keys to process in showQuickTipPopup; addTips clears the list first, so after any
     * addTips call it holds exactly one key.
     */
    private ArrayList<String> mTipIDs = new ArrayList<String>();

    /**
     * Non-null only after registerUpdateQuickTipCounterReceiver; doDestroy uses it as a guard and
     * resets it, so the receiver is unregistered at most once.
     */
    private BroadcastReceiver mUpdateQuickTipCounterReceiver = null;

    /**
     * Closes the loop with handleDismissAction, which sends this same action with the direction in
     * the "direct" extra; the receiver passes it on to dismissActionFromSystemUI.
     */
    private BroadcastReceiver updateQuickTipCounterReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            EASYLog.i("EasyQuickTipsUtil", "updateQuickTipCounterFilter onReceive " + action);

            if ("com.htc.intent.action.easyaccess.InteralIPCToSystemUI".equals(action)) {
                EASYLog.i("EasyQuickTipsUtil", "QuickTips dismiss");
                // A missing extra gives 0, which matches no case in dismissActionFromSystemUI, so
                // only the counters are logged.
                int direct = intent.getIntExtra("direct", 0);
                dismissActionFromSystemUI(direct);
            }
        }
    };

    /**
     * The context is held strongly for the object's lifetime and is used for resources, the
     * content resolver, broadcasts and receiver registration.
     */
    public EasyQuickTipsUtil(Context contex) {
        mContext = contex;
    }

    /**
     * Static, so it works without an instance; a direction of -1 means the Direction extra is left
     * out.
     */
    public static void launchQuickTipsActivity(Context context, int direction) {
        EASYLog.d("EasyQuickTipsUtil", "launchQuickTipsActivity>");
        Intent intent = new Intent();
        intent.setClassName("com.htc.sense.easyaccessservice",
                "com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsActivity");
        if (direction != -1) {
            intent.putExtra("Direction", direction);
        }
        // NEW_TASK lets a non-activity context such as a service start the activity; together with
        // CLEAR_TASK any existing task for it is cleared first, and EXCLUDE_FROM_RECENTS keeps it
        // out of the recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
        EASYLog.d("EasyQuickTipsUtil", "launchQuickTipsActivity<");
    }

    /**
     * Replaces rather than appends: addTips("a") followed by addTips("b") leaves only "b", so
     * showQuickTipPopup handles one key per show.
     */
    public void addTips(String direction) {
        mTipIDs.clear();
        mTipIDs.add(direction);
    }

    /**
     * Drops the three caller references and the popup cache, so the next show builds new popups
     * bound to new callers; the receiver registration and the counters are left as they are.
     */
    public void clear() {
        if (mActivityWeakReference != null) {
            mActivityWeakReference.clear();
            mActivityWeakReference = null;
        }
        if (mServiceWeakReference != null) {
            mServiceWeakReference.clear();
            mServiceWeakReference = null;
        }
        if (mSettingWeakReference != null) {
            mSettingWeakReference.clear();
            mSettingWeakReference = null;
        }

        if (mShowingTipsCache != null && mShowingTipsCache.size() > 0)
            mShowingTipsCache.clear();
    }

    /**
     * Maps the broadcast direction to its counter and preference key: 3 home screen, 2 blinkfeed,
     * 1 recent apps, 6 hidi, 5 wake-up. Each counter is set to EASYACCESS_SUCCESS_TIMES, which
     * makes isShowQuickTip return false for that direction on Sense6. The static value changes
     * even when mEditor is null; only the saved copy is skipped, so the next initQuickTipsCounter
     * reads the old value back.
     */
    public void dismissActionFromSystemUI(int direct) {
        switch (direct) {
            case 3:

                mEasyAccess_HomeScreen_Counter = EASYACCESS_SUCCESS_TIMES;
                if (mEditor != null) {
                    // apply() writes asynchronously, so right after this call the static counter,
                    // not the preference file, holds the current value.
                    mEditor.putInt("easyaccess_to_homescreen_counter", EASYACCESS_SUCCESS_TIMES).apply();
                } else {
                    EASYLog.d("EasyQuickTipsUtil", "dismissActionFromSystemUI() : SENSOR_LOCKSCREEN_EACCESS_ACTION_LEFT : mEditor == null");
                }

                break;
            case 2:
                mEasyAccess_BlinkFeed_Counter = EASYACCESS_SUCCESS_TIMES;
                if (mEditor != null) {
                    mEditor.putInt("easyaccess_to_blinkfeed_counter", EASYACCESS_SUCCESS_TIMES).apply();
                } else {
                    EASYLog.d("EasyQuickTipsUtil", "dismissActionFromSystemUI() : SENSOR_LOCKSCREEN_EACCESS_ACTION_RIGHT : mEditor == null");
                }

                break;
            case 1:
                mEasyAccess_RecentApp_Counter = EASYACCESS_SUCCESS_TIMES;
                if (mEditor != null) {
                    mEditor.putInt("easyaccess_to_recentapp_counter", EASYACCESS_SUCCESS_TIMES).apply();
                } else {
                    EASYLog.d("EasyQuickTipsUtil", "dismissActionFromSystemUI() : SENSOR_LOCKSCREEN_EACCESS_ACTION_UP : mEditor == null");
                }

                break;
            case 6:
                mEasyAccess_Hidi_Counter = EASYACCESS_SUCCESS_TIMES;
                if (mEditor != null) {
                    mEditor.putInt("easyaccess_to_hidi_counter", EASYACCESS_SUCCESS_TIMES).apply();
                } else {
                    EASYLog.d("EasyQuickTipsUtil", "dismissActionFromSystemUI() : SENSOR_LOCKSCREEN_EACCESS_ACTION_DOWN : mEditor == null");
                }

                break;
            case 5:
                mEasyAccess_WakeUp_Counter = EASYACCESS_SUCCESS_TIMES;
                if (mEditor != null) {
                    mEditor.putInt("easyaccess_to_wakeup_counter", EASYACCESS_SUCCESS_TIMES).apply();
                } else {
                    EASYLog.d("EasyQuickTipsUtil", "dismissActionFromSystemUI() : SENSOR_LOCKSCREEN_EACCESS_ACTION_DOUBLETOUCH : mEditor == null");
                }

                break;
            default:
                break;
        }
        EASYLog.d("EasyQuickTipsUtil", "initQuickTipsCounter(): BlinkFeed_ = " + mEasyAccess_BlinkFeed_Counter +
                ", RecentApp_ = " + mEasyAccess_RecentApp_Counter +
                ", HomeScreen_ = " + mEasyAccess_HomeScreen_Counter +
                ", WakeUp_ = " + mEasyAccess_WakeUp_Counter +
                ", Hidi_ = " + mEasyAccess_Hidi_Counter);
    }

    /**
     * Pairs with registerUpdateQuickTipCounterReceiver; calling it a second time, or without
     * registering first, does nothing.
     */
    public void doDestroy() {
        if (mContext != null && mUpdateQuickTipCounterReceiver != null) {
            mContext.unregisterReceiver(mUpdateQuickTipCounterReceiver);
            mUpdateQuickTipCounterReceiver = null;
        }
    }

    /**
     * showQuickTipPopup chooses among these overloads by mCallerType. For the service overload a
     * result of -1 means no animation; results of the activity and settings overloads go straight
     * to getDrawable.
     */
    public abstract int getResId(EasyAccessQuickTipsActivity easyAccessQuickTipsActivity, int direction);

    public abstract int getResId(EasyAccessQuickTipsService easyAccessQuickTipsService, int direction);

    public abstract int getResId(SettingsPreferenceFragment60 settingsFragment, int direction);

    public abstract int getStringId(EasyAccessQuickTipsActivity easyAccessQuickTipsActivity, int direction);

    public abstract int getStringId(EasyAccessQuickTipsService easyAccessQuickTipsService, int direction);

    public abstract int getStringId(SettingsPreferenceFragment60 settingsFragment, int direction);

    /**
     * Picks the settings key for direction 6 from the configured target app. Any other target
     * gives an empty string, and both callers then skip the flag lookup or addTips.
     */
    private String getActionDownRemiderFlagKey() {
        String retFlagKey = "";

        AccFlagReader.TargetAP curTargetAp = AccFlagReader.getTargetAp();
        switch (curTargetAp) {
            case Hidi:
                retFlagKey = "com.htc.sense.easyaccessservice.hidi_reminder";
                break;
            case QuickCall:
                retFlagKey = "com.htc.sense.easyaccessservice.voice_reminder";
                break;
            case Ifly:
                retFlagKey = "com.htc.sense.easyaccessservice.ifly_reminder";
                break;
            default:
                EASYLog.d("EasyQuickTipsUtil", "getActionDownRemiderFlagKey() : unknown TargetAP = " + AccFlagReader.getTargetAp());
                break;
        }

        return retFlagKey;
    }

    /**
     * Sends the direction as the "direct" extra, restricted to receivers holding the permission
     * string; a receiver registered through registerUpdateQuickTipCounterReceiver turns it into a
     * saved counter via dismissActionFromSystemUI.
     */
    public void handleDismissAction(int direct) {
        EASYLog.e("EasyQuickTipsUtil", "handleDismissAction() : direct = " + direct);

        Intent intent = new Intent("com.htc.intent.action.easyaccess.InteralIPCToSystemUI");
        intent.putExtra("direct", direct);

        mContext.sendBroadcast(intent, "com.htc.permission.APP_DEFAULT");
    }

    /**
     * Must run before dismissActionFromSystemUI can save anything. Preferences come from the
     * context returned by ContextUtil.getKeyguardContext, not from the given one, so counters are
     * read from and written to that context's default preference file. Each early return logs and
     * leaves the static counters unchanged.
     */
    public void initQuickTipsCounter(Context easyAccessContext) {
        if (easyAccessContext == null) {
            EASYLog.e("EasyQuickTipsUtil", "initQuickTipsCounter(): context = null.");
            return;
        }

        Context keyguardContext = ContextUtil.getKeyguardContext(easyAccessContext);
        if (keyguardContext == null) {
            EASYLog.e("EasyQuickTipsUtil", "initQuickTipsCounter(): keyguardContext = null.");
            return;
        }

        mPrefs = PreferenceManager.getDefaultSharedPreferences(keyguardContext);
        if (mPrefs == null) {
            EASYLog.e("EasyQuickTipsUtil", "initQuickTipsCounter(): prefs = null.");
            return;
        }

        mEditor = mPrefs.edit();
        if (mEditor == null) {
            EASYLog.e("EasyQuickTipsUtil", "initQuickTipsCounter(): mEditor = null.");
            return;
        }

        // A key that was never written reads as 0, so with no saved data every tip counts as not
        // yet done.
        mEasyAccess_BlinkFeed_Counter = mPrefs.getInt("easyaccess_to_blinkfeed_counter", 0);
        mEasyAccess_RecentApp_Counter = mPrefs.getInt("easyaccess_to_recentapp_counter", 0);
        mEasyAccess_HomeScreen_Counter = mPrefs.getInt("easyaccess_to_homescreen_counter", 0);
        mEasyAccess_WakeUp_Counter = mPrefs.getInt("easyaccess_to_wakeup_counter", 0);
        mEasyAccess_Hidi_Counter = mPrefs.getInt("easyaccess_to_hidi_counter", 0);

        EASYLog.d("EasyQuickTipsUtil", "initQuickTipsCounter(): BlinkFeed_ = " + mEasyAccess_BlinkFeed_Counter +
                ", RecentApp_ = " + mEasyAccess_RecentApp_Counter +
                ", HomeScreen_ = " + mEasyAccess_HomeScreen_Counter +
                ", WakeUp_ = " + mEasyAccess_WakeUp_Counter +
                ", Hidi_ = " + mEasyAccess_Hidi_Counter);
    }

    /**
     * Looks only at the single top running task and returns true when its top activity's package
     * name contains the service package string. Any failure in the query, such as an empty task
     * list or a refused call, is caught, logged and treated as false.
     */
    public boolean isQuickTipAtTop(Context context) {
        String appName = null;

        if (context != null)
        {
            try
            {
                ActivityManager am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);

                if (am != null)
                {
                    ComponentName topActivity;

                    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
                    topActivity = list.get(0).topActivity;

                    appName = topActivity.getPackageName();
                }
            }
            catch (Exception e)
            {
                EASYLog.d("EasyQuickTipsUtil", "Unable to query Activity name");
            }
        }

        EASYLog.d("EasyQuickTipsUtil", "isEasyAccessAtTop appName:" + appName);

        // contains rather than equals, so any package whose name includes that string also counts
        // as on top.
        if (appName != null && appName.contains("com.htc.sense.easyaccessservice"))
        {
            return true;
        }

        return false;
    }

    /**
     * Each direction follows the same pattern: read the settings flag for its key, then decide by
     * version. On Sense6 the flag must be set and the counter must be below
     * EASYACCESS_SUCCESS_TIMES; for example, flag true with mEasyAccess_BlinkFeed_Counter at 1
     * breaks out and returns false. On Sense65, Sense8 and Sense81 the flag alone decides. Any
     * other version or an unknown direction ends in false.
     */
    public boolean isShowQuickTip(int direction, Context context) {
        boolean showQuickTips = false;
        EASYLog.d("EasyQuickTipsUtil", "isShowQuickTips>");
        switch (direction) {
            case 2:
                EASYLog.d("EasyQuickTipsUtil", "isShowQuickTips() : mEasyAccess_BlinkFeed_Counter = " + mEasyAccess_BlinkFeed_Counter);
                // The flag is read through the given context, while the version check below uses
                // mContext.
                showQuickTips = HtcWrapSettings.System.getQuickTipFlag(context.getContentResolver(), "com.htc.sense.easyaccessservice.blinkfeed_reminder");
                EasySensorManager.SenseVersion sense = EasySensorManager.getSenseVersion(mContext);
                if (sense == EasySensorManager.SenseVersion.Sense6) {
                    if (showQuickTips && mEasyAccess_BlinkFeed_Counter < EASYACCESS_SUCCESS_TIMES) {
                        return true;
                    } else {
                        break;
                    }
                } else if (sense == EasySensorManager.SenseVersion.Sense65 || sense == EasySensorManager.SenseVersion.Sense8 || sense == EasySensorManager.SenseVersion.Sense81) {
                    if (showQuickTips) {
                        return true;
                    } else {
                        break;
                    }
                }

                EASYLog.e("EasyQuickTipsUtil", "isShowQuickTips(): unknow SenseVersion, then Initial fail.");
                break;

            case 3:
                EASYLog.d("EasyQuickTipsUtil", "isShowQuickTips() : mEasyAccess_HomeScreen_Counter = " + mEasyAccess_HomeScreen_Counter);
                showQuickTips = HtcWrapSettings.System.getQuickTipFlag(context.getContentResolver(), "com.htc.sense.easyaccessservice.homescreen_reminder");

                sense = EasySensorManager.getSenseVersion(mContext);
                if (sense == EasySensorManager.SenseVersion.Sense6) {
                    if (showQuickTips && mEasyAccess_HomeScreen_Counter < EASYACCESS_SUCCESS_TIMES) {
                        return true;
                    } else {
                        break;
                    }
                } else if (sense == EasySensorManager.SenseVersion.Sense65 || sense == EasySensorManager.SenseVersion.Sense8 || sense == EasySensorManager.SenseVersion.Sense81) {
                    if (showQuickTips) {
                        return true;
                    } else {
                        break;
                    }
                }

                EASYLog.e("EasyQuickTipsUtil", "isShowQuickTips(): unknow SenseVersion, then Initial fail.");
                break;

            case 1:
                EASYLog.d("EasyQuickTipsUtil", "isShowQuickTips() : mEasyAccess_RecentApp_Counter = " + mEasyAccess_RecentApp_Counter);
                showQuickTips = HtcWrapSettings.System.getQuickTipFlag(context.getContentResolver(), "com.htc.sense.easyaccessservice.recentapp_reminder");
                sense = EasySensorManager.getSenseVersion(mContext);
                if (sense == EasySensorManager.SenseVersion.Sense6) {
                    if (showQuickTips && mEasyAccess_RecentApp_Counter < EASYACCESS_SUCCESS_TIMES) {
                        return true;
                    } else {
                        break;
                    }
                } else if (sense == EasySensorManager.SenseVersion.Sense65 || sense == EasySensorManager.SenseVersion.Sense8 || sense == EasySensorManager.SenseVersion.Sense81) {
                    if (showQuickTips) {
                        return true;
                    } else {
                        break;
                    }
                }

                EASYLog.e("EasyQuickTipsUtil", "isShowQuickTips(): unknow SenseVersion, then Initial fail.");
                break;

            case 6:
                EASYLog.d("EasyQuickTipsUtil", "isShowQuickTips() : mEasyAccess_Hidi_Counter = " + mEasyAccess_Hidi_Counter);

                // With an unknown target app the key is empty, showQuickTips stays false, and the
                // result is false whatever the version.
                String actionDownRemiderFlagKey = getActionDownRemiderFlagKey();
                if (!actionDownRemiderFlagKey.isEmpty()) {
                    showQuickTips = HtcWrapSettings.System.getQuickTipFlag(context.getContentResolver(), actionDownRemiderFlagKey);
                }

                sense = EasySensorManager.getSenseVersion(mContext);
                if (sense == EasySensorManager.SenseVersion.Sense6) {
                    if (showQuickTips && mEasyAccess_Hidi_Counter < EASYACCESS_SUCCESS_TIMES) {
                        return true;
                    } else {
                        break;
                    }
                } else if (sense == EasySensorManager.SenseVersion.Sense65 || sense == EasySensorManager.SenseVersion.Sense8 || sense == EasySensorManager.SenseVersion.Sense81) {
                    if (showQuickTips) {
                        return true;
                    } else {
                        break;
                    }
                }

                EASYLog.e("EasyQuickTipsUtil", "isShowQuickTips(): unknow SenseVersion, then Initial fail.");
                break;

            case 5:
                EASYLog.d("EasyQuickTipsUtil", "isShowQuickTips() : mEasyAccess_WakeUp_Counter = " + mEasyAccess_WakeUp_Counter);
                showQuickTips = HtcWrapSettings.System.getQuickTipFlag(context.getContentResolver(), "com.htc.sense.easyaccessservice.wakeup_reminder");

                sense = EasySensorManager.getSenseVersion(mContext);
                if (sense == EasySensorManager.SenseVersion.Sense6) {
                    if (showQuickTips && mEasyAccess_WakeUp_Counter < EASYACCESS_SUCCESS_TIMES) {
                        return true;
                    } else {
                        break;
                    }
                } else if (sense == EasySensorManager.SenseVersion.Sense65 || sense == EasySensorManager.SenseVersion.Sense8 || sense == EasySensorManager.SenseVersion.Sense81) {
                    if (showQuickTips) {
                        return true;
                    } else {
                        break;
                    }
                }

                EASYLog.e("EasyQuickTipsUtil", "isShowQuickTips(): unknow SenseVersion, then Initial fail.");
                break;
            default:
                EASYLog.d("EasyQuickTipsUtil", "Unknow Action");
                break;
        }
        // Only the early returns above yield true; every path that reaches this line returns
        // false, whatever showQuickTips held.
        showQuickTips = false;
        EASYLog.d("EasyQuickTipsUtil", "isShowQuickTips<");
        return showQuickTips;
    }

    /**
     * Shows the popup centred over the view 50 ms after the call rather than inside it, on the
     * thread whose Looper the new Handler binds to, so the caller must be on a Looper thread. Each
     * call replaces mHandler, but runnables posted by earlier calls still run.
     */
    public void playAnimation(final QuickTipPopup parent,
                              final View view) {
        Runnable carouselTask = null;
        int delayTime = 50;

        EASYLog.d("EasyQuickTipsUtil", "playCarouselAnimation>");
        mHandler = new Handler();
        carouselTask = new Runnable() {
            public void run() {
                EASYLog.d("EasyQuickTipsUtil", "mCarouselTask is running");
                parent.showAtLocation(view, Gravity.CENTER, 0, 0);

            }

        };
        mHandler.postDelayed(carouselTask, delayTime);
        EASYLog.d("EasyQuickTipsUtil", "playCarouselAnimation<");
    }

    /**
     * Registers for the action that handleDismissAction sends; the permission string limits
     * delivery to senders holding it, and the null scheduler runs onReceive on the main thread.
     */
    public void registerUpdateQuickTipCounterReceiver() {
        IntentFilter updateQuickTipCounterFilter = new IntentFilter();
        updateQuickTipCounterFilter.addAction("com.htc.intent.action.easyaccess.InteralIPCToSystemUI");
        mContext.registerReceiver(updateQuickTipCounterReceiver,
                updateQuickTipCounterFilter,
                "com.htc.permission.APP_DEFAULT",
                null);
        mUpdateQuickTipCounterReceiver = updateQuickTipCounterReceiver;
    }

    public void sendBroadcast(Intent action, String permission) {
        mContext.sendBroadcast(action, permission);
    }

    /**
     * Keeps the first activity it sees, because the weak reference is set only while null; a later
     * activity is ignored until clear(). The keys used here are the easyaccessservice reminder
     * keys, the same ones isShowQuickTip reads.
     */
    public QuickTipPopup show(EasyAccessQuickTipsActivity easyAccessQuickTipsActivity,
                              View view, int direction, CommonTypes.CallerType callerType) {
        if (easyAccessQuickTipsActivity == null) {
            EASYLog.e("EasyQuickTipsUtil", "show() : easyAccessQuickTipsActivity is null.");
            return null;
        }

        if (mActivityWeakReference == null) {
            mActivityWeakReference = new WeakReference<EasyAccessQuickTipsActivity>(easyAccessQuickTipsActivity);
        }
        if (direction == 3) {
            addTips("com.htc.sense.easyaccessservice.homescreen_reminder");
        } else if (direction == 1) {
            addTips("com.htc.sense.easyaccessservice.recentapp_reminder");
        } else if (direction == 2) {
            addTips("com.htc.sense.easyaccessservice.blinkfeed_reminder");
        } else if (direction == 5) {
            addTips("com.htc.sense.easyaccessservice.wakeup_reminder");
        } else if (direction == 6) {
            String actionDownRemiderFlagKey = getActionDownRemiderFlagKey();
            if (!actionDownRemiderFlagKey.isEmpty()) {
                addTips(actionDownRemiderFlagKey);
            }
        }

        return showQuickTipPopup(easyAccessQuickTipsActivity, view, direction, callerType);
    }

    /**
     * Uses the keyguard-prefixed keys rather than the reminder keys and has no direction-6 branch;
     * like the activity overload, only the first service is kept until clear().
     */
    public QuickTipPopup show(EasyAccessQuickTipsService easyAccessQuickTipsService,
                              View view, int direction, CommonTypes.CallerType callerType) {
        if (easyAccessQuickTipsService == null) {
            EASYLog.e("EasyQuickTipsUtil", "show() : easyAccessQuickTipsService is null.");
            return null;
        }

        if (mServiceWeakReference == null) {
            mServiceWeakReference = new WeakReference<EasyAccessQuickTipsService>(easyAccessQuickTipsService);
        }
        if (direction == 3) {
            addTips("com.htc.keyguard.homescreen");
        } else if (direction == 1) {
            addTips("com.htc.keyguard.recentapp");
        } else if (direction == 2) {
            addTips("com.htc.keyguard.blinkfeed");
        } else if (direction == 5) {
            addTips("com.htc.keyguard.wakeup");
        }

        return showQuickTipPopup(easyAccessQuickTipsService, view, direction, callerType);
    }

    /**
     * Unlike the other overloads, this replaces the fragment reference on every call and also maps
     * direction 4. The fragment's activity becomes the popup's UI context, so a fragment not
     * attached to an activity gives null from getActivity, and showQuickTipPopup returns null.
     */
    public QuickTipPopup show(SettingsPreferenceFragment60 settingsPreferenceFragment,
                              View view, int direction, CommonTypes.CallerType callerType) {
        if (settingsPreferenceFragment == null) {
            EASYLog.e("EasyQuickTipsUtil", "show() : settingsPreferenceFragment is null.");
            return null;
        }

        mSettingWeakReference = new WeakReference<SettingsPreferenceFragment60>(settingsPreferenceFragment);

        if (direction == 3) {
            addTips("com.htc.keyguard.homescreen");
        } else if (direction == 1) {
            addTips("com.htc.keyguard.recentapp");
        } else if (direction == 2) {
            addTips("com.htc.keyguard.blinkfeed");
        } else if (direction == 5) {
            addTips("com.htc.keyguard.wakeup");
        } else if (direction == 4) {
            addTips("com.htc.keyguard.camera");
        } else if(direction == 6) {
            AccFlagReader.TargetAP curTargetAp = AccFlagReader.getTargetAp();
            if(curTargetAp == AccFlagReader.TargetAP.Hidi) {
                addTips("com.htc.keyguard.hidi");
            } else if(curTargetAp == AccFlagReader.TargetAP.QuickCall){
                addTips("com.htc.keyguard.voice");
            } else if(curTargetAp == AccFlagReader.TargetAP.Ifly) {
                addTips("com.htc.keyguard.ifly");
            }
        }

        return showQuickTipPopup(settingsPreferenceFragment.getActivity(), view, direction, callerType);
    }

    /**
     * Returns the popup for the last key whose flag allows it. Returns null when either context is
     * missing, when the flag is off, when mTipIDs is empty, or when the weak reference field for
     * mCallerType is null. Settings callers skip the flag check. A new popup is cached even if its
     * controller has already been collected; it then has null header text, no image and no dismiss
     * listener.
     */
    private QuickTipPopup showQuickTipPopup(Context uiContext,
                                            View view, int direction, CommonTypes.CallerType callerType) {
        QuickTipPopup quickTipPopup = null;
        mCallerType = callerType;

        EASYLog.d("EasyQuickTipsUtil", "show>");

        if (mContext == null) {
            EASYLog.d("EasyQuickTipsUtil", "mSysContext is null");
            return null;
        }

        if (uiContext == null) {
            EASYLog.d("EasyQuickTipsUtil", "uiContext is null");
            return null;
        }

        boolean showTips = false;
        ContentResolver cr = mContext.getContentResolver();

        // Because addTips clears the list, a show call leaves at most one key here; an empty list
        // skips the loop and null is returned.
        for (String key : mTipIDs) {
            showTips = false;
            if (null != cr) {
                // Tips opened from settings are always shown
                if (mCallerType == CommonTypes.CallerType.TYPE_FOR_SETTING) {
                    showTips = true;
                } else {
                    showTips = HtcWrapSettings.System.getQuickTipFlag(cr, key);
                }
            }
            EASYLog.d("EasyQuickTipsUtil", "showTips = " + showTips);

            if (showTips) {
                // A cached popup is shown again as it is; its text, image and listener are not
                // rebuilt for the current caller or direction.
                if (mShowingTipsCache.containsKey(key)) {
                    quickTipPopup = mShowingTipsCache.get(key);
                } else {
                    String headerText = null;
                    AnimationDrawable animation = null;

                    quickTipPopup = new QuickTipPopup(uiContext);

                    if (mCallerType == CommonTypes.CallerType.TYPE_FOR_EASYACCESS) {
                        if (mActivityWeakReference == null) {
                            EASYLog.e("EasyQuickTipsUtil", "mActivityWeakReference is null");
                            return null;
                        }
                        EasyAccessQuickTipsActivity controller = mActivityWeakReference.get();
                        if (controller != null) {
                            headerText = mContext.getResources().getString(
                                    getStringId(controller, direction));
                            animation = (AnimationDrawable) mContext.getResources().getDrawable(getResId(controller, direction));
                            // The listener remembers the controller and the key, so a user
                            // dismissal disables exactly this tip and closes this caller.
                            quickTipPopup.setOnUserDismissListener((PopupBubbleWindow.a) new UserDismissListener(controller, this, key));
                        }
                    } else if (mCallerType == CommonTypes.CallerType.TYPE_FOR_KEYGUARD) {
                        if (mServiceWeakReference == null) {
                            EASYLog.e("EasyQuickTipsUtil", "mServiceWeakReference is null");
                            return null;
                        }
                        EasyAccessQuickTipsService controller = mServiceWeakReference.get();
                        if (controller != null) {
                            headerText = mContext.getResources().getString(
                                    getStringId(controller, direction));
                            int resId = getResId(controller, direction);
                            // Only the keyguard path checks for -1 before loading the drawable, so
                            // here an animation is optional.
                            if (resId != -1) {
                                animation = (AnimationDrawable) mContext.getResources().getDrawable(resId);
                            }
                            quickTipPopup.setOnUserDismissListener((PopupBubbleWindow.a) new UserDismissListener(controller, this, key));
                        }
                    } else if (mCallerType == CommonTypes.CallerType.TYPE_FOR_SETTING) {
                        if (mSettingWeakReference == null) {
                            EASYLog.e("EasyQuickTipsUtil", "mSettingWeakReference is null");
                            return null;
                        }
                        SettingsPreferenceFragment60 controller = mSettingWeakReference.get();
                        if (controller != null) {
                            headerText = mContext.getResources().getString(
                                    getStringId(controller, direction));
                            animation = (AnimationDrawable) mContext.getResources().getDrawable(getResId(controller, direction));
                            quickTipPopup.setOnUserDismissListener((PopupBubbleWindow.a) new UserDismissListener(controller, this, key));
                        }
                    }

                    // The background colour comes from ThemeUtil through mContext, not uiContext.
                    quickTipPopup.setBackgroundColor(ThemeUtil.getCategoryColor(mContext));

                    quickTipPopup.setText(headerText);

                    if (animation != null) {
                        // The frame animation is started before it is handed to the popup, so it
                        // is already running when the popup appears.
                        animation.start();
                        quickTipPopup.setImage(animation);
                    }
                    mShowingTipsCache.put(key, quickTipPopup);
                }
                // A null view still builds and caches the popup but does not post it; the caller
                // gets it back and can show it itself.
                if (view != null) {
                    playAnimation(quickTipPopup, view);
                }
            }
        }
        EASYLog.d("EasyQuickTipsUtil", "show<");

        return quickTipPopup;
    }

    /**
     * Broadcasts the direction as easy_access_action, with the dismiss flag, under the same
     * permission string as handleDismissAction; UserDismissListener calls it with true after every
     * activity or service dismissal.
     */
    public void triggerLockscreenAction(int type, boolean isNeedLockScreen) {
        EASYLog.d("EasyQuickTipsUtil", "triggerLockscreenAction>");
        Intent action = new Intent("com.htc.intent.action.EASY_ACCESS");
        action.putExtra("easy_access_action", type);
        action.putExtra("dismiss", isNeedLockScreen);
        sendBroadcast(action, "com.htc.permission.APP_DEFAULT");
        EASYLog.d("EasyQuickTipsUtil", "Send broadcast action type : " + action.getIntExtra("easy_access_action", 0));
    }

    /**
     * Created per popup with one controller. mCaller records which constructor ran and so which of
     * the three controller fields is set; the controller is held strongly and the util weakly.
     */
    private class UserDismissListener implements com.htc.lib1.cc.widget.quicktips.a {

        private EasyAccessQuickTipsService mCtrlService;
        private EasyAccessQuickTipsActivity mCtrlActivity;
        private SettingsPreferenceFragment60 mCtrlSetting;
        /**
         * Weak, so a listener left on a cached popup does not keep the util alive; onDismiss
         * returns early once it has been collected.
         */
        private WeakReference<EasyQuickTipsUtil> mTargets;
        private String mTipKey = null;
        private CommonTypes.CallerType mCaller = CommonTypes.CallerType.None;

        UserDismissListener(SettingsPreferenceFragment60 fragment, EasyQuickTipsUtil util, String tipKey) {
            mCaller = CommonTypes.CallerType.TYPE_FOR_SETTING;
            mTipKey = tipKey;
            if (null != fragment) {
                mCtrlSetting = fragment;
            }
            if (null != util) {
                mTargets = new WeakReference<EasyQuickTipsUtil>(util);
            }
        }

        UserDismissListener(EasyAccessQuickTipsService service, EasyQuickTipsUtil util, String tipKey) {
            mCaller = CommonTypes.CallerType.TYPE_FOR_KEYGUARD;
            mTipKey = tipKey;
            if (null != service) {
                mCtrlService = service;
            }
            if (null != util) {
                mTargets = new WeakReference<EasyQuickTipsUtil>(util);
            }
        }

        UserDismissListener(EasyAccessQuickTipsActivity activity, EasyQuickTipsUtil util, String tipKey) {
            mCaller = CommonTypes.CallerType.TYPE_FOR_EASYACCESS;
            mTipKey = tipKey;
            if (null != activity) {
                mCtrlActivity = activity;
            }

            if (null != util) {
                mTargets = new WeakReference<EasyQuickTipsUtil>(util);
            }
        }

        /**
         * Order matters: the tip's flag is disabled first, then usage data is recorded and the
         * direction is broadcast so the counter receiver can save it. The lock-screen action is
         * triggered next, and only then is the activity finished or the service stopped. Settings
         * dismissals disable the flag and call restoreDirection, with no broadcast and no counter
         * change.
         */
        @Override
        public void onDismiss() {
            EASYLog.d("EasyQuickTipsUtil", "onDismiss() :" + mCaller);
            int direction = -1;
            EasyQuickTipsUtil util = null;
            if (null == mTargets || null == mTipKey) {
                return;
            }

            util = mTargets.get();
            if (null == util || null == util.mContext) {
                return;
            }
            ContentResolver cr = util.mContext.getContentResolver();
            if (null != cr) {
                // Asks the settings wrapper to disable the flag stored under mTipKey, the same key
                // that getQuickTipFlag reads in showQuickTipPopup.
                HtcWrapSettings.System.disableQuickTipFlag(cr, mTipKey);
            }

            EASYLog.d("EasyQuickTipsUtil", "mObject = " + mCaller);
            if (mCaller == CommonTypes.CallerType.TYPE_FOR_EASYACCESS) {
                if (mCtrlActivity == null) {
                    EASYLog.d("EasyQuickTipsUtil", "mCtrlActivity is null");
                } else {
                    // getQuickTipKey takes 1 on this activity path and 0 on the service path
                    // below. mContext and handleDismissAction here belong to the enclosing
                    // instance, which is the same object as util because showQuickTipPopup passes
                    // this.
                    direction = mCtrlActivity.getDirection();
                    BidataUtil.recordQuickTipEndTimeAndUpload(
                            BidataUtil.getQuickTipKey(direction, 1),
                            mContext);
                    BidataUtil.recordDismissTipTime(mContext);
                    handleDismissAction(direction);
                    util.triggerLockscreenAction(direction, true);
                    mCtrlActivity.finish();
                }
            } else if (mCaller == CommonTypes.CallerType.TYPE_FOR_KEYGUARD) {
                if (mCtrlService == null) {
                    EASYLog.d("EasyQuickTipsUtil", "mCtrlService is null");
                } else {
                    direction = mCtrlService.getDirection();
                    BidataUtil.recordQuickTipEndTimeAndUpload(
                            BidataUtil.getQuickTipKey(direction, 0),
                            mContext);
                    BidataUtil.recordDismissTipTime(mContext);
                    handleDismissAction(direction);
                    util.triggerLockscreenAction(direction, true);
                    mCtrlService.stopSelf();
                }
            } else if (mCaller == CommonTypes.CallerType.TYPE_FOR_SETTING) {
                mCtrlSetting.restoreDirection();
            }

        }

    }
}
