/*
 * Row for one item of a multi-select customization. It shows either a check box or, when
 * repeatable, a plus/minus quantity stepper. The quantity field drives the row: refresh copies it
 * into multiOptionItem.count, switches between the check box and the stepper, and notifies the
 * QuantityChangeListener. In repeatable mode, checking the box starts the count at 1 and the
 * stepper replaces the box. In plain mode, the box maps to a count of 0 or 1. Sold-out items get a
 * dimmed title, a disabled box and no row click handler.
 */
package app.customization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.MultiOptionItem;
import com.norladex.comCommunity.view.menuCustomizationViews.CustomizationCheckBoxGroup;

import app.callback.ThemeUtils;
import app.community.storage.ToBuyApi;

public class MultiSelectRow extends ConstraintLayout {

    public TextView titleView;
    public CheckBox checkBox;

   public TextView soldOutView;
    public ImageView addButton;
    public ImageView minusButton;
    public Group quantityGroup;
    public TextView quantityView;
    public MultiOptionItem multiOptionItem;
    public QuantityChangeListener quantityChangeListener;

    public boolean repeatable=false;

    public int quantity=0;

    public MultiSelectRow(Context context,MultiOptionItem multiOptionItem,boolean repeatable) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.row_multi_select_customization, this);
        this.titleView=findViewById(R.id.titleTextView);
        this.checkBox=findViewById(R.id.checkBox);
        this.quantityGroup=findViewById(R.id.quantityGroup);
        this.addButton=findViewById(R.id.addBtn);
        this.minusButton=findViewById(R.id.minusBtn);
        this.quantityView=findViewById(R.id.quantityTextView);
        this.soldOutView = findViewById(R.id.soldOutTextView);
        this.multiOptionItem= multiOptionItem;
        this.repeatable=repeatable;

        if(repeatable) {
            // Checking only starts the count at 1. The box is unchecked right away, so when the
            // quantity falls back to 0 it reappears unchecked. The callback from this
            // setChecked(false) carries false and does nothing.
            this.checkBox.setOnCheckedChangeListener((buttonView, isChecked)->{
                if(isChecked) {
                 quantity=1;
                   checkBox.setChecked(false);
                   refresh();
                }
            });

            addButton.setOnClickListener(v->{
                quantity++;
               refresh();
            });

            minusButton.setOnClickListener(v->{
                // Going from 1 to 0 makes refresh hide the stepper and show the check box again.
                quantity--;
                refresh();
            });

            // In repeatable mode a tap on the row acts like the plus button. It is ignored when
            // that button is disabled.
            setOnClickListener(v->{
                if(addButton.isEnabled()==false){
                    return ;
                }
                addButton.performClick();
            });
        }
        else{

            // A tap on the row toggles the box. The listener below then turns the new state into a
            // quantity.
            setOnClickListener(v->{
                if(checkBox.isEnabled()==false){
                    return ;
                }
                checkBox.toggle();
            });

            // Maps checked to 1 and unchecked to 0. The setChecked in refresh repeats the current
            // state, so it raises no second callback.
            this.checkBox.setOnCheckedChangeListener((checkBox, isChecked)->{
                this.quantity= isChecked ? 1 : 0;
                refresh();
            });
        }


        // The label is the name, followed by the formatted price when addCost is non-zero.
        StringBuilder builder = new StringBuilder(multiOptionItem.name);
        if (multiOptionItem.addCost != 0) {
            builder.append(" ");
            builder.append(ToBuyApi.formatPrice(multiOptionItem.addCost));
        }

        titleView.setText(builder.toString());
        soldOutView.setVisibility(multiOptionItem.isSoldOut ? View.VISIBLE : View.GONE);
        titleView.setTextColor(ThemeUtils.getThemeColor(getContext(), multiOptionItem.isSoldOut ? R.attr.colorTextMinus2 : R.attr.colorText));
        checkBox.setEnabled(!multiOptionItem.isSoldOut);
        // Sold-out rows lose the row-tap handler set above, and their box is already disabled.
        if (multiOptionItem.isSoldOut) {
            setOnClickListener(null);
        }

    }

    public MultiOptionItem getMultiOptionItem() {
        return multiOptionItem;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * In plain mode only a value of 1 leaves the box checked. For example, 2 writes count 2 but
     * shows an unchecked box.
     */
    public void setQuantity(int quantity) {

        this.quantity=quantity;
        refresh();
    }

    public void setQuantityChangeListener(QuantityChangeListener quantityChangeListener) {
        this.quantityChangeListener = quantityChangeListener;
    }

    /**
     * A sold-out row keeps its box disabled whatever value is passed.
     */
    public void setCheckBoxEnabled(boolean enabled){
        if(!multiOptionItem.isSoldOut)
        checkBox.setEnabled(enabled);
    }

    /**
     * Writes the quantity to the shared item before anything else, so listeners read the new
     * count. Example in repeatable mode: quantity 3 shows "3" with the stepper and hides the box,
     * while quantity 0 shows the box. The listener fires on every call, including calls from
     * setQuantity.
     */
    public void refresh(){
        multiOptionItem.count = quantity;
        if(repeatable) {
            quantityView.setText(String.valueOf(multiOptionItem.count));
            if(quantity<=0) {
                quantityGroup.setVisibility(View.GONE);
                this.checkBox.setVisibility(View.VISIBLE);
            }
            else{
                quantityGroup.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
            }
        }
        else{
            quantityGroup.setVisibility(View.GONE);
            this.checkBox.setVisibility(View.VISIBLE);
            this.checkBox.setChecked(quantity==1);
        }
        if(quantityChangeListener!=null) {

            quantityChangeListener.onQuantityChanged();

        }
    }

    /**
     * Called at the end of every refresh, after the item's count has been updated.
     */
    public interface QuantityChangeListener{
        void onQuantityChanged();
    }

}
