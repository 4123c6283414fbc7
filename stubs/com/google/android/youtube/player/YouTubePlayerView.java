/*
 * Stand-in for the YouTube Android Player API (not served by a registry, and it needs the YouTube
 * app on the device): a view that plays nothing and shows the id of the video loaded in it.
 * initialize() answers later on the main looper, as the real one does.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final YouTubePlayer player = new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId) {
                setText(videoId);
            }

            @Override
            public void setPlayerStyle(PlayerStyle style) {
            }

            @Override
            public void setShowFullscreenButton(boolean show) {
            }

            @Override
            public void setFullscreenControlFlags(int flags) {
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }
}
