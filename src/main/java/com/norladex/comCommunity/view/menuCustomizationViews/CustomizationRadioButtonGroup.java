/*
 * A vertical list of single-select rows kept to one checked choice. addRow adds a row and installs
 * a listener: when that row is selected, every SingleSelectRow child is rechecked against the
 * chosen item, and then the group's OnRadioSelectedListener is told. getOptionItems returns each
 * row's MultiOptionItem in child order.
 */
package com.norladex.comCommunity.view.menuCustomizationViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norladex.comCommunity.model.delivery.DeliveryStoreProductOption;
import com.norladex.comCommunity.model.delivery.MultiOptionItem;

import java.util.ArrayList;
import java.util.List;

import app.customization.SingleSelectRow;

public class CustomizationRadioButtonGroup extends LinearLayout {

    public OnRadioSelectedListener selectedListener;

    public CustomizationRadioButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        DeliveryStoreProductOption option = new DeliveryStoreProductOption();

        setupOrientation();
    }

    public void addRow(SingleSelectRow radioButtonRow)
    {
        super.addView(radioButtonRow);

        radioButtonRow.setOnCheckedChangeListener(new SingleSelectRow.SelectionListener(){

            @Override
            public void onSelected(MultiOptionItem optionItem) {
                //保證radio只能選一個
                for (int i=0; i<CustomizationRadioButtonGroup.this.getChildCount(); i++)
                {
                    View view = CustomizationRadioButtonGroup.this.getChildAt(i);
                    if(view instanceof SingleSelectRow)
                    {
                        SingleSelectRow singleSelectRow = (SingleSelectRow) view;
                        MultiOptionItem _optionItem = singleSelectRow.getOptionItem();

                        // Rows match on both name and add cost, so two items named Large costing
                        // 10 and 20 stay distinct, while rows that compare equal on both would be
                        // checked together.
                        boolean isChecked = (optionItem.getName().equals(_optionItem.getName()) && optionItem.getAddCost()==_optionItem.getAddCost());
                        // Setting the state without firing the listener keeps this loop from
                        // re-entering onSelected for each row it updates.
                        singleSelectRow.setCheckedWithoutTriggeringListener(isChecked);
                    }

                }

                // The outer listener is called only after the rows are updated, so the group
                // already shows just the chosen item as checked.
                if (selectedListener!=null)
                {
                    selectedListener.onSelected(optionItem);
                }



            }
        });
    }

    public void setupOrientation()
    {
        setOrientation(LinearLayout.VERTICAL);
    }

    public List<MultiOptionItem> getOptionItems()
    {

        List<MultiOptionItem> items = new ArrayList<>();


        int count  = getChildCount();
        for (int i=0; i<count; i++)
        {
            View view = getChildAt(i);
            if (view instanceof SingleSelectRow)
            {
                items.add(((SingleSelectRow)view).getOptionItem());
            }
        }

        return items;
    }

    public void setListener(OnRadioSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface OnRadioSelectedListener
    {
        void onSelected(MultiOptionItem optionItem);
    }
}
