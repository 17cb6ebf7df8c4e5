/*
 * Shows one product line of a delivery order and sends taps on it to the cart. bind fills count,
 * name, line amount, optional sub-level choice, detail and supply period, and stores the row
 * position. Two click listeners created in the constructor read this view's listener and position
 * when a tap happens, so setListener and bind can be called after construction and again when the
 * row is reused.
 */
package app.delivery.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.ServiceTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.callback.ThemeUtils;
import app.community.storage.ToBuyApi;
import app.update.DateUtils;
import app.helper.HttpHelper;

public class OrderProductView extends RelativeLayout {
    public ConstraintLayout rootLayout;
    public TextView countTextView;
    public TextView titleTextView;
    public TextView supplyPeriodTextView;
    public TextView amountTextView;
    public TextView subLevelProductTextView;
    public TextView detailTextView;
    public TextView actionTextView;
    /**
     * Left null until setListener is called, which makes both taps no-ops. The click handlers cast
     * it to CartItemClickListener.
     */
    public Listener listener;
    public int position = 0;

    /**
     * An empty marker type; the click handlers cast it to the concrete listener they expect.
     */
    public interface Listener {
    }

    public OrderProductView(Context context) {
        super(context);
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_view_order_product, this);

        rootLayout = view.findViewById(R.id.rootView);
        countTextView = view.findViewById(R.id.countTextView);
        titleTextView = view.findViewById(R.id.titleTextView);
        supplyPeriodTextView = view.findViewById(R.id.supplyPeriodTextView);
        amountTextView = view.findViewById(R.id.amountTextView);
        subLevelProductTextView = view.findViewById(R.id.subLevelProductTextView);
        detailTextView = view.findViewById(R.id.detailTextView);
        actionTextView = view.findViewById(R.id.actionTextView);

        // The row body opens the product for editing, and the action text starts deletion; both go
        // through the listener.
        rootLayout.setOnClickListener(new ProductViewClickListener(this));
        actionTextView.setOnClickListener(new DeleteOrderClickListener(this));
    }

    public void bind(
            int position,
            DeliveryOrderProduct product,
            List<String> currency,
            HashSet<String> hasServiceTimePeriodSet
    ) {
        this.position = position;
        // Produces text such as "×3" from the product count.
        String count = HttpHelper.newStringBuilder("×").append(product.count).toString();
        countTextView.setText(count);
        String title = product.name;
        titleTextView.setText(title);
        // The line amount is unit price times count. For example, 45 × 2 formats 90.
        String amount = ToBuyApi.formatAmount(product.sellingPrice * product.count);
        amountTextView.setText(amount);
        String s;
        // The sub-level line is shown only when a sub-level product id has been selected.
        if (!product.selectedSubLevelToBuyStoreProduct.toBuyStoreProductId.isEmpty()) {
            s = ToBuyApi.formatSubLevelProduct(product.selectedSubLevelToBuyStoreProduct, currency);
            subLevelProductTextView.setText(s);
            subLevelProductTextView.setVisibility(VISIBLE);
        } else {
            subLevelProductTextView.setVisibility(GONE);
        }
        Context context = getContext();
        int color = ThemeUtils.getThemeColor(context, R.attr.colorWarning);
        Context context2 = getContext();
        int normalColor = ThemeUtils.getThemeColor(context2, R.attr.colorTextMinus1);
        // The supply period is drawn in the warning color when this product's id is in the given
        // set, and in the normal text color otherwise.
        supplyPeriodTextView.setTextColor(
                hasServiceTimePeriodSet.contains(product.toBuyStoreProductId) ? color : normalColor);
        s = ToBuyApi.formatDetail(getContext(), product, currency);
        detailTextView.setText(s);
        ArrayList<ServiceTime> supplyPeriodList = product.supplyPeriodList;
        // Only the first supply period is shown; with none, the line is hidden and its text is
        // left as it was.
        supplyPeriodTextView.setVisibility(supplyPeriodList.isEmpty() ? GONE : VISIBLE);
        if (!supplyPeriodList.isEmpty()) {
            ArrayList<Date> times = supplyPeriodList.get(0).time;
            // The text is set only when that period has exactly two dates, a start and an end.
            // Otherwise the text is cleared.
            if (times.size() == 2) {
                // The period label is followed directly by the formatted start and end times,
                // joined by a hyphen.
                String supplyPeriod = String.format(
                        "%s%s-%s",
                        getResources().getString(R.string.supply_period_with_colon),
                        DateUtils.formatTime(times.get(0)),
                        DateUtils.formatTime(times.get(1))
                );
                supplyPeriodTextView.setText(supplyPeriod);
            } else {
                supplyPeriodTextView.setText("");
            }
        }
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
