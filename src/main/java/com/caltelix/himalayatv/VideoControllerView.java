/*
 * Drives a player through the MediaPlayerControl callbacks. The owner must call setMediaPlayer and
 * setAnchorView first, because show does nothing until both are set. Each show adds the view to
 * the anchor once, refreshes the button, seek bar and times from the player, and re-arms a single
 * timer that hides the view. Touching the seek bar cancels that timer, and releasing the bar calls
 * show again, so the controls stay up while the user drags.
 */
package com.caltelix.himalayatv;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Playback controls laid over the video: a play/pause button, a seek bar with the position and the
 * duration, and a fullscreen button. It works on the player through MediaPlayerControl and shows
 * itself at the bottom of the anchor view, hiding again after a few seconds.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * These are all the calls the controller makes on the player. Positions and durations are in
     * milliseconds, as stringForTime's division by 1000 shows.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    /**
     * Milliseconds the controls stay visible after the last call to show().
     */
    private static final int TIMEOUT = 3000;

    private MediaPlayerControl player;
    private ViewGroup anchor;
    /**
     * True while this view is a child of anchor. It prevents adding the view twice and prevents
     * removing it when it is absent.
     */
    private boolean showing;
    private Button pauseButton;
    private SeekBar seekBar;
    private TextView currentTime, endTime;

    /**
     * This is a single shared instance, so removeCallbacks can cancel the pending hide before a
     * new one is posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.media_controller, this);
        pauseButton = (Button) findViewById(R.id.pause);
        seekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        currentTime = (TextView) findViewById(R.id.time_current);
        endTime = (TextView) findViewById(R.id.time);

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles based on the player's current state. show() then sets the
                // label to match and restarts the hide timer.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                show();
            }
        });
        findViewById(R.id.fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.toggleFullScreen();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek the player. The setProgress calls in show() also reach this
                // listener, with fromUser false, and must not seek.
                if (fromUser) {
                    player.seekTo(progress);
                    currentTime.setText(stringForTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Cancels the pending hide so the bar does not vanish mid-drag.
                // onStopTrackingTouch re-arms it through show().
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                show();
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    public void setAnchorView(ViewGroup view) {
        // hide() runs before the field changes, so the view is removed from the previous anchor,
        // not from the new one.
        hide();
        anchor = view;
    }

    /**
     * Shows the controller over the anchor, with the player's state, for TIMEOUT ms. Before an
     * anchor and a player are set it does nothing.
     */
    public void show() {
        if (anchor == null || player == null) {
            return;
        }
        if (!showing) {
            // The params are FrameLayout.LayoutParams with Gravity.BOTTOM: full width, only as
            // tall as the content, and placed at the bottom when the anchor honours gravity.
            anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            showing = true;
        }
        pauseButton.setText(player.isPlaying() ? R.string.pause : R.string.play);
        pauseButton.setEnabled(player.canPause());
        seekBar.setEnabled(player.canSeekBackward() || player.canSeekForward());
        // The bar's scale is the duration in ms, so a progress value passes straight to seekTo as
        // a position.
        seekBar.setMax(player.getDuration());
        seekBar.setProgress(player.getCurrentPosition());
        // The buffered part is shown as a position. For example, a 200000 ms video at 25% gives
        // 200000 * 25 / 100 = 50000. Multiplying before dividing keeps whole-percent precision,
        // and the product stays within int only while duration times 100 does.
        seekBar.setSecondaryProgress(player.getDuration() * player.getBufferPercentage() / 100);
        currentTime.setText(stringForTime(player.getCurrentPosition()));
        endTime.setText(stringForTime(player.getDuration()));
        // Removing before posting leaves exactly one pending hide, so each call restarts the full
        // TIMEOUT.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, TIMEOUT);
    }

    public boolean isShowing() {
        return showing;
    }

    public void hide() {
        // Does nothing when the view is not showing, so setAnchorView can call it before any
        // anchor exists.
        if (showing) {
            anchor.removeView(this);
            showing = false;
        }
    }

    private String stringForTime(int timeMs) {
        // Truncates to whole seconds: 125900 ms gives 125 s and "02:05". Minutes are not folded
        // into hours, so 3725000 ms gives "62:05".
        int totalSeconds = timeMs / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
