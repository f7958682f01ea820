package com.htc.lib0.customization;

/**
 * Stand-in for the phone's customization reader library: each value is read from the Java system
 * property "customization.<reader name>.<key>", for example "customization.system.sense_version".
 * A missing property, or one that does not parse as the getter's type, gives the caller's default.
 */
public class HtcWrapCustomizationReader {
    private final String mName;

    HtcWrapCustomizationReader(String name) {
        mName = name;
    }

    private String read(String key) {
        return System.getProperty("customization." + mName + "." + key);
    }

    public String readString(String key, String defaultValue) {
        String value = read(key);
        return value != null ? value : defaultValue;
    }

    public int readInteger(String key, int defaultValue) {
        String value = read(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        String value = read(key);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        if (value.equalsIgnoreCase("true")) {
            return true;
        }
        if (value.equalsIgnoreCase("false")) {
            return false;
        }
        return defaultValue;
    }
}
