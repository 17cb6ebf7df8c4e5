/*
 * Two picker entries, removeCard and close, each titled by the string resource id it returns from
 * getTitleStringIdForPicker.
 */
package com.norladex.comCommunity.model;

import com.norladex.comCommunity.R;

import app.community.api.PickerTitleProvider;

public enum CreditCardEditingOption implements PickerTitleProvider {
    removeCard(R.string.remove_credit_card),
    close(R.string.button_close);

    public int titleResId;

    CreditCardEditingOption(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public int getTitleStringIdForPicker() {
        return titleResId;
    }
}
