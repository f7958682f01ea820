package com.htc.lib0.htcdebugflag;

import android.os.Build;

/**
 * Stand-in for the phone's debug flag library: debug logging is on for every build that is not a
 * "user" (release) build.
 */
public class HtcWrapHtcDebugFlag {
    public static final boolean Htc_DEBUG_flag = !"user".equals(Build.TYPE);
}
