/*
 * Shows a swipeable ViewPager of animated demo pages above a row of five numbered circular
 * buttons, with a highlight circle that slides to follow the pager. onCreateView reads the sizes
 * and computes the gap between buttons. It then inflates seven pages, the five real ones padded at
 * each end with a copy of the opposite end, builds the stacked button layers, and only then
 * attaches the adapter and listener and jumps to the stored position. The selection is held in a
 * static field that button clicks, page changes and setViewPagerFragment all update. When an
 * EasyAccessSetting has been supplied, each change is passed on to it.
 */
package com.htc.sense.easyaccessservice.ui.sense8;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.sense.easyaccessservice.EasyAccessSetting;
import com.htc.sense.easyaccessservice.R;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.ThemeUtil;

import java.util.ArrayList;

public class ViewPagerFragment8 extends Fragment {
    private Display mDisplay;

    /**
     * Holds the seven inflated pages in the order of viewPagerId, so a list index equals a pager
     * position.
     */
    private ArrayList<View> mViewPagerList = null;
    private int mViewpager_button_diameter = 0;
    private int mSideMargin = 0;
    private int mButtonMargin = 0;

    private Context mContext;
    private EasyAccessSetting mEasyAccessSetting;
    /**
     * Static, so every instance shares it and it outlives a recreated fragment; values 1 to 5 are
     * both the button number and the pager index of that real page.
     */
    private static int mSelectedButtonPosition = 1;
    ViewPager mViewPager;
    ViewGroup mButtonsBackgroundLayout;
    ViewGroup mButtonsHighlightLayout;
    ViewGroup mButtonsNumberBackgroudLayout;
    ViewGroup mButtonsNumberLayout;

    // first and last entries repeat the opposite end so the pager can wrap around
    int viewPagerId[] = {
            R.layout.portraitpage5,
            R.layout.portraitpage1,
            R.layout.portraitpage2,
            R.layout.portraitpage3,
            R.layout.portraitpage4,
            R.layout.portraitpage5,
            R.layout.portraitpage1
    };

    public ViewPagerFragment8() {
        EASYLog.v("EasyAccessService_ViewPagerFragment8", "ViewPagerFragment: ViewPagerFragment()> pulic null constructor");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().setFitsSystemWindows(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EASYLog.v("EasyAccessService_ViewPagerFragment8", "ViewPagerFragment: onCreate>");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EASYLog.v("EasyAccessService_ViewPagerFragment8", "ViewPagerFragment: onCreateView>");

        // The container supplies the context, so it must not be null here.
        mContext = container.getContext();
        WindowManager wm = (WindowManager) container.getContext().getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay();
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_action_presentation, container, false);

        // find Button Layout
        mButtonsBackgroundLayout = (ViewGroup) view.findViewById(R.id.easy_color_background);
        mButtonsHighlightLayout = (ViewGroup) view.findViewById(R.id.easy_highlight);
        mButtonsNumberBackgroudLayout = (ViewGroup) view.findViewById(R.id.easy_number_background);
        mButtonsNumberLayout = (ViewGroup) view.findViewById(R.id.easy_number);

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_action);
        mViewpager_button_diameter = (int) mContext.getResources().getDimension(R.dimen.easy_viewpager_button_diameter);
        mSideMargin = (int) mContext.getResources().getDimension(R.dimen.easy_side_margin);
        // Must run after the diameter and side margin are read, because getButtonMargin uses both.
        mButtonMargin = getButtonMargin(getResources().getConfiguration().orientation);

