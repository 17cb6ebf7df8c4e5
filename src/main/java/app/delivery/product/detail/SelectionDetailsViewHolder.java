/*
 * Builds one line of text per customization option into detailsContainer, showing either what was
 * chosen or how many choices are still needed. Each line is a MeetConditionTextView flagged with
 * whether the option's required conditions are met. Options whose selectType is neither single nor
 * multiple add nothing.
 */
package app.delivery.product.detail;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProductOption;
import com.norladex.comCommunity.model.delivery.MultiOptionItem;

import java.util.HashMap;
import java.util.List;

import app.community.storage.ToBuyApi;
import app.delivery.store.MeetConditionTextView;

/**
 * 目前已選的項目與選擇狀況
 */
public class SelectionDetailsViewHolder extends RecyclerView.ViewHolder {
    public HashMap<String, String> optionValues = new HashMap<>();
    public LinearLayout detailsContainer;

    public SelectionDetailsViewHolder(View itemView) {
        super(itemView);
        detailsContainer = itemView.findViewById(R.id.selectionDetailsContainer);
    }

    /**
     * @param options 要顯示的客製化選項，每個選項各生成一個 TextView
     * @return 有生成任何文字就回傳 true 不然回傳 false
     */
    public boolean bindOptions(List<DeliveryOrderProductOption> options) {
        // Set only by options that add a view, so a list with only skipped options returns false.
        boolean hasAddOptionsText = false;

        // New views are appended and earlier ones are never removed, so the caller must clear
        // detailsContainer before binding again.
        for (DeliveryOrderProductOption option : options) {
            if (option.selectType == DeliveryStoreProductOption.SelectType.single) {
                MeetConditionTextView textView = new MeetConditionTextView(detailsContainer.getContext());
                StringBuilder text = new StringBuilder(option.title + "：");

                if (option.isMeetRequiredConditions) {
                    // Fallback so selectedItem is never null if no item has a positive count.
                    MultiOptionItem selectedItem = new MultiOptionItem();

                    for (MultiOptionItem item : option.items) {
                        if (item.count > 0) {
                            selectedItem = item;
                            break;
                        }
                    }

                    text.append(selectedItem.name);

                    if (selectedItem.addCost != 0) {
                        text.append(" ").append(ToBuyApi.formatPrice(selectedItem.addCost));
                    }
                    textView.setText(text.toString());
                } else {
                    // A single-choice option always asks for exactly one pick.
                    text.append(textView.getResources().getString(R.string.customization_need_to_select_n_options, 1));
                }
                textView.setMeetCondition(option.isMeetRequiredConditions);
                text.append("。");
                // Both branches end with the full stop. Example: title "Size" with item Large
                // picked at no extra cost gives "Size：Large。".
                textView.setText(text.toString());

                detailsContainer.addView(textView);
                hasAddOptionsText = true;
            } else if (option.selectType == DeliveryStoreProductOption.SelectType.multiple) {
                MeetConditionTextView textView = new MeetConditionTextView(detailsContainer.getContext());
                StringBuilder text = new StringBuilder(option.title + "：");
                if (option.isMeetRequiredConditions) {
                    // Options here list every picked item, not just the first.
                    List<MultiOptionItem> newItems = option.items;
                    boolean hasSelectedOption = false;
                    for (MultiOptionItem item : newItems) {
                        if (item.count > 0) {
                            hasSelectedOption = true;
                            break;
                        }
                    }

                    // An optional option (quantityMin below 1) with nothing picked gets no line at
                    // all. The continue also skips the flag update below.
                    if (option.quantityMin < 1 && !hasSelectedOption) {
                        continue;
                    }

                    // Example: Small (count 1, addCost 0) and Large (count 2, addCost 10) give
                    // "Small、Large " plus formatPrice(10) plus "x2、" before the trailing separator
                    // is trimmed.
                    for (int i = 0; i < newItems.size(); i++) {
                        MultiOptionItem selectedItem = newItems.get(i);
                        if (selectedItem.count >= 1) {
                            text.append(selectedItem.name);
                            if (selectedItem.addCost != 0) {
                                text.append(" ").append(ToBuyApi.formatPrice(selectedItem.addCost));
                            }
                            if (selectedItem.count > 1) {
                                text.append("x").append(selectedItem.count);
                            }
                            text.append("、");
                        }
                    }

                    // Removes only the trailing separator. If nothing was appended, the last
                    // character is "：" and stays.
                    if (text.charAt(text.length() - 1) == '、') {
                        text.deleteCharAt(text.length() - 1);
                    }
                    text.append("。");
                    textView.setText(text.toString());
                    detailsContainer.addView(textView);
                } else {
                    // Asks for quantityMin picks, unlike the single case's fixed 1.
                    text.append(detailsContainer.getResources().getString(R.string.customization_need_to_select_n_options, option.quantityMin));
                    text.append("。");
                    textView.setText(text.toString());
                    detailsContainer.addView(textView);
                }
                textView.setMeetCondition(option.isMeetRequiredConditions);
                hasAddOptionsText = true;
            }
        }
        return hasAddOptionsText;
    }
}
