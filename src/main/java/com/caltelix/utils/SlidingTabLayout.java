/*
 * Builds one TextView per pager page inside a horizontal LinearLayout and keeps the selection in
 * step with the pager in both directions. A tap on a title calls setCurrentItem. The pager's
 * page-change callback marks the matching title and scrolls it toward the center. The pager needs
 * its adapter before setViewPager is called, and the titles are fixed at that call.
 */
package com.caltelix.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltelix.himalayatv.R;

/**
 * A strip of tab titles bound to a ViewPager: one title a page, a tap on a title shows its page,
 * and the title of the page shown is marked.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private LinearLayout tabStrip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the width of this view.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Clears the tabs from any earlier call so they are not duplicated.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp in pixels: 32 on a density-2.0 screen, with half that as vertical padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setTextColor(getResources().getColorStateList(R.color.tab_text));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Marks the starting page here, because onPageSelected fires only on later changes.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        View tab = tabStrip.getChildAt(position);
        // Scrolls so the tab is centered. A tab at left 400 and width 100 in a 300-wide view gives
        // 400 - (300 - 100) / 2 = 300. smoothScrollTo keeps the result within the scrollable
        // range.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
