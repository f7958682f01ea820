/*
 * Runs the app's boot path end to end under Robolectric and prints what happened, without
 * asserting anything. It registers a gesture sensor and the SystemUI package, sends
 * BOOT_COMPLETED, and polls the main looper for the service the boot receiver starts. If that
 * service is SensorHubService, it runs it. It then launches EasyAccessSetting as the launcher
 * would, finds the first ListView in the screen's view tree with findList, and prints each row's
 * visible text and switch states, flattened by texts.
 */
package com.htc.sense.easyaccessservice.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.sense.easyaccessservice.Device;
import com.htc.sense.easyaccessservice.EasyAccessSetting;
import com.htc.sense.easyaccessservice.SensorHubService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app as the phone does, with Robolectric as the host. The host's part is the
 * sensor hub (stubs/sensorhub/run gives its firmware text), a gesture sensor and SystemUI (the
 * tests' Device helper); the app's part starts with BOOT_COMPLETED and the launcher opening the
 * settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.addGestureSensor(app, "hTC Gesture_Motion");
        Device.installSystemUi(app);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = null;
        // Polls at most 500 times with a 10 ms sleep, so the wait is about 5 s plus idle time. The
        // receiver may start the service off the main thread, so each pass drains the main looper
        // before it takes the next started service.
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            Thread.sleep(10);
        }
        // Only a SensorHubService start is run. A null result after the loop, or any other started
        // component, is printed as not running.
        if (started != null && SensorHubService.class.getName().equals(started.getComponent().getClassName())) {
            // The host runs the service that the boot receiver started.
            Robolectric.buildService(SensorHubService.class, started).create().startCommand(0, 1);
            System.out.println("SensorHubService: running");
        } else {
            System.out.println("SensorHubService: not running");
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, EasyAccessSetting.class.getName());
        // setup() takes the activity through create, start, resume and visible. The idle that
        // follows lets posted work finish before the views are read.
        Activity settings = Robolectric.buildActivity(EasyAccessSetting.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Settings screen: " + settings.getTitle());
        ListView list = findList(settings.getWindow().getDecorView());
        // When the screen has no ListView, list is null and the condition prints no rows. Each row
        // view is built fresh from the adapter with no convertView.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            System.out.println("  row " + (i + 1) + ": " + texts(list.getAdapter().getView(i, null, list)));
        }
    }

    /**
     * Searches depth-first in child order. It returns the view itself if it is a ListView,
     * otherwise the first ListView among its descendants, or null. A view that is not a ViewGroup
     * fails the instanceof check, which ends the loop at once.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Flattens a row into bracketed pieces. A CompoundButton gives [on] or [off], and its own
     * label is not read because this check comes before the TextView one. A visible TextView with
     * text gives [text], and a ViewGroup joins its children in order. Anything else gives an empty
     * string. For example, a row holding a visible label "Motion" and a checked switch yields
     * "[Motion] [on] ".
     */
    private static String texts(View view) {
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked() ? "[on] " : "[off] ";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return view.getVisibility() == View.VISIBLE && text.length() > 0 ? "[" + text + "] " : "";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
