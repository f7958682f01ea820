/*
 * Shows six pages in an endlessly wrapping ViewPager above a row of six numbered circle buttons,
 * with a highlight circle that slides under the current number. onCreateView reads the sizes,
 * inflates eight page views (positions 0 and 7 are copies of 6 and 1), builds the stacked button
 * layers, and then attaches the adapter and page listener. Scrolling moves the highlight by
 * scrolling its layout, and landing on a copy page jumps without animation to the real page. The
 * chosen page is kept in a static field that setViewPagerFragment, the number buttons and page
 * selection all write, and it is passed to EasyAccessSetting.setPosition when one has been set.
 */
package com.htc.sense.easyaccessservice.ui.sense65;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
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
import com.htc.sense.easyaccessservice.util.AccFlagReader;
import com.htc.sense.easyaccessservice.util.EASYLog;
import com.htc.sense.easyaccessservice.util.ThemeUtil;

import java.util.ArrayList;

public class ViewPagerFragment extends Fragment {

    ViewPager                   mViewPager;
    /**
     * Holds the single highlight button; onPageScrolled and onPageSelected move it by changing
     * this layout's scrollX.
     */
    ViewGroup                   mButtonsHighlightLayout;
    ViewGroup                   mButtonsBackgroundLayout;
    /**
     * Holds the clickable, transparent numbered buttons drawn over the other layers.
     */
    ViewGroup                   mButtonsNumberLayout;
    ViewGroup                   mButtonsNumberBackgroudLayout;
    private EasyAccessSetting   mEasyAccessSetting;
    private Context             mContext;
    private Display             mDisplay;
    private ArrayList<View>     mViewPagerList = null;
    /**
     * Static, so the last selection outlives this fragment instance and a recreated fragment opens
     * on the same page; valid values are the real page positions 1..6, which also equal the number
     * buttons' ids.
     */
    private static int          mSelectedButtonPosition = 1;

    /**
     * These three sizes are set in onCreateView before any init method runs, and all slot
     * placement and highlight scrolling is derived from them.
     */
    private int                 mViewpager_button_diameter = 0;
    private int                 mSideMargin = 0;
    private int                 mButtonMargin = 0;

    public ViewPagerFragment() {
        EASYLog.v("EasyAccessService_ViewPagerFragment", "ViewPagerFragment: ViewPagerFragment()> pulic null constructor");
    }

    // first and last two entries wrap around for the endless pager
    int[]                       viewPagerId = new int[] {
            2130968689,
            2130968684,
            2130968685,
            2130968688,
            2130968686,
            2130968687,
            2130968689,
            2130968684,
    };

