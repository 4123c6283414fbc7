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

    private static final List<String> POLITICS = asList("Parliament meets today", "New budget presented");
    private static final List<String> POLITICS_NE = asList("संसद बैठक आज", "नयाँ बजेट पेश");

    private NewsPortal news;

    @Before
    public void showNewsTab() {
        news = showTab(4);
        waitFor(() -> news.listView.getAdapter() != null && texts(news.listView, R.id.newsTitleTV).equals(POLITICS));
    }

    private static List<String> texts(AdapterView<?> view, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            texts.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private int categoryColor(int position) {
        return ((TextView) news.twoWayView.getAdapter().getView(position, null, news.twoWayView).findViewById(R.id.categoryTv)).getCurrentTextColor();
    }

    private NewsDetailActivity openNews(int position) {
        news.listView.performItemClick(null, position, position);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    private static String text(NewsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesStripAndATappedCategorysNews() {
        assertEquals(asList("Politics", "Sports", "Culture"), texts(news.twoWayView, R.id.categoryTv));
        assertEquals(0xFF019FE8, categoryColor(0));

        news.twoWayView.performItemClick(null, 1, 1);
        waitFor(() -> texts(news.listView, R.id.newsTitleTV).equals(asList("National team wins", "Marathon on Saturday")));
        assertEquals(0xFF019FE8, categoryColor(1));
        assertNotEquals(0xFF019FE8, categoryColor(0));
    }

    @Test
    public void fabSwitchesToNepaliAndBack() {
        news.fab.performClick();
        waitFor(() -> texts(news.listView, R.id.newsTitleTV).equals(POLITICS_NE));
        assertEquals(asList("राजनीति", "खेलकुद", "संस्कृति"), texts(news.twoWayView, R.id.categoryTv));
        assertEquals(R.drawable.en, shadowOf(news.fab.getDrawable()).getCreatedFromResId());

        news.fab.performClick();
        waitFor(() -> texts(news.listView, R.id.newsTitleTV).equals(POLITICS));
        assertEquals(asList("Politics", "Sports", "Culture"), texts(news.twoWayView, R.id.categoryTv));
        assertEquals(R.drawable.nep, shadowOf(news.fab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newsRowOpensItsDetailWithoutHtmlInEitherLanguage() {
        NewsDetailActivity detail = openNews(0);
        assertEquals("Parliament meets today", text(detail, R.id.tv_title));
        assertEquals("The parliament meets today.", text(detail, R.id.tv_newsDetail));
        assertNotNull(((ImageView) detail.findViewById(R.id.imageView)).getDrawable());
        assertTrue(((LinearLayout) detail.findViewById(R.id.gad_bottom)).getChildAt(0) instanceof AdView);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.findViewById(R.id.tv_newsDetail).getGlobalVisibleRect(new Rect()));

        news.fab.performClick();
        waitFor(() -> texts(news.listView, R.id.newsTitleTV).equals(POLITICS_NE));
        detail = openNews(1);
        assertEquals("नयाँ बजेट पेश", text(detail, R.id.tv_title));
        assertEquals("मन्त्रीले बजेट पेश गर्नुभयो।", text(detail, R.id.tv_newsDetail));
    }
}
