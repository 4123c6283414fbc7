/*
 * Supplies news rows from news_portal_single_item, each showing a title, the content text and an
 * image loaded from a URL. Recycled rows are reused: a ViewHolder, stored as the view's tag,
 * caches the two TextViews, so their findViewById lookups run only when a row is first inflated.
 * Because a row can show a different item later, getView sets the texts and the icon's visibility
 * on every call.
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
import com.caltelix.utils.NewsAppObj;

import java.util.ArrayList;

public class NewsPortalCustomList extends ArrayAdapter<NewsAppObj> {
    private final Activity context;
    private ArrayList<NewsAppObj> newsAppObjs;
    private int horizontalClicked=0;

    public NewsPortalCustomList(Activity context,
                                      ArrayList<NewsAppObj> newsAppObjs, int horizontalClicked){
        super(context, R.layout.news_portal_single_item,newsAppObjs);
        this.context = context;
        this.newsAppObjs = newsAppObjs;
        this.horizontalClicked = horizontalClicked;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        ViewHolder holder = null;

         // reuse views
        if (view == null) {
            // Only new rows get a holder; setTag attaches it so that the else branch can take it
            // back from a recycled row with no lookups.
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.news_portal_single_item, null, true);
            holder.textViewTitle = (TextView) view.findViewById(R.id.newsTitleTV);
            holder.textViewDesc = (TextView) view.findViewById(R.id.newsDescTv);
            view.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) view.getTag();
        }

        // The icon is not cached in the holder, so it is looked up on every call, recycled rows
        // included.
        ImageView imageView = (ImageView)view.findViewById(R.id.newsIcon);


        holder.textViewTitle.setText(newsAppObjs.get(position).getTitle());
        holder.textViewDesc.setText(newsAppObjs.get(position).getContent());

        // A null URL is the only case that hides the icon, whatever drawable a recycled row still
        // holds.
        if (newsAppObjs.get(position).getImg() == null) {
            imageView.setVisibility(View.GONE);
        } else {
            // a recycled row may come from an item without an image
            imageView.setVisibility(View.VISIBLE);
            // R.drawable.logo shows until the download finishes; 1000 × 120 = 120,000 ms is passed
            // as the cache duration.
            UrlImageViewHelper.setUrlDrawable(imageView, newsAppObjs.get(position).getImg(), R.drawable.logo,
                    1000l * 120);
        }

        return view;
    }
    /**
     * One holder per inflated row, owning the references to that row's title and description
     * views.
     */
    class ViewHolder {
        TextView textViewTitle;
        TextView textViewDesc;
    }
}
