/*
 * Holds the views of one activity row in a recycler list: an image with an overlay container, a
 * name, a button, and a web view inside a Group so it can be shown or hidden with its neighbours.
 * The listener field starts null and is set from outside. ActivityWebViewClient and
 * StoreActivitiesClickListener read it to decide how link taps are routed.
 */
package app.delivery.store;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

public class ActivitiesViewHolder extends RecyclerView.ViewHolder {

    public ImageView  activitiesImageView;
    public TextView   activitiesNameTextView;
    public Button     activitiesButton;
    public WebView    activityInfoWebView;
    public Group      webViewGroup;
    public RelativeLayout activitiesImageOverlayContainer;
    public ActivitiesListener listener;


    public ActivitiesViewHolder(View view) {
        super(view);

        activitiesImageView = (ImageView) view.findViewById(R.id.activitiesImageView);
        activitiesNameTextView = (TextView) view.findViewById(R.id.activitiesNameTextView);
        activitiesButton = (Button) view.findViewById(R.id.activitiesButton);
        activityInfoWebView = (WebView) view.findViewById(R.id.activityInfoWebView);
        webViewGroup = (Group) view.findViewById(R.id.webViewGroup);
        activitiesImageOverlayContainer = (RelativeLayout) view.findViewById(R.id.activitiesImageOverlayContainer);

    }

    /**
     * Declares no methods; code that reads it casts the value to AdapterHolderCallback to reach
     * its adapter.
     */
    public interface ActivitiesListener {
    }

}
