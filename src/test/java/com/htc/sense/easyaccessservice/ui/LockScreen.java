package com.htc.sense.easyaccessservice.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The lock screen's side of the quick tips: it starts the tip service and taps the tip. */
final class LockScreen {
    private LockScreen() {
    }

    /** Starts EasyAccessQuickTipsService with the direction as the lock screen does, and lets the tip come up. */
    static ServiceController<EasyAccessQuickTipsService> startTip(int direction) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, EasyAccessQuickTipsService.class.getName())
                .putExtra("Direction", direction);
        ServiceController<EasyAccessQuickTipsService> service =
                Robolectric.buildService(EasyAccessQuickTipsService.class, intent).create().startCommand(0, 1);
        settle();
        return service;
    }

    /** Runs the main looper past the popup's short show delay. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static PopupWindow latestTip() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(PopupWindow tip) {
        ViewGroup content = (ViewGroup) tip.getContentView();
        return ((TextView) content.getChildAt(1)).getText().toString();
    }

    /** The user taps the tip away. */
    static void tap(PopupWindow tip) {
        tip.getContentView().performClick();
        settle();
    }

    static boolean flagOn(String key) {
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), key, 1) != 0;
    }

    static List<Intent> broadcasts(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> action.equals(intent.getAction())).collect(Collectors.toList());
    }
}
