/*
 * Holds the views of one store row inflated from item_view_delivery_specific_store. These are the
 * image, title, type icon, service times, store info, coupon and discount images, a colour tag and
 * a mask view. The constructor finds each view once, so binding code can set them without
 * searching the layout again. It also builds a table that maps each colour tag type to its tag
 * drawable.
 */
package app.delivery.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.StoreColorTags;
import com.norladex.comCommunity.view.StoreMaskView;

import java.util.HashMap;

import app.helper.HttpHelper;

public class SpecificStoreViewHolder extends StoreViewHolder {
    public ImageView imageView;
    public View shadowIconImageView;
    public ImageView colorTagImageView;
    public TextView titleTextView;
    public ImageView typeImageView;
    public TextView serviceTimeTextView;
    public TextView closestOpenDateTextView;
    public TextView storeInfoTextView;
    public View serviceTimeGroup;

    public ImageView couponSingleImageView;
    public ImageView couponDoubleImageView1;
    public ImageView couponDoubleImageView2;
    public ImageView bigImageView;

    /**
     * Built in the constructor of each holder with five entries. Looking up a tag type that is not
     * among those five returns null, which fails if it is unboxed to an int.
     */
    public HashMap<StoreColorTags.StoreColorTagType, Integer> storeColorTagResources;
    public ImageView discountImageView;

    public StoreMaskView maskView;

    public SpecificStoreViewHolder(ViewGroup viewGroup) {
        // The row is not attached to the parent at inflation, because RecyclerView attaches row
        // views itself.
        super(HttpHelper.inflate(viewGroup, R.layout.item_view_delivery_specific_store, viewGroup, false));
        storeColorTagResources = new HashMap<>();
        storeColorTagResources.put(StoreColorTags.StoreColorTagType.blue, R.drawable.ic_delivery_tag_blue);
        storeColorTagResources.put(StoreColorTags.StoreColorTagType.red, R.drawable.ic_delivery_tag_red);
        storeColorTagResources.put(StoreColorTags.StoreColorTagType.purple, R.drawable.ic_delivery_tag_purple);
        storeColorTagResources.put(StoreColorTags.StoreColorTagType.green, R.drawable.ic_delivery_tag_green);
        storeColorTagResources.put(StoreColorTags.StoreColorTagType.yellow, R.drawable.ic_delivery_tag_yellow);


        // itemView is the view passed to super, so these lookups search the row that was just
        // inflated.
        View view = itemView;
        imageView = view.findViewById(R.id.imageView);
        titleTextView = view.findViewById(R.id.titleTextView);
        typeImageView = view.findViewById(R.id.typeImageView);
        serviceTimeTextView = view.findViewById(R.id.serviceTimeTextView);
        closestOpenDateTextView = view.findViewById(R.id.closestOpenDateTextView);
        storeInfoTextView = view.findViewById(R.id.storeInfoTextView);
        bigImageView = view.findViewById(R.id.bigImageView);
        discountImageView = view.findViewById(R.id.discountImageView);
        colorTagImageView = view.findViewById(R.id.colorTagImageView);
        serviceTimeGroup = view.findViewById(R.id.serviceTimeGroup);
        shadowIconImageView = view.findViewById(R.id.shadowIconImageView);

        // A single coupon image and a pair of coupon images are found separately, so either layout
        // can be shown.
        couponSingleImageView = view.findViewById(R.id.couponSingleImageView);
        couponDoubleImageView1 = view.findViewById(R.id.couponDoubleImageView1);
        couponDoubleImageView2 = view.findViewById(R.id.couponDoubleImageView2);
        maskView = view.findViewById(R.id.maskView);
    }
}
