/*
 * Holder for a multi-select customization. rebuildOptions builds one MultiSelectRow per order item
 * into the check box group, puts rows after the fifth behind the expand container, and then
 * restores quantities from the order option. updateSubtitle writes the min/max text and calls
 * updateRequirementState. That method sums the counts in the group, sets requirementsMet and
 * copies the result to productOption.isMeetRequiredConditions. Changes from the group go through
 * onOptionsChanged, which rechecks the requirement and passes the live item list to the
 * ItemsChangedListener.
 */
package app.customization;

import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProductOption;
import com.norladex.comCommunity.model.delivery.MultiOptionItem;
import com.norladex.comCommunity.view.menuCustomizationViews.CustomizationCheckBoxGroup;

import java.util.ArrayList;
import java.util.List;

import app.callback.ThemeUtils;

public class MultiSelectViewHolder extends CustomizationViewHolder {

    public ItemsChangedListener itemsChangedListener;
    private List<MultiSelectRow> multiSelectRows=new ArrayList<>();

    public MultiSelectViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void rebuildOptions(){

        // Clears the previous rows so that rebuilding does not stack duplicates.
        checkBoxGroup.removeAllViews();
        List<MultiOptionItem> items = productOption.items;

        checkBoxGroup.setProductOption(storeOption);

        // With 7 items, the rows at indexes 5 and 6 start hidden and are handed to the expand
        // container. The container is shown only when there are more than 5 items.
        int initVisibleItemsCount = 5;
        // Drops rows registered by an earlier rebuild.
        expandContainer.childViews.clear();
        for (int i = 0; i < items.size(); i++) {
            MultiSelectRow row = new MultiSelectRow(checkBoxGroup.getContext(), items.get(i),storeOption.isRepeatable);
            checkBoxGroup.addRow(row);
            if (i >= initVisibleItemsCount) {
                row.setVisibility(View.GONE);
                expandContainer.childViews.add(row);
            }
        }

        expandContainer.setVisibility(items.size() > initVisibleItemsCount ? View.VISIBLE : View.GONE);
        expandContainer.collapse();
        checkBoxGroup.setListener(this::onOptionsChanged);

        CustomizationCheckBoxGroup group =checkBoxGroup;
        DeliveryOrderProductOption productOption =this.productOption;
        // Restores quantities by matching each row's item against the order items on name and
        // addCost. Each row's item comes from that same list, so every row matches at least
        // itself. When two items share both name and cost, the count of the last match wins. Each
        // setQuantity triggers a refresh.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof MultiSelectRow) {
                MultiSelectRow row = (MultiSelectRow) view;
                MultiOptionItem item = row.getMultiOptionItem();
                for (MultiOptionItem orderItem : productOption.items) {
                    if (item.name.equals(orderItem.name)
                            && item.addCost == orderItem.addCost) {

                        row.setQuantity(orderItem.count);
                    }
                }
            }
        }

    }

    public void updateSubtitle() {
        // 更新副标题，显示最少最多选择数量要求
        DeliveryStoreProductOption spo = storeOption;
        int quantityMin = spo.quantityMin;
        int quantityMax = spo.quantityMax;

        // 构建要求信息
        StringBuilder requirementBuilder = new StringBuilder();
        // A minimum of 0 adds the "no need to select" text, and 1 or more adds "select n". A
        // negative minimum adds nothing.
        if (quantityMin == 0) {
            requirementBuilder.append(titleView.getResources().getString(R.string.customization_not_need_to_select_options));
        } else if (quantityMin >= 1) {
            requirementBuilder.append(subtitleView.getResources().getString(R.string.customization_need_to_select_n_options, quantityMin));
        }

        // The maximum is added only when positive, joined by a full-width comma. For example, min
        // 1 and max 3 gives both phrases.
        if (quantityMax > 0) {
            if (requirementBuilder.length() > 0) {
                requirementBuilder.append("，");
            }
            requirementBuilder.append(titleView.getResources().getString(R.string.customization_select_at_most_n_options, quantityMax));
        }

        // 显示或隐藏副标题
        if (requirementBuilder.length() > 0) {
            subtitleView.setText(requirementBuilder.toString());
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // 更新要求满足状态和副标题颜色
        updateRequirementState();
    }

    /**
     * Sums the counts the group reports. Counts 1, 2 and 0 against a minimum of 2 total 3, which
     * meets the requirement and gives a muted subtitle. A total below the minimum gives the
     * colorMain highlight. quantityMax has no effect on requirementsMet here.
     */
    public final void updateRequirementState() {
        int selectedTotal = 0;
        List<MultiOptionItem> items = checkBoxGroup.getOptionItems();
        for (MultiOptionItem item : items) {
            selectedTotal += item.count;
        }

        if (selectedTotal >= storeOption.quantityMin) {
            subtitleView.setTextColor(ThemeUtils.getThemeColor(subtitleView.getContext(), R.attr.colorTextMinus2));
            requirementsMet = true;

        } else {
            requirementsMet = false;
            subtitleView.setTextColor(ThemeUtils.getThemeColor(subtitleView.getContext(), R.attr.colorMain));

        }

        // Copies the result onto the order option so that code holding only the option can see it.
        productOption.isMeetRequiredConditions = requirementsMet;
    }




    /**
     * Rechecks the requirement before notifying, so the listener sees the updated
     * isMeetRequiredConditions.
     */
    public void onOptionsChanged() {
        updateRequirementState();
        if (itemsChangedListener != null) {
            itemsChangedListener.onItemsChanged(productOption.items);
        }
    }


    /**
     * Receives productOption.items itself, with counts already updated by the rows.
     */
    public interface ItemsChangedListener {
        void onItemsChanged(List<MultiOptionItem> items);
    }
}
