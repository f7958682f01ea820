package com.htc.lib1.cc.widget.quicktips;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.PopupBubbleWindow;

/**
 * Stand-in for the quick tip popup: a bubble popup showing the image and the text it is given on
 * the background colour it is given. Tapping it is the user dismissal (see PopupBubbleWindow).
 */
public class QuickTipPopup extends PopupBubbleWindow {
    private final LinearLayout mContent;
    private final ImageView mImage;
    private final TextView mText;

    public QuickTipPopup(Context context) {
        super(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        mContent.setPadding(padding, padding, padding, padding);

        mImage = new ImageView(context);
        mImage.setVisibility(ImageView.GONE);
        mContent.addView(mImage);

        mText = new TextView(context);
        mText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        mContent.addView(mText);

        setContentView(mContent);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public void setImage(Drawable drawable) {
        mImage.setImageDrawable(drawable);
        mImage.setVisibility(drawable != null ? ImageView.VISIBLE : ImageView.GONE);
    }

    public void setBackgroundColor(int color) {
        mContent.setBackgroundColor(color);
    }
}
