/*
 * Maps a quick-tip type number to the drawable and string resource IDs shown for it, with separate
 * lookups for the tips activity, the tips service and the settings fragment. Dismissal is turned
 * into a logged no-op. Each lookup is an if-else chain that returns -1 for any type it does not
 * list, so callers must check for -1 before using the ID. Coverage differs between callers: type 4
 * is known only to the fragment lookups, and the service icon lookup handles only types 1 to 3.
 */
package com.htc.sense.easyaccessservice.easy.sense81;

import android.content.Context;

import com.htc.sense.easyaccessservice.easy.EasyQuickTipsUtil;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsActivity;
import com.htc.sense.easyaccessservice.ui.EasyAccessQuickTipsService;
import com.htc.sense.easyaccessservice.ui.sense6.SettingsPreferenceFragment60;
import com.htc.sense.easyaccessservice.util.EASYLog;

public class EasyQuickTipsUtil81 extends EasyQuickTipsUtil {
    public EasyQuickTipsUtil81(Context context) {
        super(context);
    }

    @Override
    public int getResId(EasyAccessQuickTipsActivity activity, int tipType) {
        // Activity icons: 1 one-hand, 2 ans, 3 double-tap, 5 raise-to-answer; type 4 and any other
        // value fall through to -1.
        int resID = -1;

        if(tipType == 3) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_dialog_icon_easy_doubletap;
        } else if(tipType == 1) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_dialog_icon_easy_onehand;
        } else if(tipType == 2) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_dialog_icon_easy_ans;
        } else if(tipType == 5) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_dialog_icon_easy_raisetoanswer;
        }

        return resID;
    }

    @Override
    public int getResId(EasyAccessQuickTipsService service, int tipType) {
        // Service icons cover only types 1 to 3, so a service tip of type 5 gets -1 here even
        // though the service string lookup returns a text for it.
        int resID = -1;

        if(tipType == 3) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_dialog_icon_easy_doubletap;
        } else if(tipType == 1) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_dialog_icon_easy_onehand;
        } else if(tipType == 2) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_dialog_icon_easy_ans;
        }

        return resID;
    }

    @Override
    public int getResId(SettingsPreferenceFragment60 fragment, int tipType) {
        // The widest icon set; type 4 maps to the clouds image, which no other lookup returns.
        int resID = -1;

        if(tipType == 3) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_dialog_icon_easy_doubletap;
        } else if(tipType == 1) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_dialog_icon_easy_onehand;
        } else if(tipType == 2) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_dialog_icon_easy_ans;
        } else if(tipType == 5) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_dialog_icon_easy_raisetoanswer;
        } else if(tipType == 4) {
            resID = com.htc.sense.easyaccessservice.R.drawable.easy_clouds_image;
        }

        return resID;
    }

    @Override
    public int getStringId(EasyAccessQuickTipsActivity activity, int tipType) {
        // Activity texts come from the dialog_text strings, while the service and fragment lookups
        // use the quick_tips_text strings.
        int resID = -1;

        if(tipType == 3) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_dialog_text_easy_doubletap;
        } else if(tipType == 1) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_dialog_text_easy_onehand;
        } else if(tipType == 2) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_dialog_text_easy_ans;
        } else if(tipType == 5) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_dialog_text_easy_raisetoanswer;
        }

        return resID;
    }

    @Override
    public int getStringId(EasyAccessQuickTipsService service, int tipType) {
        // Type 5 resolves to the back text here, whereas the fragment lookup returns the
        // raise-to-answer text for the same type.
        int resID = -1;

        if(tipType == 3) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_quick_tips_text_easy_doubletap;
        } else if(tipType == 1) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_quick_tips_text_easy_onehand;
        } else if(tipType == 2) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_quick_tips_text_easy_ans;
        } else if(tipType == 5) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_quick_tips_text_easy_back;
        }

        return resID;
    }

    @Override
    public int getStringId(SettingsPreferenceFragment60 fragment, int tipType) {
        // Type 4 gets the redirect-left-down text, paired with the clouds image that the fragment
        // icon lookup returns for that type.
        int resID = -1;

        if(tipType == 3) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_quick_tips_text_easy_doubletap;
        } else if(tipType == 1) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_quick_tips_text_easy_onehand;
        } else if(tipType == 2) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_quick_tips_text_easy_ans;
        } else if(tipType == 5) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_quick_tips_text_easy_raisetoanswer;
        }else if(tipType == 4) {
            resID = com.htc.sense.easyaccessservice.R.string.easy_access_quick_tips_text_easy_redirect_left_down;
        }

        return resID;
    }

    @Override
    public void handleDismissAction(int dismissTipType) {
        // Overrides the base dismissal handling without calling it, so the dismissed tip type is
        // ignored and only an error-level log line is written.
        EASYLog.e("EasyQuickTipsUtil81", "handleDismissAction() : do nothing");
    }
}
