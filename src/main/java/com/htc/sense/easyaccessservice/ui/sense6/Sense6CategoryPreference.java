/*
 * A category header preference that supplies its own title string and layout resource to
 * CategoryPreference and leaves view binding to the base class.
 */
package com.htc.sense.easyaccessservice.ui.sense6;

import android.content.Context;
import android.view.View;

import com.htc.sense.easyaccessservice.ui.CategoryPreference;

public class Sense6CategoryPreference extends CategoryPreference {

	public Sense6CategoryPreference(Context context) {
		super(context);
	}

	@Override
	protected int getStringId() {
		return 2131296389;
	}

	@Override
	protected void onBindView(View v) {
		super.onBindView(v);
	}

	@Override
	protected void onInitLayout() {
	    setLayoutResource(2130968615);
	}
}
