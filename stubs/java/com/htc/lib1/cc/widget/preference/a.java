package com.htc.lib1.cc.widget.preference;

import android.preference.PreferenceFragment;

/**
 * Stand-in for the common controls preference fragment: a plain
 * android.preference.PreferenceFragment.
 */
public class a extends PreferenceFragment {
}
