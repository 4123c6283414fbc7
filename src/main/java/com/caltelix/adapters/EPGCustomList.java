/*
 * Renders one row per programme, with its name and time, from epg_custom_layout, and highlights
 * the row whose index equals posValue, fixed at construction. Each call inflates a new row, so
 * every row except the highlighted one shows the layout's default styling.
 */
package com.caltelix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltelix.himalayatv.EpgContent;
import com.caltelix.himalayatv.R;

import java.util.ArrayList;

public class EPGCustomList  extends ArrayAdapter<EpgContent> {
    private final Activity context;
    private ArrayList<EpgContent> epgContents;
    /**
     * The constructor always overwrites this, so only the passed index counts; -1 or any index
     * outside the list highlights no row.
     */
    private int posValue=-1;


    public EPGCustomList(Activity context,
                                      ArrayList<EpgContent> epgContents, int posValue){
        super(context, R.layout.epg_custom_layout,epgContents);
        this.context = context;
        this.epgContents = epgContents;
        this.posValue = posValue;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.epg_custom_layout, null, true);
        LinearLayout linearLayout = (LinearLayout) rowView.findViewById(R.id.mainLinear);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.programs);
        TextView txtTime = (TextView) rowView.findViewById(R.id.time);

        txtTitle.setText(epgContents.get(position).getProgramName());
        txtTime.setText(epgContents.get(position).getProgramTime());

        // The highlighted row gets the same opaque ARGB colour and a text size of 25 sp on both
        // texts.
        if(posValue == position) {
            txtTitle.setTextColor(0xFFF9C035);
            txtTime.setTextColor(0xFFF9C035);
            txtTitle.setTextSize(25);
            txtTime.setTextSize(25);
            // The drawable goes on the mainLinear container, so the highlight covers that layout
            // and not only the two texts.
            linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_colors_for_text_in_playlist_click));

        }

        return rowView;
    }
}
