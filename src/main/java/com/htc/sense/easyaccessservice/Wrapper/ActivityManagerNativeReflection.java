/*
 * Lazily builds one shared instance that, when constructed, loads a wrapper class by name, creates
 * it through its public no-argument constructor and keeps it. keyguardWaitingForActivityDrawn then
 * loads the class again by name and calls the no-argument method of the same name on that stored
 * object. Each reflective failure is caught and logged, so callers never see an exception and the
 * call just does nothing.
 */
package com.htc.sense.easyaccessservice.Wrapper;

import com.htc.sense.easyaccessservice.util.EASYLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ActivityManagerNativeReflection {
    private static String LOG_PREFIX = ActivityManagerNativeReflection.class.getName();
    private static ActivityManagerNativeReflection sInstance = null;

    /**
     * Stays null when the class or its constructor could not be used, and
     * keyguardWaitingForActivityDrawn then skips the call.
     */
    private Object mActivityManagerWrapper = null;

    private ActivityManagerNativeReflection() {
        mActivityManagerWrapper = createActivityManagerNativeWrapper();
    }

    private Object createActivityManagerNativeWrapper() {
        Object instance = null;

        try {
            Class<?> cls = Class.forName("com.htc.lockscreen.framework.wrapper.ActivityManagerNativeWrapper");
            if (cls != null) {
                Constructor<?> cons = cls.getConstructor();
                if (cons != null) {
                    instance = cons.newInstance();
                } else {
                    EASYLog.e(LOG_PREFIX, "createActivityManagerNativeWrapper construct not found");
                }
            }
        } catch (Exception ex) {
            EASYLog.e(LOG_PREFIX, "createActivityManagerNativeWrapper Exception:" + ex);
        }

        return instance;
    }

    /**
     * Synchronized so that concurrent first callers create only one instance; the wrapper is made
     * only once, so a failed load is not retried later.
     */
    public static synchronized ActivityManagerNativeReflection getDefault() {
        if (sInstance == null) {
            sInstance = new ActivityManagerNativeReflection();
        }

        return sInstance;
    }

    public void keyguardWaitingForActivityDrawn() {

        if (mActivityManagerWrapper != null) {
            try {
                Class<?> cls = Class.forName("com.htc.lockscreen.framework.wrapper.ActivityManagerNativeWrapper");
                if (cls != null) {
                    Method method = cls.getMethod("keyguardWaitingForActivityDrawn");
                    if (method != null) {
                        method.invoke(mActivityManagerWrapper);
                    } else {
                        EASYLog.e(LOG_PREFIX, "keyguardWaitingForActivityDrawn not found:keyguardWaitingForActivityDrawn");
                    }
                }
            } catch (Exception ex) {
                EASYLog.e(LOG_PREFIX, "keyguardWaitingForActivityDrawn Exception:" + ex);
            }
        }
    }
}
