package com.htc.lib0.customization;

/**
 * Stand-in for the phone's customization manager library: hands out a reader for a named
 * customization section (for example "system" or "EasyAccessService").
 */
public class HtcWrapCustomizationManager {

    public HtcWrapCustomizationReader getCustomizationReader(String name, int type, boolean b) {
        return new HtcWrapCustomizationReader(name);
    }
}
