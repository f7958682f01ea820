/*
 * Fragment that hosts the gesture settings list. onCreate stores the activity as the context, and
 * onActivityCreated then builds the EasyPreference8 adapter with that context, so onCreate must
 * run first. onResume disables every row while extreme power saving is on. Tapping a row flips its
 * checkbox on screen and toggles the stored secure setting through doGestureAction.
 * sendServiceActionChangeBroadcast then sets the HTC_EASY_ACCESS_ACTION flag to whether any
 * gesture is enabled and sends a notification only when that flag changes. onPause reports each
 * gesture's enabled state through BidataUtil.
 */
package com.htc.sense.easyaccessservice.ui.sense8;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.n;
import com.htc.sense.easyaccessservice.ExtremePowerSaverReceiver;
import com.htc.sense.easyaccessservice.SystemIntentReceiver;
import com.htc.sense.easyaccessservice.ui.sense8.EasyPreference8.Item;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.BidataUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

public class SettingsPreferenceFragment8 extends Fragment {

    private Context mContext = null;
    EasyPreference8 mEasyPref8 = null;
    private HtcListView mList = null;

    /**
     * Returns the new value, 0 or 1, or -1 with nothing written when the adapter, the context or
     * the resolver is missing. A stored 1 becomes 0; anything else, including an unset key whose
     * default is not 1, becomes 1. For example, a stored 2 gives 1.
     */
    final int doGestureAction(String key, int defValue) {
        int ret = 1;
        EASYLog.d("SettingsPreferenceFragment8", "SettingsPreferenceFragment8: doGestureAction>, action = " + key);

        // Returns -1 without touching settings if the adapter has not been built yet.
        if (null == mEasyPref8) {
            EASYLog.e("SettingsPreferenceFragment8", "doForceGestureAction() : mEasyPref8 is null!!");
            return -1;
        }

        if (mContext == null) {
            EASYLog.e("SettingsPreferenceFragment8", "doCheckbox():mContext == null");
            return -1;
        }
        else if (mContext.getContentResolver() == null) {
            EASYLog.e("SettingsPreferenceFragment8", "doCheckbox():mContext.getContentResolver() == null");
            return -1;
        } else {
            int value = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), key, defValue);
            EASYLog.d("SettingsPreferenceFragment8", "SettingsPreferenceFragment8: doGestureAction>, action = " + key + ", value = " + value);

            // Toggle the stored value
            ret = (1 == value) ? 0 : 1;

            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), key, ret);
        }

        return ret;
    }

    /**
     * Row tap handler, set on the list in onActivityCreated.
     */
    public AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mEasyPref8 == null){
                EASYLog.e("SettingsPreferenceFragment8", "onItemClick():mEasyPref8 == null");
                return ;
            }
            Item item = (Item) mEasyPref8.getItem(position);
            final CheckBox checkboxTemp = (CheckBox)view.findViewById(R.h.checkbox);
            // CompoundButton.performClick toggles the checkbox even though the adapter made it
            // non-clickable, so the row updates without a rebind.
            checkboxTemp.performClick();
            // The checkbox and the stored value both start from the same setting, so flipping both
            // keeps them in step.
            doGestureAction(item.getSettingOption(), item.getDefaultValue());
            // Must run after the write above so that the check of whether any gesture is enabled
            // sees the new value.
            sendServiceActionChangeBroadcast();
        }
    };

    /**
     * Sends the five gesture names with their enabled states as "true" or "false", in the same
     * order in both arrays.
     */
    private void recordeBIData() {
        String[] allKeys = {Item.double_tap.name(), Item.swipe_up.name(), Item.swipe_left.name(), Item.swipe_right.name(), Item.volume_button.name()};
        String[] allValues = {String.valueOf(Item.double_tap.getIsEnableGlobalSettingValue(mContext)),
                            String.valueOf(Item.swipe_up.getIsEnableGlobalSettingValue(mContext)),
                            String.valueOf(Item.swipe_left.getIsEnableGlobalSettingValue(mContext)),
                            String.valueOf(Item.swipe_right.getIsEnableGlobalSettingValue(mContext)),
                            String.valueOf(Item.volume_button.getIsEnableGlobalSettingValue(mContext))};

        BidataUtil.transmitBiSettingData(mContext, "setting_gesture", allKeys, allValues);
    }

    /**
     * The ternary reads a setting only while no gesture has been found enabled, and the loop stops
     * at the first one. For example, with swipe_up on, it stops at swipe_up with isServiceStart
     * true.
     */
    final void sendServiceActionChangeBroadcast() {
        boolean isServiceStart = false;
        for (Item item: Item.values()) {
            if (Item.None != item) {
                isServiceStart = (!isServiceStart ? item.getIsEnableGlobalSettingValue(mContext) : isServiceStart);
                if (isServiceStart) {
                    break;
                }
            }
        }

        int value = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(),
                "HTC_EASY_ACCESS_ACTION", AccFlagReader.readEasyAccessDefaultValue());
        boolean isOldData = (1 == value);

        // Writes and notifies only when the two values differ. For example, with all gestures off
        // and a stored 1, it writes 0 and notifies; with both already off, nothing happens.
        if (isServiceStart ^ isOldData) {
            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), "HTC_EASY_ACCESS_ACTION", isServiceStart ? 1 : 0);
            SystemIntentReceiver.doNotifySettingChange(mContext);
        }
    }

    private void updatePreferenceByValue() {
        if (null == mEasyPref8) {
            EASYLog.e("SettingsPreferenceFragment8", "updatePreferenceByValue() : mEasyPref8 is null!!");
            return;
        }

        // While extreme power saving is on, every row is bound as disabled.
        final boolean enableEPSMode = ExtremePowerSaverReceiver.isEnterEPS(mContext);
        if (enableEPSMode) {
            mEasyPref8.setAllItemViewEnable(false);
        } else {
            mEasyPref8.setAllItemViewEnable(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EASYLog.d("SettingsPreferenceFragment8", "SettingsPreferenceFragment8: onActivityCreated>");
        if(mEasyPref8 == null){
            // Built only once, and it depends on mContext having been set in onCreate.
            mEasyPref8 = new EasyPreference8(mContext);
        }
        mList = (HtcListView) getView().findViewById(2131689727);
        // Gives every row the same divider type, 1.
        mList.setDividerController(new n() {
            @Override
            public int getDividerType(int pos) {
                return 1;
            }
        });
        if(mList != null){
            mList.setAdapter(mEasyPref8);
            mList.setOnItemClickListener(mOnClickListener);
        }else{
            EASYLog.d("SettingsPreferenceFragment8", "mList is null");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every settings read and write in this fragment goes through this activity context.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EASYLog.v("SettingsPreferenceFragment8", "ViewPagerFragment: onCreateView>");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(2130968674, container, false);
    }

    @Override
    public void onDestroy() {
        EASYLog.d("SettingsPreferenceFragment8", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        EASYLog.d("SettingsPreferenceFragment8", "onPause()");
        super.onPause();
        // Reports the gesture states on every pause, after any toggles made while the fragment was
        // visible.
        recordeBIData();
    }

    @Override
    public void onResume() {
        EASYLog.d("SettingsPreferenceFragment8", "onResume>");
        super.onResume();
        // Applies the power-saving state again on each resume, so a change made while the fragment
        // was away shows on return.
        updatePreferenceByValue();
        EASYLog.d("SettingsPreferenceFragment8", "onResume<");
    }
}