        // Pages are inflated before the buttons and the adapter so that getCount and the
        // background view see all seven.
        initViewPagerList(inflater);
        initViewPagerButton(container);
        mViewPager.setAdapter(new ViewPagerAdapter());
        mViewPager.setOnPageChangeListener(new ViewPagerListener());
        mViewPager.setOffscreenPageLimit(2);
        // Applies a position that setViewPagerFragment may have stored before this view existed.
        mViewPager.setCurrentItem(mSelectedButtonPosition);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        EASYLog.v("EasyAccessService_ViewPagerFragment8", "onPause>");
        super.onPause();
    }

    @Override
    public void onResume() {
        EASYLog.v("EasyAccessService_ViewPagerFragment8", "onResume>");
        super.onResume();
    }

    @Override
    public void onStart() {
        EASYLog.v("EasyAccessService_ViewPagerFragment8", "onStart>");
        super.onStart();
    }

    @Override
    public void onStop() {
        EASYLog.v("EasyAccessService_ViewPagerFragment8", "onStop>");
        super.onStop();
    }

    /**
     * Splits the width left after two side margins and five diameters into four equal gaps,
     * rounded down. Landscape measures against a fixed card-width resource and portrait against
     * the display width. For example, width 1080, side margin 40 and diameter 160 give (1080 - 80
     * - 800) / 4 = 50. Any other orientation returns 0.
     */
    private int getButtonMargin(int orientation) {
        int viewpager_button_margin = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewpager_button_margin = ((int) (mContext.getResources().getDimension(R.dimen.easy_card_fix_view_width)) - 2 * mSideMargin - mViewpager_button_diameter * 5) / 4;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Point size = new Point();
            mDisplay.getSize(size);
            viewpager_button_margin = (size.x - 2 * mSideMargin - mViewpager_button_diameter * 5) / 4;
        }
        return viewpager_button_margin;
    }

    /**
     * Each page layout must hold an ImageView imageview_animation whose drawable is an
     * AnimationDrawable, and a TextView tv; otherwise the lookups or casts fail.
     */
    private void initViewPagerList(LayoutInflater inflater) {
        mViewPagerList = new ArrayList<View>();

        for (int i = 0; i < viewPagerId.length; i++) {
            mViewPagerList.add(inflater.inflate(viewPagerId[i], null));

            ImageView imageView = (ImageView) mViewPagerList.get(i).findViewById(R.id.imageview_animation);
            ((AnimationDrawable) imageView.getDrawable()).start();

            final Drawable bg = mContext.getResources().getDrawable(R.drawable.easy_custom_item);
            imageView.setBackground(bg);
            ((GradientDrawable) imageView.getBackground()).setColor(ThemeUtil.getMultiplyColor(mContext));
            // A translucent black overlay slightly darkens the themed circle, matching the
            // background buttons.
            imageView.getBackground().setColorFilter(0x1A000000, PorterDuff.Mode.OVERLAY);
            TextView imageText = (TextView) mViewPagerList.get(i).findViewById(R.id.tv);
            imageText.setBackgroundColor(ThemeUtil.getMultiplyColor(mContext));
        }
    }

    /**
     * Builds three stacked layers: one highlight circle, five theme-colored circles and five
     * transparent numbered buttons, all using the same sizes and margins so that they line up. The
     * background view is given viewPagerId.length - 2 = 5, the count of real pages.
     */
    private void initViewPagerButton(ViewGroup container) {
        initHighlightView();
        for (int i = 0; i < 5; i++) {
            initBackGroundButtonItem(i);
            initNumberButtonItem(i);
        }

        BackgroundView backgroundView = new BackgroundView(mContext, mSideMargin, mButtonMargin, mViewpager_button_diameter, ThemeUtil.getMultiplyColor(mContext), viewPagerId.length - 2);

        mButtonsNumberBackgroudLayout.addView(backgroundView);
        mButtonsBackgroundLayout.setBackgroundColor(ThemeUtil.getMultiplyColor(mContext));
    }

    private void initBackGroundButtonItem(int i) {
        // create button
        Button button = new Button(mContext);
        // set button size
        LinearLayout.LayoutParams parems = new LinearLayout.LayoutParams(mViewpager_button_diameter, mViewpager_button_diameter);
        // set button margin
        if (i == 0) {
            // Only the first button takes the left side margin, and only the last takes a right
            // one; the gaps between them use mButtonMargin, so the five fill the width that
            // getButtonMargin divided.
            parems.setMargins(mSideMargin, 0, 0, 0);
        } else if (i == 4) {
            parems.setMargins(mButtonMargin, 0, mSideMargin, 0);
        } else {
            parems.setMargins(mButtonMargin, 0, 0, 0);
        }
        Drawable bg = mContext.getResources().getDrawable(R.drawable.easy_custom_item);

        button.setBackground(bg);
        ((GradientDrawable) button.getBackground()).setColor(ThemeUtil.getMultiplyColor(mContext));
        button.getBackground().setColorFilter(0x1A000000, PorterDuff.Mode.OVERLAY);
        button.setLayoutParams(parems);

        mButtonsBackgroundLayout.addView(button);
    }

    /**
     * A single highlight circle is placed at the first slot. The listeners move it by scrolling
     * its parent layout, and each slot is mButtonMargin + diameter wide.
     */
    private void initHighlightView() {
        Button button = new Button(mContext);
        LinearLayout.LayoutParams parems = new LinearLayout.LayoutParams(mViewpager_button_diameter, mViewpager_button_diameter);
        parems.setMargins(mSideMargin, 0, 0, 0);

        mButtonsHighlightLayout.addView(button);
        Drawable bg = mContext.getResources().getDrawable(R.drawable.easy_custom_item_highlight);
        button.setBackground(bg);
        button.setLayoutParams(parems);
        ((GradientDrawable) button.getBackground()).setColor(ThemeUtil.getCategoryColor(mContext));
    }

    private void initNumberButtonItem(int i) {
        // create button
        Button button = new Button(mContext);
        button.setText(String.valueOf(i + 1));
        button.setTextAppearance(mContext, R.style.easy_textview);
        // Ids 1 to 5 match the pager positions of the real pages, which ViewPagerButtonsListener
        // relies on.
        button.setId(i + 1);
        button.setOnClickListener(new ViewPagerButtonsListener());
        // set button size
        LinearLayout.LayoutParams parems = new LinearLayout.LayoutParams(mViewpager_button_diameter, mViewpager_button_diameter);
        // set button margin
        if (i == 0) {
            parems.setMargins(mSideMargin, 0, 0, 0);
        } else if (i == 4) {
            parems.setMargins(mButtonMargin, 0, mSideMargin, 0);
        } else {
            parems.setMargins(mButtonMargin, 0, 0, 0);
        }
        Drawable bg = mContext.getResources().getDrawable(R.drawable.easy_custom_item);
        button.setBackground(bg);
        ((GradientDrawable) button.getBackground()).setAlpha(0x00);
        button.setLayoutParams(parems);

        mButtonsNumberLayout.addView(button);
    }

    /**
     * Can be called before or after the view is created; before, the position is only stored and
     * onCreateView applies it.
     */
    public void setViewPagerFragment(EasyAccessSetting easyAccessSetting, int buttonPosition) {
        EASYLog.v("EasyAccessService_ViewPagerFragment8", "setViewPagerFragment()>");
        mEasyAccessSetting = easyAccessSetting;
        mSelectedButtonPosition = buttonPosition;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mSelectedButtonPosition);
        }
    }

    /**
     * 
     * the action of ViewPager button listener.
     * 
     */
    class ViewPagerButtonsListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The button id (1 to 5) is used directly as the pager index of that page.
            mSelectedButtonPosition = v.getId();
            if (mEasyAccessSetting != null) {
                mEasyAccessSetting.setPosition(mSelectedButtonPosition);
            }
            mViewPager.setCurrentItem(mSelectedButtonPosition);
        }
    }

    /**
     * 
     * the action of ViewPager adapter.
     * 
     */
    class ViewPagerAdapter extends PagerAdapter {
        public void destroyItem(View view, int position, Object object) {
        }

        public int getCount() {
            return mViewPagerList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Returns the same view object that was added, so isViewFromObject can match pages by
         * identity.
         */
        public Object instantiateItem(View view, int position) {
            EASYLog.v("EasyAccessService_ViewPagerFragment8", "ViewPagerAdapter: instantiateItem(" + position + ")>");
            try {
                ((ViewPager) view).addView(mViewPagerList.get(position % mViewPagerList.size()), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mViewPagerList.get(position % mViewPagerList.size());
        }

        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    /**
     * 
     * the listener of ViewPager.
     * 
     */
    class ViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            EASYLog.v("EasyAccessService_ViewPagerFragment8", "ViewPagerAdapter: onPageScrollStateChanged()>");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            EASYLog.v("EasyAccessService_ViewPagerFragment8", "ViewPagerAdapter: onPageScrolled() " + ": > Scroll position : " + position + "," + positionOffset + "," + positionOffsetPixels);
            if ((position == 5) && (positionOffset > 0.5)) {
                mButtonsHighlightLayout.setScrollX((int) (-((mButtonMargin + mViewpager_button_diameter) * (positionOffset - 1))));
            } else if ((position == 0) && (positionOffset < 0.5)) {
                mButtonsHighlightLayout.setScrollX((int) (-((mButtonMargin + mViewpager_button_diameter) * (4 + positionOffset))));
            } else {
                mButtonsHighlightLayout.setScrollX((int) (-((mButtonMargin + mViewpager_button_diameter) * (position - 1 + positionOffset))));
            }
        }

        @Override
        public void onPageSelected(int position) {
            EASYLog.v("EasyAccessService_ViewPagerFragment8", "ViewPagerAdapter: onPageSelected(" + position + ")>");
            int viewPosition = position;
            // Landing on a copy (0 or 6) jumps without animation to the real page it mirrors (5 or
            // 1) and snaps the highlight to that slot. The jump fires onPageSelected again with
            // the real position, which then records the selection.
            if (position == 0) {
                viewPosition = 5;
            } else if (position == 6) {
                viewPosition = 1;
            }
            if (position != viewPosition) {
                mViewPager.setCurrentItem(viewPosition, false);
                if (viewPosition == 1) {
                    mButtonsHighlightLayout.setScrollX(0);
                } else if (viewPosition == 5) {
                    mButtonsHighlightLayout.setScrollX(-(4 * (mButtonMargin + mViewpager_button_diameter)));
                }
            } else {
                // Positions reaching this branch are the real pages 1 to 5, so each maps to the
                // same button number.
                if (position == 1 || position == 6) {
                    mSelectedButtonPosition = 1;
                } else if (position == 0 || position == 5) {
                    mSelectedButtonPosition = 5;
                } else {
                    mSelectedButtonPosition = position;
                }
                if (mEasyAccessSetting != null) {
                    mEasyAccessSetting.setPosition(mSelectedButtonPosition);
                }
            }
        }
    }
}
