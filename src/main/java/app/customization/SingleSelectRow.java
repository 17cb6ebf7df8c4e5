/*
 * Row for one option of a single-select customization, made of a check box, a title with an
 * optional added cost, and a sold-out label. A change to the box writes 1 or 0 into
 * optionItem.count and passes the item to the SelectionListener.
 * setCheckedWithoutTriggeringListener changes the box without either effect, so an owner can
 * restore a saved state without raising a new selection.
 */
package app.customization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.MultiOptionItem;

import app.callback.ThemeUtils;
import app.community.storage.ToBuyApi;

public class SingleSelectRow extends ConstraintLayout {

    public TextView titleView;
    public CheckBox checkBox;
    public TextView soldOutView;
    public SelectionListener selectionListener;
    public MultiOptionItem optionItem;

    /**
     * 1 when the box is checked and 0 otherwise. It mirrors optionItem.count.
     */
    public int checked=0;
    /**
     * Kept in a field so that the same instance can be detached and attached again.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener=this::onCheckedChanged;
    public SingleSelectRow(Context context, MultiOptionItem optionItem) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.row_single_select_customization, this);

        titleView=findViewById(R.id.titleTextView);

        checkBox=findViewById(R.id.checkBox);
        soldOutView = findViewById(R.id.soldOutTextView);

        this.optionItem = optionItem;

        // A tap on the row only ever checks the box. A tap on the box itself can still uncheck it.
        setOnClickListener(v->{
            if(checkBox.isEnabled()==false){
                return;
            }
            checkBox.setChecked(true);});

        checkBox.setOnCheckedChangeListener(checkedChangeListener);

        StringBuilder builder = new StringBuilder(optionItem.name);
        if (optionItem.addCost != 0) {
            builder.append(" ");
            builder.append(ToBuyApi.formatPrice(optionItem.addCost));
        }

        titleView.setText(builder.toString());
        soldOutView.setVisibility(optionItem.isSoldOut ? View.VISIBLE : View.GONE);
        titleView.setTextColor(ThemeUtils.getThemeColor(getContext(), optionItem.isSoldOut ? R.attr.colorTextMinus2 : R.attr.colorText));
        // Sold-out rows get a disabled box, and their row-tap handler is removed below.
        checkBox.setEnabled(!optionItem.isSoldOut);
        if (optionItem.isSoldOut) {
            setOnClickListener(null);
        }




    }

    /**
     * Fires on unchecking as well, passing the item with a count of 0.
     */
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        this.checked = isChecked ? 1 : 0;

        // 更新数量
        optionItem.count = checked;


        if (selectionListener != null) {
            selectionListener.onSelected(optionItem);
        }
    }

    public MultiOptionItem getOptionItem() {
        return optionItem;
    }



    /**
     * Despite its name, this only stores the SelectionListener. The check box's own listener stays
     * in place.
     */
    public void setOnCheckedChangeListener(SelectionListener selectionListener) {
        this.selectionListener=selectionListener;
    }

    /**
     * Detaching the listener around setChecked leaves optionItem.count and checked untouched, and
     * no SelectionListener call is made.
     */
    public void setCheckedWithoutTriggeringListener(boolean isChecked) {
        // 临时移除监听器
        checkBox.setOnCheckedChangeListener(null);
        // 设置状态
        checkBox.setChecked(isChecked);
        // 重新设置监听器
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }



    public interface SelectionListener{
        void onSelected(MultiOptionItem item);
    }


}
