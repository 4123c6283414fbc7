/*
 * Builds the main screen from three parts: a ViewPager whose adapter creates one fragment per tab
 * title, a SlidingTabLayout bound to that pager, and a banner ad added to the bottom layout. The
 * adapter takes its page count from the tab_titles array. Positions 0 to 3 each build a fragment
 * from LinkConfig addresses and the ad keys, and every higher position builds a NewsPortal. The
 * order of steps matters: setViewPager has to run after setAdapter, because it reads the adapter's
 * count and page titles.
 */
package com.caltelix.himalayatv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.caltelix.newsportal.NewsPortal;
import com.caltelix.tabs.FeaturedFragment;
import com.caltelix.tabs.PlayListFragment;
import com.caltelix.tabs.TabsFragment;
import com.caltelix.tabs.VideoPlayerFragment;
import com.caltelix.utils.ChannelObj;
import com.caltelix.utils.LinkConfig;
import com.caltelix.utils.SlidingTabLayout;

/**
 * The start: the live channel, the YouTube tabs and the news portal in a ViewPager under a strip
 * of tab titles, with a banner at the bottom.
 */
public class MainActivity extends AppCompatActivity {

    // Google's sample ad units.
    public static String bannerAdKey = "ca-app-pub-3940256099942544/6300978111";
    public static String interstitialKey = "ca-app-pub-3940256099942544/1033173712";
    /**
     * These are static fields set from LinkConfig when this class loads. LinkConfig computes its
     * own addresses only once, when it is first loaded.
     */
    public static String timeStampUrl = LinkConfig.TIME_STAMP_URL;
    public static String streamUrl = LinkConfig.STREAM_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The titles array sets the tab count, because getCount returns its length. Adding a title
        // adds a page, and the default branch fills that page with another NewsPortal.
        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The live tab comes first: TabsFragment reads VideoPlayerFragment.player.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        // The guide address is built from the channel id: id "1" gives API_URL +
                        // "epg/1".
                        ChannelObj channelObj = new ChannelObj(LinkConfig.LIVE_CHANNEL_ID, LinkConfig.getEpgUrl(LinkConfig.LIVE_CHANNEL_ID));
                        return VideoPlayerFragment.newInstance(channelObj, interstitialKey);
                    case 1:
                        // Each YouTube request asks for at most 20 results. The count is passed as
                        // a string and concatenated into the query unchanged.
                        return FeaturedFragment.newInstance(LinkConfig.getYoutubeSearchUrlForFeatured("20", LinkConfig.FEATURED_PLAYLIST_ID), interstitialKey);
                    case 2:
                        return TabsFragment.newInstance(LinkConfig.getYoutubeSearchUrl("20"), interstitialKey, bannerAdKey);
                    case 3:
                        return PlayListFragment.newInstance(LinkConfig.getYoutubePlaylistsUrl("20"), interstitialKey);
                    default:
                        return NewsPortal.newInstance(LinkConfig.NEWS_CATEGORIES_URL, LinkConfig.CATEGORY_NEWS_URL, LinkConfig.SINGLE_NEWS_URL);
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        // This must follow setAdapter. setViewPager builds the strip from the adapter's count and
        // titles, and with no adapter it would throw.
        tabs.setViewPager(viewPager);

        AdView adView = new AdView(this);
        adView.setAdUnitId(bannerAdKey);
        adView.setAdSize(AdSize.SMART_BANNER);
        LinearLayout adLinLay = (LinearLayout) findViewById(R.id.gad_bottom);
        adLinLay.addView(adView);
        // Loading starts right after the view is attached to gad_bottom, with a request that has
        // no extra parameters.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
