/*
 * Base for Robolectric tests that run the real app against a local API replacement. The first
 * @Before starts the server on a free port and sets himalayatv.server before MainActivity, and so
 * LinkConfig, is first loaded. Later tests reuse that server and port through the static fields. A
 * test may stop the server with stopServer, and the @After restarts it on the same port, so the
 * addresses fixed in LinkConfig stay valid. waitFor and showTab run the main looper so that
 * background loads and pager scrolls can finish.
 */
package com.caltelix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.caltelix.himalayatv.MainActivity;
import com.caltelix.himalayatv.R;

import apireplacement.ApiReplacement;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the API replacement in stubs/ (once, pointing the app at it), then the app at MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static ApiReplacement server;
    private static int port;
    protected static String serverUrl;

    protected ActivityController<MainActivity> activityController;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Static, so the server and the property are set up only once per test JVM. Setting the
        // property any later would not reach LinkConfig's fields.
        if (server == null) {
            server = new ApiReplacement("stubs/api-data.json");
            // Port 0 asks for a free port. The port actually bound is kept so restarts can reuse
            // it.
            port = server.start(0);
            serverUrl = "http://127.0.0.1:" + port;
            System.setProperty("himalayatv.server", serverUrl);
        }
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
    }

    @After
    public void restartServer() throws Exception {
        // Uses the same port as before, because LinkConfig kept the address from the first start.
        if (server != null && stopped) {
            server.start(port);
            stopped = false;
        }
    }

    private static boolean stopped;

    protected static void stopServer() {
        server.stop();
        stopped = true;
    }

    /** Runs the main looper until the condition holds, while AsyncTasks and Volley work. */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second budget. Each pass idles the main looper, then sleeps 10 ms so background
        // threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps the tab's title in the strip and returns the tab's fragment. */
    protected <T extends Fragment> T showTab(int position) {
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        tabStrip.getChildAt(position).performClick();
        // the frames that end the pager's scroll: then it drops the pages out of reach
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return tab(position);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T tab(int position) {
        // The tag that FragmentPagerAdapter gives each page, built from the pager's view id and
        // the position. The lookup returns null while that page has not been created.
        return (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }
}
