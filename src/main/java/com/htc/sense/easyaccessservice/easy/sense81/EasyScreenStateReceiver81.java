/*
 * Screen-state receiver that runs the inherited screen-off handling and then also stops the
 * gesture hint view, so no hint remains shown once the screen is off.
 */
package com.htc.sense.easyaccessservice.easy.sense81;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyScreenStateReceiver;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;
import com.htc.sense.easyaccessservice.ui.EasyAccessGestureHintManager;

public class EasyScreenStateReceiver81 extends EasyScreenStateReceiver {
    public EasyScreenStateReceiver81(Context context, EasySensorManager sensorManager) {
        super(context, sensorManager);
    }

    @Override
    protected void onScreenOff(boolean force) {
        // The base handling runs first, and the hint is stopped afterwards whatever the force flag
        // is.
        super.onScreenOff(force);

        EasyAccessGestureHintManager hintManager = EasyAccessGestureHintManager.getHintManagerInstance(mContext);
        hintManager.stopGestureHintView();
    }
}
