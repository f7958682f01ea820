/*
 * Watches for a downward swipe over a cover view and, when one qualifies, opens a camera and
 * schedules the screen to turn off. One shared instance comes from getHintManagerInstance. Touch
 * events reach mDetector through mTouchHandler, and its onFling checks direction with
 * isSwipeTheGoalDirection and start area and speed with checkOperationArea. launchCamera then
 * starts the camera, registers CameraReceiver and posts mRemoveHandler for 3000 ms later. If the
 * camera reports itself active first, stopGestureHintView cancels that pending screen-off,
 * unregisters the receiver and removes the cover view.
 */
package com.htc.sense.easyaccessservice.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.Wrapper.ActivityManagerNativeReflection;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.PackageUtil;

public class EasyAccessGestureHintManager implements AnimationIconBase.AnimationIconCallBack {
    public interface TouchEventHandler
    {
        boolean handleTouchEvent(MotionEvent event);
    }

    /**
     * The shared instance; doDestroy clears it so the next getHintManagerInstance builds a new
     * one.
     */
    private static EasyAccessGestureHintManager mHintManager = null;
    /**
     * Grid unit sizes from dimension resources, set again on every construction;
     * checkOperationArea measures its bounds in these units.
     */
    private static int sDotPixelWidth;
    private static int sDotPixelHeight;
    /**
     * Caches only a positive answer: once the package is found it is never queried again, while a
     * negative result is checked again on each call.
     */
    private static boolean isHtcCamera2Existed = false;

    private CameraImage mCameraImage = null;
    private WindowManager mWindowManager = null;
    Context mContext = null;
    View mCoverView = null;

    /**
     * Gesture type; onFling acts only when it equals 6, so at the default of -1 no fling launches
     * anything.
     */
    int mType = -1;

    /**
     * At the default of 0, any swipe with some vertical travel meets the distance test.
     */
    float   swipe_Min_Distance = 0.0f;
    /**
     * Minimum vertical fling speed, compared strictly.
     */
    private int swipe_Min_Velocity = 50;

    /**
     * mRemoveHandler turns the screen off only while this is true, and sets it to false once it
     * has done so.
     */
    boolean mTurnScreenOff = true;

    private Handler mHandler = null;

    /**
     * Blocks a second launch; only the screen-off branch of mRemoveHandler resets it.
     */
    boolean mCameraLaunched = false;

    GestureDetector mDetector = null;

    /**
     * Non-null exactly while registered, so repeat register and unregister calls do nothing more.
     */
    private CameraReceiver mCameraReceiver = null;

    //Constructor
    public EasyAccessGestureHintManager(Context context) {
        doInit(context);
    }

    /**
     * Stops everything first, then drops the handler so no later launch can schedule a screen-off.
     */
    public void doDestroy()
    {
        EASYLog.d("EasyAccessGestureHintManager", "doDestroy() >>");
        stopGestureHintView();
        mHandler = null;
        mHintManager = null;
        mWindowManager = null;
        EASYLog.d("EasyAccessGestureHintManager", "doDestroy() <<");
    }

