/*
 * Each payment option carries the Android string resource id used for its label, and none points
 * at the empty string resource.
 */
package com.norladex.comCommunity.model.payment;

import com.norladex.comCommunity.R;

//訂單結帳方式
public enum PayMethod {
    cash(R.string.payment_cash_for_delivery),
    card(R.string.credit_card_method),
    piWallet(R.string.pi_wallet),
    none(R.string.empty),

    ;

    public int stringResId;

    PayMethod(int stringResId) {
        this.stringResId = stringResId;
    }

    public int getStringResId() {
        return stringResId;
    }
}
