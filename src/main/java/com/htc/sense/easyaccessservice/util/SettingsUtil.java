/*
 * Thin static wrappers over the platform Settings.Secure and Settings.Global tables. getInt
 * returns the supplied default when the name is missing or its value is not an integer, and only
 * Secure offers a write.
 */
package com.htc.sense.easyaccessservice.util;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsUtil {
    public static class SecureSettings {
        public static int getInt(ContentResolver cr, String name, int def) {
            return Settings.Secure.getInt(cr, name, def);
        }

        public static boolean putInt(ContentResolver cr, String name, int value) {
            return Settings.Secure.putInt(cr, name, value);
        }
    }

    public static class GlobalSettings {
        public static int getInt(ContentResolver cr, String name, int def) {
            return Settings.Global.getInt(cr, name, def);
        }
    }
}
