/*
 * Base holder for one customization section. It looks up the title, subtitle, radio group, check
 * box group and expand container in the item view, and it carries the order's option, the store's
 * option and whether the selection meets the requirements. Subclasses fill the section in
 * rebuildOptions and set the subtitle text in updateSubtitle. Both methods read productOption and
 * storeOption, so the caller must assign these fields before calling either one.
 */
package app.customization;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProductOption;
import com.norladex.comCommunity.view.CustomizationRowExpandContainer;
import com.norladex.comCommunity.view.menuCustomizationViews.CustomizationCheckBoxGroup;
import com.norladex.comCommunity.view.menuCustomizationViews.CustomizationRadioButtonGroup;

public abstract class CustomizationViewHolder extends RecyclerView.ViewHolder {

    public DeliveryOrderProductOption productOption;

    public TextView titleView;
    public TextView subtitleView;
    public CustomizationRadioButtonGroup radioGroup;
    public CustomizationCheckBoxGroup checkBoxGroup;
    public CustomizationRowExpandContainer expandContainer;

    /**
     * Starts false. Subclasses set it from the current selection.
     */
    public boolean requirementsMet=false;

    /**
     * Holds an empty instance until the caller assigns the store's option. Subclasses read
     * isRepeatable, quantityMin and quantityMax from it.
     */
    public DeliveryStoreProductOption storeOption=new DeliveryStoreProductOption();

    /**
     * Android's findViewById returns null for an id the item layout lacks. The multi-select
     * subclass uses only checkBoxGroup, and the single-select subclass uses only radioGroup.
     */
    public CustomizationViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.customizationTitleTextView);
        this.subtitleView = itemView.findViewById(R.id.customizationSubTitleTextView);
        this.radioGroup = itemView.findViewById(R.id.customizationItemRadioGroup);
        this.checkBoxGroup =itemView.findViewById(R.id.checkBoxGroup);
        this.expandContainer =itemView.findViewById(R.id.expandContainer);
    }

     public abstract void rebuildOptions();
     public abstract void updateSubtitle();
}
