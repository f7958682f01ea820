/*
 * Maps a quick-tip direction code to a drawable or string resource, with one overload per caller
 * type: the quick-tips activity, the quick-tips service and the SettingsPreferenceFragment60
 * settings page. Codes 1, 2 and 3 give the slide-left, double-tap and slide-right resources in
 * every overload, while codes 4, 5 and 6 are recognised only by some overloads. Code 6 also
 * depends on the target app read from AccFlagReader: Hidi, QuickCall and Ifly get a slide-up
 * image, and the string differs between Hidi and the other two. Any unmatched code, or code 6 with
 * another target, yields -1, which callers must treat as no resource.
 */
package com.htc.sense.easyaccessservice.easy.sense65;

import android.content.Context;

import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsActivity;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsService;
import com.htc.sense.easyaccessservice.ui.sense6.SettingsPreferenceFragment60;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyQuickTipsUtil65 extends EasyQuickTipsUtil
{
	public EasyQuickTipsUtil65(Context context)
	{
		super(context);
	}

	/**
	 * Activity icons: codes 3, 1, 2 and 5 map directly, and 6 maps to the slide-up icon only for
	 * the Hidi, QuickCall or Ifly target, so code 6 with any other target, or code 4, returns -1.
	 */
	public int getResId(EasyAccessQuickTipsActivity activity, int direction)
	{
		int resId;
		if (direction == 3)
			resId = R.drawable.quicktips_ic_slideright;
		else if (direction == 1)
			resId = R.drawable.quicktips_ic_slideleft;
		else if (direction == 2)
			resId = R.drawable.quicktips_ic_doubletap;
		else if (direction == 5)
			resId = R.drawable.quicktips_ic_bottom_right;
		else if (direction == 6){
			AccFlagReader.TargetAP targetAp = AccFlagReader.getTargetAp();
			if ((targetAp == AccFlagReader.TargetAP.Hidi) || (targetAp == AccFlagReader.TargetAP.QuickCall) || (targetAp == AccFlagReader.TargetAP.Ifly))
				resId = R.drawable.quicktips_ic_slideup;
			else{
				resId = -1;
			}
		}else{
			resId = -1;
		}
		return resId;
	}

	/**
	 * Service icons cover only codes 1 to 3, so codes 4, 5 and 6 all return -1 here, even where
	 * the activity overload has an icon.
	 */
	public int getResId(EasyAccessQuickTipsService service, int direction)
	{
		int resId;
		if (direction == 3)
			resId = R.drawable.quicktips_ic_slideright;
		else if (direction == 1)
			resId = R.drawable.quicktips_ic_slideleft;
		else if (direction == 2)
			resId = R.drawable.quicktips_ic_doubletap;
		else {
			resId = -1;
		}
		return resId;
	}

	/**
	 * Settings icons are the widest set: the activity mapping plus code 4 for the voicemail icon,
	 * with code 6 following the same target-app check.
	 */
	public int getResId(SettingsPreferenceFragment60 settingsFragment, int direction)
	{
		int resId;
		if (direction == 3)
			resId = R.drawable.quicktips_ic_slideright;
		else if (direction == 1)
			resId = R.drawable.quicktips_ic_slideleft;
		else if (direction == 2)
			resId = R.drawable.quicktips_ic_doubletap;
		else if (direction == 5)
			resId = R.drawable.quicktips_ic_bottom_right;
		else if (direction == 4)
			resId = R.drawable.quicktips_ic_emotionalvoicemail;
		else if (direction == 6)
		{
			AccFlagReader.TargetAP targetAp = AccFlagReader.getTargetAp();
			if ((targetAp == AccFlagReader.TargetAP.Hidi) || (targetAp == AccFlagReader.TargetAP.QuickCall) || (targetAp == AccFlagReader.TargetAP.Ifly))
				resId = R.drawable.quicktips_ic_slideup;
			else
				resId = -1;
		}else{
			resId = -1;
		}
		return resId;
	}

	/**
	 * Code 6 gives a Hidi-specific slide-up text for Hidi and a shared text for QuickCall and
	 * Ifly; the trailing else belongs to the inner if, so any other target returns -1.
	 */
	public int getStringId(EasyAccessQuickTipsActivity activity, int direction)
	{
		int resId;
		if (direction == 3)
			resId = R.string.easy_quicktips_slide_right;
		else if (direction == 1)
			resId = R.string.easy_quicktips_slide_left;
		else if (direction == 2)
			resId = R.string.easy_quicktips_double_tap;
		else if (direction == 5)
			resId = R.string.easy_quicktips_lift_up_off_bottom_corner;
		else if (direction == 6){
			AccFlagReader.TargetAP targetAp = AccFlagReader.getTargetAp();
			if (targetAp == AccFlagReader.TargetAP.Hidi)
				resId = R.string.easy_quicktips_slide_up_hidi;
			else
				if ((targetAp == AccFlagReader.TargetAP.QuickCall) || (targetAp == AccFlagReader.TargetAP.Ifly))
					resId = R.string.easy_quicktips_screen_off_voicemail;
			else
				resId = -1;
		}else{
			resId = -1;
		}
		return resId;
	}

	/**
	 * Service texts are the notification and torch variants; code 5 is handled, but codes 4 and 6
	 * return -1, unlike in the settings overload.
	 */
	public int getStringId(EasyAccessQuickTipsService service, int direction)
	{
		int resId;
		if (direction == 3)
			resId = R.string.easy_quicktips_slide_right_notification;
		else if (direction == 1)
			resId = R.string.easy_quicktips_slide_left_notification;
		else if (direction == 2)
			resId = R.string.easy_quicktips_double_tap_torch;
		else if (direction == 5)
			resId = R.string.easy_quicktips_lift_up_one_corner_notification;
		else
			resId = -1;
		return resId;
	}

	/**
	 * Same code set and target-app split as the settings icon overload; codes 5 and 6 return the
	 * literal values as written.
	 */
	public int getStringId(SettingsPreferenceFragment60 settingsFragment, int direction)
	{
		int resId;
		if (direction == 3)
			resId = R.string.easy_quicktips_slide_right_notification;
		else if (direction == 1)
			resId = R.string.easy_quicktips_slide_left_notification;
		else if (direction == 2)
			resId = R.string.easy_quicktips_double_tap_torch;
		else if (direction == 5)
			resId = 2131296388;
		else if (direction == 4)
			resId = R.string.easy_quicktips_missed_call_notification;
		else if (direction == 6){
			AccFlagReader.TargetAP targetAp = AccFlagReader.getTargetAp();
			if (targetAp == AccFlagReader.TargetAP.Hidi)
				resId = 2131296328;
			else
				if ((targetAp == AccFlagReader.TargetAP.QuickCall) || (targetAp == AccFlagReader.TargetAP.Ifly))
					resId = 2131296331;
			else
				resId = -1;
		} else {
			resId = -1;
		}
		return resId;
	}

	/**
	 * Takes no action for any direction and only writes an error-level log line.
	 */
	public void handleDismissAction(int direction)
	{
		EASYLog.e("EasyQuickTipsUtil65", "handleDismissAction() : do nothing");
	}
}
