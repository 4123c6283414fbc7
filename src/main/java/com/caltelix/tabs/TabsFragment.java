/*
 * Lists the videos returned by a URL in two chained downloads. LoadYoutubePlayListVideos parses
 * items into playListArrayList and videoIDArray, then starts LoadViewsOfVideos. That task fills
 * viewsList with formatted view counts, matched by id, before it sets the adapter and hides the
 * progress bar. The three shared collections line up by index, and a row tap passes them, with the
 * position, to YoutubePlayerActivity. When the fragment's menu becomes visible, a playing
 * VideoPlayerFragment.player is paused.
 */
package com.caltelix.tabs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.InterstitialAd;
import com.caltelix.adapters.YoutubePlaylistCustomListAdapter;
import com.caltelix.himalayatv.R;
import com.caltelix.himalayatv.YoutubePlayerActivity;
import com.caltelix.utils.DownloadUtil;
import com.caltelix.utils.FullScreenAd;
import com.caltelix.utils.LinkConfig;
import com.caltelix.utils.PlayListObj;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabsFragment extends Fragment {


    String youtubePlayListUrl;
    ListView listView;
    ProgressBar progressBar;
    /**
     * Formatted view counts, in the same order as videoIDArray; "-" where no count arrived.
     */
    ArrayList<String> viewsList;
    /**
     * Video ids aligned by index with playListArrayList, set by the first task and used by the
     * second to place counts.
     */
    String[] videoIDArray;
    ArrayList<PlayListObj> playListArrayList;
    int mPosition;
    String bannerAdKey;
    String interestitialAdKey;
    FullScreenAd fsa;
    InterstitialAd interstitialAd;


    /**
     * Stores url and both ad keys in the arguments bundle; onCreateView reads all three.
     */
    public static TabsFragment newInstance(String url, String interestitialAdKey, String bannerAdKey) {
        TabsFragment tabsFragment = new TabsFragment();
        Bundle basket = new Bundle();
        basket.putString("url", url);
        basket.putString("interestitialAdKey", interestitialAdKey);
        basket.putString("bannerAdKey", bannerAdKey);
        tabsFragment.setArguments(basket);
        return tabsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tabs_fragment, container, false);

        // New lists on each view creation, so the chained tasks fill empty collections.
        viewsList = new ArrayList<>();

        playListArrayList = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.videoListView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        Log.d("before loading TABS ", getArguments().getString("url"));
        interestitialAdKey = getArguments().getString("interestitialAdKey");
        bannerAdKey = getArguments().getString("bannerAdKey");


        fsa = new FullScreenAd(getActivity());
        interstitialAd = fsa.requestNewInterstitial(interestitialAdKey);


        youtubePlayListUrl = getArguments().getString("url");
        // Hidden only by LoadViewsOfVideos after the adapter is set; a failed check or a parse
        // error leaves it showing.
        progressBar.setVisibility(View.VISIBLE);

        new LoadYoutubePlayListVideos().execute(youtubePlayListUrl);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes playListArrayList, viewsList and videoIDArray alike,
                // since all are built in the same order.
                mPosition = position;
                Intent i = new Intent(getActivity(), YoutubePlayerActivity.class);
                i.putParcelableArrayListExtra("playlist", playListArrayList);
                i.putStringArrayListExtra("viewsList", viewsList);
                i.putExtra("viedoIdArray", videoIDArray);
                i.putExtra("position", mPosition);
                startActivity(i);
            }
        });

        return rootView;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        // Runs when this fragment's menu is shown. If the static player in VideoPlayerFragment is
        // playing, it is paused and its controller is shown.
        if (visible) {
            // pause when visible
            if (VideoPlayerFragment.player.isPlaying()) {
                VideoPlayerFragment.player.pause();
                VideoPlayerFragment.controller.show();
            }
        }

    }

    public class LoadYoutubePlayListVideos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            DownloadUtil downloadUtil = new DownloadUtil(params[0], getActivity());
            // Runs off the main thread; onPostExecute checks the returned string before parsing
            // it.
            return downloadUtil.downloadStringContent();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed check returns before the second task starts, so no rows appear.
            if (!DownloadUtil.checkdownloadStringContent(getActivity(), s)) {
                return;
            } else {
                try {
                    JSONObject jObj2 = new JSONObject(s);

                    JSONArray jsonArray = jObj2.getJSONArray("items");
                    // Sized to the item count. Each item that parses takes the next slot, so index i
                    // matches row i, and the array is cut to the rows after the loop.
                    videoIDArray = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {

                        try {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Here the video id sits inside an "id" object. An item without it
                            // throws before anything is written, and the catch skips it.
                            JSONObject jsonObjectId = jsonObject1.getJSONObject("id");
                            // Written at the row count, before the snippet is parsed. If the
                            // snippet then fails, the count stays the same and the next good item
                            // overwrites this slot, so ids and rows still line up.
                            videoIDArray[playListArrayList.size()] = jsonObjectId.getString("videoId");
                            JSONObject jsonObject = jsonObject1.getJSONObject("snippet");

                            String publishedAt = jsonObject.getString("publishedAt");
                            String date = publishedAt.substring(0, 10);
                            String title = jsonObject.getString("title");
                            JSONObject jObj = jsonObject.getJSONObject("thumbnails");
                            JSONObject jObj1 = jObj.getJSONObject("high");
                            String url = jObj1.getString("url");

                            Log.d("values", title + " " + date + " " + url);

                            PlayListObj playListObj = new PlayListObj();
                            playListObj.setPublishedAt(date);
                            playListObj.setTitle(title);
                            playListObj.setUrl(url);
                            // This add is what advances the slot index used for the id above.
                            playListArrayList.add(playListObj);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Trims to the rows kept: 10 items with 2 failures leave a length of 8, so
                    // only real ids reach LinkConfig.getYoutubeVideoUrl.
                    videoIDArray = Arrays.copyOf(videoIDArray, playListArrayList.size());

                    String videoIdUrl = LinkConfig.getYoutubeVideoUrl(videoIDArray);
                    // Started here because videoIDArray is complete only after the trim.
                    new LoadViewsOfVideos().execute(videoIdUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Second stage: downloads statistics for the collected ids and writes each count into the row
     * whose id matches.
     */
    public class LoadViewsOfVideos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.d("views of videos url", params[0]);
            DownloadUtil downloadUtil = new DownloadUtil(params[0], getActivity());
            return downloadUtil.downloadStringContent();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!DownloadUtil.checkdownloadStringContent(getActivity(), s)) {
                return;
            } else {
                try {
                    JSONObject jObj2 = new JSONObject(s);

                    JSONArray jsonArray = jObj2.getJSONArray("items");
                    // One count a video, in videoIDArray's order: "-" for a video that the answer
                    // leaves out or gives no count.
                    viewsList.addAll(Collections.nCopies(videoIDArray.length, "-"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            JSONObject jobj = jsonObject1.getJSONObject("statistics");
                            String viewC = jobj.getString("viewCount");

                            // A viewCount of "98765" becomes "98,765"; a non-numeric value throws,
                            // and the row keeps "-".
                            DecimalFormat format = new DecimalFormat("#,###,###,###");
                            String viewsC = format.format(Double.parseDouble(viewC));
                            // Looks up the row by id, since reply order need not follow
                            // videoIDArray. An unknown id gives -1, set throws, and nothing
                            // changes.
                            viewsList.set(Arrays.asList(videoIDArray).indexOf(jsonObject1.getString("id")), viewsC);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Set only after the counts are placed, so every row has a count or "-".
                    listView.setAdapter(new YoutubePlaylistCustomListAdapter(getActivity(), playListArrayList, viewsList, 0));
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
