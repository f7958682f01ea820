/*
 * Reads a system property by calling the static get(String, String) method of a wrapper class
 * loaded by name, and returns its result.
 */
package com.htc.sense.easyaccessservice.Wrapper;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropReflection {
    public static String getSystemProperty(String name, String def)
    {
        try {
            Class<?> cls = Class.forName("com.htc.lockscreen.framework.wrapper.SystemPropertiesWrapper");
            if(cls != null){
                Method method = cls.getMethod("get", new Class[]{String.class, String.class});
                if(method != null){
                    return (String) method.invoke(null, new Object[]{name, def});
                }else{
                    Log.w("SystemPropReflection", "get function not found");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the class or method cannot be used or the call throws, so callers get the
        // given default instead of an exception.
        return def;
    }
}
