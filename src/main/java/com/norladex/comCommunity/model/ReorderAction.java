/*
 * Picker options offered for a reorder, goToStore or addItemsToCart; each constant supplies its
 * title as a string resource id through getTitleStringIdForPicker.
 */
package com.norladex.comCommunity.model;

import com.norladex.comCommunity.R;

import app.community.api.PickerTitleProvider;

public enum ReorderAction implements PickerTitleProvider {
    goToStore(R.string.reorder_option_go_to_store),
    addItemsToCart(R.string.reorder_option_add_items_to_cart);

    public int titleResId;

    ReorderAction(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public int getTitleStringIdForPicker() {
        return titleResId;
    }
}
