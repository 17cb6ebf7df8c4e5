/*
 * Backs a cart list of three row kinds. Row 0 is a title with the total quantity and a delete-all
 * action, rows 1 to n are products drawn by OrderProductView, and row n+1 is a footer with total
 * calories. With an empty cart, row 1 shows an empty-state view instead. The adapter declares no
 * separate view types, so any recycled view may arrive at any position, which is why each branch
 * checks the view's class or tag before reusing it.
 */
package app.delivery.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.callback.ThemeUtils;
import app.delivery.store.OrderProductView;

public class ShoppingCartAdapter extends BaseAdapter {

    public Context context;
    public List<DeliveryOrderProduct> products = new ArrayList<>();
    /**
     * Passed into each product row's bind; kept by reference from the constructor.
     */
    public List<String> selectedIds = new ArrayList<>();
    /**
     * One set created here and shared by every product row's bind.
     */
    public HashSet<String> checkedIds = new HashSet<>();

    public ShoppingCartListener listener;

    public ShoppingCartAdapter(Context context, List<DeliveryOrderProduct> products, List<String> selectedIds) {
        this.context = context;
        this.products = products;
        this.selectedIds = selectedIds;
    }

    @Override
    public int getCount() {
        // The title and footer add two rows, e.g. 3 products give 5 rows (0 title, 1 to 3
        // products, 4 footer); an empty cart gives 2 rows.
        return products.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return products.get(toProductIndex(position));
    }

    public final int toProductIndex(int position) {
        // Shifts past the title row: position 3 maps to index 2, and footer position n+1 maps to
        // n, which getView uses to spot the footer.
        return position == 0 ? 0 : position - 1;
    }

    public final int totalCalories() {
        int sum = 0;
        for (DeliveryOrderProduct item: products) {
            // Each item's calories are cast to int and multiplied by its count, e.g. 150 × 2 plus
            // 300 × 1 gives 600.
            sum += (int) item.calories * item.count;
        }
        return sum;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TitleViewHolder titleViewHolder;
        FooterViewHolder footerViewHolder;
        View v;
        switch (position) {
            // 標題: 品項數
            case 0:
                // Reuses the recycled view only if it was built as a title row.
                if (view == null || !(view.getTag() instanceof TitleViewHolder)) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_title, parent, false);
                    titleViewHolder = new TitleViewHolder(view);
                    view.setTag(titleViewHolder);
                } else {
                    titleViewHolder = (TitleViewHolder) view.getTag();
                }
                // A new ActionClickListener is attached on every bind.
                titleViewHolder.deleteAllText.setOnClickListener(new ActionClickListener(this));
                // Shows total quantity rather than distinct products: 2 of one item and 3 of
                // another show 5.
                titleViewHolder.itemCountText.setText(String.valueOf(products.stream().mapToInt(d -> d.count).sum()));
                break;
            default:
                // 購物車為空
                if (products.size() == 0) {
                    // Inflated without a parent and returned before any reuse check, so an empty
                    // cart gets a new view on each call.
                    v = LayoutInflater.from(context).inflate(R.layout.item_view_order_empty, null);
                    return v;
                }
                // 購物車項目
                if (toProductIndex(position) != products.size()) {
                    // Product rows are recognized by class rather than by tag.
                    if (view == null || !(view instanceof OrderProductView)) {
                        view = new OrderProductView(context);
                    }
                    OrderProductView productView = (OrderProductView) view;

                    int index = toProductIndex(position);
                    // bind receives the raw list position, while the listener gets the product
                    // index.
                    productView.bind(position, products.get(index), selectedIds, checkedIds);
                    productView.setListener(new CartItemClickListener(this, index));
                } else {
                    // footer
                    if (view == null || !(view.getTag() instanceof FooterViewHolder)) {
                        view = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_footer, parent, false);
                        footerViewHolder = new FooterViewHolder(view);
                        view.setTag(footerViewHolder);
                    } else {
                        footerViewHolder = (FooterViewHolder) view.getTag();
                    }
                    // The footer hides itself entirely when the calorie total is zero or less.
                    if (totalCalories() > 0) {
                        SpannableString spanStr = ThemeUtils.toSpannable(footerViewHolder.caloriesSumText.getResources().getString(R.string.total_calories, totalCalories()));
                        footerViewHolder.caloriesSumText.setText(spanStr);
                        footerViewHolder.root.setVisibility(View.VISIBLE);
                    } else {
                        footerViewHolder.root.setVisibility(View.GONE);
                    }
                }
        }
        return view;
    }

    public class TitleViewHolder {
        public TextView itemCountText;
        public TextView deleteAllText;
        public View root;

        public TitleViewHolder(View root) {
            this.root = root;
            this.deleteAllText = root.findViewById(R.id.deleteAllTextView);
            this.itemCountText = root.findViewById(R.id.itemCountTextView);
        }
    }

    public class FooterViewHolder {
        public TextView caloriesSumText;
        public View root;

        public FooterViewHolder(View root) {
            this.root = root;
            this.caloriesSumText = root.findViewById(R.id.caloriesSumTextView);
        }
    }

    /**
     * Cart-clearing callback, held in the listener field.
     */
    public interface ShoppingCartListener {
        void onDeleteAll();
    }

}
