/*
 * Shows the gesture tutorial as a looping ViewPager with a row of numbered buttons under it. The
 * seven inflated layouts hold five real pages at indexes 1 to 5 plus two copies: page 0 repeats
 * page 5 and page 6 repeats page 1. When a copy is selected, the pager jumps without animation to
 * the real page, so swiping appears endless. Scroll callbacks move a highlight layer across the
 * button row, and button clicks move the pager; both paths store the chosen page in a static field
 * and report it to EasyAccessSetting.
 */
package com.htc.sense.easyaccessservice.ui.sense81;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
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

public class ViewPagerFragment81 extends Fragment {

    private static final String TAG = "_ViewPagerFragment81";

    /**
     * These are the layers of the button row, filled in onCreateView: the background circles, the
     * single highlight that scrolls, the BackgroundView, and the clickable numbered buttons.
     */
    ViewGroup mButtonsBackgroundLayout;
    ViewGroup mButtonsHighlightLayout;
    ViewGroup mButtonsNumberBackgroudLayout;
    ViewGroup mButtonsNumberLayout;

    /**
     * Pages in pager order, where the first and last entries repeat the layouts at indexes 5 and
     * 1. The real pages are therefore 1 to length-2, and the button count is length-2 (five). Most
     * index formulas below depend on this shape.
     */
    int[] viewPagerId = { R.layout.dialog_double_tap81, R.layout.dialog_swipe_left81, R.layout.dialog_swipe_up81,
            R.layout.dialog_swipe_right81, R.layout.dialog_volume_button81, R.layout.dialog_double_tap81, R.layout.dialog_swipe_left81, };

    private Context mContext;
    private EasyAccessSetting mEasyAccessSetting;
    private Display mDisplay;

    /**
     * The field is static, so the page survives the fragment being recreated and is shared by all
     * instances. The default 1 is the first real page, not the copy at 0.
     */
    private static int mSelectedButtonPosition = 1; //default setting is first button
    private ArrayList<View> mViewPagerList = null;
    /**
     * These pixel sizes are set in onCreateView; mButtonMargin is the gap between buttons and is
     * derived from the other two.
     */
    private int mViewpager_button_diameter = 0;
    private int mSideMargin = 0;
    private int mButtonMargin = 0;
    ViewPager mViewPager;

    public ViewPagerFragment81() {
        EASYLog.v(TAG, "ViewPagerFragment: ViewPagerFragment()> pulic null constructor");
    }

    class ViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(final int position, final float positionOffset, int positionOffsetPixels) {
            EASYLog.v(TAG, "ViewPagerAdapter: onPageScrolled() : > Scroll position : " + position + "," + positionOffset + "," + positionOffsetPixels);

            // NOTE: two special scrolling case: point to slide real one to fake first, or slide back to real last one.
            if ((position == viewPagerId.length - 2) && (positionOffset > 0.5)) {
                mButtonsHighlightLayout.setScrollX(-(int)((mButtonMargin + mViewpager_button_diameter) * (positionOffset - 1)));
            } else if ((position == 0) && (positionOffset < 0.5)) {
                mButtonsHighlightLayout.setScrollX(-(int)((mButtonMargin + mViewpager_button_diameter) * (viewPagerId.length - 3 + positionOffset)));
            } else {
                mButtonsHighlightLayout.setScrollX(-(int)((mButtonMargin + mViewpager_button_diameter) * (position - 1 + positionOffset)));
            }
        }

