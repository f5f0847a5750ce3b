/*
 * Builds a horizontally scrolling row of TextView tabs from a ViewPager adapter's page titles and
 * keeps the highlight in step with the pager. setViewPager moves the single page listener from any
 * earlier pager to the new one, recreates every tab and marks the current page. After that, both a
 * page change and a tap on a tab end in markSelected. The distribute setting is read only while
 * tabs are built, and the colorizer only while marking.
 */
package com.obbevan.Widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page title of a ViewPager. A tap on a tab selects its page, and the
 * tab of the selected page is marked in the colorizer's colour. setViewPager rebuilds the strip,
 * so a page added or removed since shows up.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the highlight colour for a tab; only the selected tab's position is ever asked.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Tab padding in dp; at density 2.0 it becomes 24 px on every side.
     */
    private static final int TAB_PADDING_DIPS = 12;

    private final LinearLayout mTabStrip;
    private boolean mDistributeEvenly;
    private TabColorizer mTabColorizer;
    private ViewPager mViewPager;

    /**
     * A single listener instance, so setViewPager can remove exactly this one from a previous
     * pager before adding it to the new one.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            markSelected(position);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the strip stretch to the scroll view's width, which the weighted tabs
        // need to share it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);

        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * True gives every tab the same share of the strip's width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);

        mTabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // The cast truncates: at density 1.5 the padding is 18 px, at 1.33 it is 15.96 and becomes
        // 15.
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);

        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, padding, padding, padding);

            // A final copy, so each click listener captures its own index rather than the loop
            // variable.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });

            // Evenly spread tabs get width 0 and weight 1, so three tabs take a third of the strip
            // each; otherwise each tab is as wide as its text.
            LinearLayout.LayoutParams lp = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTabStrip.addView(tab, lp);
        }
        // Without this call no tab is marked until the page changes.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int selected) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tab = mTabStrip.getChildAt(i);
            tab.setSelected(i == selected);
            // Unselected tabs, and the selected one when no colorizer is set, get a transparent
            // background.
            tab.setBackgroundColor(i == selected && mTabColorizer != null
                    ? mTabColorizer.getIndicatorColor(i) : Color.TRANSPARENT);
        }
    }
}
