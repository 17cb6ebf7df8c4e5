/*
 * Holds a product row's comment input and the ConstraintLayout Group that shows or hides it with
 * its related views. CommentChangeListener is the callback type for passing edited comment text
 * on.
 */
package app.delivery.product.detail;

import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

public class ProductCommentViewHolder extends RecyclerView.ViewHolder {
    public EditText commentEditText;
    public Group commentGroup;

    public ProductCommentViewHolder(View itemView) {
        super(itemView);
        commentEditText = itemView.findViewById(R.id.productCommentEditText);
        commentGroup = itemView.findViewById(R.id.productCommentGroup);
    }

    public interface CommentChangeListener {
        void onCommentChanged(String comment);
    }
}
