/*
 * Expandable list adapter for a store menu. Each group is a titled tag from groupTitles, and its
 * children are that tag's products at the same index in childProducts. The constructor reorders
 * each group except a leading popular group so that products with images come first.
 * getChildrenCount adds one extra row to the last group, and getChildView draws that row as an
 * empty placeholder. Product rows show name, price, calories and description, sold-out state, an
 * optional thumbnail and a count badge, and a tap opens the product in the hosting menu activity.
 */
package app.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.squareup.picasso.Picasso;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;

import java.util.List;

import app.store.detail.DeliveryStoreMenuActivity;
import app.analytics.AnalyticsLogger;
import app.delivery.store.MenuTitleRowView;
import app.delivery.store.StoreMenuRowView;
import app.delivery.store.ThumbnailCropTransform;
import com.squareup.picasso.RequestCreator;
import app.helper.HttpHelper;

public class StoreProductListAdapter extends BaseExpandableListAdapter {

    /**
     * Must be a DeliveryStoreMenuActivity for row taps to work, because the tap handler casts it.
     */
    public Context context;
    public List<String> groupTitles;
    public List<List<DeliveryStoreProduct>> childProducts;
    /**
     * Row taps do nothing while this is null; here it is only checked, never called.
     */
    public ProductClickListener listener;

    public interface ProductClickListener {
    }

    /** The menu page's product-list listener: taps on a product row and on a group. */
    public interface ChildClickListener extends ProductClickListener {
        void onChildClicked(int groupPosition, int childPosition);
        void onGroupSelected(int groupPosition);
    }

    public StoreProductListAdapter(Context context, List<String> groupTitles, List<List<DeliveryStoreProduct>> childProducts) {
        super();
        this.context = context;
        this.groupTitles = groupTitles;
        this.childProducts = childProducts;

        // Move products with images to the top of each group, except the popular group
        if (groupTitles.size() > 0) {
            int firstTagPosition = 0;
            // Only the first group is compared with the popular title, so a popular group at any
            // other index is reordered like the rest.
            boolean isTagFirst = getGroup(0).equals(this.context.getString(R.string.popular_product_title)) ? true : false;
            if (isTagFirst) {
                firstTagPosition = 1;
            }
            // Bounded by childProducts.size(), not groupTitles, so both lists are expected to have
            // the same length.
            for (int i = firstTagPosition; i < childProducts.size(); i++) {
                List<DeliveryStoreProduct> products = childProducts.get(i);
                int imageTopInsertPosition = 0;
                // Stable move of image products to the front: with [A, B*, C, D*] (* has images),
                // B moves to 0 giving [B, A, C, D], then D moves to 1 giving [B, D, A, C]. Because
                // remove(j) is followed by an add at an index no greater than j, every later
                // element keeps its index, so j+1 is still the next unvisited product.
                for (int j = 0; j < products.size(); j++) {
                    DeliveryStoreProduct product = products.get(j);
                    if (product.images.size() > 0) {
                        products.remove(j);
                        products.add(imageTopInsertPosition, product);
                        imageTopInsertPosition++;
                    }
                }
            }
        }
    }

