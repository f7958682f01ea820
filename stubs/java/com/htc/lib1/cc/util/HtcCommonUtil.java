package com.htc.lib1.cc.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the common controls theme utility. Theme values come from the app theme of the
 * given context: colour 8 (the status bar colour) is the theme's colorPrimaryDark and any other
 * colour is its colorPrimary; texture 2 (the action bar texture) is the background of the theme's
 * action bar style and any other texture is the theme's window background. Theme change observers
 * are kept per type and told by notifyChange.
 */
public class HtcCommonUtil {

    public interface b {
        void onThemeChange(int type);
    }

    private static final Map<Integer, List<b>> sObserverMap = new HashMap<Integer, List<b>>();

    public static int getHtcThemeId(Context context, int category) {
        int theme = context.getApplicationInfo().theme;
        return theme != 0 ? theme : android.R.style.Theme_DeviceDefault;
    }

    public static void initTheme(ContextThemeWrapper context, int category) {
        context.setTheme(getHtcThemeId(context, category));
    }

    public static int getCommonThemeColor(Context context, int type) {
        int attr = type == 8 ? android.R.attr.colorPrimaryDark : android.R.attr.colorPrimary;
        int fallback = context.getResources().getColor(type == 8
                ? com.htc.sense.easyaccessservice.R.color.common_theme_status_bar_color
                : com.htc.sense.easyaccessservice.R.color.common_theme_category_color);
        TypedArray a = context.obtainStyledAttributes(new int[] {attr});
        int color = a.getColor(0, fallback);
        a.recycle();
        return color;
    }

    public static Drawable getCommonThemeTexture(Context context, int type) {
        if (type == 2) {
            TypedArray style = context.obtainStyledAttributes(new int[] {android.R.attr.actionBarStyle});
            int actionBarStyle = style.getResourceId(0, 0);
            style.recycle();
            if (actionBarStyle == 0) {
                return null;
            }
            TypedArray a = context.obtainStyledAttributes(actionBarStyle, new int[] {android.R.attr.background});
            Drawable drawable = a.getDrawable(0);
            a.recycle();
            return drawable;
        }
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    /**
     * Theme values are read fresh from the context on every call, so there is no cached common
     * resource to bring up to date here.
     */
    public static void updateCommonResConfiguration(Context context) {
    }

    public static void registerThemeChangeObserver(Context context, int type, b observer) {
        synchronized (sObserverMap) {
            List<b> list = sObserverMap.get(type);
            if (list == null) {
                list = new ArrayList<b>();
                sObserverMap.put(type, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public static void unregisterThemeChangeObserver(int type, b observer) {
        synchronized (sObserverMap) {
            List<b> list = sObserverMap.get(type);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    public static void notifyChange(Context context, int type) {
        List<b> observers;
        synchronized (sObserverMap) {
            List<b> list = sObserverMap.get(type);
            observers = list != null ? new ArrayList<b>(list) : new ArrayList<b>();
        }
        for (b observer : observers) {
            observer.onThemeChange(type);
        }
    }
}
