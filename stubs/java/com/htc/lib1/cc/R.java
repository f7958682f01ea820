package com.htc.lib1.cc;

/**
 * Stand-in for the common controls library's resource class. Each field points at the app's
 * generated R; the resources the app does not define itself are in stubs/res.
 */
public final class R {

    public static final class h {
        public static final int checkbox = com.htc.sense.easyaccessservice.R.id.checkbox;
        public static final int list_item = com.htc.sense.easyaccessservice.R.id.list_item;
        public static final int vertical_divider = com.htc.sense.easyaccessservice.R.id.vertical_divider;
    }

    public static final class l {
        public static final int va_ok = com.htc.sense.easyaccessservice.R.string.va_ok;
    }
}
