/*
 * Radio button for a customization list, built from a store sub-level product. It is as wide as
 * the screen, uses the themed selector drawables and 18sp text, and its label is the product name
 * plus the formatted basic price when that price is non-zero. It keeps the store product it was
 * built from and its own new, empty order sub-level product, and exposes both through getters.
 */
package app.customization;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderSubLevelProduct;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;

import app.callback.ThemeUtils;
import app.community.storage.ToBuyApi;
import app.update.AppInfo;

public class RadioOptionButton extends AppCompatRadioButton {
    public DeliveryOrderSubLevelProduct orderSubLevelProduct;
    /**
     * The constructor replaces this default with the product passed in.
     */
    public DeliveryStoreProduct storeSubLevelProduct=new DeliveryStoreProduct();

    public RadioOptionButton(Context context, DeliveryStoreProduct slp) {
        super(context, null);
        // The width is the screen width in pixels as AppInfo reports it.
        setWidth(AppInfo.getInstance(context).screenWidth);
        setBackgroundResource(R.drawable.bg_menu_customization_radio_selector);
        setButtonDrawable(R.drawable.btn_menu_customization_radio_inset);
        setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        setTextColor(ThemeUtils.getThemeColor(getContext(),R.attr.colorText));



        setGravity(Gravity.TOP);
        int sharedPadding=AppInfo.getInstance(context).dpToPxInt(15);
        // Padding is 8dp on the left and 15dp on the top, right and bottom.
        setPadding(AppInfo.getInstance(context).dpToPxInt(8),sharedPadding,sharedPadding,sharedPadding);

        this.storeSubLevelProduct = slp;
        // Each button gets its own new order sub-level product. Buttons never share one.
        this.orderSubLevelProduct = new DeliveryOrderSubLevelProduct();


        StringBuilder builder = new StringBuilder(slp.name);
        // A zero price leaves just the name, with no trailing space.
        if(slp.basicPrice!=0){
            builder.append(" ");
            builder.append(ToBuyApi.formatPrice(slp.basicPrice));
        }

        setText(builder.toString());
    }

    public DeliveryOrderSubLevelProduct getOrderSubLevelProduct(){
        return orderSubLevelProduct;
    }
    public DeliveryStoreProduct getStoreSubLevelProduct() {
        return storeSubLevelProduct;
    }





}
