package com.htc.sense.easyaccessservice;

import com.htc.sense.easyaccessservice.Wrapper.SystemPropReflection;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class CommonTypes {
    /**
     * Caller type
     */
    public enum CallerType{
        None,
        TYPE_FOR_KEYGUARD,
        TYPE_FOR_EASYACCESS,
        TYPE_FOR_SETTING
    }
    
    /**
     * Is MFG mode.
     */
    public final static boolean IS_MFGMODE = isMFG();

    /**
     * Checks whether is MFG mode.
     * @return true if MFG mode
     */
    public static boolean isMFG() {
        // If ro.bootmode is unset, the "unknown" default does not match, so the result is false.
        String bootMode = SystemPropReflection.getSystemProperty("ro.bootmode", "unknown");
        EASYLog.d("EasyAccessService", "buildtype:" + bootMode);
        // Prefix match: any boot mode starting with "factory" counts as MFG mode.
        return (bootMode.startsWith("factory"));
    }
}
