/*
 * Activity whose only job is to show a non-cancelable alert with a fixed title and message over
 * the lock screen. launchDialogActivity starts it by explicit class name in a new task, onCreate
 * sets the theme, orientation and window flags and then calls showDialog, the OK button finishes
 * the activity, and onDestroy dismisses any dialog still showing.
 */
package com.htc.sense.easyaccessservice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyAccessDialogActivity extends Activity {

	/**
	 * Set to the activity in onCreate before showDialog, because the dialog builder uses it.
	 */
	private Context mContext = null;
	private HtcAlertDialog mDialog = null;

	public static void launchDialogActivity(Context context) {
		EASYLog.d("EasyAccessDialogActivity", "launchDialogActivity>");
		// The target is named by package and class, so the intent needs no action.
		Intent intent = new Intent();
		intent.setClassName("com.htc.sense.easyaccessservice", "com.htc.sense.easyaccessservice.ui.EasyAccessDialogActivity");
		// Intent.FLAG_ACTIVITY_NEW_TASK : make sure this activity launches as a new task. (exclude from task manager)
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		context.startActivity(intent);
		EASYLog.d("EasyAccessDialogActivity", "launchQuickTipsActivity<");
	}

	private void showDialog(final EasyAccessDialogActivity activity) {
		// Title and message come from this package's resources, written fully qualified because R
		// here refers to the library, which supplies the OK label.
		mDialog = new HtcAlertDialog.Builder(mContext).setTitle(com.htc.sense.easyaccessservice.R.string.va_voice_lock_truned_off_string).setMessage(
		        com.htc.sense.easyaccessservice.R.string.va_voice_lock_truned_off_body_mesage).setPositiveButton(R.l.va_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				activity.finish();
			}
		}).create();
		// As a keyguard dialog window it can appear above the lock screen; setCancelable(false)
		// leaves the OK button as the only way out, and that finishes the activity.
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		mDialog.setCancelable(false);
		// The buttons exist only once the dialog is shown.
		mDialog.show();
		Button btn = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// Guarded in case the dialog has no positive button.
		if (btn != null)
		{
			btn.setTextColor(Color.BLACK);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		EASYLog.d("EasyAccessDialogActivity", "onCreate()");
		super.onCreate(savedInstanceState);
		mContext = this;
		HtcCommonUtil.initTheme(this, 0);
		// Without an intent there is nothing to show, so the activity ends at once.
		if (getIntent() == null)
		{
			finish();
		}
		else
		{
			// Portrait is requested before the dialog is built and shown.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// show over the keyguard and turn the screen on
			getWindow().addFlags(
			        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
			                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			showDialog(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		// A new launch clears the task while the dialog may still be up.
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
