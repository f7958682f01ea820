/*
 * List adapter for the gesture settings screen, with one row per supported gesture option and each
 * row's checkbox mirroring a secure setting. Item holds the options with their setting key, label
 * resources, default value and separator flag. The constructor filters Item values through
 * supportedItem into mItems, and when the easy-access service is not started it writes 0 to each
 * kept option's setting. getView inflates a separator, a two-line row or a numbered single-line
 * row per item. setAllItemViewEnable switches every row between enabled and disabled by redrawing.
 */
package com.htc.sense.easyaccessservice.ui.sense81;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.support.widget.HtcTintManager;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcListItemSerialNumber;
import com.htc.lib1.cc.widget.HtcListItemSingleText;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.PreferenceUtil;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

import java.util.ArrayList;

public class EasyPreference81 extends BaseAdapter {

    private Context mContext = null;
    private ArrayList<Item> mItems = null;
    private boolean mEnableView = true;
    private HtcTintManager mHtcTintManager = null;

    /**
     * Rows appear in declaration order. The declared id is returned as the row's item id and shown
     * as the number on single-line rows. Default values are read from AccFlagReader once, when the
     * enum is initialized.
     */
    public static enum Item {
        //                               ID  SETTING_OPTION     STR_SETTINGS    STR_SETTINGS_SUB    DEFAULT_VALUE, LINE
        None(                            0, "",                          0,                  0, 0, false),
        double_tap(                      1, "HTC_DOUBLE_TAP_ACTION",     2131296372,         0, AccFlagReader.readHtcDoubleTapDefaultValue(false), false),
        swipe_up(                        2, "HTC_SWIPE_UP_ACTION",       2131296378,         0, AccFlagReader.readHtcSwipeUpDefaultValue(false), false),
        swipe_left(                      3, "HTC_SWIPE_LEFT_ACTION",     2131296376,         0, AccFlagReader.readHtcSwipeLeftDefaultValue(false), false),
        swipe_right(                     4, "HTC_SWIPE_RIGHT_ACTION",    2131296377,         0, AccFlagReader.readHtcSwipeRightDefaultValue(false), false),
        volume_button(                   5, "HTC_VOLUME_BUTTON_ACTION",  2131296383, 0, AccFlagReader.readHtcVolButtonDefaultValue(false), false),
        ice_view_seperator(              6, "", 2131296380, 0, 0, true),
        ice_view_volume_button(          7, "ICEVIEW_ENABLE_MOTION_LAUNCH_SWIPE_DOWN", 2131296382, 2131296381, 0, false);

        private int mId = 0;
        private String mSettingOption = "";
        private int mStringId = 0;
        private int mDescriptionStringId = 0;
        private int mDefaultValue = 0;
        /**
         * True only for ice_view_seperator, which supportedItem ties to the same IceView check as
         * the option below it, so the header and its row appear together.
         */
        private boolean mIsDevider = false;

        Item(int id, String setting_option, int string_id,
                int description_string_id, int default_value, boolean isDevider) {
            mId = id;
            mSettingOption = setting_option;
            mStringId = string_id;
            mDescriptionStringId = description_string_id;
            mDefaultValue = default_value;
            mIsDevider = isDevider;
        }

        public int getDefaultValue() {
            return mDefaultValue;
        }

        public int getDescriptionStringId() {
            return mDescriptionStringId;
        }

        public int getId() {
            return mId;
        }

        /**
         * Reads the option's secure setting, falling back to its default. A null context or None
         * yields false, and only a stored 1 counts as enabled, so 2 gives false.
         */
        public boolean getIsEnableGlobalSettingValue(Context context) {
            int ret = 0;
            if (context == null) {
                EASYLog.e("EasyPreference81", "Item::getIsEnableGlobalSettingValue(): context is null.");
            } else {
                if (this != None) {
                    ret = SettingsUtil.SecureSettings.getInt(
                            context.getContentResolver(), mSettingOption, mDefaultValue);
                }
            }
            return ret == 1;
        }

        public String getSettingOption() {
            return mSettingOption;
        }

        public int getStringId() {
            return mStringId;
        }

        public boolean isDivider() {
            return mIsDevider;
        }


    }

    public EasyPreference81(Context ct) {
        mContext = ct;
        mHtcTintManager = HtcTintManager.get(mContext);
        initAllItem();
    }

