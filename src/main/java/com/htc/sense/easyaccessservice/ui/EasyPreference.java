/*
 * Preference that passes clicks on its row to a checkbox in the bound view. The constructor sets
 * the key, lets the subclass supply its layout, and disables the item when the subclass reports it
 * unavailable; onBindView finds the checkbox that setChecked and onClick then act on.
 */
package com.htc.sense.easyaccessservice.ui;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.sense.easyaccessservice.util.EASYLog;

public abstract class EasyPreference extends Preference {

    protected Context mContext = null;
    private HtcCheckBox mCheckbox = null;

    /**
     * onInit runs inside the constructor, so subclass overrides of onInitLayout and isItemEnable
     * execute before the subclass's own fields are initialised.
     */
    public EasyPreference(Context context, String key) {
        super(context);
        this.setKey(key);
        this.onInit(context);
    }

    private void onInit(Context context) {
        mContext = context;
        this.onInitLayout();
        this.onInitItemEnabled();
    }

    private void onInitItemEnabled() {
        if(!this.isItemEnable()){
            EASYLog.d("EasyPreference", "onBindView(setEnabled(false))");
            this.setEnabled(false);
        }
    }

    abstract protected boolean isItemEnable();

    abstract protected void onInitLayout();

    abstract protected String getOptionKeyString();

    /**
     * Does nothing until a view has been bound, because mCheckbox is only found in onBindView.
     */
    protected void setChecked(boolean isChecked) {
        if(mCheckbox != null){
            mCheckbox.setChecked(isChecked);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        EASYLog.d("EasyPreference", "EasyPreference: onBindView()");
        // Replaced on each bind, so it tracks the most recently bound row view.
        mCheckbox = (HtcCheckBox) view.findViewById(R.h.checkbox);
    }

    @Override
    protected void onClick() {
        super.onClick();
        // Passes the row click to the checkbox so it reacts as if tapped directly.
        if (mCheckbox != null) {
            mCheckbox.performClick();
        }
    }
}
