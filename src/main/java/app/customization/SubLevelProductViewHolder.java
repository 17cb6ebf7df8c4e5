/*
 * Holds the views of one sub-level product row and records which sub-level product the user checks
 * in its radio group. When the checked button changes, onSubLevelProductSelected finds that
 * RadioOptionButton and copies its product's name, price, supply fields and order options into
 * orderProduct.selectedSubLevelToBuyStoreProduct. It then tells the optional listener how the
 * customization count changed, and updatePriceColor recolors the subtitle.
 * orderProduct.selectedSubLevelToBuyStoreProduct and its toBuyStoreProductId must be non-null
 * before any selection, or the calls throw NullPointerException.
 */
package app.customization;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;
import com.norladex.comCommunity.view.CustomizationRowExpandContainer;

import java.util.HashMap;
import java.util.HashSet;

import app.callback.ThemeUtils;

public class SubLevelProductViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView, subTitleView;
    public CustomizationChangeListener listener;
    public RadioGroup optionGroup;
    public CustomizationRowExpandContainer expandContainer;
    public DeliveryStoreProduct storeProduct = new DeliveryStoreProduct();
    public DeliveryOrderProduct orderProduct = new DeliveryOrderProduct();
    public HashMap<String, String> optionMap = new HashMap<>();
    /**
     * IDs passed to toOrderOptions when a different sub-level product is chosen.
     */
    public HashSet<String> selectedIds = new HashSet<>();

    public SubLevelProductViewHolder(View itemView) {
        super(itemView);

        ConstraintLayout container = itemView.findViewById(R.id.container);
        titleView = itemView.findViewById(R.id.subLevelProductTitleTextView);
        subTitleView = itemView.findViewById(R.id.subLevelProductSubTitle);
        optionGroup = itemView.findViewById(R.id.subLevelProductItemRadioGroup);
        expandContainer = itemView.findViewById(R.id.expandContainer);
    }

    /**
     * Uses colorTextMinus2 when the chosen sub-level product meets its required conditions and
     * colorMain otherwise, resolved from the current theme.
     */
    public final void updatePriceColor() {
        boolean isMeetRequiredConditions = orderProduct.selectedSubLevelToBuyStoreProduct.isMeetRequiredConditions;
        int colorAttr = isMeetRequiredConditions ? R.attr.colorTextMinus2 : R.attr.colorMain;
        subTitleView.setTextColor(ThemeUtils.getThemeColor(subTitleView.getContext(), colorAttr));
    }

    /**
     * The id is the checked radio button's view id, and the group argument goes unused.
     */
    public void onSubLevelProductSelected(RadioGroup group, int id) {
        RadioOptionButton button = optionGroup.findViewById(id);
        DeliveryStoreProduct itemToBuy = button.getStoreSubLevelProduct();
        // Read before customizations is replaced below, so the listener gets the count from before
        // the switch.
        int oldSelectedCount = orderProduct.selectedSubLevelToBuyStoreProduct.customizations.size();
        // Checking the product that is already selected skips the copy and keeps its current
        // customizations and condition flag.
        if (!orderProduct.selectedSubLevelToBuyStoreProduct.toBuyStoreProductId.equals(itemToBuy.objectId)) {
            orderProduct.selectedSubLevelToBuyStoreProduct.isMeetRequiredConditions = true;
            orderProduct.selectedSubLevelToBuyStoreProduct.name = itemToBuy.name;
            orderProduct.selectedSubLevelToBuyStoreProduct.basicPrice = itemToBuy.basicPrice;
            orderProduct.selectedSubLevelToBuyStoreProduct.customizations = itemToBuy.toOrderOptions(selectedIds);
            orderProduct.selectedSubLevelToBuyStoreProduct.toBuyStoreProductId = itemToBuy.objectId;
            orderProduct.selectedSubLevelToBuyStoreProduct.hasDailySupply = itemToBuy.hasDailySupply;
            orderProduct.selectedSubLevelToBuyStoreProduct.dailySupply = itemToBuy.dailySupply;
            if (listener != null) {
                // The new count comes from the store product's own customizations list, not from
                // the converted order options.
                listener.onCustomizationCountChanged(oldSelectedCount, itemToBuy.customizations.size());
            }
        }
        // Runs even when the selection did not change.
        updatePriceColor();
    }

    public interface CustomizationChangeListener {
        void onCustomizationCountChanged(int oldSelectedCount, int newSelectedCount);
    }
}
