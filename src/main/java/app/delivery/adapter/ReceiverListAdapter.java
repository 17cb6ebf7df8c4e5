/*
 * RecyclerView adapter that shows one row per delivery receiver, plus a single footer row after
 * the last one. Positions 0 to size-1 map to receivers and position size is the footer.
 * getItemViewType returns 0 for the footer and 1 otherwise. For type 0, onCreateViewHolder wraps
 * the footer view it was given; for any other type it builds an address row. onBindViewHolder
 * fills receiver rows only, using editMode to choose between edit/delete buttons and a selection
 * tick, and gives each row select, delete and edit click listeners.
 */
package app.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;

import java.util.List;

import app.util.DebugLog;
import app.helper.HttpHelper;

public class ReceiverListAdapter extends RecyclerView.Adapter {


    /**
     * Only read for a debug log line when the second-to-last receiver is bound.
     */
    public Boolean moreDataFlag = false;
    /**
     * Read at bind time only, so rows show a changed value only after they are bound again.
     */
    public Boolean editMode = false;
    public List<DeliveryReceiver> receivers;
    public View footerView;
    /**
     * Row click listeners check this for null, and the edit listener casts it to
     * ReceiverListCallbacks.
     */
    public OnReceiverActionListener listener;

    public interface OnReceiverActionListener {
    }

    public ReceiverListAdapter(Context context, List<DeliveryReceiver> receivers, View footerView) {
        this.receivers = receivers;
        this.footerView = footerView;
    }

    /**
     * True only for the slot just past the list, e.g. position 3 when there are 3 receivers.
     */
    public boolean isFooter(int position) {
        if (position == receivers.size()) {
            return true;
        }

        return false;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows the footer alone.
        return receivers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int row = 1;
        if (isFooter(position)) {
            row = 0;
        }

        DebugLog.log("getItemViewType: isFooter: "+position+" : " + isFooter(position));
        DebugLog.log("getItemViewType: type: "+position+" : " +row);
        return row;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DebugLog.log("adapter: onBindViewHolder: " + position);
        if (!isFooter(position)) {
            // Footer positions skip this whole block, so the footer view is left exactly as given.
            DeliveryReceiver item = receivers.get(position);
            ((ReceiverViewHolder) viewHolder).nameView.setText(item.receiverName);
            ((ReceiverViewHolder) viewHolder).phoneView.setText(item.receiverPhone);

            // Edit mode shows the edit/delete buttons and hides the selection tick; otherwise the
            // reverse, with the tick drawable chosen from item.selected.
            if (editMode) {
                ((ReceiverViewHolder) viewHolder).buttonContainer.setVisibility(View.VISIBLE);
                ((ReceiverViewHolder) viewHolder).selectContainer.setVisibility(View.GONE);
            } else {
                ((ReceiverViewHolder) viewHolder).buttonContainer.setVisibility(View.GONE);
                ((ReceiverViewHolder) viewHolder).selectContainer.setVisibility(View.VISIBLE);

                int selectedResId = R.drawable.ic_checkout_tick_normal;
                if (item.selected) {
                    selectedResId = R.drawable.ic_checkout_tick;
                }

                ((ReceiverViewHolder) viewHolder).selectImage.setBackgroundResource(selectedResId);
            }

            ((ReceiverViewHolder) viewHolder).rootView.setOnClickListener(new ReceiverClickListener(this, position, item));
            ((ReceiverViewHolder) viewHolder).deleteButton.setOnClickListener(new ReceiverDeleteClickListener(this, position, item));
            ((ReceiverViewHolder) viewHolder).editContainer.setOnClickListener(new ReceiverItemClickListener(this, position, item));

            // Matches the receiver two from the end, e.g. position 8 of 10, and only logs
            // moreDataFlag.
            if (position == (receivers.size() - 2)) {
                DebugLog.log(HttpHelper.newBuilder("noMoreData:").append(moreDataFlag).toString());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View itemView = null;
        RecyclerView.ViewHolder viewHolder = null;
        switch (type) {
            case 0:
                // Type 0 wraps the footer view passed to the constructor rather than creating a
                // new view.
                viewHolder = new ReceiverViewHolder(footerView);
                break;

            default:
                // Any other type gets a new address_row view.
                itemView = HttpHelper.inflate(parent, R.layout.address_row, parent, false);
                viewHolder = new ReceiverViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    /**
     * Looks up the row widgets by id once per created view, so binding does not repeat the
     * lookups.
     */
    public static class ReceiverViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public TextView phoneView;

        public ImageButton deleteButton;

        public RelativeLayout rootView;

        public RelativeLayout editContainer;

        public ImageView selectImage;

        public RelativeLayout selectContainer;

        public RelativeLayout buttonContainer;

        public ReceiverViewHolder(View itemView) {
            super(itemView);

            rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
            nameView = (TextView) itemView.findViewById(R.id.userNameTextView);
            phoneView = (TextView) itemView.findViewById(R.id.userPhoneTextView);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deleteImageButton);
            editContainer = (RelativeLayout) itemView.findViewById(R.id.editContainer);
            selectContainer = (RelativeLayout) itemView.findViewById(R.id.selectContainer);
            selectImage = (ImageView) itemView.findViewById(R.id.selectImageView);
            buttonContainer = (RelativeLayout) itemView.findViewById(R.id.buttonContainer);
        }
    }

}
