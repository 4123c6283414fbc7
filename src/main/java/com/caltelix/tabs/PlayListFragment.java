/*
 * Shows the playlists found at a URL. onCreateView starts LoadPlaylist, which downloads the JSON,
 * turns each item into an ActualPlaylistObj, then sets the list adapter and hides the progress
 * bar. A tap on a row opens PlaylistPlayerActivity with the whole list and the tapped position. An
 * interstitial ad is requested once, when the view is created.
 */
package com.caltelix.tabs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.InterstitialAd;
import com.caltelix.adapters.ActualPlaylistCustomListAdapter;
import com.caltelix.himalayatv.PlaylistPlayerActivity;
import com.caltelix.himalayatv.R;
import com.caltelix.utils.ActualPlaylistObj;
import com.caltelix.utils.DownloadUtil;
import com.caltelix.utils.FullScreenAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayListFragment extends Fragment {

    private ListView listView;
    /**
     * Filled in the order of the reply's items; list row positions index into it directly.
     */
    private ArrayList<ActualPlaylistObj> actualPlaylistObjArrayList;
    int mPosition;
    String interestitialAdKey;
    ProgressBar progressBar;
    FullScreenAd fsa;
    InterstitialAd interstitialAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tabs_fragment, container, false);

        actualPlaylistObjArrayList = new ArrayList<>();

        // Reads arguments that newInstance sets. A fragment built without them has null arguments
        // and fails here.
        interestitialAdKey = getArguments().getString("interestitialAdKey");

        fsa = new FullScreenAd(getActivity());
        interstitialAd = fsa.requestNewInterstitial(interestitialAdKey);


        listView = (ListView) rootView.findViewById(R.id.videoListView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // Set before the download starts. Rows exist only once the adapter is attached, so a tap
        // always sees the finished list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                Intent i = new Intent(getActivity(), PlaylistPlayerActivity.class);
                i.putParcelableArrayListExtra("playlist", actualPlaylistObjArrayList);
                i.putExtra("position", mPosition);
                startActivity(i);
            }
        });

        String url = getArguments().getString("url");
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar stays visible until onPostExecute has built the whole list.
        new LoadPlaylist().execute(url);


        return rootView;
    }


    /**
     * Packs "url" and "interestitialAdKey" into the arguments bundle that onCreateView reads.
     */
    public static PlayListFragment newInstance(String url, String interestitialAdKey) {
        PlayListFragment playListFragment = new PlayListFragment();
        Bundle basket = new Bundle();
        basket.putString("url", url);
        basket.putString("interestitialAdKey", interestitialAdKey);
        playListFragment.setArguments(basket);
        return playListFragment;
    }


    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

    }

    public class LoadPlaylist extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            DownloadUtil downloadUtil = new DownloadUtil(params[0], getActivity());
            return downloadUtil.downloadStringContent();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // On a failed check, the method returns and the progress bar stays visible.
            if (!DownloadUtil.checkdownloadStringContent(getActivity(), s)) {
                return;
            } else {

                try {
                    JSONObject jObj2 = new JSONObject(s);

                    JSONArray jsonArray = jObj2.getJSONArray("items");
                    // There is no catch for each item. One item that lacks a field, or has a
                    // publishedAt under ten characters, throws to the outer catch, so no adapter
                    // is set and the progress bar stays.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // The item's "id" is read as a plain string and stored on the
                        // ActualPlaylistObj.
                        String idstring = jsonObject1.getString("id");
                        JSONObject jsonObject = jsonObject1.getJSONObject("snippet");

                        String publishedAt = jsonObject.getString("publishedAt");
                        String date = publishedAt.substring(0, 10);
                        String title = jsonObject.getString("title");
                        JSONObject jObj = jsonObject.getJSONObject("thumbnails");
                        JSONObject jObj1 = jObj.getJSONObject("high");
                        String url = jObj1.getString("url");

                        ActualPlaylistObj actualPlaylistObj = new ActualPlaylistObj();
                        actualPlaylistObj.setId(idstring);
                        actualPlaylistObj.setPublishedDate(date);
                        actualPlaylistObj.setImg(url);
                        actualPlaylistObj.setTitle(title);
                        actualPlaylistObjArrayList.add(actualPlaylistObj);


                    }
                    // Attached only after every item has parsed, so the adapter and the click
                    // listener share the same complete list.
                    listView.setAdapter(new ActualPlaylistCustomListAdapter(getActivity(), actualPlaylistObjArrayList));
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
