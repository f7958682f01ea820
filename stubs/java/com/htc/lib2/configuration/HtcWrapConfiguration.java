package com.htc.lib2.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

/**
 * Stand-in for the phone's configuration library. The font scale is the one the user picked in
 * android.provider.Settings.System.FONT_SCALE; it is applied to the context's resources.
 */
public class HtcWrapConfiguration {

    private static float getFontScale(Context context, float defaultScale) {
        return Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE, defaultScale);
    }

    public static void applyHtcFontscale(Context context) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        float scale = getFontScale(context, config.fontScale);
        if (scale != config.fontScale) {
            config.fontScale = scale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static boolean checkHtcFontscaleChanged(Context context, float fontScale) {
        return getFontScale(context, fontScale) != fontScale;
    }
}