    public final Boolean isLastGroup(int groupPosition) {
        // Compares with childProducts, not groupTitles, and the extra placeholder row goes to
        // whichever group this matches.
        boolean isLastGroup = groupPosition == (childProducts.size() - 1) ? true : false;
        return isLastGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for every child, because getChildView reads products straight from
        // childProducts.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled view of any other class, such as a placeholder, is replaced with a new row
        // view.
        if (convertView == null || !convertView.getClass().equals(StoreMenuRowView.class)) {
            convertView = new StoreMenuRowView(context);
        }

        // The last group gets one extra empty row after its products
        Boolean ifPlaceholder = false;
        if (isLastGroup(groupPosition)) {
            ifPlaceholder = false;
            if (groupPosition >= 0 && groupPosition < this.childProducts.size()) {
                ifPlaceholder = false;
            } else {
                ifPlaceholder = true;
            }

            if (ifPlaceholder) {
                ifPlaceholder = false;
            } else {
                // For an in-range group this reduces to childPosition == list size, e.g. the row
                // at index 5 of a last group with 5 products, which is the extra row that
                // getChildrenCount counts.
                ifPlaceholder = childProducts.get(groupPosition).size() == childPosition;
            }
        }

        if (ifPlaceholder) {
            // The placeholder is a newly inflated empty-order layout with its detail text hidden,
            // and it gets no click listener.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_order_empty, null);
            convertView.findViewById(R.id.detailTextView).setVisibility(View.GONE);
        } else {
            final StoreMenuRowView rowView = (StoreMenuRowView) convertView;

            // An empty product list returns the row unfilled, before get(childPosition) is
            // reached.
            if (childProducts.get(groupPosition).size() == 0) {
                return convertView;
            }

            final DeliveryStoreProduct item = childProducts.get(groupPosition).get(childPosition);
            rowView.titleTextView.setText(item.name);
            rowView.priceTextView.setText("NT$ " + item.basicPrice);

            // Text is the calories, then a separator only when both calories and description are
            // non-empty, then the description; e.g. calories with no description gives just the
            // calorie string.
            String calText = "";
            if (item.hasCalories)
                calText = rowView.getResources().getString(R.string.number_calories, (int) item.calories);

            String text = "";
            if (!(item.description.isEmpty() || calText.isEmpty())) {
                text = HttpHelper.newBuilder(calText)
                        .append(rowView.getResources().getString(R.string.sign_between_calories_and_description)).toString();
            } else {
                text = calText;
            }
            text = HttpHelper.newBuilder(text)
                    .append(item.description).toString();
            rowView.descriptionTextView.setText(text);

            // Hidden when both parts are empty, so the row has no blank description line.
            if (text.isEmpty()) {
                rowView.descriptionTextView.setVisibility(View.GONE);
            } else {
                rowView.descriptionTextView.setVisibility(View.VISIBLE);
            }

            // Sold-out rows grey the title and price and show the sold-out label, and the else
            // branch restores dark text on recycled rows.
            if (item.isSoldOut) {
                rowView.titleTextView.setTextColor(rowView.getResources().getColor(R.color.menu_light_gray_color));
                rowView.priceTextView.setTextColor(rowView.getResources().getColor(R.color.menu_light_gray_color));
                rowView.soldOutTextView.setVisibility(View.VISIBLE);
            } else {
                rowView.titleTextView.setTextColor(rowView.getResources().getColor(R.color.title_dark_color));
                rowView.priceTextView.setTextColor(rowView.getResources().getColor(R.color.title_dark_color));
                rowView.soldOutTextView.setVisibility(View.GONE);
            }

            if (item.images != null && item.images.size() > 0) {
                final String thumbFile = item.images.get(0).thumbFile;
                // An empty thumbFile is passed to Picasso as null instead of an empty path.
                RequestCreator ir = Picasso.get().load((thumbFile.isEmpty() ? null : thumbFile));
                ir.transform(new ThumbnailCropTransform(rowView, item));
                ir.into(rowView.itemImageView, null);
                rowView.itemImageContainer.setVisibility(View.VISIBLE);
            } else {
                rowView.itemImageContainer.setVisibility(View.GONE);
            }

            // Both badges get the count. A row with a thumbnail can show only the image badge, a
            // row without one only the centred badge, and neither shows when itemCount is 0.
            rowView.itemImageBadgeTextView.setText(String.valueOf(item.itemCount));
            rowView.itemBadgeCenterTextView.setText(String.valueOf(item.itemCount));

            if (item.images != null && item.images.size() > 0) {
                rowView.itemBadgeCenterTextView.setVisibility(View.GONE);
                if (item.itemCount > 0) {
                    rowView.itemImageBadgeTextView.setVisibility(View.VISIBLE);
                } else {
                    rowView.itemImageBadgeTextView.setVisibility(View.GONE);
                }
            } else {
                rowView.itemImageBadgeTextView.setVisibility(View.GONE);
                if (item.itemCount > 0) {
                    rowView.itemBadgeCenterTextView.setVisibility(View.VISIBLE);
                } else {
                    rowView.itemBadgeCenterTextView.setVisibility(View.GONE);
                }
            }

            // The divider is hidden under each group's last child.
            if (isLastChild) {
                rowView.divider.setVisibility(View.GONE);
            } else {
                rowView.divider.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (listener != null) {
                        // The adapter's context is the menu activity. The product is looked up
                        // again in the activity's groups, so those lists must stay index-aligned
                        // with this adapter's.
                        DeliveryStoreMenuActivity menuActivity = (DeliveryStoreMenuActivity) context;
                        AnalyticsLogger.logEvent(menuActivity.appContext, AnalyticsLogger.menuProductClickEvent);
                        DeliveryStoreProduct product = menuActivity.productsByTag.get(groupPosition).get(childPosition);
                        // Sold-out products are ignored here even though the row still receives
                        // taps.
                        if (!product.isSoldOut) {
                            menuActivity.openProductDetail(product);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Guards the get below when there are no product lists; the last group reports one more
        // child than it has products, e.g. 5 products give 6 rows.
        if (childProducts.size() == 0) {
            return 0;
        }
        int childrenCount = childProducts.get(groupPosition).size();
        if (isLastGroup(groupPosition)) {
            childrenCount += 1;
        }
        return childrenCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String title = (String) getGroup(groupPosition);
        // Any recycled view that is not a MenuTitleRowView is replaced.
        if (convertView == null || !(convertView instanceof MenuTitleRowView)) {
            convertView = new MenuTitleRowView(context);
        }
        MenuTitleRowView rowView = (MenuTitleRowView) convertView;
        rowView.setTitleTextView(title);

        // The popular group is recognised by its localised title string, the same test the
        // constructor applies to group 0.
        if (title.equals(context.getString(R.string.popular_product_title))) {
            rowView.iconImageView.setVisibility(View.VISIBLE);
            rowView.iconImageView.setImageResource(R.drawable.ic_delivery_crown);
        } else {
            rowView.iconImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
