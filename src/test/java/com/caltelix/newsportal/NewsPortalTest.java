/*
 * Tests the news tab against the data served by the API replacement. It covers the category strip
 * and its highlighted entry, the news list for each category, the language toggle, and opening an
 * item in NewsDetailActivity. Each test jumps the pager straight to the last page and then waits
 * on the rendered titles, because downloads finish on background threads. Rows are read by asking
 * the adapters for fresh views, so the checks do not depend on what is laid out on screen.
 */
package com.caltelix.newsportal;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltelix.AppTest;
import com.caltelix.himalayatv.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsPortalTest extends AppTest {

    /**
     * The first category's titles, in English and in Nepali, as the stub data serves them.
     */
    private static final List<String> POLITICS = asList("Parliament meets today", "New budget presented");
    private static final List<String> POLITICS_NE = asList("संसद बैठक आज", "नयाँ बजेट पेश");

    private NewsPortal news;

    /** Shows the tab at once, as a swipe does: its downloads have not answered yet. */
    @Before
    public void showNewsTab() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(4, false);
        news = tab(4);
    }

    private void loaded(List<String> titles) {
        // Waits for an adapter and then for the exact title list, so a list still left from the
        // other language or category keeps the wait going.
        waitFor(() -> news.listView.getAdapter() != null && texts(news.listView, R.id.newsTitleTV).equals(titles));
    }

    private static List<String> texts(AdapterView<?> view, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // A null convertView makes getView inflate a new row each time, so every position is
            // read, including rows that are not on screen.
            texts.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private int categoryColor(int position) {
        // The highlighted category is told apart by its text color, which the checks compare with
        // 0xFF019FE8.
        return ((TextView) news.twoWayView.getAdapter().getView(position, null, news.twoWayView).findViewById(R.id.categoryTv)).getCurrentTextColor();
    }

    private NewsDetailActivity openNews(int position) {
        // A null view, with the position doubling as the id, is enough to reach the list's
        // item-click listener.
        news.listView.performItemClick(null, position, position);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The recorded intent is replayed into a new NewsDetailActivity, because Robolectric only
        // records started activities and does not launch them.
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    private static String text(NewsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesStripAndATappedCategorysNews() {
        loaded(POLITICS);
        assertEquals(asList("Politics", "Sports", "Culture"), texts(news.twoWayView, R.id.categoryTv));
        // The first category is highlighted before any tap.
        assertEquals(0xFF019FE8, categoryColor(0));

        news.twoWayView.performItemClick(null, 1, 1);
        // Tapping category 1 reloads the list with that category's news and moves the highlight
        // away from category 0.
        waitFor(() -> texts(news.listView, R.id.newsTitleTV).equals(asList("National team wins", "Marathon on Saturday")));
        assertEquals(0xFF019FE8, categoryColor(1));
        assertNotEquals(0xFF019FE8, categoryColor(0));
    }

    @Test
    public void fabSwitchesToNepaliAndBack() {
        loaded(POLITICS);
        news.fab.performClick();
        loaded(POLITICS_NE);
        assertEquals(asList("राजनीति", "खेलकुद", "संस्कृति"), texts(news.twoWayView, R.id.categoryTv));
        // The fab's icon alternates between R.drawable.en and R.drawable.nep with each switch.
        assertEquals(R.drawable.en, shadowOf(news.fab.getDrawable()).getCreatedFromResId());

        news.fab.performClick();
        loaded(POLITICS);
        assertEquals(asList("Politics", "Sports", "Culture"), texts(news.twoWayView, R.id.categoryTv));
        assertEquals(R.drawable.nep, shadowOf(news.fab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fabTappedBeforeTheFirstLoadStillSwitchesToNepali() {
        // The tap comes before the first list arrives, and the Nepali list must still be the one
        // that ends up shown.
        news.fab.performClick();
        loaded(POLITICS_NE);
        assertEquals(asList("राजनीति", "खेलकुद", "संस्कृति"), texts(news.twoWayView, R.id.categoryTv));
    }

    @Test
    public void newsRowOpensItsDetailWithoutHtmlInEitherLanguage() {
        loaded(POLITICS);
        NewsDetailActivity detail = openNews(0);
        assertEquals("Parliament meets today", text(detail, R.id.tv_title));
        assertEquals("The parliament meets today.", text(detail, R.id.tv_newsDetail));
        assertNotNull(((ImageView) detail.findViewById(R.id.imageView)).getDrawable());
        assertTrue(((LinearLayout) detail.findViewById(R.id.gad_bottom)).getChildAt(0) instanceof AdView);
        shadowOf(Looper.getMainLooper()).idle();
        // After layout, the detail text must actually be visible on screen, not pushed out of
        // view.
        assertTrue(detail.findViewById(R.id.tv_newsDetail).getGlobalVisibleRect(new Rect()));

        // The same portal is reused. Switching language reloads its list, and the second detail is
        // opened from the new rows.
        news.fab.performClick();
        loaded(POLITICS_NE);
        detail = openNews(1);
        assertEquals("नयाँ बजेट पेश", text(detail, R.id.tv_title));
        // The text is compared exactly, so any markup left in the body would fail the check.
        assertEquals("मन्त्रीले बजेट पेश गर्नुभयो।", text(detail, R.id.tv_newsDetail));
    }
}
