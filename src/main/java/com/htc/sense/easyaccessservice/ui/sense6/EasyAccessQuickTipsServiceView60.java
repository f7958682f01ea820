/*
 * Shows quick-tip popups for a service. Construction adds an empty, wrap-content FrameLayout as a
 * translucent keyguard-dialog window, and that window is the anchor for every popup.
 * isStopServiceWithIntent is the entry point for each intent: it stores the "Direction" extra in
 * mDirection and calls showQuickTips. showQuickTips gets the shared EasyQuickTipsUtil, shows a
 * popup on the anchor and records a start time keyed by direction. doDestroyAction undoes this: it
 * dismisses the popup, removes the anchor window and records the end time under the same key.
 */
package com.htc.sense.easyaccessservice.ui.sense6;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.htc.lib1.cc.widget.quicktips.QuickTipPopup;
import com.htc.sense.easyaccessservice.CommonTypes;
import com.htc.sense.easyaccessservice.easy.EasyManager;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsService;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsServiceView;
import com.htc.sense.easyaccessservice.util.BidataUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyAccessQuickTipsServiceView60 extends EasyAccessQuickTipsServiceView {
    /**
     * Static, so every instance shares one direction; isStopServiceWithIntent sets it, and both
     * the start-time and end-time records build their key from it.
     */
    private static int mDirection;
    private View mTopView = null;
    private EasyQuickTipsUtil mQuickTipsUtil = null;
    /**
     * Starts at -1, so the first getQuickTips call with any other direction clears the helper.
     */
    private int mQuickTipsDirection = -1;

    private QuickTipPopup mQuickTipPopup = null;

    public EasyAccessQuickTipsServiceView60(EasyAccessQuickTipsService service) {
        super(service);
        EASYLog.d("EasyAccessQuickTipsServiceView60", "EasyAccessQuickTipsServiceView60() >>");
        // initParams uses mContext and mWindowManager, so it must run after super(service).
        initParams();
    }

    /**
     * Fetches the shared helper from EasyManager on every call and clears it only when the
     * direction changes. Example: calls with 3, then 3, then 2 clear it on the first call (from
     * -1) and the third call only.
     */
    private EasyQuickTipsUtil getQuickTips(int direction) {
        EASYLog.d("EasyAccessQuickTipsServiceView60", "getQuickTips>");
        mQuickTipsUtil = EasyManager.getEasyQuickTipsUtilInstance(mContext);

        if(mQuickTipsDirection == direction) {
            EASYLog.d("EasyAccessQuickTipsServiceView60", "return mQuickTipsUtil");
        } else {
            EASYLog.d("EasyAccessQuickTipsServiceView60", "clear mQuickTipsUtil");
            mQuickTipsUtil.clear();
        }
        mQuickTipsDirection = direction;

        EASYLog.d("EasyAccessQuickTipsServiceView60", "getQuickTips<");
        return mQuickTipsUtil;
    }

    @Override
    public void doDestroyAction() {
        EASYLog.d("EasyAccessQuickTipsServiceView60", "doDestroyAction() >>");
        if(mQuickTipPopup != null && mQuickTipPopup.isShowing()) {
            EASYLog.d("EasyAccessQuickTipsServiceView60", "mQuickTipPopup dismiss");
            mQuickTipPopup.dismiss();
        }
        if(mWindowManager != null) {
            mWindowManager.removeView(mTopView);
        }
        BidataUtil.recordQuickTipEndTimeAndUpload(BidataUtil.getQuickTipKey(mDirection, 0), mContext);
    }

    @Override
    public int getDirection() {
        EASYLog.d("EasyAccessQuickTipsServiceView60", "getDirection : mDirection = "+mDirection);
        return mDirection;
    }

    @Override
    protected void initParams() {
        EASYLog.d("EasyAccessQuickTipsServiceView60", "initParams() >>");

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // Assigning flags replaces the value passed to the constructor. The window takes no focus
        // and receives no touches, so the empty anchor never blocks input to what lies below it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        mTopView = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutp = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mTopView.setLayoutParams(layoutp);
        if(mTopView != null) {
            mWindowManager.addView(mTopView, params);
        } else {
            EASYLog.w("EasyAccessQuickTipsServiceView60", "initParams(): mTopView is Null");
        }
    }

    @Override
    public boolean isStopServiceWithIntent(Intent intent) {
        boolean stopService = false;
        EASYLog.d("EasyAccessQuickTipsServiceView60", "isStopServiceWithIntent() >>");
        // Only an intent without the "Direction" extra returns true, which asks the caller to
        // stop. With the extra, the direction is stored and its tip shown; getIntExtra's 0 default
        // applies only if the extra is not an int.
        if(intent.hasExtra("Direction")){
            mDirection = intent.getIntExtra("Direction", 0);
            showQuickTips(mDirection);
        }
        else{
            EASYLog.d("EasyAccessQuickTipsServiceView60", "isStopServiceWithIntent() >> is not including the Extra, so stop");
            stopService = true;
        }
        return stopService;
    }

    public void showQuickTips(int direction) {
        EASYLog.d("EasyAccessQuickTipsServiceView60", "mDirection = "+direction);
        mQuickTipsUtil = getQuickTips(direction);
        if(mQuickTipsUtil != null) {
            mQuickTipPopup = mQuickTipsUtil.show(mService, mTopView, direction, CommonTypes.CallerType.TYPE_FOR_KEYGUARD);
        }
        // The start-time key uses the stored mDirection, the same value doDestroyAction uses for
        // the end time, so the two records pair up.
        BidataUtil.recordQuickTipStartTime(BidataUtil.getQuickTipKey(mDirection, 0), mContext);
    }
}
