/*
 * A place list row. The constructor inflates item_view_place and exposes its title, detail,
 * divider, root container and button container as public fields. Callers fill those fields and
 * show or hide them.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class PlaceItemView extends RelativeLayout{

    public TextView titleTextView;
    public TextView detailTextView;
    public View dividerView;
    public RelativeLayout rootView;
    /** The row's edit/remove buttons. */
    public View actionView;

    public PlaceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_view_place, this);
        // These lookups depend on inflation having run first; an ID absent from item_view_place
        // would leave its field null.
        dividerView = this.findViewById(R.id.dividerView);
        rootView = this.findViewById(R.id.rootView);
        titleTextView = this.findViewById(R.id.titleTextView);
        detailTextView = this.findViewById(R.id.detailTextView);
        actionView = this.findViewById(R.id.buttonContainer);

    }
    public void setListener(Listener listener){

    }
    public interface Listener{

    }

}