    /**
     * Keeps enum order, so with IceView absent the list runs from double_tap through
     * volume_button, five rows, and with it present, seven.
     */
    private void initAllItem() {
        Item[] allItems = Item.values();
        EASYLog.e("EasyPreference81", "initAllItem() : item length is " + allItems.length);
        if (mItems == null) {
            mItems = new ArrayList<Item>();
        }

        for (Item item : Item.values()) {
            EASYLog.e("EasyPreference81", "initAllItem() : item option is " + item.getSettingOption());
            if (supportedItem(item)) {
                mItems.add(item);
                // While the service is not started, every shown option is forced off in secure
                // settings, so the checkboxes read 0 even where a default of 1 exists.
                if(!isEnableEasyAccessOption()){
                    SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), item.getSettingOption(), 0);
                }
            }
        }
    }

    private boolean isEnableEasyAccessOption() {
        return PreferenceUtil.isEasyAccessServiceStarted(mContext);
    }

    /**
     * IceView counts as supported only when its settings component is explicitly enabled. The
     * default state, a null PackageManager, or an exception such as an unknown component all give
     * false.
     */
    private boolean supportIceView() {
        boolean supportIceView = false;

        if (mContext != null) {
            try {
                PackageManager pm = mContext.getPackageManager();
                ComponentName componentName = new ComponentName("com.htc.iceview","com.htc.iceview.IceViewSettings");
                if (pm != null && (pm.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)) {
                    supportIceView = true;
                } else {
                    supportIceView = false;
                }
            } catch (Exception e) {
                supportIceView = false;
                EASYLog.d("EasyPreference81", "Component com.htc.iceview.IceViewSettings not found");
            }

        }
        return supportIceView;
    }

    private boolean supportedItem(Item item) {
        boolean supported = true;
        if (item == Item.None) {
            supported = false;
        }else if (item == Item.ice_view_seperator||item == Item.ice_view_volume_button) {
            supported = supportIceView();
        }
        return supported;
    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int pos) {
        return mItems.get(pos);
    }

    public long getItemId(int pos) {
        // Returns the enum id, not the position, so ids stay stable when IceView rows are filtered
        // out.
        return mItems.get(pos).mId;
    }

    protected String getOptionKeyString(Item item) {
        return item.getSettingOption();
    }

    /**
     * Inflates a new row on each call and reads the current secure setting, so
     * notifyDataSetChanged is enough to refresh checkboxes after a setting is written.
     */
    public View getView(int position, View convertview, ViewGroup parent) {
        View listItem = null;
        EASYLog.d("EasyPreference81", "EasyPreference8: getView()");
        String label = null;
        Item item = mItems.get(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The separator branch sets only the header text and skips the enable flag.
        if (item.equals(Item.ice_view_seperator)) {
            listItem = inflater.inflate(com.htc.sense.easyaccessservice.R.layout.htc_list_item_separator, null);
            if (listItem instanceof HtcListItemSeparator) {
                ((HtcListItemSeparator) listItem).setText(0, item.getStringId());
            }

            EASYLog.d("EasyPreference81", "updateView(Key = " + getOptionKeyString(item));
        } else if (item.equals(Item.ice_view_volume_button) && supportIceView()) {
            // Reached only when IceView is still supported; otherwise this item falls to the
            // numbered single-line layout below.
            listItem = inflater.inflate(com.htc.sense.easyaccessservice.R.layout.htc_list_item_choice_2line, null);
            HtcListItem baseItem = (HtcListItem) listItem.findViewById(R.h.list_item);
            baseItem.setLastComponentAlign(true);
            baseItem.requestLayout();
            int value = SettingsUtil.SecureSettings.getInt(
                    mContext.getContentResolver(), item.getSettingOption(), item.getDefaultValue());
            EASYLog.d("EasyPreference81", "getView(Key = " + getOptionKeyString(item) + "; Value = " + value + ")");
            CheckBox checkbox = (CheckBox) listItem.findViewById(R.h.checkbox);
            mHtcTintManager.tintThemeColor(checkbox);
            if (checkbox != null) {
                // The checkbox neither takes focus nor handles clicks, so taps reach the list row
                // and its item-click listener; the checkbox only displays value == 1.
                checkbox.setFocusable(false);
                checkbox.setClickable(false);
                checkbox.setChecked(value == 1);
            }
            HtcListItem2LineText twoLineText = (HtcListItem2LineText) listItem.findViewById(com.htc.sense.easyaccessservice.R.id.text);
            if (twoLineText != null) {
                label = mContext.getResources().getString(com.htc.sense.easyaccessservice.R.string.quicksettings_category);
                // The label resource is a format string whose argument is the quick settings
                // category name.
                twoLineText.setPrimaryText(mContext.getResources().getString(item.getStringId(), label));
                twoLineText.setSecondaryText(item.getDescriptionStringId());
                twoLineText.setSecondaryTextSingleLine(false);
            }
            if (mEnableView) {
                setViewEnabled(listItem, true);
            } else {
                setViewEnabled(listItem, false);
            }
        } else {
            listItem = inflater.inflate(com.htc.sense.easyaccessservice.R.layout.htc_list_item_choice, null);
            HtcListItem baseItem = (HtcListItem) listItem.findViewById(R.h.list_item);
            baseItem.setLastComponentAlign(true);
            baseItem.requestLayout();

            HtcListItemSerialNumber htcSerialNumberView = (HtcListItemSerialNumber) listItem.findViewById(com.htc.sense.easyaccessservice.R.id.primary);
            // Shows the enum id as the row number, from 1 for double_tap up to 5 for
            // volume_button.
            htcSerialNumberView.setNumber(item.getId());
            int value = SettingsUtil.SecureSettings.getInt(
                    mContext.getContentResolver(), getOptionKeyString(item), item.getDefaultValue());
            EASYLog.d("EasyPreference81", "getView(Key = " + getOptionKeyString(item) + "; Value = " + value + ")");
            CheckBox checkbox = (CheckBox) listItem.findViewById(R.h.checkbox);
            mHtcTintManager.tintThemeColor(checkbox);
            if (checkbox != null) {
                checkbox.setFocusable(false);
                checkbox.setClickable(false);
                checkbox.setChecked(value == 1);
            }
            HtcListItemSingleText singleText = (HtcListItemSingleText) listItem.findViewById(com.htc.sense.easyaccessservice.R.id.single_text_item);
            singleText.setVisibility(View.VISIBLE);
            singleText.setText(item.getStringId());
            if (mEnableView) {
                setViewEnabled(listItem, true);
            } else {
                setViewEnabled(listItem, false);
            }
        }

        return listItem;
    }

    /**
     * Stores the flag that getView applies to every row, then redraws the list.
     */
    public void setAllItemViewEnable(boolean needEnable) {
        mEnableView = needEnable;
        notifyDataSetChanged();
    }

    public void setViewEnabled(View listItem, boolean enabled) {
        if (listItem != null) {
            // Enabled rows are left non-clickable so the list delivers item clicks. A disabled row
            // is made clickable and so handles the touch itself, which keeps the list's item-click
            // listener from firing.
            listItem.setClickable(!enabled);
            listItem.setEnabled(enabled);
        }
    }
}
