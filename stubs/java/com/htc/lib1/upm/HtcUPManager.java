package com.htc.lib1.upm;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the phone's usage-report upload service: nothing is uploaded, each record it is
 * given is written to the log instead. With the debug log on, each key and value pair is also
 * logged on its own line.
 */
public class HtcUPManager {
    private static final String TAG = "HtcUPManager";
    private static HtcUPManager sInstance;
    private boolean mDebugLog = false;

    private HtcUPManager() {
    }

    public static synchronized HtcUPManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HtcUPManager();
        }
        return sInstance;
    }

    public void write(String appId, String category, String action, String[] keys, String[] values) {
        Log.i(TAG, "record: app=" + appId + ", category=" + category + ", action=" + action
                + ", keys=" + Arrays.toString(keys) + ", values=" + Arrays.toString(values));
        if (mDebugLog && keys != null && values != null) {
            for (int i = 0; i < keys.length && i < values.length; i++) {
                Log.d(TAG, "  " + keys[i] + " = " + values[i]);
            }
        }
    }

    public void enableDebugLog(boolean enable) {
        mDebugLog = enable;
    }
}
