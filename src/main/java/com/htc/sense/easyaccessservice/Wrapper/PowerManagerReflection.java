/*
 * Calls PowerManager's declared wakeUp(long) method through reflection, passing the given time. A
 * null manager is ignored, and any lookup or invocation failure is only logged.
 */
package com.htc.sense.easyaccessservice.Wrapper;

import android.os.PowerManager;

import com.htc.sense.easyaccessservice.util.EASYLog;

import java.lang.reflect.Method;

public class PowerManagerReflection {
    public static void wakeUp(PowerManager pm, long when) {
        if (pm != null) {
            Class<?>[] parameterTypes = new Class<?>[1];
            parameterTypes[0] = long.class;

            try {
                Method m = PowerManager.class.getDeclaredMethod("wakeUp", parameterTypes);
                m.invoke(pm, when);
            } catch (Exception e) {
                EASYLog.e("PowerManagerReflection", "wakeUp not found");
            }
        }
    }
}
