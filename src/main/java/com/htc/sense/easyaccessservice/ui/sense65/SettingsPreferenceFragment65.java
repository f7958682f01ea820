/*
 * Runs a settings screen that lists gesture options from the EasyPreference65 adapter. Tapping a
 * row toggles that option's value in secure settings and then recomputes the combined
 * HTC_EASY_ACCESS_ACTION flag. The swipe_down row also depends on a language pack: QuickCallUtil
 * reports the pack's state, getQuickCallResultType maps it to a RESULT_ code, and
 * doQuickCallResultType sends it to one of three paths. Those paths are a download with a dialog
 * through the static HfmDownloadClient, a permission request through HfmClient and a broadcast
 * receiver, or forcing the option off. onCreate must run first to set mContext; onResume
 * re-evaluates quick call state, onPause records usage data and onDestroy releases both clients
 * and the receiver.
 */
package com.htc.sense.easyaccessservice.ui.sense65;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.n;
import com.htc.lib1.hfmclient.HfmClient;
import com.htc.lib1.hfmclient.HfmDownloadClient;
import com.htc.sense.easyaccessservice.ExtremePowerSaverReceiver;
import com.htc.sense.easyaccessservice.SystemIntentReceiver;
import com.htc.sense.easyaccessservice.ui.sense65.EasyPreference65.Item;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.BidataUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.QuickCallUtil;
import com.htc.sense.easyaccessservice.util.SettingsUtil;
import com.htc.sense.easyaccessservice.util.UserUtil;

import java.util.Locale;

/**
 * Shared state is the adapter, the context, the two client references and the receiver flag; the
 * listeners below read and reset them from UI and broadcast callbacks.
 */
public class SettingsPreferenceFragment65 extends Fragment {
    /**
     * Set to the host activity in onCreate and null before that; the gesture helpers return -1
     * rather than touch settings while it is null.
     */
    Context mContext = null;
    /**
     * Built lazily in onActivityCreated from mContext. Every path that changes the quick call type
     * or row enablement goes through this adapter.
     */
    EasyPreference65 mEasyPref65 = null;
    HtcListView mList = null;
    /**
     * Static, so all instances of this fragment share one download client. The START_DOWNLOAD path
     * destroys any existing one before creating another, which keeps a single registered download
     * callback.
     */
    private static HfmDownloadClient mHfmDownloadClient = null;
    /**
     * Stops the callback and clears the reference, so later null checks treat the download as not
     * running. A second call does nothing.
     */
    final void destroyDownloadCallback() {
        if( null != mHfmDownloadClient){
            mHfmDownloadClient.stopDownloadCallback();
            mHfmDownloadClient = null;
        }
    }

    private HfmClient mHFMClient = null;
    /**
     * True only between a successful registerReceiver and the matching unregister. It prevents
     * double registration and also marks a permission request as pending, which stops
     * doQuickCallResultType from starting another.
     */
    private boolean m_IsPermissionIntentReceiverRegistered = false;

    final void destroyHfmCallback() {
        EASYLog.d(TAG,"setsensor mode");
        // Restores sensor-driven orientation, undoing the portrait lock that doQuickCallResultType
        // sets before a permission request.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//setsensor

        if( null != mHFMClient){
            EASYLog.v(TAG,"destroyHfmCallback() - mHFMClient close");
            mHFMClient.close();
            mHFMClient = null;
        }

        // Unregisters only if registration succeeded, since unregistering a receiver that was
        // never registered throws.
        if(m_IsPermissionIntentReceiverRegistered)
        {
            mContext.unregisterReceiver(mPermissionReceiver);
            m_IsPermissionIntentReceiverRegistered = false;
        }
    }

