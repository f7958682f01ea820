package com.htc.lib1.cc.widget;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Stand-in for the common controls action bar extension: puts an ActionBarContainer into the
 * activity's action bar as its full-width custom view, in place of the title.
 */
public class ActionBarExt {
    private final ActionBar mActionBar;
    private ActionBarContainer mContainer;

    public ActionBarExt(Activity activity, ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public ActionBarContainer getCustomContainer() {
        if (mContainer == null) {
            mContainer = new ActionBarContainer(mActionBar.getThemedContext());
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(mContainer, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        }
        return mContainer;
    }
}
