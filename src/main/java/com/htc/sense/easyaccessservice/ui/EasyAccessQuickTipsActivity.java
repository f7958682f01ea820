/*
 * Shows a full-screen, portrait, black-backed screen above the lock screen and pops a quick-tip
 * bubble on it for the gesture direction given in the launching intent. onCreate reads the
 * "Direction" extra, applies the theme and inflates the top view that anchors the popup. The
 * public showQuickTips displays the tip and records its start time, and onRestart calls it again
 * with the stored direction. onStop dismisses an open popup and records the end time under the
 * same key. A null intent or one without the extra sets mEmptyIntent and finishes, and the
 * lifecycle methods then skip their work.
 */
package com.htc.sense.easyaccessservice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.quicktips.QuickTipPopup;
import com.htc.sense.easyaccessservice.CommonTypes;
import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.easy.EasyManager;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.util.BidataUtil;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyAccessQuickTipsActivity extends Activity {

    /**
     * Gesture direction taken from the intent extra; -1 means no direction was read, which
     * onRestart checks before re-showing the tip.
     */
    private int mDirection = -1;
    /**
     * Set when the intent is null or lacks the "Direction" extra; onStop, onRestart and onDestroy
     * then return early, because mTopView and the popup were never set up in that case.
     */
    private boolean mEmptyIntent = false;
    private int mThemeColorId = -1;
    private View mTopView;
    private Context mContext;
    private EasyQuickTipsUtil mQuickTipsUtil = null;
    private QuickTipPopup mQuickTipPopup;
    /**
     * Direction the shared util last served; getQuickTips compares against it to decide whether to
     * clear the util first.
     */
    private int mQuickTipsDirection = -1;

    /**
     * Fetches the shared EasyQuickTipsUtil and calls clear() on it only when the requested
     * direction differs from the previous one. Example: direction 1 then 1 reuses the util as is;
     * 1 then 2 clears it first. The stored direction is updated afterwards, so the next call
     * compares against this one.
     */
    private EasyQuickTipsUtil getQuickTips(int direction) {
        EASYLog.d("EasyAccessQuickTipsActivity", "getQuickTips>");
        mQuickTipsUtil = EasyManager.getEasyQuickTipsUtilInstance(mContext);
        if (mQuickTipsDirection == direction) {
            EASYLog.d("EasyAccessQuickTipsActivity", "return mQuickTipsUtil");
        } else {
            EASYLog.d("EasyAccessQuickTipsActivity", "clear mQuickTipsUtil");
            mQuickTipsUtil.clear();
        }
        mQuickTipsDirection = direction;
        EASYLog.d("EasyAccessQuickTipsActivity", "getQuickTips<");
        return mQuickTipsUtil;
    }

    /**
     * ORs the hide-navigation and fullscreen flags into the decor view's current visibility, or
     * masks them out, leaving every other visibility flag unchanged.
     */
    private void setHideDecoration (boolean isToHide) {
        View rootV = getWindow().getDecorView();
        if (isToHide) {
            rootV.setSystemUiVisibility(rootV.getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            rootV.setSystemUiVisibility(rootV.getSystemUiVisibility() &
                    ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN));
        }
    }

    public int getDirection() {
        return mDirection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EASYLog.d("EasyAccessQuickTipsActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        if(intent == null){
            mEmptyIntent = true;
            finish();
        }
        else if(intent.hasExtra("Direction")){
            mDirection = intent.getIntExtra("Direction", 0);
            // The theme must be set before setContentView so the inflated layout picks up its
            // attributes; the no-title fullscreen style is then layered on top, with force=true
            // overriding matching attributes.
            HtcCommonUtil.initTheme(this, 0);
            mThemeColorId = HtcCommonUtil.getHtcThemeId(this, 0);
            setTheme(mThemeColorId);
            this.getTheme().applyStyle(android.R.style.Theme_NoTitleBar_Fullscreen, true);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mTopView = this.getLayoutInflater().inflate(R.layout.easy_access_topview, null);
            // Lays out as if the navigation bar were hidden and hides both bars, so the black
            // empty view fills the whole screen.
            mTopView.setSystemUiVisibility(mTopView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            this.setContentView(mTopView);
            RelativeLayout emptyLayout = (RelativeLayout)findViewById(R.id.emptyView);
            emptyLayout.setBackgroundColor(Color.BLACK);
            // Lets the window appear above the keyguard, wake the display and dismiss the keyguard
            // when shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    // Hides the bars on the window's decor view as well, not only on the inflated
                    // content view.
                    setHideDecoration(true);
        }else{
            mEmptyIntent = true;
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        EASYLog.d("EasyAccessQuickTipsActivity", "onDestroy()");
        super.onDestroy();
        if(mEmptyIntent){
            EASYLog.d("EasyAccessQuickTipsActivity", "onDestroy():mEmptyIntent true return");
            return;
        }
    }

    @Override
    protected void onRestart() {
        EASYLog.d("EasyAccessQuickTipsActivity", "onRestart()");
        super.onRestart();
        if(mEmptyIntent){
            EASYLog.d("EasyAccessQuickTipsActivity", "onRestart():mEmptyIntent true return");
            return;
        }
        // A direction of -1 means none is known, so no tip is shown and an error is logged
        // instead.
        if(mDirection != -1){
            showQuickTips(mDirection);
        }else{
            EASYLog.e("EasyAccessQuickTipsActivity", "onRestart():Unknow direction");
        }
    }

    @Override
    protected void onStop() {
        EASYLog.d("EasyAccessQuickTipsActivity", "onStop()");
        super.onStop();
        if(mEmptyIntent){
            EASYLog.d("EasyAccessQuickTipsActivity", "onStop():mEmptyIntent true return");
            return;
        }
        // A popup can be null when showQuickTips has not run yet or the util was unavailable.
        if(mQuickTipPopup != null && mQuickTipPopup.isShowing()){
            EASYLog.d("EasyAccessQuickTipsActivity", "onStop():mQuickTipPopup dismiss");
            mQuickTipPopup.dismiss();
        }

        // Uses the same (mDirection, 1) key as the start time recorded in showQuickTips, so both
        // timestamps pair up under one key.
        BidataUtil.recordQuickTipEndTimeAndUpload(BidataUtil.getQuickTipKey(mDirection, 1), mContext);
    }

    /**
     * The popup uses the direction argument while the start-time key uses the mDirection field;
     * onRestart passes mDirection, so the two match on that path.
     */
    public void showQuickTips(int direction) {
        EASYLog.d("EasyAccessQuickTipsActivity", "showQuickTips():mDirection = " + direction);
        mQuickTipsUtil = getQuickTips(direction);
        if(mQuickTipsUtil != null){
            mQuickTipPopup = mQuickTipsUtil.show(this,mTopView, direction, CommonTypes.CallerType.TYPE_FOR_EASYACCESS);
        }
        // Recorded even when the util was null and no popup appeared.
        BidataUtil.recordQuickTipStartTime(BidataUtil.getQuickTipKey(mDirection, 1), mContext);
    }
}
