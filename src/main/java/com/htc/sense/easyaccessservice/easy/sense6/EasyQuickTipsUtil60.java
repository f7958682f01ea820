/*
 * Maps a sensor action code to a fixed integer id. Separate getResId and getStringId overloads
 * exist for the quick tips activity, the quick tips service and the settings fragment. Each method
 * is a chain of equality checks that returns -1 for any code it does not handle. Action 6 yields
 * an id only when AccFlagReader.getTargetAp() is Hidi, QuickCall or Ifly, and the string lookups
 * also tell Hidi apart from the other two. The service overloads handle only 1, 2, 3 and 5, and
 * only the fragment overloads handle 4.
 */
package com.htc.sense.easyaccessservice.easy.sense6;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsActivity;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsService;
import com.htc.sense.easyaccessservice.ui.sense6.SettingsPreferenceFragment60;
import com.htc.sense.easyaccessservice.util.AccFlagReader;

/**
 * Manage the EasyQuickTipsUtil function
 */
public class EasyQuickTipsUtil60 extends EasyQuickTipsUtil {

    public EasyQuickTipsUtil60(Context c){
        super(c);
    }

    /**
     * Activity image lookup for action codes 1, 2, 3, 5 and 6. For example, 3 (the left slide in
     * EasySensorAction60) gives 2130837694, while 4 (camera) falls through to -1.
     */
    @Override
    public int getResId(EasyAccessQuickTipsActivity activity, int sensorAction) {


        int resId;

        if (sensorAction == 3) {
            resId = 2130837694;
        }
        else if (sensorAction == 1) {
            resId = 2130837695;
        }
        else if (sensorAction == 2) {
            resId = 2130837690;
        }
        else if (sensorAction == 5) {
            resId = 2130837696;
        }
        else if(sensorAction == 6) {

            // Action 6 depends on which target app the device flags select, so the id is decided
            // at call time, not fixed per code.
            AccFlagReader.TargetAP targetAp = AccFlagReader.getTargetAp();
            if( targetAp == AccFlagReader.TargetAP.Hidi || targetAp == AccFlagReader.TargetAP.QuickCall ||
                targetAp == AccFlagReader.TargetAP.Ifly) {
                resId = 2130837693;
            } else {
                // Any other target app has no id for action 6, and callers receive -1.
                resId = -1;
            }

        }
        else {
            resId = -1;
        }

        return resId;
    }

    /**
     * Returns the same values as the activity image lookup for 1, 2, 3 and 5, but has no branch
     * for 6, so action 6 returns -1 here.
     */
    @Override
    public int getResId(final EasyAccessQuickTipsService service, int sensorAction) {
        int resId;

        if (sensorAction == 3) {
            resId = 2130837694;
        }
        else if (sensorAction == 1) {
            resId = 2130837695;
        }
        else if (sensorAction == 2) {
            resId = 2130837690;
        }
        else if (sensorAction == 5) {
            resId = 2130837696;
        }
        else {
            resId = -1;
        }

        return resId;
    }

    /**
     * Activity string lookup. For action 6, Hidi gets 2131296318 while QuickCall and Ifly share
     * 2131296321, so the text differs by target app even where the image is shared.
     */
    @Override
    public int getStringId(EasyAccessQuickTipsActivity activity, int sensorAction) {

        int resId;

        if (sensorAction == 3) {
            resId = 2131296319;
        }
        else if (sensorAction == 1) {
            resId = 2131296320;
        }
        else if (sensorAction == 2) {
            resId = 2131296317;
        }
        else if (sensorAction == 5) {
            resId = 2131296322;
        }
        else if(sensorAction == 6) {
            AccFlagReader.TargetAP targetAp = AccFlagReader.getTargetAp();

            if(targetAp == AccFlagReader.TargetAP.Hidi) {
                resId = 2131296318;
            } else if( targetAp == AccFlagReader.TargetAP.QuickCall || targetAp == AccFlagReader.TargetAP.Ifly) {
                resId = 2131296321;
            } else {
                resId = -1;
            }
        }
        else {
            resId = -1;
        }

        return resId;
    }

    /**
     * Service strings use ids different from the activity's for the same action; for example, 3
     * gives 2131296329 here instead of 2131296319.
     */
    @Override
    public int getStringId(EasyAccessQuickTipsService service, int sensorAction) {
        int resId;

        if (sensorAction == 3) {
            resId = 2131296329;
        }
        else if (sensorAction == 1) {
            resId = 2131296330;
        }
        else if (sensorAction == 2) {
            resId = 2131296325;
        }
        else if (sensorAction == 5) {
            resId = 2131296332;
        }
        else {
            resId = -1;
        }

        return resId;
    }

    /**
     * The only image lookup that handles action 4, returning 2130837691; the other codes match the
     * activity overload.
     */
    @Override
    public int getResId(SettingsPreferenceFragment60 settingsFragment, int sensorAction) {

        int resId;

        if (sensorAction == 3) {
            resId = 2130837694;
        }
        else if (sensorAction == 1) {
            resId = 2130837695;
        }
        else if (sensorAction == 2) {
            resId = 2130837690;
        }
        else if (sensorAction == 5) {
            resId = 2130837696;
        }
        else if (sensorAction == 4) {
            resId = 2130837691;
        }
        else if(sensorAction == 6) {
            AccFlagReader.TargetAP targetAp = AccFlagReader.getTargetAp();
            if( targetAp == AccFlagReader.TargetAP.Hidi || targetAp == AccFlagReader.TargetAP.QuickCall ||
                targetAp == AccFlagReader.TargetAP.Ifly) {
                resId = 2130837693;
            } else {
                resId = -1;
            }
        }
        else {
            resId = -1;
        }

        return resId;
    }

    /**
     * Fragment strings match the service strings for 1, 2 and 3, but map 5 to 2131296388 instead
     * of 2131296332. The fragment also adds 4 and target-dependent ids for 6.
     */
    @Override
    public int getStringId(SettingsPreferenceFragment60 settingsFragment, int sensorAction) {

        int resId;

        if (sensorAction == 3) {
            resId = 2131296329;
        }
        else if (sensorAction == 1) {
            resId = 2131296330;
        }
        else if (sensorAction == 2) {
            resId = 2131296325;
        }
        else if (sensorAction == 5) {
            resId = 2131296388;
        }
        else if (sensorAction == 4) {
            resId = 2131296327;
        }
        else if (sensorAction == 6) {

            AccFlagReader.TargetAP targetAp = AccFlagReader.getTargetAp();

            if( targetAp == AccFlagReader.TargetAP.Hidi ) {
                resId = 2131296328;
            } else if( targetAp == AccFlagReader.TargetAP.QuickCall || targetAp == AccFlagReader.TargetAP.Ifly ) {
                resId = 2131296331;
            } else {
                resId = -1;
            }
        }
        else {
            resId = -1;
        }

        return resId;
    }
}
