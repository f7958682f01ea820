package com.htc.lib1.ce;

/**
 * Stand-in for the common entry-icon library's resource class. Its field points at the app's
 * generated R, where the app's own resources define the drawable.
 */
public final class R {

    public static final class drawable {
        public static final int htc_icon_entry_motion_launch = com.htc.sense.easyaccessservice.R.drawable.htc_icon_entry_motion_launch;
    }
}
