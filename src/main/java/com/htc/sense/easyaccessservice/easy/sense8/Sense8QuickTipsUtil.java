/*
 * Maps a quick-tip type code to drawable and string resource ids, with a separate table for each
 * kind of caller: the tips activity, the tips service and the settings fragment. Each lookup is an
 * if-else chain that starts from -1 and returns it when the type has no entry, so callers must
 * treat -1 as no resource. The fragment tables cover types 1 to 5, the activity tables types 1, 2,
 * 3 and 5, and the service image table only 1 to 3. Dismiss handling is overridden to log and do
 * nothing.
 */
package com.htc.sense.easyaccessservice.easy.sense8;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsActivity;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsService;
import com.htc.sense.easyaccessservice.ui.sense6.SettingsPreferenceFragment60;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class Sense8QuickTipsUtil extends EasyQuickTipsUtil {
	
	public Sense8QuickTipsUtil(Context context) {
		super(context);
	}
	
	@Override
	public int getResId(EasyAccessQuickTipsActivity activity, int type) {
		int resId = -1;
		
		if (type == 3) {
			resId = 2130837694;
		} else if (type == 1) {
			resId = 2130837695;
		} else if (type == 2) {
			resId = 2130837690;
		} else if (type == 5) {
			resId = 2130837696;
		}
		
		return resId;
	}
	
	@Override
	public int getResId(EasyAccessQuickTipsService service, int type) {
		int resId = -1;
		
		if (type == 3) {
			resId = 2130837694;
		} else if (type == 1) {
			resId = 2130837695;
		} else if (type == 2) {
			resId = 2130837690;
		}
		
		return resId;
	}
	
	@Override
	public int getResId(SettingsPreferenceFragment60 fragment, int type) {
		int resId = -1;
		
		if (type == 3) {
			resId = 2130837694;
		} else if (type == 1) {
			resId = 2130837695;
		} else if (type == 2) {
			resId = 2130837690;
		} else if (type == 5) {
			resId = 2130837696;
		} else if (type == 4) {
			resId = 2130837691;
		}
		
		return resId;
	}
	
	@Override
	public int getStringId(EasyAccessQuickTipsActivity activity, int type) {
		int strId = -1;
		
		if (type == 3) {
			strId = 2131296319;
		} else if (type == 1) {
			strId = 2131296320;
		} else if (type == 2) {
			strId = 2131296317;
		} else if (type == 5) {
			strId = 2131296322;
		}
		
		return strId;
	}
	
	/**
	 * Service strings differ from the activity's for types 1, 2, 3 and 5, but match the fragment's
	 * for types 1, 2 and 3.
	 */
	@Override
	public int getStringId(EasyAccessQuickTipsService service, int type) {
		int strId = -1;

		if (type == 3) {
			strId = 2131296329;
		} else if (type == 1) {
			strId = 2131296330;
		} else if (type == 2) {
			strId = 2131296325;
		} else if (type == 5) {
			strId = 2131296366;
		}
		
		return strId;
	}
	
	/**
	 * Type 5 gets its own string here rather than the one the service table uses; type 4 exists
	 * only in this table.
	 */
	@Override
	public int getStringId(SettingsPreferenceFragment60 fragment, int type) {
		int strId = -1;
		
		if (type == 3) {
			strId = 2131296329;
		} else if (type == 1) {
			strId = 2131296330;
		} else if (type == 2) {
			strId = 2131296325;
		} else if (type == 5) {
			strId = 2131296388;
		} else if (type == 4) {
			strId = 2131296327;
		}
		
		return strId;
	}
	
	@Override
	public void handleDismissAction(int type) {
		EASYLog.e("EasyQuickTipsUtil65", "handleDismissAction() : do nothing");
	}
}
