package com.htc.lib1.cc.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Stand-in for the common controls bubble popup: a PopupWindow that the user dismisses by tapping
 * its content. A user dismissal closes the popup and then calls the user-dismiss listener; a
 * dismiss() from code does not call it.
 */
public class PopupBubbleWindow extends PopupWindow {

    public interface a {
        void onDismiss();
    }

    private a mUserDismissListener;

    public PopupBubbleWindow(Context context) {
        super(context);
    }

    public void setOnUserDismissListener(a listener) {
        mUserDismissListener = listener;
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        if (contentView != null) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mUserDismissListener != null) {
                        mUserDismissListener.onDismiss();
                    }
                }
            });
        }
    }
}
