/*
 * Payment options as a sealed set of Parcelable variants, with @Parcelize generating each one's
 * parcel code. Every variant has a key and a serverKey. Card and BoundCard both send "card" to the
 * server, so only key tells an unbound card from a bound one.
 */
package com.norladex.comCommunity.kotlin.model.payMethod

import android.os.Parcel
import android.os.Parcelable
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard
import kotlinx.parcelize.Parcelize

sealed class PayMethod : Parcelable {
    abstract val key: String
    abstract val serverKey: String

    /**
     * subTitleColorInt has no default, so every caller must pass it; the other fields fall back to
     * the unbound-card strings.
     */
    @Parcelize
    class Card(
        override val key: String = "card",
        override val serverKey: String = "card",
        val titleRes: Int = R.string.not_bound_card,
        val subTitleRes: Int = R.string.pay_method_not_bound_card_sub_title,
        val subTitleColorInt: Int
    ) : PayMethod()

    @Parcelize
    class BoundCard(
        override val key: String = "boundCard",
        override val serverKey: String = "card",
        val creditCard: CreditCard
    ) : PayMethod()

    /**
     * Its subtitle is given as a dictionary key string, not as a resource id like titleRes.
     */
    @Parcelize
    class PiWallet(
        override val key: String = "piWallet",
        override val serverKey: String = "piWallet",
        val titleRes: Int = R.string.pi_wallet,
        val subTitleDictionaryKey: String = "pay_method_pi_wallet_option_subtitle",
        val subTitleColorInt: Int
    ) : PayMethod()

    @Parcelize
    class Cash(
        override val key: String = "cash",
        override val serverKey: String = "cash",
        val titleRes: Int = R.string.payment_cash_for_delivery
    ) : PayMethod()

    @Parcelize
    class None(
        override val key: String = "",
        override val serverKey: String = ""
    ) : PayMethod()
}
