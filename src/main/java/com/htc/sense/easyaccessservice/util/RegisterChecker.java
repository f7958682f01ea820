/*
 * Decides whether a gesture event should be refused in the current device state.
 * denySwipeDownByPhoneCall blocks the two swipe-down wake events while the call state is not idle.
 * denyKidModeHome blocks the landscape camera event while one specific package is the default home
 * app. OOBEChecker reports whether setup wizard activities are still pending; it keeps its answers
 * in static flags that start true and, once a check returns false, stay false for the process, so
 * the package manager is not asked again.
 */
package com.htc.sense.easyaccessservice.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;

import com.htc.sensorhub.Events;

public class RegisterChecker {

	/**
	 * eventNum is a float compared with the event constants. Any other event, a null context or a
	 * missing telephony service gives false.
	 */
	public static boolean denySwipeDownByPhoneCall(Context context, float eventNum){
        boolean denyFlag = false;
        // Only events 3 and 25 are denied while a call is active
        if(eventNum == Events.HtcGestureMotionHidi.GT_WAKEUP_TP_DOWN || eventNum == Events.HtcGestureMotionHidi.GT_WAKEUP_TP_DOWN_VIBRATE) {
	        TelephonyManager telephonyManager = null;
			if (context == null) {
				EASYLog.w("RegisterChecker", "denySwipeDownByPhoneCall():context is null");
			} else {
				telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					// True while ringing or off-hook, that is, in any state other than
					// CALL_STATE_IDLE.
					denyFlag = TelephonyManager.CALL_STATE_IDLE != telephonyManager.getCallState();
				} else {
					denyFlag = false;
				}
				EASYLog.w("RegisterChecker", "denySwipeDownByPhoneCall(" + denyFlag +")");
			}
		}
        return denyFlag;
    }

    public static boolean denyKidModeHome(Context context, float eventNum){
        // The camera gesture (event 6) is denied while the kid mode app is the home app
        if(eventNum == Events.HtcGestureMotion.CAMERA_IN_LANDSCAPE){
            return (KidModeChecker.isKidModeHomeApp(context));
        }
        // Any other event returns false without resolving the home app.
        return false;
    }

    public static class KidModeChecker {
        /**
         * Builds the MAIN intent with the HOME and DEFAULT categories that a home app answers.
         */
        private static Intent createHomeIntent() {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.addCategory("android.intent.category.DEFAULT");
            return intent;
        }

        public static boolean isKidModeHomeApp(Context context){
            boolean resultFlag = false;
            String appPackageName = null;
            if(context != null){
                PackageManager pm = context.getPackageManager();
                if(pm != null) {
                    // MATCH_DEFAULT_ONLY resolves the default home. When none is chosen and
                    // several exist, the platform chooser is returned; its package does not match,
                    // so the result is false.
                    ResolveInfo resolveInfo = pm.resolveActivity(createHomeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null) {
                        appPackageName = resolveInfo.activityInfo.applicationInfo.packageName;
                        EASYLog.d("RegisterChecker", "isKidModeHomeApp appPackageName:" + appPackageName);
                    }
                } else {
                    EASYLog.w("RegisterChecker", "pm is null");
                }
            } else {
                EASYLog.w("RegisterChecker", "context is null");
            }

            String KidMode_packageName = "com.zoodles.kidmode";
            // Calling equals on the literal means a null appPackageName, left by a null context,
            // package manager or resolve result, does not throw and yields false.
            if(KidMode_packageName.equals(appPackageName)){
                EASYLog.w("RegisterChecker", "isKidModeHomeApp = true ");
                resultFlag = true;
            }

            return resultFlag;
        }
    }

    public static class OOBEChecker {
        /**
         * These start true so the first isDenyRegister or isStillUpdate call queries the package
         * manager; once false, they skip further queries.
         */
        private static boolean oobe_main_activity_deny_flag = true;
        private static boolean oobe_postSetup_activity_deny_flag = true;
        private static boolean oobe_fota_activity_deny_flag = true;

        // return true when oobe still work
        public static boolean isDenyRegister(Context context) {
            String MainActivity = "com.htc.android.htcsetupwizard.MainActivity";
            String PostSetupActivity = "com.htc.android.htcsetupwizard.PostSetup";
            String pkgName = "com.htc.android.htcsetupwizard";
            boolean denyRegister = false;
            if (context == null) {
                EASYLog.w("RegisterChecker", "oobeChecker.isDenyRegister(): context is null, return false");
                // A null context returns false without touching the cached flags.
                denyRegister = false;
            } else {
                if (oobe_main_activity_deny_flag) {
                    // A component counts as pending only while its setting is still
                    // COMPONENT_ENABLED_STATE_DEFAULT; any other state clears the flag
                    // permanently.
                    oobe_main_activity_deny_flag = isEnabledSetting(context, pkgName, MainActivity, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
                }
                if (oobe_postSetup_activity_deny_flag) {
                    oobe_postSetup_activity_deny_flag = isEnabledSetting(context, pkgName, PostSetupActivity, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
                }

                // Registration is denied while either activity is still pending.
                denyRegister = (oobe_main_activity_deny_flag || oobe_postSetup_activity_deny_flag);
                EASYLog.w("RegisterChecker", "oobeChecker.denyRegister():" + denyRegister + " = " + oobe_main_activity_deny_flag + " || " + oobe_postSetup_activity_deny_flag);
            }
            return denyRegister;
        }

        /**
         * Returns whether the component's enabled setting equals flag. Empty names give false, and
         * a lookup exception leaves code at -1, which matches no state, so it also gives false.
         */
        private static boolean isEnabledSetting(Context context, String packageName, String className, int flag){
            if(!(packageName == null || packageName.isEmpty() || className == null || className.isEmpty() )){
                ComponentName componentName = new ComponentName(packageName, className);
                int code = -1;
                try {
                	code = context.getPackageManager().getComponentEnabledSetting(componentName);
                }catch (IllegalArgumentException e) {
                    EASYLog.w("RegisterChecker", "isEnabledSetting(): IllegalArgumentException when " + packageName + "/" + className);
                } catch(Exception e) {
                	e.printStackTrace();
                }
                EASYLog.w("RegisterChecker", "oobeChecker.isEnabledSetting(" + packageName+"/"+className + "):" + code);
                return (code == flag);
            } else {
                EASYLog.e("RegisterChecker", "isEnabledSetting(): input as empty!");
            }
            return false;
        }

        public static boolean isStillUpdate(Context context) {
            if (context == null) {
                EASYLog.w("RegisterChecker", "oobeChecker.isStillUpdate(): context is null, return false");
                return false;
            } else {
                String fotaActivity = "com.htc.UpgradeSetup.UpgradeSetupActivity";
                String pkgName = "com.htc.android.htcsetupwizard";
                if (oobe_fota_activity_deny_flag) {
                    // Unlike the setup activities, the upgrade activity counts as pending only
                    // while it is explicitly COMPONENT_ENABLED_STATE_ENABLED; for example, a
                    // DEFAULT state clears the flag for good.
                    oobe_fota_activity_deny_flag = isEnabledSetting(context, pkgName, fotaActivity, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                }
                EASYLog.w("RegisterChecker", "oobeChecker.isStillUpdate():" + oobe_fota_activity_deny_flag);
            }
            return oobe_fota_activity_deny_flag;
        }
    }
}
