/*
 * Models a bound credit card and makes it Parcelable: writeToParcel writes each field in turn, and
 * the nested Creator reads them back in the same order to rebuild the card.
 */
package com.norladex.comCommunity.kotlin.model.creditCard

import android.os.Parcel
import android.os.Parcelable
import com.norladex.comCommunity.kotlin.model.BaseDataClass
import java.util.Date

data class CreditCard(
        var card6No: String = "",
        var card4No: String = "",
        var seq: String = "",
        var isDefault: Boolean = false,
        val tokenLife: Date? = null
) : BaseDataClass(), Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(card6No)
        dest.writeString(card4No)
        dest.writeString(seq)
        // The flag travels as an int; on reading, any nonzero value becomes true.
        dest.writeInt(if (isDefault) 1 else 0)
        dest.writeSerializable(tokenLife)
    }

    class Creator : Parcelable.Creator<CreditCard> {
        /**
         * Reads must match writeToParcel's order exactly, and each string is asserted non-null, so
         * a null read throws.
         */
        override fun createFromParcel(source: Parcel) = CreditCard(
                card6No = source.readString()!!,
                card4No = source.readString()!!,
                seq = source.readString()!!,
                isDefault = source.readInt() != 0,
                tokenLife = source.readSerializable() as Date?
        )

        override fun newArray(size: Int): Array<CreditCard?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreditCard> = Creator()
    }
}
