/*
 * Checks that EasyAccessDialogActivity.launchDialogActivity starts the dialog activity, that the
 * activity then shows an alert with the expected title, message and positive button, and that
 * pressing that button finishes it. The started intent is taken from the application's shadow and
 * handed to Robolectric's activity builder, so the activity runs with exactly the intent the
 * launcher sent.
 */
package com.htc.sense.easyaccessservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EasyAccessDialogActivityTest {

    @Test
    public void upgradeDialogShowsUntilOk() {
        Application app = RuntimeEnvironment.getApplication();
        EasyAccessDialogActivity.launchDialogActivity(app);
        // The launcher is given the application rather than an activity, so its start is recorded
        // on the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EasyAccessDialogActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<EasyAccessDialogActivity> controller =
                Robolectric.buildActivity(EasyAccessDialogActivity.class, started).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Voice lock turned off", shadowOf(dialog).getTitle().toString());
        assertEquals("Gestures are not available until phone setup is finished.", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
