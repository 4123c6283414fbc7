/*
 * Checks the Featured, Videos and Playlists tabs, at tabs 1 to 3, against the server's data: row
 * counts, the title, date and view texts of chosen rows, and that a tap starts the right player
 * activity showing the right video id. open() takes the intent the tab asked to start, builds that
 * activity with it and idles the main looper; playing() reads the id from the player's
 * youtube_view. The last test stops the server and checks the no-connection toasts and that the
 * Playlists list gets no adapter.
 */
package com.caltelix.tabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltelix.AppTest;
import com.caltelix.himalayatv.PlaylistPlayerActivity;
import com.caltelix.himalayatv.R;
import com.caltelix.himalayatv.YoutubePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class YoutubeTabsTest extends AppTest {

    /**
     * Waits until the list under parent has an adapter; parent may be a tab's view or a player's
     * window.
     */
    private static ListView loaded(View parent) {
        ListView list = (ListView) parent.findViewById(R.id.videoListView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String[] row(ListView list, int position) {
        // A fresh row built with no view to reuse, so the texts are exactly what the adapter gives
        // for that position.
        View row = list.getAdapter().getView(position, null, list);
        // Title, date and view count, the order each expected array follows.
        int[] ids = {R.id.videoTitleTV, R.id.videoDateTV, R.id.videoViewsTV};
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }

    /** Taps the row and starts the activity that the tap asks for. */
    private <T extends Activity> T open(Class<T> type, ListView list, int position) {
        list.performItemClick(null, position, position);
        // Takes the intent the tap recorded; only its target class is checked, then the activity
        // is built from that same intent, so the player gets what the tab sent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the player posted during setup before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    private static String playing(Activity player) {
        return ((TextView) player.findViewById(R.id.youtube_view)).getText().toString();
    }

    @Test
    public void featuredTabListsThePlaylistAndPlaysTheTappedVideo() {
        FeaturedFragment featured = showTab(1);
        assertNotNull(featured.interstitialAd);
        ListView list = loaded(featured.getView());
        // the playlist's deleted video has no row, and a video without a count shows none
        assertEquals(3, list.getCount());
        assertArrayEquals(new String[]{"Mountain Villages", "2026-12-08", "45,210 views"}, row(list, 0));
        assertArrayEquals(new String[]{"Evening News Bulletin", "2026-12-10", "1,234,567 views"}, row(list, 1));
        assertArrayEquals(new String[]{"Folk Songs Live", "2026-11-30", "- views"}, row(list, 2));

        YoutubePlayerActivity player = open(YoutubePlayerActivity.class, list, 1);
        assertEquals("vid001", playing(player));
        // a row tapped before the player is ready plays once it is
        player = Robolectric.buildActivity(YoutubePlayerActivity.class, player.getIntent()).create().get();
        ((ListView) player.findViewById(R.id.videoListView)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vid004", playing(player));
    }

    @Test
    public void videosTabListsTheChannelsVideosAndThePlayerLoadsAnotherOnATap() {
        TabsFragment videos = showTab(2);
        assertNotNull(videos.interstitialAd);
        ListView list = loaded(videos.getView());
        assertEquals(5, list.getCount());
        assertArrayEquals(new String[]{"Election Debate", "2026-12-05", "98,000 views"}, row(list, 2));
        // the thumbnail replaces the logo placeholder (96 px) once loaded
        ImageView thumbnail = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.videoIcon);
        // A width of 32 tells the loaded thumbnail from the placeholder.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 32);

        YoutubePlayerActivity player = open(YoutubePlayerActivity.class, list, 2);
        assertEquals("vid003", playing(player));
        ListView playerList = loaded(player.getWindow().getDecorView());
        assertArrayEquals(row(list, 4), row(playerList, 4));
        playerList.performItemClick(null, 4, 4);
        // The tap changes the video in the same player activity rather than starting another.
        assertEquals("vid005", playing(player));
    }

    @Test
    public void playlistsTabOpensThePlaylistWithItsFirstVideoQueued() {
        PlayListFragment playlists = showTab(3);
        assertNotNull(playlists.interstitialAd);
        ListView list = loaded(playlists.getView());
        assertEquals(3, list.getCount());
        assertEquals("News and Debates", row(list, 1)[0]);
        assertEquals("2026-09-15", row(list, 1)[1]);

        PlaylistPlayerActivity player = open(PlaylistPlayerActivity.class, list, 1);
        ListView playerList = loaded(player.getWindow().getDecorView());
        // the playlist's deleted video has no row, and a video without a count shows none
        assertEquals(3, playerList.getCount());
        // Unlike the tabs' lists, the playlist player's rows print the count without grouping
        // commas.
        assertArrayEquals(new String[]{"Election Debate", "2026-12-05", "98000 views"}, row(playerList, 0));
        assertArrayEquals(new String[]{"Folk Songs Live", "2026-11-30", "- views"}, row(playerList, 1));
        // Row 0's video is what the player loads without a tap.
        assertEquals("vid003", playing(player));
        playerList.performItemClick(null, 2, 2);
        assertEquals("vid001", playing(player));
    }

    @Test
    public void failedDownloadTellsTheUserAndLeavesTheListEmpty() {
        // the first two tabs have loaded
        loaded(((Fragment) tab(1)).getView());
        stopServer();
        PlayListFragment playlists = showTab(3);
        // the Videos, Playlists and News tabs each fail once
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // A failed download sets no adapter, which is how the list stays empty.
        assertNull(((ListView) playlists.getView().findViewById(R.id.videoListView)).getAdapter());
    }
}
