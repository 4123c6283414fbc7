/*
 * Builds YouTube playlist rows from youtube_playlist_single_item: title, publish date, an "N
 * views" line and a thumbnail loaded from a URL. Row content comes from playListObjs and the
 * counts from viewsList, matched by index. The base class counts rows from playListObjs, so
 * viewsList must hold at least as many entries, or getView fails on the later positions.
 */
package com.caltelix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.caltelix.himalayatv.R;
import com.caltelix.utils.PlayListObj;

import java.util.ArrayList;

public class YoutubePlaylistCustomListAdapter extends ArrayAdapter<PlayListObj> {
    private final Activity context;
    private ArrayList<PlayListObj> playListObjs;
    /**
     * Parallel to playListObjs: entry i is the count text for row i.
     */
    private ArrayList<String> viewsList;
    private int pos;

    private int maxCount;

    public YoutubePlaylistCustomListAdapter(Activity context,
                      ArrayList<PlayListObj> playListObjs, ArrayList<String> viewsList, int pos) {
        super(context, R.layout.youtube_playlist_single_item, playListObjs);
        this.context = context;
        this.playListObjs = playListObjs;
        this.viewsList = viewsList;
        this.pos = pos;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        LayoutInflater inflater = context.getLayoutInflater();

        View rowView = inflater.inflate(R.layout.youtube_playlist_single_item, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.videoTitleTV);
        TextView txtDate = (TextView) rowView.findViewById(R.id.videoDateTV);
        TextView txtViews = (TextView) rowView.findViewById(R.id.videoViewsTV);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.videoIcon);


        txtTitle.setText(playListObjs.get(position).getTitle());


        txtDate.setText(playListObjs.get(position).getPublishedAt());
        // A count "1500" shows as "1500 views"; PlaylistPlayerActivity fills missing counts with
        // "-", which shows as "- views".
        txtViews.setText(viewsList.get(position)+" views");
        if(pos == position){

        }

        // Each row is inflated fresh and starts with the icon visible, so only a null thumbnail
        // URL hides it.
        if (playListObjs.get(position).getUrl() == null) {
            imageView.setVisibility(View.GONE);
        } else {
            // R.drawable.logo is the placeholder while loading; 1000 × 120 = 120,000 ms is passed
            // as the helper's cache duration.
            UrlImageViewHelper.setUrlDrawable(imageView, playListObjs.get(position).getUrl(), R.drawable.logo,
                    1000l * 120);
        }

        return rowView;
    }

    /**
     * Defers to ArrayAdapter, which returns the item's index, or -1 when the item is not in the
     * list.
     */
    @Override
    public int getPosition(PlayListObj item) {
        return super.getPosition(item);
    }
}
