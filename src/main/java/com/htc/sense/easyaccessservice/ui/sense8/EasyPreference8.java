/*
 * List adapter for the gesture settings screen. Each enum Item pairs a row number, a
 * secure-settings key, a string resource and a default value read from AccFlagReader. The
 * constructor builds the row list from every Item except None. While the easy access service is
 * reported as not started, it also writes 0 to each key. getView binds each row to its serial
 * number, its text and a checkbox that is checked when the stored setting equals 1.
 * setAllItemViewEnable stores a flag and notifies the list, so every row is bound again as enabled
 * or disabled.
 */
package com.htc.sense.easyaccessservice.ui.sense8;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.support.widget.HtcTintManager;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItemSerialNumber;
import com.htc.lib1.cc.widget.HtcListItemSingleText;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.PreferenceUtil;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

import java.util.ArrayList;

public class EasyPreference8 extends BaseAdapter {

    /**
     * The defaults come from AccFlagReader calls made once, when the enum class is initialised,
     * not each time a value is read.
     */
    public enum Item {
        /**
         * None has an empty key and zero values; initAllItem skips it and
         * getIsEnableGlobalSettingValue returns false for it.
         */
        None(0, "", 0, 0),
        double_tap(1, "HTC_DOUBLE_TAP_ACTION", 2131296372, AccFlagReader.readHtcDoubleTapDefaultValue(false)),
        swipe_up(2, "HTC_SWIPE_UP_ACTION", 2131296378, AccFlagReader.readHtcSwipeUpDefaultValue(false)),
        swipe_left(3, "HTC_SWIPE_LEFT_ACTION", 2131296376, AccFlagReader.readHtcSwipeLeftDefaultValue(false)),
        swipe_right(4, "HTC_SWIPE_RIGHT_ACTION", 2131296377, AccFlagReader.readHtcSwipeRightDefaultValue(false)),
        volume_button(5, "HTC_VOLUME_BUTTON_ACTION", 2131296379, AccFlagReader.readHtcVolButtonDefaultValue(false));

        private int mId = 0;
        private String mSettingOption = "";
        private int mStringId = 0;
        private int mDefaultValue = 0;

        private Item(int id, String option, int stringId, int value) {
            mId = id;
            mSettingOption = option;
            mStringId = stringId;
            mDefaultValue = value;
        }

        public int getDefaultValue() {
            return mDefaultValue;
        }

        public int getId() {
            return mId;
        }

        /**
         * True only when the stored value is exactly 1. An unset key falls back to mDefaultValue,
         * and a null context or None gives false. For example, a stored 2 gives false.
         */
        public boolean getIsEnableGlobalSettingValue(Context context) {
            boolean bRet = false;
            if (context == null) {
                EASYLog.e("EasyPreference8", "Item::getIsEnableGlobalSettingValue(): context is null.");
            } else if (Item.None != this) {
                int value = SettingsUtil.SecureSettings.getInt(context.getContentResolver(), mSettingOption, mDefaultValue);
                if (1 == value) {
                    bRet = true;
                }
            }
            return bRet;
        }

        public String getSettingOption() {
            return mSettingOption;
        }

        public int getStringId() {
            return mStringId;
        }
    }

    private Context mContext = null;
    private ArrayList<Item> mItems = null;
    private boolean mEnableView;
    private HtcTintManager mHtcTintManager = null;

    /**
     * mEnableView starts true, so rows are enabled until setAllItemViewEnable(false) is called.
     */
    public EasyPreference8(Context context) {
        mEnableView = true;
        mContext = context;
        mHtcTintManager = HtcTintManager.get(mContext);
        initAllItem();
    }

    /**
     * Creates the list only when it is null but always appends. A second call would add the five
     * items again; only the constructor calls it.
     */
    private void initAllItem() {
        EASYLog.e("EasyPreference8", "initAllItem() : item length is " + Item.values().length);
        if (null == mItems) {
            mItems = new ArrayList<Item>();
        }

        for (Item item : Item.values()) {
            EASYLog.e("EasyPreference8", "initAllItem() : item option is " + item.getSettingOption());
            if (Item.None != item) {
                mItems.add(item);
                //initial value on condition
                if (!isEnableEasyAccessOption()) {
                    SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), item.getSettingOption(), 0);
                }
            }
        }
    }

    private boolean isEnableEasyAccessOption() {
        return PreferenceUtil.isEasyAccessServiceStarted(mContext);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows follow enum order without None, so position p has id p+1; for example, position 0
        // is double_tap with id 1.
        return mItems.get(position).mId;
    }

    /**
     * Protected hook for the key that getView reads, so a subclass can point rows at other keys.
     */
    protected String getOptionKeyString(Item item) {
        return item.getSettingOption();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EASYLog.d("EasyPreference8", "EasyPreference8: getView()");

        HtcListItem baseItem;
        Item item = mItems.get(position);
        // Reuses the recycled row view and inflates a new one, with no parent, only when none is
        // given.
        if (null == view) {
            EASYLog.d("EasyPreference8", "EasyPreference8: getView() convertView is null reinflate!!");
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(2130968664, null);
        }

        baseItem = (HtcListItem) view.findViewById(R.h.list_item);
        EASYLog.d("EasyPreference8", "getView(Key = " + getOptionKeyString(item) + ";setLastComponentAlign(true)");
        baseItem.setLastComponentAlign(true);
        baseItem.requestLayout();
        HtcListItemSerialNumber htcListItemSerialNumber = (HtcListItemSerialNumber) view.findViewById(2131689650);
        // The number shown is the enum id, so the rows read 1 to 5.
        htcListItemSerialNumber.setNumber(item.getId());


        // Reads the setting again on each bind, so a rebind after notifyDataSetChanged shows the
        // current stored value.
        int value = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), getOptionKeyString(item), item.getDefaultValue());
        EASYLog.d("EasyPreference8", "getView(Key = " + getOptionKeyString(item) + "; Value = " + value + ")");
        CheckBox checkbox = ((CheckBox) view.findViewById(R.h.checkbox));
        mHtcTintManager.tintThemeColor(checkbox);
        if (null != checkbox) {
            // The checkbox is made neither focusable nor clickable, so a tap reaches the list row,
            // and the fragment's item click handler drives the toggle.
            checkbox.setFocusable(false);
            checkbox.setClickable(false);
            // Checked only for exactly 1; 0, or any other value, shows unchecked.
            checkbox.setChecked(value == 1);
        }
        HtcListItemSingleText singleText = (HtcListItemSingleText) view.findViewById(2131689651);
        singleText.setVisibility(View.VISIBLE);
        singleText.setText(item.getStringId());

        if (mEnableView) {
            setViewEnabled(view, true);
        } else {
            setViewEnabled(view, false);
        }

        return view;
    }

    /**
     * notifyDataSetChanged makes the visible rows rebind through getView, which applies the new
     * enabled state.
     */
    public void setAllItemViewEnable(boolean enable) {
        mEnableView = enable;
        super.notifyDataSetChanged();
    }

    /**
     * Ignores a null view. Otherwise enabled follows the argument while clickable takes its
     * inverse.
     */
    public void setViewEnabled(View view, boolean enable) {
        if (null != view) {
            view.setClickable(!enable);
            view.setEnabled(enable);
        }
    }
}
