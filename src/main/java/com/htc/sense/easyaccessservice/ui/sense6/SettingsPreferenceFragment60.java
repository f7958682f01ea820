/*
 * Builds the settings screen in code: three switch rows for easy access, quick call and bypass,
 * then a category of tip rows that each open a quick-tip popup for a fixed direction number. A
 * click on a switch writes 0 to its secure setting if it was 1, and 1 otherwise. It then adjusts
 * the other rows and starts or stops the quick-call service; turning easy access off disables
 * quick call, and the bypass row is added or removed as easy access and quick call change.
 * onCreate must run before onActivityCreated, because it sets the context and the decor view that
 * anchors popups. The last tip direction stays in mDirection, so onResume can reopen a popup that
 * onPause dismissed, until restoreDirection resets it to -1.
 */
package com.htc.sense.easyaccessservice.ui.sense6;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.quicktips.QuickTipPopup;
import com.htc.sense.easyaccessservice.CommonTypes;
import com.htc.sense.easyaccessservice.ExtremePowerSaverReceiver;
import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.SystemIntentReceiver;
import com.htc.sense.easyaccessservice.easy.EasyManager;
import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.ui.CategoryPreference;
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.QuickCallUtil;
import com.htc.sense.easyaccessservice.util.SettingsUtil;

import java.util.Locale;

public class SettingsPreferenceFragment60 extends com.htc.lib1.cc.widget.preference.a {
    private Context mContext = null;
    /**
     * The last tip direction shown; -1 means none, and onResume reopens a popup only when the
     * value is not -1.
     */
    private int mDirection = -1;
    /**
     * The activity decor view, set in onCreate and used as the anchor for every popup.
     */
    private View mTopView = null;
    /**
     * The direction the cached helper was fetched for, which getQuickTips compares against.
     */
    private int mQuickTipsDirection = -1;
    private QuickTipPopup mQuickTipPopup;
    private EasyQuickTipsUtil mQuickTipsUtil = null;

    private void addByPassPreference() {
        EASYLog.d("SettingsPreferenceFragment", "addByPassPreference");
        Preference bypassPref = getPreferenceScreen().findPreference("checkbox_byPass");
        // Adds the row only when it is absent, so repeated calls never duplicate it.
        if(bypassPref == null){
            EASYLog.d("SettingsPreferenceFragment", "addByPassPreference, need add byPass Preference");
            EasyPreference60 byPass = new EasyPreference60(mContext, "checkbox_byPass");
            PreferenceScreen screen = getPreferenceScreen();
            // Rows added in onActivityCreated get orders 0 to 3 in add order (checkbox, quick
            // call, bypass, category), so order 2 puts a re-added bypass row back between quick
            // call and the category.
            byPass.setOrder(2);
            screen.addPreference(byPass);
        }
        else{
            EASYLog.d("SettingsPreferenceFragment", "addByPassPreference : don't need add byPass Preference");
        }

    }

    private void addPreferenceUnderCategory() {
        EASYLog.d("SettingsPreferenceFragment", "addPreferenceUnderCategory()");
        PreferenceCategory categoryPreference = (PreferenceCategory) getPreferenceScreen().findPreference("categoryPreference");
        // Does nothing if the category row is not on the screen; onPreferenceTreeClick matches
        // each key set here.
        if(categoryPreference != null){
            SettingsPreference doubleTap = new SettingsPreference(mContext);
            doubleTap.setTitle(mContext.getString(R.string.EasyAccessQuickTipsService_tips_doubletap));
            doubleTap.setKey("Double_tap");
            doubleTap.setSummary(mContext.getString(R.string.easy_access_sub_double_tap));
            categoryPreference.addPreference(doubleTap);

            SettingsPreference swipeLeft = new SettingsPreference(mContext);
            swipeLeft.setTitle(mContext.getString(R.string.EasyAccessQuickTipsService_tips_swipe_left));
            swipeLeft.setSummary(mContext.getString(R.string.easy_access_sub_swipe_left));
            swipeLeft.setKey("Swipe_left");
            categoryPreference.addPreference(swipeLeft);

            SettingsPreference swipeRight = new SettingsPreference(mContext);
            swipeRight.setTitle(mContext.getString(R.string.EasyAccessQuickTipsService_tips_swipe_right));
            swipeRight.setSummary(mContext.getString(R.string.easy_access_sub_swipe_right));
            swipeRight.setKey("Swipe_right");
            categoryPreference.addPreference(swipeRight);

            SettingsPreference swipeUp = new SettingsPreference(mContext);
            swipeUp.setTitle(mContext.getString(R.string.EasyAccessQuickTipsService_tips_title));
            swipeUp.setSummary(mContext.getString(R.string.easy_access_sub_swipe_up));
            swipeUp.setKey("Swipe_up");
            categoryPreference.addPreference(swipeUp);

            // The swipe-down row exists only when isEnableDown is set. Its summary is the
            // quick-call string when quick call or iflay is enabled, the
            // easy_access_sub_swipe_down_quick_call_ignore_by_lang string on the Hidi target, and
            // otherwise none.
            if(AccFlagReader.isEnableDown()){
                SettingsPreference swipeDown = new SettingsPreference(mContext);
                swipeDown.setTitle(mContext.getString(R.string.EasyAccessQuickTipsService_tips_swipe_down));
                if(AccFlagReader.isEnableQuickCallOrIflay()) {
                    swipeDown.setSummary(mContext.getString(R.string.easy_access_sub_swipe_down_quick_call));
                } else if(AccFlagReader.getTargetAp() == AccFlagReader.TargetAP.Hidi) {
                    swipeDown.setSummary(mContext.getString(R.string.easy_access_sub_swipe_down_quick_call_ignore_by_lang));
                }
                swipeDown.setKey("Swipe_down");
                categoryPreference.addPreference(swipeDown);
            }

            SettingsPreference pressVolUpDnKey = new SettingsPreference(mContext);
            pressVolUpDnKey.setTitle(mContext.getString(R.string.EasyAccessQuickTipsService_tips_volume_key));
            pressVolUpDnKey.setSummary(mContext.getString(R.string.easy_access_sub_volume));
            pressVolUpDnKey.setKey("Press_volume_buttons_in_landscape");
            categoryPreference.addPreference(pressVolUpDnKey);
        }

    }

