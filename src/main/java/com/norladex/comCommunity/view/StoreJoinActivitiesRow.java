/*
 * An activity row for a store. It inflates item_activities_view and exposes the type title,
 * activity title and description TextViews for callers to fill.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class StoreJoinActivitiesRow extends RelativeLayout {

    public TextView typeTitleTextView;
    public TextView activitiesTitleTextView;
    public TextView activitiesDescTextView;

    public StoreJoinActivitiesRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this attaches the views directly, so the lookups below search the row's
        // own children.
        LayoutInflater.from(context).inflate(R.layout.item_activities_view, this);
        typeTitleTextView = this.findViewById(R.id.typeTitleTextView);
        activitiesTitleTextView =  this.findViewById(R.id.activitiesTitleTextView);
        activitiesDescTextView =  this.findViewById(R.id.activitiesDescTextView);
        TextView loadMoreTextView =  this.findViewById(R.id.loadMoreTextView);
        this.findViewById(R.id.divider);

    }

}