    /**
     * Six buttons and two side margins leave five equal gaps: (width - 2*side - 6*diameter) / 5.
     * For example, width 1080, side 60 and diameter 120 give (1080 - 120 - 720) / 5 = 48.
     * Landscape takes the width from a dimension resource rather than the display, and any other
     * orientation returns 0.
     */
    private int getButtonMargin(int orientation) {
        int margin = 0;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            margin = ((int)mContext.getResources().getDimension(2131230918) - (mSideMargin * 2) - (mViewpager_button_diameter * 6)) / 5;
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Point size = new Point();
            mDisplay.getSize(size);
            margin = (size.x - (mSideMargin * 2) - (mViewpager_button_diameter * 6)) / 5;
        }
        return margin;
    }

    /**
     * Slot 0 gets only the left side margin, slot 5 also gets a right side margin, and the rest
     * get the gap margin; initNumberButtonItem uses the same scheme so the two layers line up slot
     * for slot.
     */
    private void initBackGroundButtonItem(int index) {
        Button button = new Button(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                mViewpager_button_diameter, mViewpager_button_diameter);

        if (index == 0) {
            layoutParams.setMargins(mSideMargin, 0, 0, 0);
        } else if (index == 5) {
            layoutParams.setMargins(mButtonMargin, 0, mSideMargin, 0);
        } else {
            layoutParams.setMargins(mButtonMargin, 0, 0, 0);
        }

        button.setBackground(mContext.getResources().getDrawable(
                2130837783));
        ((GradientDrawable) button.getBackground())
                .setColor(ThemeUtil.getMultiplyColor(mContext));

        // add overlay effect
        button.getBackground().setColorFilter(0x1A000000,
                android.graphics.PorterDuff.Mode.OVERLAY);

        button.setLayoutParams(layoutParams);

        mButtonsBackgroundLayout.addView(button);
    }

    /**
     * One highlight button placed at slot 0; it is never repositioned, and its apparent movement
     * comes from scrolling the parent layout.
     */
    private void initHighlightView() {

        Button button = new Button(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mViewpager_button_diameter, mViewpager_button_diameter);
        layoutParams.setMargins(
                mSideMargin,
                0,
                0,
                0);
        mButtonsHighlightLayout.addView(button);

        button.setBackground(mContext.getResources().getDrawable(
                2130837782));
        button.setLayoutParams(layoutParams);
        ((GradientDrawable) button.getBackground()).setColor(ThemeUtil.getCategoryColor(mContext));
    }

    private void initNumberButtonItem(int index) {
        Button button = new Button(mContext);

        // The label shows 1..6, and the id is set to the same value so the click listener can read
        // the target page position from getId().
        button.setText(String.valueOf(index + 1));
        button.setTextAppearance(mContext, 2130903645);
        button.setId(index + 1);
        button.setOnClickListener(
            new ViewPagerButtonsListener());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                mViewpager_button_diameter, mViewpager_button_diameter);

        if (index == 0) {
            layoutParams.setMargins(mSideMargin, 0, 0, 0);
        } else if (index == 5) {
            layoutParams.setMargins(mButtonMargin, 0, mSideMargin, 0);
        } else {
            layoutParams.setMargins(mButtonMargin, 0, 0, 0);
        }

        // The same circle drawable as the background layer, but at alpha 0, so only the number
        // text shows over the layers beneath.
        button.setBackground(mContext.getResources().getDrawable(
                2130837783));
        ((GradientDrawable) button.getBackground())
                .setAlpha(0);

        button.setLayoutParams(layoutParams);

        mButtonsNumberLayout.addView(button);
    }

    private void initViewPagerButton(ViewGroup container) {
        initHighlightView();
        for (int i = 0; i < 6; i++) {
            initBackGroundButtonItem(i);
            initNumberButtonItem(i);
        }

        // viewPagerId.length - 2 is 6, the count of real pages without the two wrap-around copies.
        BackgroundView bgView = new BackgroundView(mContext, mSideMargin, mButtonMargin, mViewpager_button_diameter, ThemeUtil.getMultiplyColor(mContext), viewPagerId.length-2);
        mButtonsNumberBackgroudLayout.addView(bgView);

        mButtonsBackgroundLayout.setBackgroundColor(ThemeUtil.getMultiplyColor(mContext));
    }

    /**
     * Every entry is inflated, including the copies, so each adapter position owns its own view
     * instance. Each page's image drawable is cast to AnimationDrawable and started at once, and
     * the image and title get the theme's multiply color.
     */
    private void initViewPagerList(LayoutInflater inflater) {
        mViewPagerList = new ArrayList<View>();
        for (int i = 0; i < viewPagerId.length; i++) {
            mViewPagerList.add(inflater.inflate(viewPagerId[i], null));

            // set image background color
            ImageView image = (ImageView) mViewPagerList.get(i).findViewById(R.id.item_image);
            AnimationDrawable frameAnimation = (AnimationDrawable) image.getDrawable();
            frameAnimation.start();
            image.setBackground(mContext.getResources().getDrawable(
                    2130837784));
            ((GradientDrawable)image.getBackground())
            .setColor(ThemeUtil.getMultiplyColor(mContext));

            // add overlay effect
            image.getBackground().setColorFilter(0x1A000000,
                    android.graphics.PorterDuff.Mode.OVERLAY);

            // set textview background color
            TextView textview = (TextView) mViewPagerList.get(i).findViewById(R.id.item_title);
            textview.setBackgroundColor(ThemeUtil.getMultiplyColor(mContext));

            // Only the page built from this layout gets its title from the target AP. QuickCall
            // and Ifly share one string, and Hidi uses another.
            if (viewPagerId[i] == 2130968685) {
                AccFlagReader.TargetAP target = AccFlagReader.getTargetAp();
                int string_id = -1;
                if (target == AccFlagReader.TargetAP.Hidi) {
                    string_id = 2131296328;
                }
                else if (target == AccFlagReader.TargetAP.QuickCall ) {
                    string_id = 2131296331;
                }
                else if (target == AccFlagReader.TargetAP.Ifly) {
                    string_id = 2131296331;
                }
                textview.setText(string_id);
            }
        }
    }

    class ViewPagerButtonsListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The id is 1..6, which is directly a real page position, so the pager scrolls to that
            // page with animation.
            mSelectedButtonPosition = v.getId();
            if (ViewPagerFragment.this.mEasyAccessSetting != null) {
                ViewPagerFragment.this.mEasyAccessSetting.setPosition(mSelectedButtonPosition);
            }
            mViewPager.setCurrentItem(mSelectedButtonPosition);
        }
    }

    class ViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            EASYLog.v("EasyAccessService_ViewPagerFragment", "ViewPagerAdapter: onPageScrollStateChanged()>");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            EASYLog.v("EasyAccessService_ViewPagerFragment", "ViewPagerAdapter: onPageScrolled() : > Scroll position : " + position + "," + positionOffset + "," + positionOffsetPixels);
            // A slot is gap + diameter wide, and real page p sits at slot p-1, so the scroll is
            // -slot*(p-1+offset). With gap 48 and diameter 120, position 3 at offset 0.5 gives
            // -168*2.5 = -420. Past halfway from page 6 toward copy 7, the highlight switches to
            // just left of slot 0; before halfway from copy 0 toward page 1, it sits past slot 5,
            // so during a wrap it jumps to the far end.
            if (position == 6 && positionOffset > 0.5) {
                mButtonsHighlightLayout.setScrollX(-(int)((mButtonMargin + mViewpager_button_diameter) * (positionOffset - 1)));
            }
            else if (position == 0 && positionOffset < 0.5) {
                mButtonsHighlightLayout.setScrollX(-(int)((mButtonMargin + mViewpager_button_diameter) * (positionOffset + 5)));
            }
            else {
                mButtonsHighlightLayout.setScrollX(-(int)((mButtonMargin + mViewpager_button_diameter) * (position - 1 + positionOffset)));
            }
        }

        @Override
        public void onPageSelected(int position) {
            EASYLog.v("EasyAccessService_ViewPagerFragment", "ViewPagerAdapter: onPageSelected(" + position + ")>");

            // Copy pages map to their real twins: 0 goes to 6 and 7 goes to 1.
            int showPosition = position;
            if (position == 0) {
                showPosition = 6;
            } else if (position == 7) {
                showPosition = 1;
            }

            if (position != showPosition) {
                // The jump skips animation so the wrap is not seen, and the highlight snaps to
                // slot 0 or to slot 5 (five slot widths). The ViewPager reports this jump through
                // this same method with a real position, and that call records the selection in
                // the else branch.
                mViewPager.setCurrentItem(showPosition, false);
                if (showPosition == 1)
                    mButtonsHighlightLayout.setScrollX(0);
                else if (showPosition == 6)
                    mButtonsHighlightLayout.setScrollX(-(mButtonMargin + mViewpager_button_diameter) * 5);
            } else {
                if (position == 1 || position == 7) {
                    mSelectedButtonPosition = 1;
                } else if (position == 0 || position == 6) {
                    mSelectedButtonPosition = 6;
                } else
                    mSelectedButtonPosition = position;

                if (ViewPagerFragment.this.mEasyAccessSetting != null) {
                    ViewPagerFragment.this.mEasyAccessSetting.setPosition(mSelectedButtonPosition);
                }
            }
        }
    }

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // Counts all eight views, including the two copy pages.
            return mViewPagerList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            EASYLog.v("EasyAccessService_ViewPagerFragment", "ViewPagerAdapter: instantiateItem(" + position + ")>");
            // The modulo keeps the index in range; any exception from addView is only printed, and
            // the cached view for that position is still returned as the page key.
            try {
                ((ViewPager)container).addView(mViewPagerList.get(position % mViewPagerList.size()), 0);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return mViewPagerList.get(position % mViewPagerList.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so matching is plain view
            // equality.
            return view.equals(object);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs in onActivityCreated because getView() is only non-null once onCreateView has
        // returned.
        getView().setFitsSystemWindows(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EASYLog.v("EasyAccessService_ViewPagerFragment", "ViewPagerFragment: onCreate>");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EASYLog.v("EasyAccessService_ViewPagerFragment", "ViewPagerFragment: onCreateView>");

        // The context and display come from the container, so container must be non-null here.
        mContext = container.getContext();
        mDisplay = ((WindowManager) container.getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(2130968676, container, false);
        mButtonsBackgroundLayout = (ViewGroup) viewGroup.findViewById(R.id.viewpager_buttons_background_layout);
        mButtonsHighlightLayout = (ViewGroup) viewGroup.findViewById(R.id.viewpager_buttons_layout);
        mButtonsNumberBackgroudLayout = (ViewGroup) viewGroup.findViewById(R.id.viewpager_buttons_number_background_layout);
        mButtonsNumberLayout = (ViewGroup) viewGroup.findViewById(R.id.viewpager_buttons_number_layout);
        mViewPager = (ViewPager) viewGroup.findViewById(R.id.viewpager);

        // Diameter and side margin must be read before getButtonMargin, which derives the gap from
        // both.
        mViewpager_button_diameter = (int)mContext.getResources().getDimension(2131231197);
        mSideMargin = (int)mContext.getResources().getDimension(2131230866);
        mButtonMargin = getButtonMargin(getResources().getConfiguration().orientation);

        initViewPagerList(inflater);
        initViewPagerButton(container);
        mViewPager.setAdapter(new ViewPagerAdapter());
        mViewPager.setOnPageChangeListener(new ViewPagerListener());
        // Keeps up to two pages on each side attached, so nearby pages and their started
        // animations are not rebuilt on each swipe.
        mViewPager.setOffscreenPageLimit(2);
        // Opens on the stored selection; the default 1 is the first real page, not the copy at
        // position 0.
        mViewPager.setCurrentItem(mSelectedButtonPosition);

        return viewGroup;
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
        EASYLog.v("EasyAccessService_ViewPagerFragment", "onPause>");
        super.onPause();
    }

    @Override
    public void onResume() {
        EASYLog.v("EasyAccessService_ViewPagerFragment", "onResume>");
        super.onResume();
    }

    @Override
    public void onStart() {
        EASYLog.v("EasyAccessService_ViewPagerFragment", "onStart>");
        super.onStart();
    }

    @Override
    public void onStop() {
        EASYLog.v("EasyAccessService_ViewPagerFragment", "onStop>");
        super.onStop();
    }

    /**
     * Can run before or after the view exists. Before, only the static position is stored and
     * onCreateView applies it. After, the pager moves at once. The index is expected to be a real
     * page position 1..6.
     */
    public void setViewPagerFragment(EasyAccessSetting easyAccessSetting, int selectedButtonIndex) {
        EASYLog.v("EasyAccessService_ViewPagerFragment", "setViewPagerFragment()>");
        mEasyAccessSetting = easyAccessSetting;
        mSelectedButtonPosition = selectedButtonIndex;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mSelectedButtonPosition);
        }
    }
}
