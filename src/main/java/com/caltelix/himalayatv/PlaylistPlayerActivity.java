/*
 * Plays the videos of one YouTube playlist in a full-screen screen, next to a list of those
 * videos. onCreate starts LoadYoutubePlayListVideos for the playlist picked by the "playlist" and
 * "position" extras. Its onPostExecute parses the items into playListArrayList and videoIDArray,
 * initialises the player, sets videoId to the first video and starts LoadViewsOfVideos. That
 * task's onPostExecute fills viewsList in videoIDArray's order and only then sets the list
 * adapter. The player callbacks and list clicks share videoId and youTubePlayer.
 */
package com.caltelix.himalayatv;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.caltelix.utils.ActualPlaylistObj;
import com.caltelix.utils.DownloadUtil;
import com.caltelix.utils.LinkConfig;
import com.caltelix.utils.PlayListObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own OnInitializedListener, so initialize hands the player back to the two
 * callbacks below.
 */
public class PlaylistPlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    String videoId;
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer youTubePlayer;
    ListView mListView;
    /**
     * Entry i is the playable video id of row i; it stays null until the playlist download is
     * parsed.
     */
    String[] videoIDArray;
    private String TAG = "YoutubePlayerActivity";
    ArrayList<PlayListObj> playListArrayList;
    ArrayList<String> viewsList;
    ArrayList<ActualPlaylistObj> actualPlayListObjArrayList;
    /**
     * Index into actualPlayListObjArrayList; it is 0 when the "position" extra is absent.
     */
    int mPositionofPlaylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playlist_player_activity);
        youTubePlayerView =
                (YouTubePlayerView) findViewById(R.id.youtube_view);

        mListView = (ListView)findViewById(R.id.videoListView);
        playListArrayList = new ArrayList<PlayListObj>();
        viewsList = new ArrayList<String>();
        // The caller must supply a "playlist" list holding an entry at "position"; otherwise the
        // get call below throws.
        actualPlayListObjArrayList = getIntent().getParcelableArrayListExtra("playlist");
        mPositionofPlaylist = getIntent().getIntExtra("position",0);

        // The download runs off the main thread; all later setup, the player included, starts from
        // the task's onPostExecute.
        new LoadYoutubePlayListVideos().execute(LinkConfig.getYoutubeSearchUrlForFeatured("20", actualPlayListObjArrayList.get(mPositionofPlaylist).getId()));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
                // List positions index videoIDArray directly. youTubePlayer stays null until
                // onInitializationSuccess runs, which then loads videoId.
                videoId = videoIDArray[position];
                if (youTubePlayer != null)
                    youTubePlayer.loadVideo(videoId);
            }
        });
    }
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Every player is stored, and only a fresh one is given videoId. A restored player keeps
        // its video.
        this.youTubePlayer = youTubePlayer;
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
            errorReason.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, "errorMessage", Toast.LENGTH_LONG).show();
        }
    }
    public class LoadViewsOfVideos extends AsyncTask<String, Void, String> {


        public LoadViewsOfVideos() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the background thread; the result is only checked and parsed in
            // onPostExecute, on the main thread.
            DownloadUtil du = new DownloadUtil(params[0], PlaylistPlayerActivity.this);
            return du.downloadStringContent();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Nothing is parsed when this check fails, so the adapter is never set and the list
            // stays empty.
            if(DownloadUtil.checkdownloadStringContent(PlaylistPlayerActivity.this, result)) {

                try {
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jsonArray = jObj.getJSONArray("items");
                    // One count a video, in videoIDArray's order: "-" for a video that the answer
                    // leaves out or gives no count.
                    viewsList.addAll(Collections.nCopies(videoIDArray.length, "-"));
                    // An item lacking statistics or viewCount throws inside its own try and is
                    // skipped, so its slot keeps "-".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jObj2 = jsonArray.getJSONObject(i);
                            JSONObject jObjStatistics = jObj2.getJSONObject("statistics");
                            String views = jObjStatistics.getString("viewCount");

                            // Each count goes to its video's slot, so the adapter pairs them with
                            // playlist rows by index.
                            viewsList.set(Arrays.asList(videoIDArray).indexOf(jObj2.getString("id")), views);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    Log.d("size of viewsList",""+viewsList.size());
                    // Both lists have videoIDArray's length, so the adapter finds a count for
                    // every row; 0 is passed as its pos.
                    mListView.setAdapter(new YoutubePlaylistCustomListAdapter(PlaylistPlayerActivity.this, playListArrayList, viewsList, 0));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
    public class LoadYoutubePlayListVideos extends AsyncTask<String, Void, String> {


        ProgressDialog dialog;

        public LoadYoutubePlayListVideos() {

        }


        @Override
        protected String doInBackground(String... params) {
            Log.d("Loading feature", "LoadViewsOfVideos");
            DownloadUtil du = new DownloadUtil(params[0], PlaylistPlayerActivity.this);
            String result = du.downloadStringContent();
            Log.d("doInBackground", result);
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failed check leaves the lists empty and the player uninitialised.
            if(DownloadUtil.checkdownloadStringContent(PlaylistPlayerActivity.this, result)) {

                try {
                    Log.d("onPostExecute", result);
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jsonArray = jObj.getJSONArray("items");
                    // Each item that parses takes the next slot, so index i matches row i, and the
                    // array is cut to the rows after the loop.
                    videoIDArray = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jObj2 = jsonArray.getJSONObject(i);
                            String youtubeId = jObj2.getString("id");
                            JSONObject jObjSnippet = jObj2.getJSONObject("snippet");
                            String youTubePublishedAt = jObjSnippet.getString("publishedAt");
                            // Keeps the first ten characters of the ISO 8601 timestamp, the date
                            // part; a shorter string throws, and the item is skipped.
                            String modifiedYoutubePublishedAt = youTubePublishedAt.substring(0, 10);
                            String youTubeTitle = jObjSnippet.getString("title");
                            JSONObject jsonObjectThumbnails = jObjSnippet.getJSONObject("thumbnails");
                            JSONObject jsonObjectHigh = jsonObjectThumbnails.getJSONObject("high");
                            String youTubeUrl = jsonObjectHigh.getString("url");
                            JSONObject jObjResourceId = jObjSnippet.getJSONObject("resourceId");
                            // The playable id comes from snippet.resourceId.videoId. Every field
                            // is read before anything is written, so a malformed item changes
                            // neither the array nor the list, and the next good item takes the
                            // same slot.
                            videoIDArray[playListArrayList.size()] = jObjResourceId.getString("videoId");
                            Log.d("FeaturedValues", youTubeTitle+" "+modifiedYoutubePublishedAt+" "+youTubeUrl+">>>>>>>>"+videoIDArray[playListArrayList.size()]);

                            PlayListObj playListObj = new PlayListObj();
                            playListObj.setPublishedAt(modifiedYoutubePublishedAt);
                            playListObj.setTitle(youTubeTitle);
                            playListObj.setUrl(youTubeUrl);
                            playListArrayList.add(playListObj);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // Trims the unused tail: with 20 items, of which 2 fail, the array goes from
                    // 20 to 18 entries.
                    videoIDArray = Arrays.copyOf(videoIDArray, playListArrayList.size());
                    youTubePlayerView.initialize(LinkConfig.API_KEY_ANDROID, PlaylistPlayerActivity.this);
                    // videoId is set in the same main-thread step as initialize. An empty playlist
                    // makes this index throw, so the outer catch ends the method, and no view
                    // counts are fetched.
                    videoId = videoIDArray[0];
                    Log.d("size of video id array",""+videoIDArray.length);

                    // One URL carries every id, so all the counts come back in a single download.
                    String videoIdUrl = LinkConfig.getYoutubeVideoUrl(videoIDArray);
                    new LoadViewsOfVideos().execute(videoIdUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }
    }
}
