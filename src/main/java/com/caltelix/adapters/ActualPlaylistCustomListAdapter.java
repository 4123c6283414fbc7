/*
 * Turns each ActualPlaylistObj into a row built from youtube_playlist_single_item, showing its
 * title and published date, hiding the view-count text and loading its image from a URL. The
 * constructor passes the same list to the ArrayAdapter base, so the row count and lookups of the
 * base class index the list that getView reads. getView inflates a new row on every call, so no
 * state from an earlier row carries over.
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
import com.caltelix.utils.ActualPlaylistObj;

import java.util.ArrayList;

public class ActualPlaylistCustomListAdapter extends ArrayAdapter<ActualPlaylistObj> {
    private final Activity context;
    private ArrayList<ActualPlaylistObj> actualPlaylistObjs;
    private int pos;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private int maxCount;

    public ActualPlaylistCustomListAdapter(Activity context,
                      ArrayList<ActualPlaylistObj> actualPlaylistObjs) {
        super(context, R.layout.youtube_playlist_single_item, actualPlaylistObjs);
        this.context = context;
        this.actualPlaylistObjs = actualPlaylistObjs;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        LayoutInflater inflater = context.getLayoutInflater();

        // With a null root the attach flag has no effect, and the layout's own root view is
        // returned.
        View rowView = inflater.inflate(R.layout.youtube_playlist_single_item, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.videoTitleTV);
        TextView txtDate = (TextView) rowView.findViewById(R.id.videoDateTV);
        TextView txtViews = (TextView) rowView.findViewById(R.id.videoViewsTV);
        // YoutubePlaylistCustomListAdapter shares this layout and fills this field; these items
        // carry no count, so it is hidden.
        txtViews.setVisibility(View.GONE);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.videoIcon);


        txtTitle.setText(actualPlaylistObjs.get(position).getTitle());


        txtDate.setText(actualPlaylistObjs.get(position).getPublishedDate());
        if(pos == position){

        }

        // A null image hides the icon; a freshly inflated row starts visible, so the other branch
        // needs no reset.
        if (actualPlaylistObjs.get(position).getImg() == null) {
            imageView.setVisibility(View.GONE);
        } else {
            // R.drawable.logo shows until the image loads; 1000 × 120 = 120,000 ms, two minutes,
            // is passed as the helper's cache duration.
            UrlImageViewHelper.setUrlDrawable(imageView, actualPlaylistObjs.get(position).getImg(), R.drawable.logo,
                    1000l * 120);
        }

        return rowView;
    }

    /**
     * Defers to ArrayAdapter, which returns the item's index in the list, or -1 when it is absent.
     */
    @Override
    public int getPosition(ActualPlaylistObj item) {
        return super.getPosition(item);
    }
}
