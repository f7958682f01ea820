/*
 * Screen-state receiver variant that adds no behaviour of its own and passes the context and
 * sensor manager straight to the base receiver.
 */
package com.htc.sense.easyaccessservice.easy.sense6;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyScreenStateReceiver;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;

public class EasyScreenStateReceiver6 extends EasyScreenStateReceiver {

	public EasyScreenStateReceiver6(Context context, EasySensorManager manager) {
		super(context, manager);
	}
}
