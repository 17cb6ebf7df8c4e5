/*
 * Shows saved receipt details as a RecyclerView list followed by one extra row that displays the
 * view passed in as headerView. getItemCount adds one to the receipt count, isFooter marks that
 * last index, getItemViewType maps it to type 0, and onCreateViewHolder wraps headerView for type
 * 0 and inflates a receipt row otherwise. Each receipt row gets select, delete and edit click
 * handlers tied to its position, and isSelectMode switches between the button panel and the
 * selection tick.
 */
package app.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.ReceiptInfo;

import app.helper.HttpHelper;
import app.util.DebugLog;

import java.util.List;

public class ReceiptAdapter extends RecyclerView.Adapter {
    public interface ReceiptListener {

    }

    /**
     * Must not be null, since getItemCount and isFooter call size() on it.
     */
    public List<ReceiptInfo> receipts;
    /**
     * Only logged when the second-to-last receipt is bound; nothing else here reads it.
     */
    public Boolean hasMoreData = false;
    /**
     * When true, rows show the button panel and hide the tick; when false, the reverse.
     */
    public Boolean isSelectMode = false;
    /**
     * The same view instance backs every type-0 holder that onCreateViewHolder creates.
     */
    public View headerView;
    public ReceiptListener listener;

    /**
     * Used for both row types; for the footer the lookups run against headerView, and its fields
     * are never read because onBindViewHolder skips that row.
     */
    public static class ReceiptViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public TextView emptorView;
        public TextView unifiedBusinessNoView;
        public TextView emailView;
        public ImageButton deleteButton;
        public RelativeLayout editContainer;
        public RelativeLayout selectContainer;
        public RelativeLayout buttonContainer;
        public ImageView selectImage;

        public ReceiptViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
            emptorView = (TextView) itemView.findViewById(R.id.emptorTextView);
            unifiedBusinessNoView = (TextView) itemView.findViewById(R.id.unifiedBusinessNoTextView);
            emailView = (TextView) itemView.findViewById(R.id.emailTextView);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deleteImageButton);
            editContainer = (RelativeLayout) itemView.findViewById(R.id.editContainer);
            selectContainer = (RelativeLayout) itemView.findViewById(R.id.selectContainer);
            selectImage = (ImageView) itemView.findViewById(R.id.selectImageView);
            buttonContainer = (RelativeLayout) itemView.findViewById(R.id.buttonContainer);
        }
    }

    /**
     * Keeps the caller's list object and the footer view; listener and the mode flags are set
     * afterwards through the public fields.
     */
    public ReceiptAdapter(Context context, List<ReceiptInfo> receipts, View headerView) {
        this.receipts = receipts;
        this.headerView = headerView;
    }

    // the extra row after the last receipt shows the given header view
    public boolean isFooter(int position) {
        // With three receipts, rows 0 to 2 are receipts and row 3 is the footer; an empty list
        // yields only the footer at row 0.
        return position == this.receipts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Footer is type 0 and receipts are type 1; onCreateViewHolder relies on exactly these
        // values.
        int result = isFooter(position) ? 0 : 1;
        DebugLog.log("getItemViewType: isFooter: " + position + " : " + isFooter(position));
        DebugLog.log("getItemViewType: type: " + position + " : " + result);
        return result;
    }

    @Override
    public int getItemCount() {
        return this.receipts.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ReceiptViewHolder(headerView);
        } else {
            View headerView = HttpHelper.inflate(parent, R.layout.receipt_info_row, parent, false);
            return new ReceiptViewHolder(headerView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, final int position) {
        DebugLog.log("adapter: onBindViewHolder: " + position);

        // The footer needs no binding; its content is headerView itself.
        if (!isFooter(position)) {

            ReceiptViewHolder holder = (ReceiptViewHolder) vh;
            ReceiptInfo receipt = receipts.get(position);
            // The click listeners below are created on each bind and capture this position and
            // receipt, so a reused holder gets new targets.
            ReceiptListener listener = this.listener;

            // Company name and unified number are shown only as a pair: if either is empty, both
            // are hidden.
            if(receipt.emptor.isEmpty() || receipt.unifiedBusinessNo.isEmpty()) {
                holder.emptorView.setVisibility(View.GONE);
                holder.unifiedBusinessNoView.setVisibility(View.GONE);
            } else {
                holder.emptorView.setVisibility(View.VISIBLE);
                holder.unifiedBusinessNoView.setVisibility(View.VISIBLE);

                String companyName = receipt.emptor;
                holder.emptorView.setText(companyName);
                // The number is inserted into the unified_number format string from resources.
                String binText = String.format(holder.rootView.getContext().getString(R.string.unified_number), receipt.unifiedBusinessNo);
                holder.unifiedBusinessNoView.setText(binText);
            }
            holder.emailView.setText(receipt.email);

            // select
            holder.rootView.setOnClickListener(new ReceiptSelectClickListener(holder, listener, position, receipt));

            // delete
            holder.deleteButton.setOnClickListener(new ReceiptDeleteClickListener(holder, listener, position, receipt));

            // edit
            holder.editContainer.setOnClickListener(new ReceiptClickListener(holder, listener, position, receipt));

            if (isSelectMode) {
                holder.buttonContainer.setVisibility(View.VISIBLE);
                holder.selectContainer.setVisibility(View.GONE);
            } else {
                holder.buttonContainer.setVisibility(View.GONE);
                holder.selectContainer.setVisibility(View.VISIBLE);
                // The tick drawable follows receipt.selected.
                int resourceId = receipt.selected ? R.drawable.ic_checkout_tick : R.drawable.ic_checkout_tick_normal;
                holder.selectImage.setBackgroundResource(resourceId);
            }

            // Only logs hasMoreData near the end of the list; no further data is loaded here.
            if (position == (receipts.size() - 2)) {
                DebugLog.log("noMoreData:" + hasMoreData);
            }
        }
    }
}
