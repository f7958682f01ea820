/*
 * Extends EasyEPS60: enterEPS only logs and delegates to the parent, while leaveEPS also sets the
 * EPS state to Leave before delegating.
 */
package com.htc.sense.easyaccessservice.easy.sense65;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyEPS;
import com.htc.sense.easyaccessservice.easy.sense6.EasyEPS60;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyEPS65 extends EasyEPS60
{
	public EasyEPS65(Context context)
	{
		super(context);
	}

	public void enterEPS()
	{
		EASYLog.d("EasyEPS65", "enterEPS()");
		super.enterEPS();
	}

	public void leaveEPS()
	{

		EASYLog.d("EasyEPS65", "leaveEPS()");
		// Set before calling the parent, so the state is already Leave while the parent's leave
		// handling runs.
		setEPSState(EasyEPS.EPSState.Leave);
		super.leaveEPS();
	}
}
