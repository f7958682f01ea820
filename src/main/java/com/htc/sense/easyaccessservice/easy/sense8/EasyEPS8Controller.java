/*
 * Adds debug logging around the inherited EPS enter and leave flow, and on leave marks the state
 * as Leave before handing over to the parent's leaveEPS.
 */
package com.htc.sense.easyaccessservice.easy.sense8;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyEPS;
import com.htc.sense.easyaccessservice.easy.sense6.EasyEPS60;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyEPS8Controller extends EasyEPS60 {
	
	public EasyEPS8Controller(Context context) {
		super(context);
	}
	
	@Override
	public void enterEPS() {
		EASYLog.d("EasyEPS8", "enterEPS()");
		super.enterEPS();
	}

	@Override
	public void leaveEPS() {
		EASYLog.d("EasyEPS8", "leaveEPS()");
		// The state is set before super.leaveEPS() runs, so any parent code that reads it already
		// sees Leave.
		setEPSState(EasyEPS.EPSState.Leave);
		super.leaveEPS();
	}
}
