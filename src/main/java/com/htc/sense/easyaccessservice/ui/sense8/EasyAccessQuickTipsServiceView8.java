/*
 * Shows a quick-tip popup at keyguard level when the service receives a suitable intent, and takes
 * it down again on destroy. At construction, initParams adds an empty FrameLayout to the window
 * manager as the popup's anchor. isStopServiceWithIntent stores the "Direction" extra and shows
 * the tip only for direction 5; otherwise it asks the caller to stop. showQuickTips gets the
 * helper from EasyManager through getQuickTips, anchors the popup to that view and records a start
 * time. doDestroyAction dismisses any showing popup, records end and dismiss data, and removes the
 * anchor view.
 */
package com.htc.sense.easyaccessservice.ui.sense8;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager.LayoutParams;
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

public class EasyAccessQuickTipsServiceView8 extends EasyAccessQuickTipsServiceView {

    private EasyQuickTipsUtil mQuickTipsUtil = null;
    /**
     * Starts at -1, so the first getQuickTips call clears the helper unless it is also passed -1.
     */
    private int mQuickTipsDirection = -1;
    private View mTopView = null;
    private QuickTipPopup mQuickTipPopup = null;
    /**
     * Static, so every instance shares it; isStopServiceWithIntent sets it, and getDirection,
     * doDestroyAction and showQuickTips read it, the latter two to build the BI key.
     */
    private static int mDirection = 0;

    public EasyAccessQuickTipsServiceView8(EasyAccessQuickTipsService service) {
        super(service);
        EASYLog.d("EasyAccessQuickTipsServiceView8", "EasyAccessQuickTipsServiceView8() >>");
        initParams();
    }

    /**
     * Fetches the helper again on every call and clears it only when the direction differs from
     * the previous call. For example, calls with 5 and then 5 clear it on the first call only,
     * because -1 != 5.
     */
    private EasyQuickTipsUtil getQuickTips(int direction) {
        EASYLog.d("EasyAccessQuickTipsServiceView8", "getQuickTips>");
        mQuickTipsUtil = EasyManager.getEasyQuickTipsUtilInstance(mContext);
        if (mQuickTipsDirection == direction) {
            EASYLog.d("EasyAccessQuickTipsServiceView8", "return mQuickTipsUtil");
        } else {
            EASYLog.d("EasyAccessQuickTipsServiceView8", "clear mQuickTipsUtil");
            mQuickTipsUtil.clear();
        }
        mQuickTipsDirection = direction;
        EASYLog.d("EasyAccessQuickTipsServiceView8", "getQuickTips<");
        return mQuickTipsUtil;
    }

    @Override
    public void doDestroyAction() {
        EASYLog.d("EasyAccessQuickTipsServiceView8", "doDestroyAction() >>");
        // Dismissal, dismiss-time recording, the helper's dismiss handling and the flag reset all
        // happen only while the popup is actually showing.
        if (mQuickTipPopup != null && mQuickTipPopup.isShowing()) {
            EASYLog.d("EasyAccessQuickTipsServiceView8", "mQuickTipPopup dismiss");
            mQuickTipPopup.dismiss();
            BidataUtil.recordQuickTipEndTimeAndUpload(BidataUtil.getQuickTipKey(mDirection, 0), mContext);
            BidataUtil.recordDismissTipTime(mContext);
            if (mQuickTipsUtil != null) {
                mQuickTipsUtil.handleDismissAction(mDirection);
            }
            // Turns off the quick-tip flag stored under this key once the popup has been
            // dismissed.
            HtcWrapSettings.System.disableQuickTipFlag(mContext.getContentResolver(), "com.htc.keyguard.wakeup");
        }

        if (mWindowManager != null) {
            // Removes the anchor view that initParams added.
            mWindowManager.removeView(mTopView);
        }
        // Records the end time for the stored direction whether or not a popup was showing.
        BidataUtil.recordQuickTipEndTimeAndUpload(BidataUtil.getQuickTipKey(mDirection, 0), mContext);
    }

    @Override
    public int getDirection() {
        EASYLog.d("EasyAccessQuickTipsServiceView8", "getDirection : mDirection = " + mDirection);
        return mDirection;
    }

    @Override
    protected void initParams() {
        EASYLog.d("EasyAccessQuickTipsServiceView8", "initParams() >>");
        // A wrap-content, translucent window of the keyguard dialog type, so the anchor sits on
        // the keyguard layer.
        LayoutParams windowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_KEYGUARD_DIALOG, LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        // Replaces the flags passed to the constructor. The window ends up with translucent
        // navigation and is neither touchable nor focusable, so it takes no input.
        windowParams.flags = LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
        mTopView = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mTopView.setLayoutParams(layoutParams);
        if (mTopView != null) {
            mWindowManager.addView(mTopView, windowParams);
        } else {
            EASYLog.w("EasyAccessQuickTipsServiceView8", "initParams(): mTopView is Null");
        }

    }

    @Override
    public boolean isStopServiceWithIntent(Intent intent) {
        boolean isStop = false;
        EASYLog.d("EasyAccessQuickTipsServiceView8", "isStopServiceWithIntent() >>");
        // Returning true tells the caller to stop the service; an intent without the extra always
        // stops it.
        if (intent.hasExtra("Direction")) {
            mDirection = intent.getIntExtra("Direction", 0);
            EASYLog.d("EasyAccessQuickTipsServiceView8", "isStopServiceWithIntent() >> mDirection = " + mDirection);
            // Only direction 5 is shown. Any other value, for example 3, is still stored in
            // mDirection but returns true.
            if (mDirection == 5) {
                showQuickTips(mDirection);
            } else {
                EASYLog.d("EasyAccessQuickTipsServiceView8", "isStopServiceWithIntent() >> is not our support showing type");
                isStop = true;
            }

        } else {
            EASYLog.d("EasyAccessQuickTipsServiceView8", "isStopServiceWithIntent() >> is not including the Extra, so stop");
            isStop = true;
        }
        return isStop;
    }

    public void showQuickTips(int direction) {
        EASYLog.d("EasyAccessQuickTipsServiceView8", "mDirection = " + direction);
        mQuickTipsUtil = getQuickTips(direction);
        if (mQuickTipsUtil != null) {
            // Keeps the popup so doDestroyAction can check isShowing and dismiss it.
            mQuickTipPopup = mQuickTipsUtil.show(mService, mTopView, direction, CommonTypes.CallerType.TYPE_FOR_KEYGUARD);
        }
        // Builds the key from the static mDirection rather than the parameter; the two are equal
        // when the call comes from isStopServiceWithIntent.
        BidataUtil.recordQuickTipStartTime(BidataUtil.getQuickTipKey(mDirection, 0), mContext);

    }

}
