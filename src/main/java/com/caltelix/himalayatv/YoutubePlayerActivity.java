/*
 * Shows a YouTube player in a fullscreen window above a list of videos, both fed from the
 * launching intent. onCreate reads the video rows, view counts, id array and start position, picks
 * the id at that position and starts player initialization. The player only arrives later, in
 * onInitializationSuccess. videoId is shared between row taps and that callback, so a row tapped
 * before the player exists is the one loaded when it arrives.
 */
package com.caltelix.himalayatv;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.caltelix.adapters.YoutubePlaylistCustomListAdapter;
import com.caltelix.utils.LinkConfig;
import com.caltelix.utils.PlayListObj;

import java.util.ArrayList;

/**
 * Plays the video tapped in the Featured or Videos tab, with that tab's videos listed below; a tap
 * on a row loads that video.
 */
public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * The id to play. It is set from the intent and then changed by each row tap.
     */
    String videoId;
    YouTubePlayerView youTubePlayerView;
    /**
     * Null until onInitializationSuccess.
     */
    YouTubePlayer youTubePlayer;
    ListView mListView;
    /**
     * Indexed by list row position, so its order must match the row list given to the adapter.
     */
    String[] videoIDArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playlist_player_activity);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        mListView = (ListView) findViewById(R.id.videoListView);

        // The extras FeaturedFragment and TabsFragment put.
        ArrayList<PlayListObj> playListArrayList = getIntent().getParcelableArrayListExtra("playlist");
        ArrayList<String> viewsList = getIntent().getStringArrayListExtra("viewsList");
        // The key is spelled "viedoIdArray" and must match, letter for letter, the key the sender
        // puts.
        videoIDArray = getIntent().getStringArrayExtra("viedoIdArray");
        // Defaults to 0 when the extra is absent. It indexes videoIDArray directly, so it has to
        // be below that array's length.
        int position = getIntent().getIntExtra("position", 0);

        videoId = videoIDArray[position];
        mListView.setAdapter(new YoutubePlaylistCustomListAdapter(this, playListArrayList, viewsList, position));
        youTubePlayerView.initialize(LinkConfig.API_KEY_ANDROID, this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
                videoId = videoIDArray[position];
                // before the player is ready, onInitializationSuccess loads videoId
                if (youTubePlayer != null)
                    youTubePlayer.loadVideo(videoId);
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        this.youTubePlayer = youTubePlayer;
        // A restored player keeps its earlier state, so the video is loaded and the style set only
        // on a fresh start.
        if (!wasRestored) {
            youTubePlayer.loadVideo(videoId);
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            youTubePlayer.setShowFullscreenButton(true);
            youTubePlayer.setFullscreenControlFlags(5);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // A recoverable error gets the library's own dialog, with request code 1. Any other
            // error only gets a long toast.
            errorReason.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, "errorMessage", Toast.LENGTH_LONG).show();
        }
    }
}
