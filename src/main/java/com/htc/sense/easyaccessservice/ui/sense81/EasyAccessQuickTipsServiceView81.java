/*
 * Shows a keyguard quick-tip popup for one supported direction and tears it down again, logging
 * start and end times as BI data. The constructor runs initParams, which adds an empty,
 * untouchable, unfocusable FrameLayout as a keyguard-dialog window to anchor the popup.
 * isStopServiceWithIntent reads the Direction extra and, only for 5, calls showQuickTips, which
 * fetches the shared quick-tips helper and shows the popup. doDestroyAction dismisses a showing
 * popup, notifies the helper and removes the anchor window. The direction is a static field, so
 * every instance reads and writes the same value.
 */
package com.htc.sense.easyaccessservice.ui.sense81;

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

public class EasyAccessQuickTipsServiceView81 extends EasyAccessQuickTipsServiceView {
    private EasyQuickTipsUtil mQuickTipsUtil = null;
    /**
     * Static, so the last Direction received by any instance is the one getDirection reports and
     * the BI keys use.
     */
    private static int mDirection = 0;
    /**
     * Direction the shared helper was last prepared for; starting at -1 makes the first
     * getQuickTips call clear it.
     */
    private int mQuickTipsDirection = -1 ;
    private View mTopView = null;
    private QuickTipPopup mQuickTipPopup = null;

    public EasyAccessQuickTipsServiceView81(EasyAccessQuickTipsService service) {
        super(service);
        EASYLog.d("EasyAccessQuickTipsServiceView81","EasyAccessQuickTipsServiceView8() >>");
        initParams();
    }

    /**
     * Returns the shared helper from EasyManager and clears it when the requested direction
     * differs from the previous call, so tip state from another direction is not reused. Asking
     * for 5 twice in a row keeps it intact.
     */
    private EasyQuickTipsUtil getQuickTips(int direction) {
        EASYLog.d("EasyAccessQuickTipsServiceView81","getQuickTips>");
        mQuickTipsUtil = EasyManager.getEasyQuickTipsUtilInstance(mContext);
        if (mQuickTipsDirection == direction) {
            EASYLog.d("EasyAccessQuickTipsServiceView81","return mQuickTipsUtil");
        }else {
            EASYLog.d("EasyAccessQuickTipsServiceView81","clear mQuickTipsUtil");
            mQuickTipsUtil.clear();
        }
        mQuickTipsDirection = direction;

        EASYLog.d("EasyAccessQuickTipsServiceView81","getQuickTips<");
        return mQuickTipsUtil;
    }

    @Override
    public void doDestroyAction() {
        EASYLog.d("EasyAccessQuickTipsServiceView81","doDestroyAction() >>");
        // Only a popup that is still on screen gets its dismissal recorded and handed to the
        // helper, and the keyguard quick-tip flag cleared.
        if (mQuickTipPopup != null && mQuickTipPopup.isShowing()) {
            EASYLog.d("EasyAccessQuickTipsServiceView81","mQuickTipPopup dismiss");
            mQuickTipPopup.dismiss();
            BidataUtil.recordQuickTipEndTimeAndUpload(BidataUtil.getQuickTipKey(mDirection, 0), mContext);
            BidataUtil.recordDismissTipTime(mContext);
            if (mQuickTipsUtil != null) {
                mQuickTipsUtil.handleDismissAction(mDirection);
            }
            HtcWrapSettings.System.disableQuickTipFlag(mContext.getContentResolver(), "com.htc.keyguard.wakeup");
        }

        if (mWindowManager != null ) {
            // Removes the anchor window added in initParams; the popup anchored to it is dismissed
            // before this point.
            mWindowManager.removeView(mTopView);
        }
        BidataUtil.recordQuickTipEndTimeAndUpload(BidataUtil.getQuickTipKey(mDirection, 0), mContext);
    }

    @Override
    public int getDirection() {
        EASYLog.d("EasyAccessQuickTipsServiceView81","getDirection : mDirection = " + mDirection);
        return mDirection;
    }

    @Override
    protected void initParams() {
        EASYLog.d("EasyAccessQuickTipsServiceView81", "initParams() >>");
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // Replaces the flags given to the constructor, so FLAG_LAYOUT_IN_SCREEN is dropped.
        // NOT_TOUCHABLE and NOT_FOCUSABLE let touches and key input pass to the keyguard beneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mTopView = new FrameLayout(mContext);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mTopView.setLayoutParams(flp);
        if (mTopView != null) {
            mWindowManager.addView(mTopView, wmParams);
        } else {
            EASYLog.w("EasyAccessQuickTipsServiceView81", "initParams(): mTopView is Null");
        }
    }

    @Override
    public boolean isStopServiceWithIntent(Intent intent) {
        EASYLog.d("EasyAccessQuickTipsServiceView81", "isStopServiceWithIntent() >>");
        // A true result tells the caller to stop the service, which happens when the extra is
        // missing or the direction is anything other than 5.
        if (!intent.hasExtra("Direction")) {
            EASYLog.d("EasyAccessQuickTipsServiceView81", "isStopServiceWithIntent() >> is not including the Extra, so stop");
            return true;
        } else {
            mDirection = intent.getIntExtra("Direction", 0);
            EASYLog.d("EasyAccessQuickTipsServiceView81", "isStopServiceWithIntent() >> mDirection = " + mDirection);
            if (mDirection == 5) {
                showQuickTips(mDirection);
                return false;
            } else {
                EASYLog.d("EasyAccessQuickTipsServiceView81", "isStopServiceWithIntent() >> is not our support showing type");
                return true;
            }
        }
    }

    public void showQuickTips(int direction) {
        EASYLog.d("EasyAccessQuickTipsServiceView81","mDirection = " + direction);
        mQuickTipsUtil = getQuickTips(direction);
        if (mQuickTipsUtil != null) {
            mQuickTipPopup = mQuickTipsUtil.show(mService, mTopView, direction, CommonTypes.CallerType.TYPE_FOR_KEYGUARD);
        }
        BidataUtil.recordQuickTipStartTime(BidataUtil.getQuickTipKey(mDirection, 0), mContext);
    }
}
