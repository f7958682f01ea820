package com.htc.lib1.hfmclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * Stand-in for the language-pack download client of the phone's voice service. Nothing is
 * downloaded: a download finishes at once with what the phone has, 0 when the voice service
 * package is installed and 1 when it is not. The result goes to the callback while it is started
 * (between startDownloadCallback and stopDownloadCallback), on the main thread.
 */
public class HfmDownloadClient {

    public interface a {
        void onDownloadFinish(int result, String langTag);
    }

    private final a mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted = false;

    public HfmDownloadClient(Context context, a callback) {
        mCallback = callback;
    }

    public void startDownloadCallback() {
        mStarted = true;
    }

    public void stopDownloadCallback() {
        mStarted = false;
    }

    /**
     * Shows a dialog with the message and a negative and a positive button. Returns 0 when it is
     * shown, -1 when the context is not a running activity.
     */
    public int showDownloadDialog(Context context, String message,
            DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnCancelListener cancelListener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return -1;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, negativeListener)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setOnCancelListener(cancelListener)
                .show();
        return 0;
    }

    public void startDownloadLangPack(Context context, Locale locale) {
        final int result = HfmClient.isServiceInstalled(context) ? 0 : 1;
        final String langTag = locale.toLanguageTag();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted && mCallback != null) {
                    mCallback.onDownloadFinish(result, langTag);
                }
            }
        });
    }
}
