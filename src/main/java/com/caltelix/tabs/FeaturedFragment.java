/*
 * Shows a list of playlist videos in two chained downloads. LoadYoutubePlayListVideos fetches the
 * playlist JSON, fills playListArrayList and videoIDArray, then starts LoadViewsOfVideos with a
 * URL built from those ids. That second task fills viewsList with formatted view counts, and only
 * then attaches the adapter and hides the progress bar. The three collections are shared fields
 * that line up by index, and a row tap hands all of them, with the tapped position, to
 * YoutubePlayerActivity. An interstitial ad is requested when the view is created and again on
 * each pause.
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

public class FeaturedFragment extends Fragment {


    String youtubePlayListUrl, searchUrl;
    ListView listView;
    ProgressBar progressBar;
    /**
     * Formatted view counts, one for each entry of videoIDArray and in the same order, filled by
     * LoadViewsOfVideos; a row whose count never arrives keeps "-".
     */
    ArrayList<String> viewsList;
    /**
     * Video ids aligned index for index with playListArrayList. LoadYoutubePlayListVideos assigns
     * them, and LoadViewsOfVideos uses them to map count replies back to rows.
     */
    String[] videoIDArray;
    ArrayList<PlayListObj> playListArrayList;
    int mPosition;
    String interestitialAdKey;

    FullScreenAd fsa;
    InterstitialAd interstitialAd;

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int totalPage = 10;
    private int previousTotal = 0;
    private boolean loading = true;


    /**
     * Packs "url" and "interestitialAdKey" into the arguments bundle that onCreateView reads. A
     * fragment created without this bundle has null arguments, and getArguments() fails there.
     */
    public static FeaturedFragment newInstance(String url, String interestitialAdKey) {
        FeaturedFragment featuredTabFragment = new FeaturedFragment();
        Bundle basket = new Bundle();
        basket.putString("url", url);
        basket.putString("interestitialAdKey", interestitialAdKey);
        featuredTabFragment.setArguments(basket);
        return featuredTabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tabs_fragment, container, false);


        // Fresh lists are made each time the view is created, so the two chained tasks always fill
        // empty collections.
        viewsList = new ArrayList<>();

        playListArrayList = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.videoListView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        Log.d("before loading FEATURED", getArguments().getString("url"));
        interestitialAdKey = getArguments().getString("interestitialAdKey");


        fsa = new FullScreenAd(getActivity());
        interstitialAd = fsa.requestNewInterstitial(interestitialAdKey);

        youtubePlayListUrl = getArguments().getString("url");
        // Stays visible until LoadViewsOfVideos sets the adapter. If either download check fails,
        // or the outer parsing throws, it is never hidden.
        progressBar.setVisibility(View.VISIBLE);

        // Starts only the first download; the second is started from its onPostExecute, once the
        // ids are known.
        new LoadYoutubePlayListVideos().execute(youtubePlayListUrl);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row index also indexes playListArrayList, viewsList and videoIDArray,
                // because all three are built in the same order.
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

    }

    /**
     * First stage: downloads the playlist JSON and turns each item into a PlayListObj plus its
     * video id, skipping any item that fails to parse.
     */
    public class LoadYoutubePlayListVideos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.d("Loading feature", "LoadViewsOfVideos");
            DownloadUtil downloadUtil = new DownloadUtil(params[0], getActivity());
            String result = downloadUtil.downloadStringContent();


            Log.d("doInBackground", result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // When the check fails, the method returns without starting the second task, so no
            // rows appear.
            if (!DownloadUtil.checkdownloadStringContent(getActivity(), s)) {
                return;
            } else {
                try {
                    Log.d("onPostExecute", s);
                    JSONObject jObj2 = new JSONObject(s);

                    JSONArray jsonArray = jObj2.getJSONArray("items");
                    // Sized to the item count. Each item that parses takes the next slot, so index i
                    // matches row i, and the array is cut to the rows after the loop.
                    videoIDArray = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {

                        try {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // The value is discarded. The call only makes an item without an "id"
                            // throw, so the catch below skips it.
                            jsonObject1.getString("id");
                            JSONObject jsonObject = jsonObject1.getJSONObject("snippet");

                            String publishedAt = jsonObject.getString("publishedAt");
                            // A publishedAt shorter than ten characters throws here, and the item
                            // is skipped.
                            String date = publishedAt.substring(0, 10); //keep only the date part
                            String title = jsonObject.getString("title");
                            JSONObject jObj = jsonObject.getJSONObject("thumbnails");
                            JSONObject jObj1 = jObj.getJSONObject("high");
                            String url = jObj1.getString("url");

                            JSONObject jObjResourceId = jsonObject.getJSONObject("resourceId");
                            // Written at the current row count rather than at i, so skipped items
                            // leave no gaps. For example, if items 0 and 2 parse and item 1 fails,
                            // their ids land in slots 0 and 1.
                            videoIDArray[playListArrayList.size()] = jObjResourceId.getString("videoId");

                            Log.d("FeaturedValues", title + " " + date + " " + url + ">>>>>>>>" + videoIDArray[playListArrayList.size()]);

                            PlayListObj playListObj = new PlayListObj();
                            playListObj.setPublishedAt(date);
                            playListObj.setTitle(title);
                            playListObj.setUrl(url);
                            // Adding last is what advances the slot index used above. A failed
                            // item leaves the count unchanged, so the next good item takes that
                            // slot.
                            playListArrayList.add(playListObj);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // Drops the unfilled tail so that LinkConfig.getYoutubeVideoUrl sees only real
                    // ids. For example, with 5 items of which 4 parse, the length goes from 5 to
                    // 4.
                    videoIDArray = Arrays.copyOf(videoIDArray, playListArrayList.size());

                    Log.d("size of video id array", videoIDArray.length + "");
                    String videoIdUrl = LinkConfig.getYoutubeVideoUrl(videoIDArray);
                    // Chained here because LoadViewsOfVideos reads videoIDArray, which is complete
                    // only at this point.
                    new LoadViewsOfVideos().execute(videoIdUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Second stage: downloads the statistics reply for the ids in videoIDArray and matches each
     * count to its row by id, not by its position in the reply.
     */
    public class LoadViewsOfVideos extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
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

                            // A viewCount of "1234567" comes out as "1,234,567", grouped every
                            // three digits.
                            DecimalFormat format = new DecimalFormat("#,###,###,###");
                            String viewsC = format.format(Double.parseDouble(viewC));
                            // Matching by id lets the reply come in any order or leave videos out.
                            // An id missing from the array gives indexOf -1, so set throws and the
                            // row keeps "-".
                            viewsList.set(Arrays.asList(videoIDArray).indexOf(jsonObject1.getString("id")), viewsC);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("size of viewsList", viewsList.size() + "");

                    // The adapter gets playListArrayList and viewsList together; they line up by
                    // index through videoIDArray.
                    listView.setAdapter(new YoutubePlaylistCustomListAdapter(getActivity(), playListArrayList, viewsList, 0));
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause makes a new FullScreenAd and requests a fresh interstitial, replacing the
        // objects held in the two fields.
        fsa = new FullScreenAd(getActivity());
        interstitialAd = fsa.requestNewInterstitial(interestitialAdKey);
    }
}
