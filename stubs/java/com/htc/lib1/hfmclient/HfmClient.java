package com.htc.lib1.hfmclient;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * Stand-in for the client of the phone's voice service. It answers from what the phone has: the
 * voice service is there when its package is installed, and it still needs the user's grant while
 * the package manager reports the microphone (android.permission.RECORD_AUDIO) requested by that
 * package but not granted to it. Results go back to the callback on the given handler (the main
 * thread when none is given).
 */
public class HfmClient {
    static final String SERVICE_PACKAGE = "com.htc.HTCSpeaker";

    public interface a {
        void onReserveServiceComplete(int nResult);

        void onSpeakComplete(int nResult);

        void onSelectCommandComplete(int nResult, String command);

        void onWakeUpModeComplete(int nResult);

        void onReleaseServiceComplete(int nResult);

        void onCancelReservationComplete(int nResult);

        void onHfmShutdown();

        void onTimeout();

        void onInterrupt();

        void onAbortComplete(int nResult);
    }

    private final a mCallback;
    private final Context mContext;
    private final Handler mHandler;
    private boolean mReserved = false;

    public HfmClient(a callback, Context context, Handler handler, String callingPackage,
            String serviceName, int timeout, int user) {
        mCallback = callback;
        mContext = context;
        mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    static boolean isServiceInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * False when the installed voice service requests the microphone and it is not granted.
     */
    static boolean isMicrophoneGranted(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(SERVICE_PACKAGE,
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String[] permissions = info.requestedPermissions;
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                return info.requestedPermissionsFlags != null
                        && (info.requestedPermissionsFlags[i]
                                & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
            }
        }
        return true;
    }

    /**
     * 0 when the voice service is installed with the microphone (every locale is then supported),
     * 1 when it is not installed, 5 when it is installed without the microphone granted.
     */
    public static int isSupportedLocaleEx(Context context, Locale locale) {
        if (!isServiceInstalled(context)) {
            return 1;
        }
        return isMicrophoneGranted(context) ? 0 : 5;
    }

    /**
     * Returns 0 and reports the reservation to the callback when the voice service is installed
     * with the microphone, -1 when it is not installed, -72 when it is installed without the
     * microphone granted (the user has to grant it first; nothing is reserved).
     */
    public int reserveService(boolean allowOnPhone, boolean allowOnCall, int langType) {
        if (!isServiceInstalled(mContext)) {
            return -1;
        }
        if (!isMicrophoneGranted(mContext)) {
            return -72;
        }
        mReserved = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onReserveServiceComplete(0);
                }
            }
        });
        return 0;
    }

    /**
     * Releases a held reservation and reports it to the callback.
     */
    public void close() {
        if (!mReserved) {
            return;
        }
        mReserved = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onReleaseServiceComplete(0);
                }
            }
        });
    }
}
