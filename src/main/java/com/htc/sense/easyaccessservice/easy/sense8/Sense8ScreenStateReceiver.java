/*
 * Screen state receiver that passes the context and sensor manager to EasyScreenStateReceiver and
 * keeps all of its behavior unchanged.
 */
package com.htc.sense.easyaccessservice.easy.sense8;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyScreenStateReceiver;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;

public class Sense8ScreenStateReceiver extends EasyScreenStateReceiver {
	public Sense8ScreenStateReceiver(Context context, EasySensorManager sensorManager) {
		super(context, sensorManager);
	}

}
