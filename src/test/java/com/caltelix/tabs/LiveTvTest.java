/*
 * Drives the live tab, the fragment at tab 0, through Robolectric against the server at serverUrl.
 * It covers the program guide, the play button that fetches a signed stream address and starts the
 * media player, the video controller, fullscreen, the retry dialog, the media error text, and
 * leaving or switching tabs. Setup installs a media provider that accepts only a stream address
 * whose utc is from the last ten seconds, then waits for the guide to load. Tests drive the
 * fragment's static playButton, player, controller and dialog. Two tests change global state, the
 * default zone and MainActivity's addresses, and put it back.
 */
package com.caltelix.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltelix.AppTest;
import com.caltelix.himalayatv.EpgContent;
import com.caltelix.himalayatv.MainActivity;
import com.caltelix.himalayatv.R;
import com.caltelix.himalayatv.VideoControllerView;
import com.caltelix.utils.DownloadUtil;
import com.caltelix.utils.LinkConfig;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class LiveTvTest extends AppTest {

    /**
     * Captured when each test instance is built, before showLiveTab runs, so restoreZone can undo
     * whatever zone guideAt sets.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private VideoPlayerFragment live;

    @Before
    public void showLiveTab() {
        // the media behind the address the replacement signs now; any other address fails to play
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            // Accepts utc values from now - 10 to now, eleven in all: with now = 1000, addresses
            // ending utc=990 through utc=1000 play, so an address signed up to ten seconds before
            // the player asks for its media still counts.
            long now = System.currentTimeMillis() / 1000;
            for (long utc = now - 10; utc <= now; utc++) {
                if (dataSource.equals(DataSource.toDataSource(serverUrl + "/live/1/index.m3u8?utc=" + utc))) {
                    // A duration of 60000 ms with no preparation delay; the controller test's
                    // 60000 maximum, 01:00 and 00:30 checks all rest on this length.
                    return new ShadowMediaPlayer.MediaInfo(60000, 0);
                }
            }
            return null;
        });
        live = showTab(0);
        waitFor(() -> live.listView.getAdapter() != null);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the local time to the hour and loads the guide again, as when the tab comes back. */
    private ListView guideAt(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks the GMT offset that makes the current UTC hour read as the wanted hour; + 36 keeps
        // the value positive because Java's % keeps the sign, and the result lies in -12 to +11.
        // For hour 10 at 03 UTC: 7 + 36 = 43, 43 % 24 = 19, 19 - 12 = 7, so GMT+7; for hour 0 at
        // 15 UTC: -15 + 36 = 21, 21 - 12 = 9, so GMT+9, and 15 + 9 wraps to 0.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", ((hour - utcHour) % 24 + 36) % 24 - 12)));
        showTab(2);
        // live is reassigned so the rest of the test reads the fragment showTab returns now.
        live = showTab(0);
        waitFor(() -> live.listView.getAdapter() != null);
        return live.listView;
    }

    private static boolean highlighted(ListView guide, int position) {
        View row = guide.getAdapter().getView(position, null, guide);
        // A row counts as on air only when its program text has exactly this color; any other
        // color gives false.
        return ((TextView) row.findViewById(R.id.programs)).getCurrentTextColor() == 0xFFF9C035;
    }

    private void play() {
        VideoPlayerFragment.playButton.performClick();
        waitFor(() -> VideoPlayerFragment.player.isPlaying());
    }

    @Test
    public void guideListsTodayWithTheProgramOnAirHighlighted() {
        ListView guide = guideAt(10);
        assertEquals(7, guide.getCount());
        // Read in the zone guideAt has just set, since Calendar.getInstance uses the default zone;
        // row 2's program has another name on Sundays.
        boolean sunday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        assertEquals(sunday ? "Sunday Talk" : "Talk Show", ((EpgContent) guide.getItemAtPosition(2)).getProgramName());
        assertTrue(highlighted(guide, 2));
        assertFalse(highlighted(guide, 1));
        assertFalse(highlighted(guide, 3));

        String[] toasts = {"You've missed the program", "This is the current program, enjoy!!", "Come Back Again"};
        for (int i = 0; i < toasts.length; i++) {
            // Rows 1, 2 and 3 lie before, at and after the 10 o'clock program, matching the three
            // toasts in order.
            guide.performItemClick(null, i + 1, i + 1);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void justAfterMidnightTheFirstProgramIsOnAir() {
        ListView guide = guideAt(0);
        assertTrue(highlighted(guide, 0));
        assertFalse(highlighted(guide, 6));
    }

    @Test
    public void playFetchesTheSignedStreamAndStartsIt() {
        VideoPlayerFragment.playButton.performClick();
        // Checked straight after the click, before the address arrives: the spinner shows and the
        // play button hides until the player starts.
        assertEquals(View.VISIBLE, live.progressBar.getVisibility());
        assertEquals(View.GONE, VideoPlayerFragment.playButton.getVisibility());
        waitFor(() -> VideoPlayerFragment.player.isPlaying());
        assertEquals(View.GONE, live.progressBar.getVisibility());

        // touching the video shows the controller on the video's container, and hides it again
        VideoControllerView controller = VideoPlayerFragment.controller;
        live.videoSurface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(controller.isShowing());
        assertSame(activity.findViewById(R.id.videoSurfaceContainer), controller.getParent());
        live.videoSurface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(controller.isShowing());

        // the stream address is given only for md5(secret + utc)
        assertEquals("", new DownloadUtil(MainActivity.streamUrl + "?hash=0123&utc=1", activity).downloadStringContent());
    }

    @Test
    public void controllerPausesSeeksAndAsksForFullscreen() {
        play();
        MediaPlayer player = VideoPlayerFragment.player;
        VideoControllerView controller = VideoPlayerFragment.controller;
        controller.show();
        Button pause = (Button) controller.findViewById(R.id.pause);
        // One button toggles: it reads Pause while playing and Play while paused, and each click
        // flips the player's state.
        assertEquals("Pause", pause.getText().toString());
        pause.performClick();
        assertFalse(player.isPlaying());
        assertEquals("Play", pause.getText().toString());
        pause.performClick();
        assertTrue(player.isPlaying());

        SeekBar seekBar = (SeekBar) controller.findViewById(R.id.mediacontroller_progress);
        assertEquals(60000, seekBar.getMax());
        assertEquals("01:00", ((TextView) controller.findViewById(R.id.time)).getText().toString());
        // Calls the listener as a user's drag to 30000 ms would, fromUser being true; 30000 ms
        // prints as 00:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        waitFor(() -> player.getCurrentPosition() == 30000);
        assertEquals("00:30", ((TextView) controller.findViewById(R.id.time_current)).getText().toString());

        // The click only requests landscape; the screen is not turned here.
        controller.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    private void turn(int orientation) {
        // Copies the current configuration so only the orientation differs, then delivers it to
        // the activity as a rotation would.
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.orientation = orientation;
        activityController.configurationChange(configuration);
        // the action bar's animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void fullscreenHidesEverythingButTheVideoUntilPortrait() {
        play();
        View container = activity.findViewById(R.id.videoSurfaceContainer);
        // Saved to check that portrait gives the container back its height.
        int height = container.getLayoutParams().height;
        VideoPlayerFragment.controller.show();
        View fullscreen = VideoPlayerFragment.controller.findViewById(R.id.fullscreen);
        fullscreen.performClick();
        turn(Configuration.ORIENTATION_LANDSCAPE);
        // The views with ids tabs and gad_bottom, and the guide list, which landscape hides and
        // portrait brings back.
        View[] hidden = {activity.findViewById(R.id.tabs), activity.findViewById(R.id.gad_bottom), live.listView};
        assertFalse(activity.getSupportActionBar().isShowing());
        for (View view : hidden) {
            assertEquals(View.GONE, view.getVisibility());
        }
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, container.getLayoutParams().height);

        fullscreen.performClick();
        // The second click requests portrait; the views return only after the change that turn
        // delivers.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        turn(Configuration.ORIENTATION_PORTRAIT);
        assertTrue(activity.getSupportActionBar().isShowing());
        for (View view : hidden) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
        assertEquals(height, container.getLayoutParams().height);
    }

    @Test
    public void aFailingServerAsksToRetry() {
        // Kept for the finally block, since these static addresses are shared with every later
        // test.
        String timeStampUrl = MainActivity.timeStampUrl, streamUrl = MainActivity.streamUrl;
        String[][] failures = {
                {timeStampUrl, streamUrl + "/none"},       // the stream address refused
                {timeStampUrl, timeStampUrl},              // an answer without the stream address
                {LinkConfig.NEWS_CATEGORIES_URL, streamUrl}};  // an answer without the timestamp
        try {
            for (String[] urls : failures) {
                MainActivity.timeStampUrl = urls[0];
                MainActivity.streamUrl = urls[1];
                assertAsksToRetry();
            }
        } finally {
            MainActivity.timeStampUrl = timeStampUrl;
            MainActivity.streamUrl = streamUrl;
        }
        stopServer();
        assertAsksToRetry();
    }

    private void assertAsksToRetry() {
        VideoPlayerFragment.playButton.performClick();
        // isShowing is checked as well as non-null because a dismissed dialog from an earlier call
        // can still be held in the static field.
        waitFor(() -> VideoPlayerFragment.dialog != null && VideoPlayerFragment.dialog.isShowing());
        AlertDialog dialog = VideoPlayerFragment.dialog;
        assertEquals(activity.getString(R.string.server_down),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, live.progressBar.getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the dismissal takes effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, VideoPlayerFragment.playButton.getVisibility());
    }

    @Test
    public void leavingReleasesThePlayerAndALateAnswerIsLeftAlone() {
        stopServer();
        MediaPlayer player = VideoPlayerFragment.player;
        // as a device does, where stop() without media throws
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        VideoPlayerFragment.playButton.performClick();
        // the Videos and Playlists tabs start their downloads
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        activityController.pause().stop().destroy();
        // the failed requests answer after the screen has gone
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        // END is reached in ShadowMediaPlayer only through release(), and with ASSERT any call in
        // an invalid state would have failed the test.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void mediaErrorShowsTheErrorWhichResetsThePlayer() {
        play();
        shadowOf(VideoPlayerFragment.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.VISIBLE, live.serverErrorTextView.getVisibility());
        live.serverErrorTextView.performClick();
        assertEquals(View.GONE, live.serverErrorTextView.getVisibility());
        assertEquals(View.VISIBLE, VideoPlayerFragment.playButton.getVisibility());
        // IDLE is the state of a reset or new player, ready for a data source on the next play.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(VideoPlayerFragment.player).getState());
    }

    @Test
    public void showingTheVideosTabPausesTheStreamAndShowsTheController() {
        play();
        // Hidden first, so isShowing afterwards proves the tab switch itself showed the
        // controller.
        VideoPlayerFragment.controller.hide();
        showTab(2);
        assertFalse(VideoPlayerFragment.player.isPlaying());
        assertTrue(VideoPlayerFragment.controller.isShowing());
    }
}
