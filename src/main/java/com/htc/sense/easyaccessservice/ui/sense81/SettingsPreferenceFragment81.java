/*
 * Fragment that shows the gesture settings list and writes each tap back to secure settings.
 * onCreate takes the activity as context and onCreateView inflates the layout. onActivityCreated
 * then builds an EasyPreference81 adapter and attaches it with the click listener and divider
 * controller, so onCreate has to have run first. onResume disables every row while extreme power
 * saver is active, and onPause reports the five gesture states as BI data.
 */
package com.htc.sense.easyaccessservice.ui.sense81;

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
import com.htc.sense.easyaccessservice.util.BidataUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

public class SettingsPreferenceFragment81 extends Fragment {

    private Context mContext = null;
    EasyPreference81 mEasyPref81 = null;
    private HtcListView mList = null;

    /**
     * Toggles a secure setting and returns the new value, or -1 when the adapter, context or
     * resolver is missing. Only a current 1 is turned into 0; any other value, such as 0 or 2,
     * becomes 1.
     */
    final int doGestureAction(String action, int defaultValue) {
        EASYLog.d("SettingsPreferenceFragment81", "doGestureAction>, action = " + action);
        int value = 0;
        if (mEasyPref81 == null) {
            EASYLog.e("SettingsPreferenceFragment81", "doForceGestureAction() : mEasyPref81 is null!!");
            return -1;
        } else if (mContext == null) {
            EASYLog.e("SettingsPreferenceFragment81", "doCheckbox():mContext == null");
            return -1;
        } else if (mContext.getContentResolver() == null) {
            EASYLog.e("SettingsPreferenceFragment81", "doCheckbox():mContext.getContentResolver() == null");
            return -1;
        } else {
            value = 1;
            int currentValue = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), action, defaultValue);
            EASYLog.d("SettingsPreferenceFragment81", "doGestureAction>, action = " + action + ", value = " + currentValue);
            if (currentValue == 1)
                value = 0;

            SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), action, value);
        }
        return value;
    }

    /**
     * Keys and values are parallel arrays in the same order, each enum name paired with "true" or
     * "false" from its stored setting.
     */
    private void recordeBIData() {
        String [] keys = {
            EasyPreference81.Item.double_tap.name(),
            EasyPreference81.Item.swipe_up.name(),
            EasyPreference81.Item.swipe_left.name(),
            EasyPreference81.Item.swipe_right.name(),
            EasyPreference81.Item.volume_button.name()
        };

        String [] values = {
            String.valueOf(EasyPreference81.Item.double_tap.getIsEnableGlobalSettingValue(mContext)),
            String.valueOf(EasyPreference81.Item.swipe_up.getIsEnableGlobalSettingValue(mContext)),
            String.valueOf(EasyPreference81.Item.swipe_left.getIsEnableGlobalSettingValue(mContext)),
            String.valueOf(EasyPreference81.Item.swipe_right.getIsEnableGlobalSettingValue(mContext)),
            String.valueOf(EasyPreference81.Item.volume_button.getIsEnableGlobalSettingValue(mContext))
        };
        BidataUtil.transmitBiSettingData(mContext, "setting_gesture", keys, values);
    }

    public AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            if (mEasyPref81 == null) {
                EASYLog.e("SettingsPreferenceFragment81","onItemClick():mEasyPref81 == null");
                return;
            }

            EasyPreference81.Item item = (EasyPreference81.Item) mEasyPref81.getItem(position);
            // Rows whose layout has no checkbox do nothing on click.
            CheckBox check = (CheckBox)v.findViewById(R.h.checkbox);
            if (check != null) {
                // Flips the checkbox on screen right away. The setting write follows, and the
                // broadcast tells listeners that the gesture configuration changed.
                check.performClick();
                doGestureAction(item.getSettingOption(), item.getDefaultValue());
                sendServiceActionChangeBroadcast();
            }
        }
    };

    public n mDividerController = new n() {
        public int getDividerType(int position) {
            boolean isDivider = false;
            if (mEasyPref81 == null) {
                EASYLog.e("SettingsPreferenceFragment81","getDividerType():mEasyPref81 == null");
                isDivider = false;
            } else {
                EasyPreference81.Item item = (EasyPreference81.Item)mEasyPref81.getItem(position);
                EASYLog.e("SettingsPreferenceFragment81","getDividerType():position == " + position +
                              " isDivider:" + item.isDivider());
                if (item != null) {
                    isDivider = item.isDivider();
                } else {
                    isDivider = false;
                }
            }
            // Separator items map to 0; all other items, and a missing adapter, map to 1.
            return isDivider ? 0 : 1;
        }
    };

    final void sendServiceActionChangeBroadcast() {
        SystemIntentReceiver.doNotifySettingChange(mContext);
    }

    private void updatePreferenceByValue() {
        if (mEasyPref81 == null) {
            EASYLog.e("SettingsPreferenceFragment81", "updatePreferenceByValue() : mEasyPref81 is null!!");
            return;
        } else if (ExtremePowerSaverReceiver.isEnterEPS(mContext)) {
            mEasyPref81.setAllItemViewEnable(false);
        } else {
            mEasyPref81.setAllItemViewEnable(true);
        }
    }

    /**
     * getView() is non-null here because onCreateView has returned a view, and mContext was set in
     * onCreate.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EASYLog.d("SettingsPreferenceFragment81","onActivityCreated>");

        // init htclist
        if (mEasyPref81 == null) {
            // Built only once per fragment instance; a later call reuses the adapter and
            // reattaches it to the new list.
            mEasyPref81 = new EasyPreference81(mContext);
        }
        mList = (HtcListView) getView().findViewById(com.htc.sense.easyaccessservice.R.id.listview);
        if (mList != null) {
            mList.setAdapter(mEasyPref81);
            mList.setOnItemClickListener(mOnClickListener);
            mList.setDividerController(mDividerController);
        } else {
            EASYLog.d("SettingsPreferenceFragment81", "mList is null");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        EASYLog.v("SettingsPreferenceFragment81", "ViewPagerFragment: onCreateView>");
        return inflater.inflate(com.htc.sense.easyaccessservice.R.layout.setting_preference, container, false);
    }

    public void onDestroy() {
        EASYLog.d("SettingsPreferenceFragment81", "onDestroy()");
        super.onDestroy();
    }

    public void onPause() {
        EASYLog.d("SettingsPreferenceFragment81","onPause()");
        super.onPause();
        // Reporting on every pause sends a snapshot each time the screen is left, including the
        // user's latest toggles.
        recordeBIData();
    }

    public void onResume() {
        EASYLog.d("SettingsPreferenceFragment81","onResume>");
        super.onResume();
        // Rechecked on every resume, since power saver may have been switched while the screen was
        // hidden.
        updatePreferenceByValue();
        EASYLog.d("SettingsPreferenceFragment81", "onResume<");
    }
}
