/*
 * A keyguard-time quick tip view. The constructor adds an invisible, non-focusable, non-touchable
 * FrameLayout to the window manager as an anchor. isStopServiceWithIntent reads the "Direction"
 * extra. For direction 5 it shows a popup through the shared quick-tips helper; for any other
 * value it asks the caller to stop. doDestroyAction dismisses a showing popup, records timing and
 * dismissal, and removes the anchor view. The direction is stored in a static field, so every
 * instance sees the value set by the most recent intent.
 */
package com.htc.sense.easyaccessservice.ui.sense65;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.htc.lib1.cc.widget.quicktips.QuickTipPopup;
import com.htc.lib1.settings.provider.HtcWrapSettings;
import com.htc.sense.easyaccessservice.CommonTypes;
import com.htc.sense.easyaccessservice.easy.EasyManager;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsService;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsServiceView;
import com.htc.sense.easyaccessservice.util.BidataUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyAccessQuickTipsServiceView65 extends EasyAccessQuickTipsServiceView {
    private EasyQuickTipsUtil mQuickTipsUtil = null;
    private int mQuickTipsDirection = -1;
    /**
     * Static, so it is shared by all instances and keeps the last intent's direction even across a
     * new view object.
     */
    private static int mDirection;

    private View mTopView = null;

    private QuickTipPopup mQuickTipPopup = null;
    public EasyAccessQuickTipsServiceView65(EasyAccessQuickTipsService service) {
        super(service);
        EASYLog.d("EasyAccessQuickTipsServiceView65", "EasyAccessQuickTipsServiceView65() >>");
        initParams();

    }

    /**
     * Fetches the helper from EasyManager on every call. It clears the helper's state when the
     * direction differs from the previous call. mQuickTipsDirection starts at -1, so the first
     * call always clears.
     */
    private EasyQuickTipsUtil getQuickTips(final int direction) {
        EASYLog.d("EasyAccessQuickTipsServiceView65", "getQuickTips>");
        mQuickTipsUtil = EasyManager.getEasyQuickTipsUtilInstance(mContext);
        if(mQuickTipsDirection == direction) {
            EASYLog.d("EasyAccessQuickTipsServiceView65", "return mQuickTipsUtil");
        } else {
            EASYLog.d("EasyAccessQuickTipsServiceView65", "clear mQuickTipsUtil");
            mQuickTipsUtil.clear();
        }
        mQuickTipsDirection = direction;
        EASYLog.d("EasyAccessQuickTipsServiceView65", "getQuickTips<");
        return mQuickTipsUtil;
    }

    @Override
    public void doDestroyAction() {
        EASYLog.d("EasyAccessQuickTipsServiceView65", "doDestroyAction() >>");
        // Dismissal bookkeeping (timing upload, helper callback, turning off the wake-up quick tip
        // flag) runs only when a popup is actually on screen.
        if (mQuickTipPopup != null && mQuickTipPopup.isShowing()) {
            EASYLog.d("EasyAccessQuickTipsServiceView65", "mQuickTipPopup dismiss");
            mQuickTipPopup.dismiss();
            BidataUtil.recordQuickTipEndTimeAndUpload(BidataUtil.getQuickTipKey(mDirection, 0), mContext);
            BidataUtil.recordDismissTipTime(mContext);
            if(mQuickTipsUtil != null) {
                mQuickTipsUtil.handleDismissAction(mDirection);
            }
            HtcWrapSettings.System.disableQuickTipFlag(mContext.getContentResolver(), "com.htc.keyguard.wakeup");
        }
        // The anchor view was added in initParams, so it is removed here whether or not a popup
        // was shown.
        if (mWindowManager != null) {
            mWindowManager.removeView(mTopView);
        }
        BidataUtil.recordQuickTipEndTimeAndUpload(BidataUtil.getQuickTipKey(mDirection, 0), mContext);
    }

    @Override
    public int getDirection() {
        EASYLog.d("EasyAccessQuickTipsServiceView65", "getDirection : mDirection = " + mDirection);
        return mDirection;
    }

    @Override
    protected void initParams() {
        EASYLog.d("EasyAccessQuickTipsServiceView65", "initParams() >>");

        // create the layout params that will be used to define how the
        // top view will be displayed
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // This replaces the flags passed to the constructor. FLAG_NOT_TOUCHABLE lets touches pass
        // through to the keyguard beneath, and FLAG_NOT_FOCUSABLE keeps key focus away from the
        // anchor.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        mTopView = new FrameLayout(mContext);
        FrameLayout.LayoutParams topViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mTopView.setLayoutParams(topViewParams);
        if(mTopView != null) {
            mWindowManager.addView(mTopView, params);
        } else {
            EASYLog.w("EasyAccessQuickTipsServiceView65", "initParams(): mTopView is Null");
        }
    }

    @Override
    public boolean isStopServiceWithIntent(Intent intent) {
        EASYLog.d("EasyAccessQuickTipsServiceView65", "isStopServiceWithIntent() >>");
        boolean isNeedStop = false;
        // A missing extra or any direction other than 5 returns true (stop). Only 5 shows a tip
        // and returns false.
        if (intent.hasExtra("Direction")) {
            mDirection = intent.getIntExtra("Direction", 0);
            EASYLog.d("EasyAccessQuickTipsServiceView65", "isStopServiceWithIntent() >> mDirection = " + mDirection);
            if (mDirection == 5) {
                showQuickTips(mDirection);
            } else {
                EASYLog.d("EasyAccessQuickTipsServiceView65", "isStopServiceWithIntent() >> is not our support showing type");
                isNeedStop = true;
            }
        } else {
            EASYLog.d("EasyAccessQuickTipsServiceView65", "isStopServiceWithIntent() >> is not including the Extra, so stop");
            isNeedStop = true;
        }
        return isNeedStop;

    }

    /**
     * Anchors the popup to mTopView, so initParams must have run first; the constructor guarantees
     * this.
     */
    public void showQuickTips(final int direction) {
        EASYLog.d("EasyAccessQuickTipsServiceView65", "mDirection = " + direction);
        mQuickTipsUtil = getQuickTips(direction);
        if (mQuickTipsUtil != null) {
            // The returned popup is kept so doDestroyAction can check isShowing and dismiss it.
            mQuickTipPopup = mQuickTipsUtil.show(mService, mTopView, direction, CommonTypes.CallerType.TYPE_FOR_KEYGUARD);
        }
        // The start-time key is built from the static mDirection rather than the argument. The two
        // are equal when called from isStopServiceWithIntent.
        BidataUtil.recordQuickTipStartTime(BidataUtil.getQuickTipKey(mDirection, 0), mContext);
    }
}
