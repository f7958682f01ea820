/*
 * Subclass of EasyScreenStateReceiver that adds nothing: it only passes the context and sensor
 * manager through to the parent constructor.
 */
package com.htc.sense.easyaccessservice.easy.sense65;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyScreenStateReceiver;
import com.htc.sense.easyaccessservice.easy.EasySensorManager;

public class EasyScreenStateReceiver65 extends EasyScreenStateReceiver
{
	public EasyScreenStateReceiver65(Context context, EasySensorManager easySensorManager)
	{
		super(context, easySensorManager);
	}
}
