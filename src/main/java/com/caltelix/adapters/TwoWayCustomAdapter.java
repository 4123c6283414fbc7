/*
 * Renders one category name per row from two_way_single_item and colours the text of the row at
 * twoWayPosition. Every call inflates a new row, so only that index ever shows the colour, and the
 * rest keep the layout's default.
 */
package com.caltelix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caltelix.himalayatv.R;
import com.caltelix.utils.CategoryObj;

import java.util.ArrayList;

public class TwoWayCustomAdapter  extends ArrayAdapter<CategoryObj> {
    private final Activity context;
    private ArrayList<CategoryObj> categoryAppObjs;
    /**
     * Package-private, so code in com.caltelix.adapters can change it; getView reads it on each
     * call, so rows built after a change follow the new value.
     */
    int twoWayPosition;

    public TwoWayCustomAdapter(Activity context,
                                ArrayList<CategoryObj> categoryAppObjs, int twoWayPosition){
        super(context, R.layout.two_way_single_item,categoryAppObjs);
        this.context = context;
        this.categoryAppObjs = categoryAppObjs;
        this.twoWayPosition = twoWayPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.two_way_single_item, null, true);

        TextView title = (TextView) rowView.findViewById(R.id.categoryTv);


        title.setText(categoryAppObjs.get(position).getName());

        // An index outside the list matches no row, so nothing is coloured.
        if(twoWayPosition == position) {
            title.setTextColor(0xFF019FE8);

        }

        return rowView;
    }
}
