/*
 * Shows one of three switch rows and derives everything about it from its preference key. The key
 * becomes an Item, and the Item selects the secure-setting name, the default read when that
 * setting is unset, and the primary and secondary strings. On bind, the row is checked when its
 * setting equals 1, and its texts go into a two-line widget. The quick-call row reports itself
 * disabled while the easy-access setting is 0.
 */
package com.htc.sense.easyaccessservice.ui.sense6;

import android.content.Context;
import android.view.View;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.ui.EasyPreference;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

public class EasyPreference60 extends EasyPreference {
    /**
     * Constant names must equal the preference keys exactly, because updateItem maps a key with
     * valueOf; any other key becomes None.
     */
    public enum Item {
        None,
        checkbox,
        checkbox_quick_call,
        checkbox_byPass
    }

    private Item mItem = Item.None;

    public EasyPreference60(Context context, String key) {
        super(context, key);
        updateItem();
    }

    private int getPrimaryTextStringId() {
        return mItem == Item.checkbox ? R.string.easy_access_group_primary :
               mItem == Item.checkbox_quick_call ? R.string.easy_access_quick_call_group_primary :
               mItem == Item.checkbox_byPass ? R.string.easy_access_by_pass_group_primary :
               0;
    }

    private int getSecondaryTextStringId() {
        return mItem == Item.checkbox ? R.string.easy_access_group_sceondary :
               mItem == Item.checkbox_quick_call ? R.string.easy_access_quick_call_group_sceondary :
               mItem == Item.checkbox_byPass ? R.string.easy_access_by_pass_group_sceondary :
               0;
    }

    private boolean isSecondaryTextSingleLine() {
        return false;
    }

    private void updateItem() {
        try {
            mItem = Item.valueOf(getKey());
        } catch (IllegalArgumentException e) {
            mItem = Item.None;
            EASYLog.e("EasyPreference60", "updateItem() : fail, name = " + mItem.name());
        }
    }

    /**
     * Names the secure setting that each switch row stores, which onBindView reads.
     */
    @Override
    protected String getOptionKeyString() {
        return mItem == Item.checkbox ? "HTC_EASY_ACCESS_ACTION" :
               mItem == Item.checkbox_quick_call ? "HTC_QUICK_CALL_ACTION" :
               mItem == Item.checkbox_byPass ? "HTC_By_Pass_ACTION" :
               "";
    }

    @Override
    protected boolean isItemEnable() {
        // Starts true, so a null key or any key other than checkbox_quick_call leaves the row
        // enabled. An unset easy-access setting reads as 1 and keeps quick call enabled too.
        boolean isEnable = true;

        if (getKey() == null) {
            EASYLog.d("EasyPreference60", "isItemEnable(): getKey() is null.");
        } else if (getKey().equals("checkbox_quick_call")
                && SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), "HTC_EASY_ACCESS_ACTION", 1) == 0) {
            isEnable = false;
        }

        return isEnable;
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Each item reads its own setting and falls back to its own AccFlagReader default when the
        // setting is unset; None gets 1. The row is checked only for exactly 1, so a stored 0 or
        // any other value unchecks it.
        int optionValue = mItem == Item.checkbox ? SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), getOptionKeyString(), AccFlagReader.readEasyAccessDefaultValue()) :
                       mItem == Item.checkbox_quick_call ? SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), getOptionKeyString(), AccFlagReader.readHtcQuickCallActionDefaultValue()) :
                       mItem == Item.checkbox_byPass ? SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), getOptionKeyString(), AccFlagReader.readHtcByPassActionDefaultValue()) : 1;
        EASYLog.d("EasyPreference60", "onBindView(Key = " + getOptionKeyString() + "; Value = " + optionValue + ")");
        setChecked(optionValue == 1);

       // Relies on the category_row layout chosen in onInitLayout containing an R.id.text two-line
       // widget.
       HtcListItem2LineText text = (HtcListItem2LineText) view.findViewById(R.id.text);
       text.setPrimaryText(mContext.getString(getPrimaryTextStringId()));
       text.setSecondaryText(mContext.getString(getSecondaryTextStringId()));
       text.setSecondaryTextSingleLine(isSecondaryTextSingleLine());
    }

    @Override
    protected void onInitLayout() {
        EASYLog.d("EasyPreference60", "EasyPreference60: onInitLayout()");
        setLayoutResource(R.layout.category_row);
    }


}
