/*
 * A plain preference row using the settings_row layout. On bind it copies its title and summary
 * into the two-line text widget and lets the summary wrap, and it skips this step if the widget is
 * not found.
 */
package com.htc.sense.easyaccessservice.ui.sense6;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.sense.easyaccessservice.R;

public class SettingsPreference extends Preference{

    HtcListItem2LineText mText;

    public SettingsPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_row);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mText = (HtcListItem2LineText) view.findViewById(2131689655);

        if(mText != null){
            mText.setPrimaryText(getTitle());
            mText.setSecondaryText(getSummary());
            mText.setSecondaryTextSingleLine(false);
        }
    }
}
