package com.caltelix.himalayatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltelix.AppTest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

/**
 * Checks the main screen once it has started: the action bar is shown, and five titles appear in
 * order. It also checks that the pager starts on page 0 with a real height and that selection
 * follows both a title tap and a direct setCurrentItem. Finally, the bottom banner must hold an
 * AdView.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void startsWithActionBarFiveTabsAndBanner() {
        assertTrue(activity.getSupportActionBar().isShowing());
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        String[] titles = {"Live TV", "Featured", "Videos", "Playlists", "News"};
        assertEquals(titles.length, tabStrip.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabStrip.getChildAt(i)).getText().toString());
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // Runs the pending layout so the pager has a measured height.
        shadowOf(Looper.getMainLooper()).idle();
        // the banner leaves the pages the rest of the screen
        assertTrue(pager.getHeight() > 0);

        // Goes through the title tap, so both the click listener and the page-change callback run.
        showTab(3);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabStrip.getChildAt(3).isSelected());

        // as a swipe does
        pager.setCurrentItem(4);
        assertTrue(tabStrip.getChildAt(4).isSelected());
        // Only one title is selected at a time, because selectTab clears every other child.
        assertFalse(tabStrip.getChildAt(3).isSelected());

        LinearLayout banner = (LinearLayout) activity.findViewById(R.id.gad_bottom);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
