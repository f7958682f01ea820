/*
 * Wraps android.util.Log so every tag is prefixed with EasyAccessService_; for example, tag
 * BidataUtil logs as EasyAccessService_BidataUtil. Debug and info messages are dropped unless
 * DEBUG is true, while verbose, warning and error messages go straight to Log.
 */
package com.htc.sense.easyaccessservice.util;

import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

public class EASYLog {
    private static final String TAG_PREFIX = "EasyAccessService";
    private static final String TAG_SUFFIX = "_";
    /**
     * Read once when the class loads, so the d and i gates stay fixed for the process.
     */
    public static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

    public static void v(String tag, String msg) {
        Log.v(TAG_PREFIX + TAG_SUFFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
    	if(DEBUG)
    		Log.d(TAG_PREFIX + TAG_SUFFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
    	if(DEBUG)
    		Log.i(TAG_PREFIX + TAG_SUFFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG_PREFIX + TAG_SUFFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG_PREFIX + TAG_SUFFIX + tag, msg);
    }
}