    /**
     * Writes nValue exactly as given, with no toggling, and returns it. If the adapter, context or
     * resolver is missing it writes nothing and returns -1. Callers pass 0 here to switch quick
     * call off after a failure, denial or cancel.
     */
    final int doForceGestureAction(String cAction, int nValue) {
        EASYLog.d(TAG, "SettingsPreferenceFragment65: doForceGestureAction>, action = " + cAction);
        int nNewValue = nValue;
        if( null == mEasyPref65 ){
            EASYLog.e(TAG, "doForceGestureAction() : mEasyPref65 is null!!");
            nNewValue = -1;
        } else if (null == mContext) {
            EASYLog.e(TAG, "doForceGestureAction():mContext == null");
            nNewValue = -1;
        } else if (null == mContext.getContentResolver()) {
            EASYLog.e(TAG, "doForceGestureAction():mContext.getContentResolver() == null");
            nNewValue = -1;
        } else {
            EASYLog.d(TAG, "SettingsPreferenceFragment65: doForceGestureAction>, action = " + cAction + ", value = "
                    + nNewValue);
            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), cAction, nValue);
            // For the quick call key, the bypass row and the quick call service follow the stored
            // value. Value 0 removes the row and stops the service; any other value adds the row
            // and starts it.
            if (cAction.equals("HTC_QUICK_CALL_ACTION")) {
                if (nValue == 0) {
                    mEasyPref65.removeByPassViewAdater();
                    QuickCallUtil.notifyQuickCallServiceStop(mContext);
                } else {
                    mEasyPref65.addByPassViewAdater();
                    QuickCallUtil.notifyQuickCallServiceStart(mContext);
                }
            }
        }
        return nNewValue;
    }
    /**
     * Toggles rather than sets. It reads the stored value, using nValue as the default when none
     * is stored, and writes 0 if that value equals 1, otherwise 1. Example: stored 0 gives 1;
     * nothing stored with default 1 gives 0. It returns the written value, or -1 when a
     * precondition fails.
     */
    final int doGestureAction(String cAction, int nValue) {
        int nNewValue = 1;
        EASYLog.d(TAG, "SettingsPreferenceFragment65: doGestureAction>, action = " + cAction);
        if( null == mEasyPref65 ){
            EASYLog.e(TAG, "doForceGestureAction() : mEasyPref65 is null!!");
            nNewValue = -1;
        } else if (null == mContext) {
            EASYLog.e(TAG, "doCheckbox():mContext == null");
            nNewValue = -1;
        } else if (null == mContext.getContentResolver()) {
            EASYLog.e(TAG, "doCheckbox():mContext.getContentResolver() == null");
            nNewValue = -1;
        } else {
            int nValueItem = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), cAction, nValue);
            EASYLog.d(TAG, "SettingsPreferenceFragment65: doGestureAction>, action = " + cAction + ", value = "
                    + nValueItem);
            if (nValueItem == nNewValue) {
                nNewValue = 0;
            }
            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), cAction, nNewValue);
            if (cAction.equals("HTC_QUICK_CALL_ACTION")) {
                if (nNewValue == 0) {
                    mEasyPref65.removeByPassViewAdater();
                    QuickCallUtil.notifyQuickCallServiceStop(mContext);
                } else {
                    mEasyPref65.addByPassViewAdater();
                    QuickCallUtil.notifyQuickCallServiceStart(mContext);
                }
            }
        }
        return nNewValue;
    }

    /**
     * Handles a tap on any row, including rows unrelated to quick call.
     */
    public AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null == mEasyPref65){
                EASYLog.e(TAG,"onItemClick():mEasyPref65 == null");
                return;
            }
            Item item = (Item) mEasyPref65.getItem(position);
            HtcCheckBox checkbox = (HtcCheckBox) view.findViewById(R.h.checkbox);

            // The checkbox click flips only the visual state, and doGestureAction flips the stored
            // value independently. The two stay in step only while the checkbox already matches
            // the stored value.
            checkbox.performClick();
            doGestureAction(item.getSettingOption(), item.getDefaultValue());
            // Runs after the toggle has been written, so quick call handling only starts for a
            // swipe_down row whose enabled state reports true at that point.
            if (item == Item.swipe_down && item.getIsEnableGlobalSettingValue(mContext)) {
                int nSpeackerState = getQuickCallResultType(mContext,Locale.getDefault());
                // Both download states set type 2 and the permission state sets type 4. The
                // supported and unsupported results trigger nothing here.
                if (nSpeackerState == RESULT_LANGPACK_START_DOWNLOAD ||
                    nSpeackerState == RESULT_IN_DOWNLOAD_STATE) {
                    doQuickCallResultType(mContext, nSpeackerState);
                    mEasyPref65.setQuickCallType(2);
                } else if (nSpeackerState == RESULT_SPEAKER_PERMISSION_NOTALLOWED) {
                    doQuickCallResultType(mContext, nSpeackerState);
                    mEasyPref65.setQuickCallType(4);
                }
            }
            // Runs after every tap, so the combined flag tracks whichever option just changed.
            sendServiceActionChangeBroadcast();
        }
    };

    /**
     * Maps raw QuickCallUtil values to this class's codes: 0 gives SUPPORT, 1 and 3 give
     * START_DOWNLOAD, 4 gives IN_DOWNLOAD_STATE, 5 gives SPEAKER_PERMISSION_NOTALLOWED, and
     * anything else gives UNSUPPORT. Example: raw 3 returns 1 and raw 4 returns 2.
     */
    final int getQuickCallResultType(Context context, Locale locale) {
        int nLanguageResult = QuickCallUtil.getQuickCallLanguageType(context,locale);
        if (nLanguageResult == 0) {
            EASYLog.d(TAG, "Normal Case-Support!!");
            nLanguageResult = RESULT_LANGPACK_SUPPORT;
        } else if (nLanguageResult == 1) {
            nLanguageResult = RESULT_LANGPACK_START_DOWNLOAD;
            EASYLog.d(TAG, "trigger to download and install the speaker!!");
        } else if (nLanguageResult == 3) {
            nLanguageResult = RESULT_LANGPACK_START_DOWNLOAD;
            EASYLog.d(TAG, "trigger to download new version!!");
        } else if (nLanguageResult == 5) {
            EASYLog.d(TAG, "trigger to grant permission!!");
            nLanguageResult = RESULT_SPEAKER_PERMISSION_NOTALLOWED;
        } else if (nLanguageResult == 4) {
            nLanguageResult = RESULT_IN_DOWNLOAD_STATE;
            EASYLog.d(TAG, "in download state");
        } else {
            nLanguageResult = RESULT_LANGPACK_UNSUPPORT;
            EASYLog.d(TAG, "language is not support");
        }
        return nLanguageResult;
    }

    /**
     * True only when the raw language type is 0, the same value that getQuickCallResultType maps
     * to SUPPORT.
     */
    final boolean isDownloadSupportedPack() {
        boolean isDownloadSupportedPack = false;
        int nSupportedLocale = QuickCallUtil.getQuickCallLanguageType(mContext,Locale.getDefault());
        if (nSupportedLocale == 0) {
            isDownloadSupportedPack = true;
            EASYLog.d(TAG, "isDownloadSupportedPack(): Has Download the LanPackage!!");
        } else {
            EASYLog.d(TAG, "isDownloadSupportedPack(): Fault Download - nSupportedLocale " + nSupportedLocale);
        }
        return isDownloadSupportedPack;
    }

    /**
     * Acts on a RESULT_ code. SUPPORT only releases the HfmClient. START_DOWNLOAD starts a fresh
     * download flow with a dialog. IN_DOWNLOAD_STATE reattaches a download callback. The
     * permission code requests permission. Any other code forces swipe_down off.
     */
    final void doQuickCallResultType(Context context, int nLanguageResult) {
        if (nLanguageResult == RESULT_LANGPACK_SUPPORT) {
            EASYLog.d(TAG, "Normal Case-Support!!");
            destroyHfmCallback();
        } else if (nLanguageResult == RESULT_LANGPACK_START_DOWNLOAD) {
            EASYLog.d(TAG, "trigger to download and install the speaker!!");
            destroyHfmCallback();
            // Releases both clients before creating the new download client, so an earlier
            // callback cannot also deliver onDownloadFinish.
            destroyDownloadCallback();
            mHfmDownloadClient = new HfmDownloadClient(context, mDownloadCallback);
            mHfmDownloadClient.startDownloadCallback();
            boolean ret = showHfmDialog(mContext);
            // When the dialog could not be shown, the new client is dropped so no download
            // callback is left without a dialog.
            if(!ret)
            {
                EASYLog.d(TAG, "showHfmDialog() is fail!!");
                destroyDownloadCallback();
            }
        } else if (nLanguageResult == RESULT_IN_DOWNLOAD_STATE) {
            EASYLog.d(TAG, "in download state");
            // Creates a client only when none exists. Repeated resumes during a download therefore
            // reuse the one shared callback.
            if(null == mHfmDownloadClient){
                mHfmDownloadClient = new HfmDownloadClient(context, mDownloadCallback);
                mHfmDownloadClient.startDownloadCallback();
            }
        } else if (nLanguageResult == RESULT_SPEAKER_PERMISSION_NOTALLOWED) {

            // Skipped while a receiver is registered, because a permission request is already
            // pending. Otherwise it locks portrait first; destroyHfmCallback later restores sensor
            // orientation.
            if(!m_IsPermissionIntentReceiverRegistered) {
                EASYLog.d(TAG, "setportrait mode");
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//setportrait
                EASYLog.d(TAG, "do granted permission");
                startHfmReservedProcess();
            }
        } else {
            EASYLog.d(TAG, "language is not support");
            // Unsupported or unknown codes force the option off, then recompute the combined flag
            // because that change may turn every gesture off.
            doForceGestureAction(Item.swipe_down.getSettingOption(), 0);
            sendServiceActionChangeBroadcast();
        }
    }

    private HfmDownloadClient.a mDownloadCallback = new HfmDownloadClient.a() {
        @Override
        public void onDownloadFinish(int result, String langTag) {
            if (null == mEasyPref65){
                EASYLog.w(TAG, "onDownloadFinish(): mEasyPref65 is null!!");
                return;
            }
            EASYLog.d(TAG, "onDownloadFinish: " + result + ", " + langTag);
            destroyDownloadCallback();
            // Result 0 keeps the stored setting as it is. Any other result forces swipe_down off
            // and updates the combined flag. Both branches then set type 0.
            if( result == 0){
                mEasyPref65.setQuickCallType(0);
            }
            else{
                doForceGestureAction(Item.swipe_down.getSettingOption(), 0);
                sendServiceActionChangeBroadcast();
                mEasyPref65.setQuickCallType(0);
            }
            // Rows are enabled again unless extreme power saver is active, in which case every row
            // stays disabled.
            if(ExtremePowerSaverReceiver.isEnterEPS(mContext))
                mEasyPref65.setAllItemViewEnable(false);
            else
                mEasyPref65.setAllItemViewEnable(true);
        }
    };

    /**
     * Recomputes the combined flag as the OR of every item's enabled state and writes it only when
     * it differs from the stored value.
     */
    final void sendServiceActionChangeBroadcast() {
        boolean isEasyAccessCurrentOn = false;
        Item[] items = Item.values();
        for (Item item : items) {
            // None and bypass are skipped, so they never count toward the combined flag.
            if (item == Item.None || item == Item.bypass)
                continue;
            isEasyAccessCurrentOn = (isEasyAccessCurrentOn || item.getIsEnableGlobalSettingValue(mContext));
            // Stops at the first enabled item, since the OR cannot change after that.
            if (isEasyAccessCurrentOn) {
                break;
            }
        }
        boolean isEasyAccessPreOn = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(),
                "HTC_EASY_ACCESS_ACTION",AccFlagReader.readEasyAccessDefaultValue()) == 1;

        // XOR means the write and notification happen only on a change. Example: all items off
        // with stored 1 writes 0 and notifies; all off with stored 0 does nothing.
        if (isEasyAccessCurrentOn ^ isEasyAccessPreOn) {
            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), "HTC_EASY_ACCESS_ACTION", isEasyAccessCurrentOn ? 1 : 0);
            SystemIntentReceiver.doNotifySettingChange(mContext);
        }
    }

    /**
     * Returns true only when showDownloadDialog returns 0. Without a client it returns false and
     * shows nothing.
     */
    private boolean showHfmDialog(Context context) {
        boolean ret = false;
        if(null == mHfmDownloadClient)
        {
            EASYLog.w(TAG, "showHfmDialog() : mHfmDownloadClient is null!!");
            return false;
        }
        // The listeners are passed in the order negative button, positive button, cancel. Negative
        // and cancel share the same teardown.
        ret = mHfmDownloadClient.showDownloadDialog(context, context.getString(2131296391), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EASYLog.d(TAG, "click Negative Button");
                destroyDownloadCallback();
                doForceGestureAction(Item.swipe_down.getSettingOption(), 0);
                sendServiceActionChangeBroadcast();
                // Both branches end with type 0; the setting has already been forced off above
                // either way.
                if ( isDownloadSupportedPack() ) {
                    mEasyPref65.setQuickCallType(0);
                } else {
                    doForceGestureAction(Item.swipe_down.getSettingOption(), 0);
                    sendServiceActionChangeBroadcast();

                    mEasyPref65.setQuickCallType(0);
                }
                if(ExtremePowerSaverReceiver.isEnterEPS(mContext))
                    mEasyPref65.setAllItemViewEnable(false);
                else
                    mEasyPref65.setAllItemViewEnable(true);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EASYLog.d(TAG, "click Positive Button");
                // Only starts the language pack download for the default locale. The outcome
                // arrives later through onDownloadFinish on mDownloadCallback.
                startDownloadHfmPackage();
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EASYLog.d(TAG, "onCancel()");
                destroyDownloadCallback();
                doForceGestureAction(Item.swipe_down.getSettingOption(), 0);
                sendServiceActionChangeBroadcast();
                if ( isDownloadSupportedPack() ) {
                    mEasyPref65.setQuickCallType(0);
                } else {
                    doForceGestureAction(Item.swipe_down.getSettingOption(), 0);
                    sendServiceActionChangeBroadcast();

                    mEasyPref65.setQuickCallType(0);
                }
                if(ExtremePowerSaverReceiver.isEnterEPS(mContext))
                    mEasyPref65.setAllItemViewEnable(false);
                else
                    mEasyPref65.setAllItemViewEnable(true);
            }
        }) == 0;

        return ret;
    }

    final void startDownloadHfmPackage() {
        if( null != mHfmDownloadClient){
            EASYLog.d(TAG, "startDownloadHfmPackage(): start download");
            mHfmDownloadClient.startDownloadLangPack(mContext, Locale.getDefault());
        }
        else{
            EASYLog.d(TAG, "startDownloadHfmPackage(): mHfmDownloadClient is null");
        }
    }
    /**
     * These fixed arguments go to the HfmClient constructor and to reserveService in
     * startHfmReservedProcess.
     */
    private static final String CALLING_PACKAGE = "com.htc.sense.easyaccessservice";
    private static final String SERVICE_NAME = CALLING_PACKAGE + ".hfm";
    /**
     * A TIMEOUT of 0 is why onTimeout below logs an error if it is ever called.
     */
    private static final int TIMEOUT = 0;
    private static final int USER = 1004;
    private static final boolean ALLOW_ON_PHONE = false;
    private static final boolean ALLOW_ON_CALL = false;
    private static final int LANG_TYPE = 1;

    /**
     * The client is created on first use and kept, so later calls reuse it until
     * destroyHfmCallback closes it. The reservation result is taken from the return value, not
     * from the callback.
     */
    private void startHfmReservedProcess() {
        if ( null == mHFMClient ) {
            mHFMClient = new HfmClient(mHfmCallback, mContext, null, CALLING_PACKAGE, SERVICE_NAME, TIMEOUT, USER);
        }
        int res = mHFMClient.reserveService(ALLOW_ON_PHONE, ALLOW_ON_CALL, LANG_TYPE);
        // -72: the user has to grant the permission first
        if( res == -72) {
            // The receiver is registered at most once. If registration throws, the flag stays
            // false and the next call tries again.
            if(!m_IsPermissionIntentReceiverRegistered) {
                IntentFilter speaker_permission = new IntentFilter("com.htc.HTCSpeaker.SEND_PERMISSION_STATUS");
                try
                {
                    mContext.registerReceiver(mPermissionReceiver, speaker_permission);
                    m_IsPermissionIntentReceiverRegistered = true;
                    EASYLog.v(TAG,"reserveHFMService() - register PermissionReceiver");
                }
                catch(Exception e)
                {
                    EASYLog.e(TAG, "permissionFilter registerReceiver failed!!" + e);
                    e.printStackTrace();
                }
            }
        }
        else if( res == -73 ) {
            EASYLog.w(TAG,"HTCSpeaker is older version and cannot pop up the Permission Dialog to request permission");
        } else {
            // Any other result needs no permission wait, so a receiver left over from an earlier
            // request is removed.
            if (m_IsPermissionIntentReceiverRegistered) {
                mContext.unregisterReceiver(mPermissionReceiver);
                m_IsPermissionIntentReceiverRegistered = false;
                EASYLog.v(TAG,"reserveHFMService() - unregister PermissionReceiver");
            }
        }
    }

    /**
     * Every callback only logs; none of them changes fragment state.
     */
    private HfmClient.a mHfmCallback = new HfmClient.a() {
        @Override
        public void onReserveServiceComplete(int nResult) {
            EASYLog.v(TAG, "HfmCallback onReserveServiceComplete: " + nResult);
        }

        @Override
        public void onSpeakComplete(int nResult) {
            EASYLog.v(TAG, "HfmCallback onSpeakComplete: " + nResult);
        }

        @Override
        public void onSelectCommandComplete(int nResult, String command) {
            EASYLog.v(TAG, "HfmCallback onSelectCommandComplete: " + nResult + ",command:" + command);
        }

        @Override
        public void onWakeUpModeComplete(int nResult) {
            EASYLog.v(TAG, "HfmCallback onWakeUpModeComplete");
        }

        @Override
        public void onReleaseServiceComplete(int nResult) {
            EASYLog.v(TAG, "HfmCallback onReleaseServiceComplete: " + nResult);
        }

        @Override
        public void onCancelReservationComplete(int nResult) {
            EASYLog.v(TAG, "HfmCallback onCancelReservationComplete");
        }

        @Override
        public void onHfmShutdown() {
            EASYLog.v(TAG, "HfmCallback onHfmShutdown");
        }

        @Override
        public void onTimeout() {
            EASYLog.e(TAG, "HfmCallback onTimeout, should not called since " + TIMEOUT + " timeout");
        }

        @Override
        public void onInterrupt() {
            EASYLog.v(TAG, "HfmCallback onInterrupt");
        }

        @Override
        public void onAbortComplete(int nResult) {
            EASYLog.v(TAG, "HfmCallback onAbortComplete: " + nResult);
        }
    };

    /**
     * Receives the permission reply registered in startHfmReservedProcess. destroyHfmCallback then
     * unregisters this receiver and restores orientation.
     */
    private final BroadcastReceiver mPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive ( final Context context, final Intent intent ) {
            if(intent != null) {
                if ( "com.htc.HTCSpeaker.SEND_PERMISSION_STATUS".equals(intent.getAction()) ) {
                    EASYLog.v(TAG, "receive ACTION_SEND_PERMISSION_STATUS");
                    //Status = 1 : the user granted the permission
                    int status = intent.getIntExtra("Status", 2);
                    // The default of 2 means a reply without a Status extra is handled as a
                    // denial.
                    if(status == 1)
                    {
                        EASYLog.v(TAG, "user grant permission");
                        // After a grant, the language state is read again. SUPPORT just resets the
                        // type, while other states are dispatched, for example to start a
                        // download.
                        int nSpeackerState = getQuickCallResultType(mContext,Locale.getDefault());
                        EASYLog.v(TAG,"onReceive - nSpeackerState:"+ nSpeackerState);
                        if(nSpeackerState == RESULT_LANGPACK_SUPPORT )
                            mEasyPref65.setQuickCallType(0);
                        else
                            doQuickCallResultType(mContext, nSpeackerState);
                    }
                    else
                    {
                        EASYLog.v(TAG, "user deny permission");
                        doForceGestureAction(Item.swipe_down.getSettingOption(), 0);
                        sendServiceActionChangeBroadcast();

                        mEasyPref65.setQuickCallType(0);
                    }
                    // Runs after either branch, so it releases the HfmClient and unregisters this
                    // receiver before any later request.
                    destroyHfmCallback();
                }

                // Row enablement is re-evaluated for any non-null intent, even one with a
                // different action.
                if(ExtremePowerSaverReceiver.isEnterEPS(mContext))
                    mEasyPref65.setAllItemViewEnable(false);
                else
                    mEasyPref65.setAllItemViewEnable(true);
            }
        }
    };

    /**
     * Sends each gesture's enabled state under setting_gesture. Each key must stay at the same
     * index as its value.
     */
    private void recordeBIData() {
        String[] keys = {
                Item.double_tap.name(),
                Item.swipe_down.name(),
                Item.bypass.name(),
                Item.swipe_up.name(),
                Item.swipe_left.name(),
                Item.swipe_right.name(),
                Item.volume_button.name(),
        };
        // Same order as keys; a value's position decides which key it is reported under.
        String[] values = {
                String.valueOf(Item.double_tap.getIsEnableGlobalSettingValue(mContext)),
                String.valueOf(Item.swipe_down.getIsEnableGlobalSettingValue(mContext)),
                String.valueOf(Item.bypass.getIsEnableGlobalSettingValue(mContext)),
                String.valueOf(Item.swipe_up.getIsEnableGlobalSettingValue(mContext)),
                String.valueOf(Item.swipe_left.getIsEnableGlobalSettingValue(mContext)),
                String.valueOf(Item.swipe_right.getIsEnableGlobalSettingValue(mContext)),
                String.valueOf(Item.volume_button.getIsEnableGlobalSettingValue(mContext)),
        };
        BidataUtil.transmitBiSettingData(mContext, "setting_gesture", keys, values);
    }

    private static final String TAG = "SettingsPreferenceFragment65";

    /**
     * These are internal codes and differ from the raw QuickCallUtil values. For example, raw 4
     * maps to 2 here.
     */
    private static final int RESULT_LANGPACK_SUPPORT = 0;
    private static final int RESULT_LANGPACK_START_DOWNLOAD = 1;
    private static final int RESULT_IN_DOWNLOAD_STATE = 2;
    private static final int RESULT_LANGPACK_UNSUPPORT = 3;
    private static final int RESULT_SPEAKER_PERMISSION_NOTALLOWED = 4;

    /**
     * Brings the bypass row, quick call type and row enablement back in line with stored settings
     * and the current language pack state.
     */
    private void updatePreferenceByValue() {
        if( null == mEasyPref65 ){
            EASYLog.e(TAG, "updatePreferenceByValue() : mEasyPref65 is null!!");
            return;
        }

        boolean isQuickCall = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), "HTC_QUICK_CALL_ACTION",
                AccFlagReader.readEasyAccessDefaultValue()) == 1;
        // The bypass row is hidden when quick call is off, or always when the target is Hidi. The
        // stored value's default comes from readEasyAccessDefaultValue.
        if ((!isQuickCall || AccFlagReader.getTargetAp() == AccFlagReader.TargetAP.Hidi) && (null != mEasyPref65))
            mEasyPref65.removeByPassViewAdater();

        int nSpeackerState = getQuickCallResultType(mContext,Locale.getDefault());
        // A quick call disabled for this user takes precedence and gives type 3. The next checks
        // apply only when isEnableQuickCallOrIflay is true, and anything left over gives type 0.
        if (UserUtil.isQuickCallDisabled(mContext)) {
            EASYLog.d(TAG, "updatePreferenceByValue() : isDisableQuickcallInNonMainUserMode is true");
            mEasyPref65.setQuickCallType(3);
        } else if (nSpeackerState == RESULT_LANGPACK_UNSUPPORT && AccFlagReader.isEnableQuickCallOrIflay()) {
            mEasyPref65.setQuickCallType(1);
        } else if (nSpeackerState == RESULT_LANGPACK_START_DOWNLOAD && AccFlagReader.isEnableQuickCallOrIflay()) {
            // The download and permission flows start only if quick call is stored as on;
            // otherwise the type is reset to 0.
            if (isQuickCall) {
                EASYLog.e(TAG, "updatePreferenceByValue() : RESULT_SPEAKER_START_DOWNLOAD and the user check the quickcall");
                doQuickCallResultType(mContext, nSpeackerState);
                mEasyPref65.setQuickCallType(2);
            } else {
                EASYLog.e(TAG, "updatePreferenceByValue() : RESULT_SPEAKER_START_DOWNLOAD and the user doesn't check the quickcall");
                mEasyPref65.setQuickCallType(0);
            }
        } else if (nSpeackerState == RESULT_SPEAKER_PERMISSION_NOTALLOWED && AccFlagReader.isEnableQuickCallOrIflay()) {
            if (isQuickCall) {
                EASYLog.e(TAG, "updatePreferenceByValue() : RESULT_SPEAKER_PERMISSION_NOTALLOWED and the user check the quickcall" +
                        "; m_IsPermissionIntentReceiverRegistered = " + m_IsPermissionIntentReceiverRegistered);
                doQuickCallResultType(mContext, nSpeackerState);
                mEasyPref65.setQuickCallType(4);
            } else {
                EASYLog.e(TAG, "updatePreferenceByValue() : RESULT_SPEAKER_START_DOWNLOAD and the user doesn't check the quickcall");
                mEasyPref65.setQuickCallType(0);
            }
        } else if (nSpeackerState == RESULT_IN_DOWNLOAD_STATE && AccFlagReader.isEnableQuickCallOrIflay()) {
            // A download already in progress reattaches its callback and shows type 2 whatever the
            // stored setting.
            doQuickCallResultType(mContext, nSpeackerState);
            mEasyPref65.setQuickCallType(2);
        } else {
            mEasyPref65.setQuickCallType(0);
        }
        if(ExtremePowerSaverReceiver.isEnterEPS(mContext))
            mEasyPref65.setAllItemViewEnable(false);
        else
            mEasyPref65.setAllItemViewEnable(true);
    }

    /**
     * Runs after onCreate, so mContext is already set when the adapter is built. The adapter is
     * reused if it already exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EASYLog.d(TAG, "SettingsPreferenceFragment65: onActivityCreated>");
        if (null == mEasyPref65) {
            mEasyPref65 = new EasyPreference65(mContext);
        }
        // Looks up the list by a resource id inside the view returned from onCreateView.
        mList = (HtcListView) getView().findViewById(2131689727);

        mList.setDividerController(new n() {
            
            @Override
            public int getDividerType (int position) {
                try {
                    Item item = (Item) mList.getAdapter().getItem(position);
                    if(item == Item.swipe_down  && mEasyPref65.isEnableByPassView() )
                        return 2;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return 1;
            }
        });
        if (null != mList) {
            // The adapter and click listener are attached only when the list view was found.
            mList.setAdapter(mEasyPref65);
            mList.setOnItemClickListener(mOnClickListener);
        } else
            EASYLog.d(TAG, "mList is null");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later settings access, receiver registration and client creation uses this
        // context.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EASYLog.v(TAG, "ViewPagerFragment: onCreateView>");
        // Inflates by resource id without attaching to the container, as the fragment framework
        // requires for onCreateView.
        return inflater.inflate(2130968674, container, false);
    }

    @Override
    public void onDestroy() {
        EASYLog.d(TAG, "onDestroy()");
        // Releases the shared download client, the HfmClient and any pending receiver before the
        // fragment goes away.
        destroyDownloadCallback();
        destroyHfmCallback();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        EASYLog.d(TAG,"onPause()");
        super.onPause();
        // Records the gesture states on every pause, after the superclass call.
        recordeBIData();
    }

    @Override
    public void onResume(){
        EASYLog.d(TAG, "onResume>");
        super.onResume();
        // Re-reads stored settings and the language state each time the fragment resumes, which
        // can restart download or permission flows.
        updatePreferenceByValue();
        EASYLog.d(TAG, "onResume<");
    }

}
