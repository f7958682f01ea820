/*
 * Preference category base whose title comes from a subclass string id and is written into the
 * separator view each time the row is bound.
 */
package com.htc.sense.easyaccessservice.ui;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.view.View;

import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.sense.easyaccessservice.R;

public abstract class CategoryPreference extends PreferenceCategory{
    private Context mContext = null;
    HtcListItemSeparator mText;

    public CategoryPreference(Context context){
        super(context);
        mContext = context;
        // onInitLayout runs inside the base constructor, before any subclass field initializers,
        // so overrides must not rely on their own fields.
        onInitLayout();
    }

    //update the string as title, override it.
    protected abstract int getStringId();

    protected abstract void onInitLayout();

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        // The title is set again on every bind; a row without category_title is left as it is.
        mText = (HtcListItemSeparator) view.findViewById(R.id.category_title);

        if (mText != null) {
            mText.setText(0,
                    mContext.getString(getStringId()));
        }
    }
}
