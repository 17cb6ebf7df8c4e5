/*
 * Holder for a single-select customization. rebuildOptions builds one SingleSelectRow per order
 * item into the radio group and puts rows after the fifth behind the expand container. It then
 * checks each row whose item matches, by name and cost, an order item with a non-zero count.
 * selectOption keeps exactly one count at 1 among the matching items, sets requirementsMet,
 * recolours the subtitle and passes the item list to the ItemsChangedListener. The subtitle always
 * asks for one option.
 */
package app.customization;

import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption;
import com.norladex.comCommunity.model.delivery.MultiOptionItem;
import com.norladex.comCommunity.view.menuCustomizationViews.CustomizationRadioButtonGroup;

import java.util.List;

import app.callback.ThemeUtils;

public class SingleSelectViewHolder extends CustomizationViewHolder {

   public ItemsChangedListener itemsChangedListener;

    public SingleSelectViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void rebuildOptions() {

        // Clears the previous rows so that rebuilding does not stack duplicates.
        radioGroup.removeAllViews();
        List<MultiOptionItem> items =productOption.items;

        // Same rule as the multi-select holder: with 7 items, indexes 5 and 6 start hidden inside
        // the expand container.
        int visibleItemsCount=5;
        expandContainer.childViews.clear();
        for (int i = 0; i < items.size(); i++) {
            MultiOptionItem item = items.get(i);
            SingleSelectRow radioButton =
                    new SingleSelectRow(subtitleView.getContext(),item);
            radioGroup.addRow(radioButton);
            if(i>=visibleItemsCount){
                radioButton.setVisibility(View.GONE);
                expandContainer.childViews.add(radioButton);
            }
        }

        expandContainer.setVisibility(items.size()>visibleItemsCount?View.VISIBLE:View.GONE);
        expandContainer.collapse();
        // Selections reported by the group are handled by selectOption.
        radioGroup.setListener(this::selectOption);

        DeliveryOrderProductOption order = productOption;
        CustomizationRadioButtonGroup group = radioGroup;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if(view instanceof SingleSelectRow) {
                SingleSelectRow radioButton = (SingleSelectRow) view;
                MultiOptionItem storeSubLevelProduct = radioButton.getOptionItem();
                // Becomes true at the first order item with the same name and cost and a non-zero
                // count.
                boolean currentSelect = false;
                {
                    for (MultiOptionItem orderSubLevelProduct : order.items) {
                        if (storeSubLevelProduct.name.equals(orderSubLevelProduct.name)
                                &&
                                storeSubLevelProduct.addCost == orderSubLevelProduct.addCost) {
                            if (orderSubLevelProduct.count != 0) {
                                currentSelect = true;
                                break;
                            }
                        }
                    }
                }
                // The rows are new and start unchecked, so every item saved with a non-zero count
                // differs here. For each such item, the group's selectedListener, if set, is told
                // about it.
                if (currentSelect != radioButton.checkBox.isChecked()) {

                    if (group.selectedListener !=null) {
                        group.selectedListener.onSelected(storeSubLevelProduct);
                    }
                }
                // Sets the box without calling the row's listener, so the count and
                // SelectionListener are not touched a second time.
                radioButton.setCheckedWithoutTriggeringListener(currentSelect);
            }
        }

    }


    /**
     * The "select 1" text uses the same string as the multi-select minimum, with n fixed at 1.
     */
    public void updateSubtitle(){
        // 更新副标题文字和颜色
        subtitleView.setText(subtitleView.getResources().getString(R.string.customization_need_to_select_n_options,1));

        updateSubtitleColor();

    }
    public final void updateSubtitleColor(){
        // Muted colour once the requirement is met, colorMain while it is not.
        subtitleView.setTextColor(ThemeUtils.getThemeColor(subtitleView.getContext(),requirementsMet?R.attr.colorTextMinus2:R.attr.colorMain));

    }

    /**
     * Example: choosing B from A, B and C leaves the counts at 0, 1 and 0. requirementsMet becomes
     * true on a match, and this method never sets it back to false.
     */
    public void selectOption(MultiOptionItem item) {
        for(MultiOptionItem option: productOption.items){
            if(option.name.equals(item.name)&&
                    option.addCost==item.addCost){
                option.count=1;
                requirementsMet=true;
            }
            else{
                option.count=0;
            }
        }
        updateSubtitleColor();
        // The listener gets the live list with the counts just written.
        if(itemsChangedListener!=null){
            itemsChangedListener.onItemsChanged(productOption.items);
        }
    }

    public interface ItemsChangedListener{
        void onItemsChanged(List<MultiOptionItem> items);
    }

}
