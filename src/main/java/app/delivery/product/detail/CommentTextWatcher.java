package app.delivery.product.detail;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes the product comment's full text to the listener on every change. The holder argument is
 * not kept.
 */
public class CommentTextWatcher implements TextWatcher {

    public final ProductCommentViewHolder.CommentChangeListener listener;

    public CommentTextWatcher(ProductCommentViewHolder holder, ProductCommentViewHolder.CommentChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.onCommentChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
