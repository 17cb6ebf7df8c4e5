/*
 * A vertical list of multi-select rows. addRow adds each row and hooks its quantity changes to the
 * group's SelectionRules callback, and getOptionItems later collects each row's MultiOptionItem in
 * child order. The listener is read when the event fires, so setListener may be called before or
 * after rows are added. productOption is only stored by setProductOption; nothing in this class
 * reads it.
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

import app.customization.MultiSelectRow;

public class CustomizationCheckBoxGroup extends LinearLayout {

    public SelectionRules selectionRules;

    public DeliveryStoreProductOption productOption = new DeliveryStoreProductOption();

    public CustomizationCheckBoxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        DeliveryStoreProductOption option = new DeliveryStoreProductOption();

        setupOrientation();
    }

    public void addRow(MultiSelectRow checkbox)
    {
        super.addView(checkbox);

        checkbox.setQuantityChangeListener(new MultiSelectRow.QuantityChangeListener() {
            @Override
            public void onQuantityChanged() {
                 // Until a listener is set, quantity changes pass without any callback.
                 if (selectionRules != null)
                 {
                     selectionRules.onSelectionChanged();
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
             // Children that are not MultiSelectRow are skipped, so an empty group, or one holding
             // only other views, returns an empty list.
             if (view instanceof MultiSelectRow)
             {
                 items.add(((MultiSelectRow)view).getMultiOptionItem());
             }
        }

        return items;
    }

    public void setListener(SelectionRules selectionRules) {
        this.selectionRules = selectionRules;
    }

    public interface SelectionRules
    {
        void onSelectionChanged();
    }

    public void setProductOption(DeliveryStoreProductOption productOption)
    {
         this.productOption = productOption;
    }
}