    private void doCheckboxAction() {
        if(mContext == null) {
            EASYLog.e("SettingsPreferenceFragment", "doCheckbox():mContext == null");
        }
        else if(mContext.getContentResolver() == null){
            EASYLog.e("SettingsPreferenceFragment", "doCheckbox():mContext.getContentResolver() == null");
        }
        else{
            // An unset setting reads as 1, so the first click turns easy access off. Turning it
            // off writes 0, disables quick call, drops the bypass row and stops the quick-call
            // service.
            int value = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), "HTC_EASY_ACCESS_ACTION", 1);

            EASYLog.d("SettingsPreferenceFragment", "doCheckbox(): value = "+value);
            Preference quickCall = getPreferenceScreen().findPreference("checkbox_quick_call");
            if(value == 1){
                SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), "HTC_EASY_ACCESS_ACTION", 0);
                if(quickCall != null)
                    quickCall.setEnabled(false);
                removeByPassPreference();
                QuickCallUtil.notifyQuickCallServiceStop(mContext);
            }
            else{
                SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), "HTC_EASY_ACCESS_ACTION", 1);
                if(quickCall != null)
                    quickCall.setEnabled(true);

                // Turning easy access on restores the bypass row only when quick call is checked
                // (unset counts as checked) and both its language and its feature flag are
                // supported.
                boolean isQuickCallChecked = false;
                boolean isQuickCallSupported = false;

                int quickCallValue = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), "HTC_QUICK_CALL_ACTION", 1);
                if(quickCallValue == 1){
                    isQuickCallChecked = true;
                }
                if(QuickCallUtil.isQuickCallLanguageSupported(mContext, Locale.getDefault()) &&
                        AccFlagReader.isEnableQuickCallOrIflay()) {
                    isQuickCallSupported = true;
                }
                if(isQuickCallChecked && isQuickCallSupported)
                    addByPassPreference();

                // Starts or stops the quick-call service to match the stored quick-call setting
                // rather than toggling it.
                if(quickCallValue == 0){
                    QuickCallUtil.notifyQuickCallServiceStop(mContext);
                }
                else{
                    QuickCallUtil.notifyQuickCallServiceStart(mContext);
                }

            }
        }
    }

    private void doCheckboxByPassAction() {
        if(mContext == null) {
            EASYLog.e("SettingsPreferenceFragment", "doCheckboxByPassAction() : mContext == null");
        }
        else if(mContext.getContentResolver() == null){
            EASYLog.e("SettingsPreferenceFragment", "doCheckboxByPassAction() : mContext.getContentResolver() == null");
        }
        else{
            // Here an unset value reads as 0, unlike the other two settings, so the first click
            // turns bypass on.
            int value = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), "HTC_By_Pass_ACTION", 0);
            EASYLog.d("SettingsPreferenceFragment", "doCheckboxByPassAction() : value = "+value);
            if(value == 1){
                SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), "HTC_By_Pass_ACTION", 0);
            }
            else{
                SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), "HTC_By_Pass_ACTION", 1);
            }
        }
    }

    private void doCheckboxQuickCallAction() {
        if(mContext == null) {
            EASYLog.e("SettingsPreferenceFragment", "doCheckboxQuickCallAction():mContext == null");
        }
        else if(mContext.getContentResolver() == null){
            EASYLog.e("SettingsPreferenceFragment", "doCheckboxQuickCallAction():mContext.getContentResolver() == null");
        }
        else{
            // Toggles quick call the way doCheckboxAction toggles easy access, reading an unset
            // value as 1; the bypass row and the quick-call service follow the new value.
            int value = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), "HTC_QUICK_CALL_ACTION", 1);

            EASYLog.d("SettingsPreferenceFragment", "doCheckboxQuickCallAction(): value = "+value);

            if(value == 1){
                SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), "HTC_QUICK_CALL_ACTION", 0);
                removeByPassPreference();
                QuickCallUtil.notifyQuickCallServiceStop(mContext);
            }
            else{
                SettingsUtil.SecureSettings.putInt(mContext.getContentResolver(), "HTC_QUICK_CALL_ACTION", 1);
                addByPassPreference();
                QuickCallUtil.notifyQuickCallServiceStart(mContext);
            }
        }
    }

    private EasyQuickTipsUtil getQuickTips(int direction) {
        EASYLog.d("SettingsPreferenceFragment", "getQuickTips>");
        // reuse the cached instance when the direction is unchanged
        if(mQuickTipsUtil == null || direction != mQuickTipsDirection) {
            // Both fields change together, so the next call compares against the direction this
            // instance was fetched for.
            mQuickTipsUtil = EasyManager.getEasyQuickTipsUtilInstance(mContext);
            mQuickTipsDirection = direction;
            EASYLog.d("SettingsPreferenceFragment", "getQuickTips<");
        }
        return mQuickTipsUtil;
    }

    /**
     * Logs the three settings with the same defaults the toggles use: 1, 1 and 0.
     */
    private void printSettingLog(){
        EASYLog.d("SettingsPreferenceFragment", "printSettingLog("+SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), "HTC_EASY_ACCESS_ACTION", 1)+", "
                +SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), "HTC_QUICK_CALL_ACTION", 1)
                +", "
                +SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), "HTC_By_Pass_ACTION", 0)+")");
    }

    private void removeByPassPreference() {
        Preference bypassPref = getPreferenceScreen().findPreference("checkbox_byPass");
        // Removes the row only if it is present, so it can be called whether or not bypass is
        // shown.
        if(bypassPref != null){
            EASYLog.d("SettingsPreferenceFragment", "removeByPassPreference():need remove byPass Preference");
            getPreferenceScreen().removePreference(bypassPref);
        }
        else{
            EASYLog.d("SettingsPreferenceFragment", "removeByPassPreference():don't need remove byPass Preference");
        }

    }

    private void showQuickTips(int direction){
        EASYLog.d("SettingsPreferenceFragment", "showQuickTips> mDirection = "+ direction);
        // Stored before the popup is shown, so onResume can reopen this tip after a pause.
        mDirection = direction;
        // Dismisses any open popup first, so only one tip is up at a time.
        if(mQuickTipPopup != null && mQuickTipPopup.isShowing()){
            mQuickTipPopup.dismiss();
        }

        mQuickTipsUtil = getQuickTips(direction);
        if(mQuickTipsUtil != null) {
            mQuickTipPopup = mQuickTipsUtil.show(this, mTopView, direction, CommonTypes.CallerType.TYPE_FOR_SETTING);

        }
    }

    private void updatePreferenceByValue() {
        int commonValue = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), "HTC_EASY_ACCESS_ACTION", 1);
        int quickCallValue = SettingsUtil.SecureSettings.getInt(mContext.getContentResolver(), "HTC_QUICK_CALL_ACTION", 1);
        Preference byPassPref = getPreferenceScreen().findPreference("checkbox_byPass");
        boolean isByPassChecked = false;
        // Bypass stays only when easy access and quick call are both 1, with unset values read as
        // 1. Example: values 1 and 0 remove the bypass row.
        if(commonValue == 1 && quickCallValue == 1){
            isByPassChecked = true;
        }
        if(!isByPassChecked){
            getPreferenceScreen().removePreference(byPassPref);
        }
        // An unsupported language or a disabled quick-call feature removes both the quick-call row
        // and the bypass row.
        if(!QuickCallUtil.isQuickCallLanguageSupported(mContext, Locale.getDefault()) ||
            !AccFlagReader.isEnableQuickCallOrIflay()){
            Preference quickCall = getPreferenceScreen().findPreference("checkbox_quick_call");
            PreferenceScreen pScreen = getPreferenceScreen();
            pScreen.removePreference(quickCall);
            pScreen.removePreference(byPassPref);
        }

        // When isEnterEPS reports true, all three switches are disabled. Otherwise easy access is
        // enabled, quick call is enabled only while easy access is 1, and bypass only while the
        // quick-call row is present and its setting is 1.
        if(ExtremePowerSaverReceiver.isEnterEPS(mContext)){
            Preference common = getPreferenceScreen().findPreference("checkbox");
            Preference quickCall = getPreferenceScreen().findPreference("checkbox_quick_call");
            if(common != null)
                common.setEnabled(false);
            if(quickCall != null)
                quickCall.setEnabled(false);
            if(byPassPref != null)
                byPassPref.setEnabled(false);
        }
        else {
            Preference common = getPreferenceScreen().findPreference("checkbox");
            Preference quickCall = getPreferenceScreen().findPreference("checkbox_quick_call");
            if(common != null)
                common.setEnabled(true);
            if(quickCall != null && commonValue == 1)
                quickCall.setEnabled(true);
            if(byPassPref != null && quickCall != null && quickCallValue == 1)
                byPassPref.setEnabled(true);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().setFitsSystemWindows(true);
        com.htc.lib1.cc.widget.preference.b.a((ViewGroup)getView());
        // Rows are built in code, and the add order gives them orders 0 to 3, which
        // addByPassPreference relies on.
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(mContext);
        setPreferenceScreen(preferenceScreen);

        EasyPreference60 commonPref = new EasyPreference60(mContext, "checkbox");
        EasyPreference60 quickCallPref = new EasyPreference60(mContext, "checkbox_quick_call");
        EasyPreference60 bypassPref = new EasyPreference60(mContext, "checkbox_byPass");
        CategoryPreference category = new Sense6CategoryPreference(mContext);
        category.setKey("categoryPreference");

        preferenceScreen.addPreference(commonPref);
        preferenceScreen.addPreference(quickCallPref);
        preferenceScreen.addPreference(bypassPref);
        preferenceScreen.addPreference(category);

        // Must come after the category is added, because it finds the category by key.
        // updatePreferenceByValue must come last, because it removes or disables rows just added.
        addPreferenceUnderCategory();

        printSettingLog();

        updatePreferenceByValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onActivityCreated and every helper use these fields, so onCreate must run first.
        mContext = getActivity();
        mTopView = getActivity().getWindow().getDecorView();
    }

    @Override
    public void onDestroy() {
        EASYLog.d("SettingsPreferenceFragment", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        EASYLog.d("SettingsPreferenceFragment", "onPause>");
        super.onPause();
        // The popup is dismissed but mDirection is kept, so onResume reopens the same tip.
        if(mQuickTipPopup != null && mQuickTipPopup.isShowing()){
            mQuickTipPopup.dismiss();
        }
        EASYLog.d("SettingsPreferenceFragment", "onPause<");
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        EASYLog.d("SettingsPreferenceFragment", "onPreferenceTreeClick, pref.getKey() = "+preference.getKey());

        // Tip keys map to fixed direction numbers: Double_tap 5, Swipe_left 3, Swipe_right 2,
        // Swipe_up 1, volume buttons 4, Swipe_down 6.
        if("Double_tap".equals(preference.getKey())){
            showQuickTips(5);
        }
        else if("Swipe_left".equals(preference.getKey())){
            showQuickTips(3);
        }
        else if("Swipe_right".equals(preference.getKey())){
            showQuickTips(2);
        }
        else if("Swipe_up".equals(preference.getKey())){
            showQuickTips(1);
        }
        else if("Press_volume_buttons_in_landscape".equals(preference.getKey())){
            showQuickTips(4);
        }
        else if("Swipe_down".equals(preference.getKey())){
            showQuickTips(6);
        }
        else if("checkbox".equals(preference.getKey())){
            doCheckboxAction();
            // Only the easy-access switch sends this notification, and it does so after
            // doCheckboxAction has written the new value.
            SystemIntentReceiver.doNotifySettingChange(mContext);
        }
        else if("checkbox_quick_call".equals(preference.getKey())){
            doCheckboxQuickCallAction();
        }
        else if("checkbox_byPass".equals(preference.getKey())){
            doCheckboxByPassAction();
        }

        // Every click, handled or not, is still passed to the superclass.
        return super.onPreferenceTreeClick(preferenceScreen, preference);

    }

    @Override
    public void onResume() {
        EASYLog.d("SettingsPreferenceFragment", "onResume>");
        super.onResume();

        printSettingLog();

        // Reopens the last tip after a pause; -1 means no tip was shown or restoreDirection
        // cleared it.
        if(mDirection != -1){
            showQuickTips(mDirection);
        }
        else{
            EASYLog.e("SettingsPreferenceFragment", "onResume():Unknow direction");
        }
        EASYLog.d("SettingsPreferenceFragment", "onResume<");
    }

    /**
     * Clears the remembered direction so the next onResume shows no tip; a popup that is already
     * open is not dismissed here.
     */
    public void restoreDirection() {
        mDirection = -1;
    }

}