        @Override
        public void onPageSelected(int position) {
            EASYLog.v(TAG, "ViewPagerAdapter: onPageSelected(" + position + ")>");

            int real_position;
            // Set special first and last one to real one.
            if (position == 0) {
                real_position = viewPagerId.length - 2;
            } else if (position == viewPagerId.length - 1) {
                real_position = 1;
            } else {
                real_position = position;
            }

            // This snap effect to avoid the slide list point to last one and first one.
            if (position != real_position) {
                mViewPager.setCurrentItem(real_position, false);
                if (real_position == 1) {
                    mButtonsHighlightLayout.setScrollX(0);
                } else if (real_position == viewPagerId.length - 2) {
                    mButtonsHighlightLayout.setScrollX(-(mButtonMargin + mViewpager_button_diameter) * (viewPagerId.length - 3));
                }
            } else {
                // In this branch position is already a real page from 1 to 5, so it becomes the
                // selected button and is reported to the setting.
                if ((position == 1) || (position == viewPagerId.length - 1)) {
                    mSelectedButtonPosition = 1;
                } else if ((position == 0) || (position == viewPagerId.length - 2)) {
                    mSelectedButtonPosition = viewPagerId.length - 2;
                } else {
                    mSelectedButtonPosition = position;
                }
                if (mEasyAccessSetting != null) {
                    mEasyAccessSetting.setPosition(mSelectedButtonPosition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            EASYLog.v(TAG, "ViewPagerAdapter: onPageScrollStateChanged()>");
        }

    }

    class ViewPagerButtonsListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Number buttons get their page index (1 to 5) as their id in initNumberButtonItem, so
            // the clicked view's id is the page to show. The resulting page change also moves the
            // highlight through ViewPagerListener.
            mSelectedButtonPosition = v.getId();
            if (mEasyAccessSetting != null) {
                mEasyAccessSetting.setPosition(mSelectedButtonPosition);
            }
            mViewPager.setCurrentItem(mSelectedButtonPosition);
        }
    }

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewPagerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View view, int position, Object object) {

        }

        @Override
        public Object instantiateItem(View view, int position) {
            EASYLog.v(TAG, "ViewPagerAdapter: instantiateItem(" + position + ")>");
            // The modulo keeps the index inside the list, and since getCount equals the list size
            // it leaves every index the pager passes unchanged. If addView throws, for example for
            // a view that already has a parent, the error is printed and the same view is still
            // returned as the page key that isViewFromObject matches.
            try {
                ((ViewPager) view).addView(mViewPagerList.get(position % mViewPagerList.size()), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mViewPagerList.get(position % mViewPagerList.size());
        }
    }

    /**
     * Splits the width left after both side margins and all five diameters evenly over the four
     * gaps. For example, width 1080, side margin 60 and diameter 150 give (1080 - 120 - 750) / 4 =
     * 52. Landscape takes its width from the navigation_bar_height_landscape dimension, and any
     * other orientation yields 0. This needs mDisplay, mSideMargin and mViewpager_button_diameter
     * set first.
     */
    private int getButtonMargin(int orientation) {
        int ret = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int bar_width = (int)mContext.getResources().getDimension(R.dimen.navigation_bar_height_landscape);
            ret = (bar_width - mSideMargin * 2 - mViewpager_button_diameter * (viewPagerId.length - 2)) / (viewPagerId.length - 3);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Point size = new Point();
            mDisplay.getSize(size);
            ret = (size.x - mSideMargin * 2 - mViewpager_button_diameter * (viewPagerId.length - 2)) / (viewPagerId.length - 3);
        }

        return ret;
    }

    private void initBackGroundButtonItem(int itemId) {
        Button button = new Button(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mViewpager_button_diameter, mViewpager_button_diameter);

        // The first button carries the left side margin. The last one (index length-3, the fifth)
        // has a gap on its left plus the right side margin, and the rest have only a gap, matching
        // the arithmetic in getButtonMargin. initNumberButtonItem repeats this rule so both rows
        // line up.
        if (itemId == 0) {
            layoutParams.setMargins(mSideMargin, 0, 0, 0);
        } else if (itemId == viewPagerId.length - 3) {
            layoutParams.setMargins(mButtonMargin, 0, mSideMargin, 0);
        } else {
            layoutParams.setMargins(mButtonMargin, 0, 0, 0);
        }

        button.setBackground(mContext.getResources().getDrawable(R.drawable.viewpager_buttonbackground_style));
        GradientDrawable gd = (GradientDrawable)button.getBackground();
        gd.setColor(ThemeUtil.getMultiplyColor(mContext));
        button.getBackground().setColorFilter(0x1A000000, PorterDuff.Mode.OVERLAY);

        button.setLayoutParams(layoutParams);
        mButtonsBackgroundLayout.addView(button);
    }

    private void initNumberButtonItem(int itemId) {
        Button button = new Button(mContext);
        // The id is the page index itemId+1, which ViewPagerButtonsListener reads back.
        button.setText(String.valueOf(itemId + 1));
        button.setTextAppearance(mContext, R.style.viewpager_button_number);
        button.setId(itemId + 1);
        button.setOnClickListener(new ViewPagerButtonsListener());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mViewpager_button_diameter, mViewpager_button_diameter);

        if (itemId == 0) {
            layoutParams.setMargins(mSideMargin, 0, 0, 0);
        } else if (itemId == viewPagerId.length - 3) {
            layoutParams.setMargins(mButtonMargin, 0, mSideMargin, 0);
        } else {
            layoutParams.setMargins(mButtonMargin, 0, 0, 0);
        }

        button.setBackground(mContext.getResources().getDrawable(R.drawable.viewpager_buttonbackground_style));
        GradientDrawable gd = (GradientDrawable)button.getBackground();
        // The background is fully transparent, so the button draws only its number.
        gd.setAlpha(0);

        button.setLayoutParams(layoutParams);
        mButtonsNumberLayout.addView(button);
    }

    /**
     * Adds one highlight circle at the first button's slot. ViewPagerListener moves it only by
     * scrolling mButtonsHighlightLayout, never by changing its layout.
     */
    private void initHighlightView() {
        Button highlight_button = new Button(mContext);
        LinearLayout.LayoutParams highlightlayoutParams = new LinearLayout.LayoutParams(mViewpager_button_diameter, mViewpager_button_diameter);
        highlightlayoutParams.setMargins(mSideMargin, 0, 0, 0);
        mButtonsHighlightLayout.addView(highlight_button);
        highlight_button.setBackground(mContext.getResources().getDrawable(R.drawable.viewpager_buttonhighlight_style));
        highlight_button.setLayoutParams(highlightlayoutParams);
        GradientDrawable gd = (GradientDrawable)highlight_button.getBackground();
        gd.setColor(ThemeUtil.getCategoryColor(mContext));
    }

    private void initViewPagerButton(ViewGroup container) {
        initHighlightView();
        // Builds length-2 (five) background circles and numbered buttons with indexes 0 to 4, so
        // the copies at pages 0 and 6 get no button.
        for (int i = 0; i < viewPagerId.length - 2; i++) {
            initBackGroundButtonItem(i);
            initNumberButtonItem(i);
        }

        BackgroundView circleView = new BackgroundView(mContext, mSideMargin, mButtonMargin, mViewpager_button_diameter,
                ThemeUtil.getMultiplyColor(mContext), viewPagerId.length - 2);
        mButtonsNumberBackgroudLayout.addView(circleView);
        mButtonsBackgroundLayout.setBackgroundColor(ThemeUtil.getMultiplyColor(mContext));
    }

    private void initViewPagerList(LayoutInflater inflater) {
        mViewPagerList = new ArrayList<View>();
        for (int i = 0; i < viewPagerId.length; i++) {
            mViewPagerList.add(inflater.inflate(viewPagerId[i], null));

            // Each page layout must hold an ImageView animationview whose drawable is an
            // AnimationDrawable, and a TextView tutorial_buttontitle; otherwise the casts or
            // lookups fail. The animation starts here, once per inflated page.
            ImageView animation_view = (ImageView)mViewPagerList.get(i).findViewById(R.id.animationview);
            AnimationDrawable anim = (AnimationDrawable)animation_view.getDrawable();
            anim.start();
            animation_view.setBackground(mContext.getResources().getDrawable(R.drawable.viewpager_buttonbackground_style));
            GradientDrawable gd = (GradientDrawable)animation_view.getBackground();
            gd.setColor(ThemeUtil.getMultiplyColor(mContext));
            animation_view.getBackground().setColorFilter(0x1A000000, PorterDuff.Mode.OVERLAY);

            TextView text = (TextView)mViewPagerList.get(i).findViewById(R.id.tutorial_buttontitle);
            text.setBackgroundColor(ThemeUtil.getMultiplyColor(mContext));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EASYLog.v(TAG, "ViewPagerFragment: onCreateView>");

        mContext = container.getContext(); 
        mDisplay  = ((WindowManager)container.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final ViewGroup viewPagerLayout = (ViewGroup)inflater.inflate(R.layout.categories_viewpager, container, false);        

        mButtonsBackgroundLayout = (ViewGroup)viewPagerLayout.findViewById(R.id.easyaccessbuttons_background_layout);
        mButtonsHighlightLayout = (ViewGroup)viewPagerLayout.findViewById(R.id.easyaccessbuttons_highlightbackground_layout);
        mButtonsNumberBackgroudLayout = (ViewGroup)viewPagerLayout.findViewById(R.id.easyaccessbuttons_number_background_layout);
        mButtonsNumberLayout = (ViewGroup)viewPagerLayout.findViewById(R.id.easyaccessbuttons_number_layout);

        mViewPager = (ViewPager)viewPagerLayout.findViewById(R.id.easyaccessbuttons_viewpager);

        // The diameter and side margin must be read before getButtonMargin uses them, and all
        // three must be set before the button rows are built.
        mViewpager_button_diameter = (int)mContext.getResources().getDimension(R.dimen.viewpager_button_diameter);
        mSideMargin = (int)mContext.getResources().getDimension(R.dimen.viewpager_button_side_margin);
        mButtonMargin = getButtonMargin(getResources().getConfiguration().orientation);
        initViewPagerList(inflater);
        initViewPagerButton(container);

        // The adapter is set only after mViewPagerList is filled, because getCount reads it. The
        // offscreen limit of 2 keeps two neighbours on each side attached. The stored selection,
        // from setViewPagerFragment or an earlier instance, picks the first page shown.
        mViewPager.setAdapter(new ViewPagerAdapter());
        mViewPager.setOnPageChangeListener(new ViewPagerListener());
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(mSelectedButtonPosition);

        return viewPagerLayout;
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
        EASYLog.v(TAG, "ViewPagerFragment: onCreate>");
        super.onCreate(savedInstanceState);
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
        EASYLog.v(TAG, "onPause>");
        super.onPause();
    }

    @Override
    public void onResume() {
        EASYLog.v(TAG, "onResume>");
        super.onResume();
    }

    @Override
    public void onStart() {
        EASYLog.v(TAG, "onStart>");
        super.onStart();
    }

    @Override
    public void onStop() {
        EASYLog.v(TAG, "onStop>");
        super.onStop();
    }

    /**
     * This can run before or after the view exists. Before, onCreateView later shows the stored
     * position. After, the pager moves at once, and if the page changes, onPageSelected reports it
     * to the same setting.
     */
    public void setViewPagerFragment(EasyAccessSetting setting, int position) {
        EASYLog.v(TAG, "setViewPagerFragment()>");

        mEasyAccessSetting = setting;
        mSelectedButtonPosition = position;

        if (mViewPager != null) {
            mViewPager.setCurrentItem(mSelectedButtonPosition);
        }
    }
}
