package com.htc.sense.easyaccessservice.Wrapper;

import android.os.PowerManager;

import com.htc.sense.easyaccessservice.util.EASYLog;

import java.lang.reflect.Method;

public class PowerManagerReflection {
    /**
     * Does nothing when pm is null. Any failure, including one thrown by wakeUp itself, is logged
     * and swallowed.
     */
    public static void wakeUp(PowerManager pm, long when) {
        if (pm != null) {
            Class<?>[] arrayOfClass = new Class<?>[1];
            arrayOfClass[0] = long.class;

            try {
                Method m = PowerManager.class.getDeclaredMethod("wakeUp", arrayOfClass);
                m.invoke(pm, when);

                return;
            } catch (Exception e) {
                EASYLog.e("PowerManagerReflection", "wakeUp not found");
                return;
            }
        }
    }
}
