/*
 * Holds the views of one product row in order feedback: the title, product name and description
 * texts, and a radio group with like and unlike buttons. Binding data and handling choices are
 * left to whoever uses the holder.
 */
package app.delivery.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

import app.helper.HttpHelper;

public class OrderProductFeedbackViewHolder extends RecyclerView.ViewHolder {
    public TextView titleTextView;
    public TextView productNameTextView;
    public TextView descTextView;

    public RadioGroup commentaryRadioGroup;

    public RadioButton likeRadioButton;
    public RadioButton unlikeRadioButton;

    /**
     * Inflates the row without attaching it to the parent, so the RecyclerView can attach it, and
     * caches its views once per holder.
     */
    public OrderProductFeedbackViewHolder(ViewGroup viewGroup) {
        super(HttpHelper.inflate(viewGroup, R.layout.item_view_order_product_feedback, viewGroup, false));
        View itemView = this.itemView;
        RelativeLayout rootView = itemView.findViewById(R.id.rootView);
        titleTextView = itemView.findViewById(R.id.titleTextView);
        productNameTextView = itemView.findViewById(R.id.productNameTextView);
        descTextView = itemView.findViewById(R.id.descTextView);
        commentaryRadioGroup = itemView.findViewById(R.id.commentaryRadioGroup);
        likeRadioButton = itemView.findViewById(R.id.likeRadioButton);
        unlikeRadioButton = itemView.findViewById(R.id.unlikeRadioButton);
    }
}
