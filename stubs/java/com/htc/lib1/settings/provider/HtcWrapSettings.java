package com.htc.lib1.settings.provider;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for the phone's settings provider library. A quick tip flag is an int kept in
 * android.provider.Settings.System under the tip's key: it reads as on (1) until it is disabled.
 */
public class HtcWrapSettings {

    public static class System {

        public static boolean getQuickTipFlag(ContentResolver cr, String key) {
            return Settings.System.getInt(cr, key, 1) != 0;
        }

        public static boolean disableQuickTipFlag(ContentResolver cr, String key) {
            return Settings.System.putInt(cr, key, 0);
        }
    }
}
