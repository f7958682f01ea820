/*
 * Sense 8.1 EPS handler that adds debug logging to entering and leaving, and on leaving records
 * the Leave state before the inherited leave logic runs.
 */
package com.htc.sense.easyaccessservice.easy.sense81;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyEPS;
import com.htc.sense.easyaccessservice.easy.sense6.EasyEPS60;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyEPS81 extends EasyEPS60 {
    public EasyEPS81(Context context) {
        super(context);
    }

    @Override
    public void enterEPS() {
        EASYLog.d("EasyEPS81", "enterEPS()");
        super.enterEPS();
    }

    @Override
    public void leaveEPS() {
        EASYLog.d("EasyEPS81", "leaveEPS()");
        // Set first, so anything run by super.leaveEPS() already reads the Leave state.
        setEPSState(EasyEPS.EPSState.Leave);
        super.leaveEPS();
    }
}