    /**
     * The pending screen-off is cancelled before the receiver is unregistered, and the cover view
     * is removed only when both it and the window manager are present.
     */
    public void stopGestureHintView()
    {
        EASYLog.d("EasyAccessGestureHintManager", "stopGestureHintView() >>");
        stopHintAnimation();
        unregisterForCamera();
        if(mWindowManager != null && mCoverView != null)
        {
            mWindowManager.removeView(mCoverView);
        }
        mDetector = null;
        mCoverView = null;

        EASYLog.d("EasyAccessGestureHintManager", "stopGestureHintView() <<");
    }
    /* |                              |
     * |   x   .   .   .   .   .   x  |
     * |   .                       .  |
     * |   .                       .  |
     * |   .         inner.        .  |
     * |   .                       .  |
     * |   x   .   .   .   .   .   x  |
     * |                              |
     * */
    final boolean checkOperationArea(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, float minDistance)
    {
        // Accepts the fling only if it starts inside the inner rectangle and is fast and long
        // enough vertically; any exception, including one from a null mCoverView, gives false.
        // Example: with units of 10 by 12 px the start needs x from 40 to 220 and y from 36 to the
        // cover height, edges included, then |velocityY| over 50 and vertical travel over
        // minDistance.
        boolean bRet = false;

        try{
            float yDistance = Math.abs(e1.getY() - e2.getY());
            float yVelocityAbs = Math.abs(velocityY);

            int rect1Left = sDotPixelWidth*4;
            int rect1Right = sDotPixelWidth*22;
            int rect1Up = sDotPixelHeight*3;
            // The bottom bound is the cover view's current height.
            int rect1Bottom = mCoverView.getHeight();

            // the start point has to lie inside the inner rectangle
            if((e1.getX()<rect1Left) || (e1.getX()>rect1Right) || (e1.getY()<rect1Up) || e1.getY()>rect1Bottom)
            {
                EASYLog.w("EasyAccessGestureHintManager",  "checkOperationArea() : illegal start point, ignore it!!");
            }
            else if(yVelocityAbs>swipe_Min_Velocity && yDistance > minDistance)
            {
                bRet = true;
            }
            else
            {
                //ignore swipes that are too slow or too short
                EASYLog.d("EasyAccessGestureHintManager",  "checkOperationArea() : illegal velocityY or yDistance value, minDistance: "+minDistance);
            }
        }
        catch (Exception e) {
            EASYLog.w("EasyAccessGestureHintManager",  "Got the exception : "+e.getCause());
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Must run on a thread with a Looper, since the Handler binds to it and later runs
     * mRemoveHandler there.
     */
    private void doInit(Context context)
    {
        EASYLog.d("EasyAccessGestureHintManager", "doInit()");
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        sDotPixelWidth = context.getResources().getDimensionPixelOffset(R.dimen.ea_cover_showlog_x_touch);
        sDotPixelHeight = context.getResources().getDimensionPixelOffset(R.dimen.ea_cover_showlog_y_touch);

        mHandler = new Handler();
    }

    /**
     * Targets the second camera package when it is installed and the other camera entry otherwise;
     * the flags and the extra of 2 go with both choices.
     */
    public static Intent getCameraIntent(Context context) {
        Intent cameraIntent = new Intent();
        if(isHtcCamera2Existed(context)) {
            cameraIntent.setClassName("com.htc.camera2", "com.htc.camera2.CameraEntry");
        } else {
        cameraIntent.setClassName("com.htc.camera", "com.htc.camera.CameraEntry");
        }
        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        cameraIntent.putExtra("lockscreen_start_activity", 2);
        return cameraIntent;
    }

    /**
     * Synchronized so concurrent first calls create one instance; a null context gives null and
     * leaves the shared instance alone, and once an instance exists later contexts are ignored.
     */
    public static synchronized EasyAccessGestureHintManager getHintManagerInstance(Context context) {

        if(context == null)
        {
            EASYLog.w("EasyAccessGestureHintManager", "getHintManagerInstance() : context is null!!");
            return null;
        }
        if(mHintManager == null)
        {
            EASYLog.d("EasyAccessGestureHintManager", "getHintManagerInstance() : new instance");
            mHintManager = new EasyAccessGestureHintManager(context);
        }

        return mHintManager;
    }

    /**
     * goToSleep(long) is looked up by reflection; any failure, including a missing method, is
     * logged and ignored.
     */
    private void goToSleep(PowerManager pm, long time)
    {
        if(pm == null)
        {
            EASYLog.d("EasyAccessGestureHintManager", "goToSleep() : pm is null!!");
            return;
        }
        Class [] parTypes = new Class[1];
        parTypes[0] = Long.TYPE;
        try {
            Method method = PowerManager.class.getDeclaredMethod("goToSleep", parTypes);
            Object[] args = new Object[1];
            args[0] = time;
            method.invoke(pm, args);
        } catch (Exception e) {
            EASYLog.w("EasyAccessGestureHintManager", "turnScreenOff() : goToSleep not found");
        }
    }

    /**
     * True only for type 6 when the travel is at least as vertical as horizontal and ends no
     * higher than it started. Example: (100,100) to (130,200) gives 30 ≤ 100 and 200 ≥ 100, so
     * true; a zero-length move passes here but fails the distance test in checkOperationArea.
     */
    final boolean isSwipeTheGoalDirection(MotionEvent e1, MotionEvent e2, int sensorType)
    {
        float xDistance = Math.abs(e1.getX()-e2.getX());
        float yDistance = Math.abs(e1.getY()-e2.getY());

        if(sensorType == 6)//swipe down
        {
            if(xDistance <= yDistance)
            {
                if(e2.getY() >= e1.getY())
                {
                    return true;
                }
            }
        }

        return false;
    }

    private class CameraReceiver extends BroadcastReceiver
    {
        /**
         * Only the activate action with IsActivate true tears the hint down; false or other
         * actions are ignored.
         */
        public void onReceive(final Context context, final Intent intent)
        {
            final String action = intent.getAction();
            if("com.htc.camera2.intent.action.CAMERA_ACTIVATE".equals(action))
            {
                boolean bCameraActivate = intent.getBooleanExtra("IsActivate", false);
                EASYLog.d("EasyAccessGestureHintManager", "CameraReceiver::onReceive(): bCameraActivate = "+bCameraActivate);
                if(bCameraActivate)
                {
                    stopGestureHintView();
                }
            }
        }
    }

    /**
     * The receiver is registered before the camera starts, so an early activate broadcast is still
     * caught; any pending screen-off is replaced by a new one 3000 ms out.
     */
    final void launchCamera()
    {
        EASYLog.d("EasyAccessGestureHintManager", "launchCamera()");
        if (mContext != null && !mCameraLaunched)
        {
            registerForCamera();

            // Starting Camera
            EASYLog.d("EasyAccessGestureHintManager", "launchCamera():trigger camera <<");
            ActivityManagerNativeReflection.getDefault().keyguardWaitingForActivityDrawn();
            mContext.startActivity(getCameraIntent(mContext));
            EASYLog.d("EasyAccessGestureHintManager", "launchCamera():trigger camera >>");
            mCameraLaunched = true;

            if(mHandler != null)
            {
                // turn the screen off later unless cancelled before
                mHandler.removeCallbacks(mRemoveHandler);
                mHandler.postDelayed(mRemoveHandler, 3000);
            }
        }
        else
        {
            EASYLog.w("EasyAccessGestureHintManager", "launchCamera() : mContext is null or launched!!");
        }
    }

    /**
     * Does nothing when the screen is already off or the power service is missing.
     */
    final void turnScreenOff(Context context, long when)
    {
        if(context != null)
        {
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            if(pm != null)
            {
                if(pm.isScreenOn())
                {
                    EASYLog.d("EasyAccessGestureHintManager", "turnScreenOff() : turn screen off");
                    goToSleep(pm, when);
                }
            }
        }
        else
        {
            EASYLog.w("EasyAccessGestureHintManager", "turnScreenOff() : context is null!");
        }
    }

    /**
     * Runs 3000 ms after a launch on the handler's thread; stopHintAnimation removes it, so an
     * activate broadcast before then keeps the screen on.
     */
    private Runnable mRemoveHandler = new Runnable()
    {
        public void run()
        {
            EASYLog.d("EasyAccessGestureHintManager", "mRemoveHandler() >>");
            if(mTurnScreenOff)
            {
                EASYLog.d("EasyAccessGestureHintManager", "turn off()");
                turnScreenOff(mContext, SystemClock.uptimeMillis());
                mTurnScreenOff = false;
                mCameraLaunched = false;
            }
            EASYLog.d("EasyAccessGestureHintManager", "mRemoveHandler() <<");
        }
    };

    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Returns true only when the launch was triggered; every other fling is left unconsumed.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            boolean ret = false;
            if(mType == 6)//swipe down
            {
                if(isSwipeTheGoalDirection(e1, e2, mType))
                {
                    if(checkOperationArea(e1, e2, velocityX, velocityY, swipe_Min_Distance))
                    {
                        EASYLog.d("EasyAccessGestureHintManager", "onFling(): hit swipe down");
                        ret = true;
                        launchCamera();
                    }
                }
            }
            return ret;
        }

    };

    private void registerForCamera()
    {
        EASYLog.d("EasyAccessGestureHintManager", "registerForCamera() >>");
        if(mCameraReceiver == null)
        {
            mCameraReceiver = new CameraReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.htc.camera2.intent.action.CAMERA_ACTIVATE");
            EASYLog.d("EasyAccessGestureHintManager", "registerForCamera() : registering");
            // Only broadcasts from senders holding the given permission arrive, and the null
            // handler runs onReceive on the main thread.
            mContext.registerReceiver(mCameraReceiver, filter, "com.htc.sense.permission.APP_HSP", null);
        }
        EASYLog.d("EasyAccessGestureHintManager", "registerForCamera() <<");
    }

    private void unregisterForCamera()
    {
        EASYLog.d("EasyAccessGestureHintManager", "unregisterForCamera() >>");
        if(mCameraReceiver != null)
        {
            EASYLog.d("EasyAccessGestureHintManager", "unregisterForCamera() : unregistering");
            mContext.unregisterReceiver(mCameraReceiver);
            mCameraReceiver = null;
        }
        EASYLog.d("EasyAccessGestureHintManager", "unregisterForCamera() <<");
    }

    /**
     * Cancels the pending screen-off before releasing the camera icon; repeat calls do nothing
     * more.
     */
    private void stopHintAnimation()
    {
        if(mHandler != null)
        {
            mHandler.removeCallbacks(mRemoveHandler);
        }
        if(mCameraImage != null)
        {
            mCameraImage.unregisterCallBack();
            mCameraImage.stopAnimation();
        }
        mCameraImage = null;
    }

    // Passes touch events on to the gesture detector
    private TouchEventHandler mTouchHandler = new TouchEventHandler() {
        @Override
        public boolean handleTouchEvent(MotionEvent event) {
            // Events are ignored until both the cover view and the detector exist, and the result
            // is false whatever the detector did.
            if(mCoverView != null && mDetector != null) {
                mDetector.onTouchEvent(event);
            }
            return false;
        }
    };

    // Whether Camera2 is installed or not
    private static boolean isHtcCamera2Existed(Context context) {
        if(!isHtcCamera2Existed) {
            isHtcCamera2Existed = PackageUtil.isAppInstalled(context, "com.htc.camera2");
        }
        return isHtcCamera2Existed;
    }
}
