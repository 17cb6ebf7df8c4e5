/*
 * Displays saved credit cards in a RecyclerView, followed by one extra row for binding a new card.
 * Callers fill the cards list and set listener. Taps on a card's more icon and on the bind button
 * go back through that listener. getItemViewType gives the last position bindViewType,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the holder back
 * to match.
 */
package app.creditcard.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.getAttrColor
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard
import payment.util.CreditCardUtil

class CreditCardAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface CardActionListener{
        fun onCardClick(card: CreditCard)
        fun onBindClick()
    }

    /**
     * It is nullable, so taps made before a listener is set are dropped by the safe calls.
     */
    var listener: CardActionListener? = null

    val bindViewType  = 1

    /**
     * The item count and view types read this list directly. With three cards, positions 0 to 2
     * show cards and position 3 shows the bind row.
     */
    val cards = mutableListOf<CreditCard>()

    inner class CardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val cardNoView: TextView = itemView.findViewById(R.id.cardNoTextView)
        val subTitleView: TextView = itemView.findViewById(R.id.subTitleTextView)
        val cardIconView: ImageView = itemView.findViewById(R.id.cardIconImageView)
        val moreView: ImageView = itemView.findViewById(R.id.moreImageView)
    }

    inner class BindViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val bindButton: ViewGroup = itemView.findViewById(R.id.bindButton)
        val noCardView: TextView = itemView.findViewById(R.id.noCardTextView)
    }

    // The row after the last card is always the "bind a new card" row
    override fun getItemViewType(position: Int): Int {
        if(position == cards.size){
            return bindViewType
        }
        return 0
    }

    override fun getItemCount() = cards.size + 1

    /**
     * Expects a card position below cards.size and a holder created for view type 0.
     */
    fun bindCard(holder: RecyclerView.ViewHolder, i: Int){
          holder as CardViewHolder
          val card = cards[i]

          holder.cardIconView.setImageResource(CreditCardUtil.getCardBrandIcon(card.card6No))
          holder.cardNoView.text = holder.itemView.context.getString(R.string.credit_card_number_with_hidden_sign, card.card4No)

          // A recycled row may have shown an expired card, so valid cards must hide the subtitle
          // explicitly.
          if(CreditCardUtil.isCardNotExpired(card)){
              holder.subTitleView.visibility = View.GONE
          }else {
              holder.subTitleView.visibility = View.VISIBLE
              holder.subTitleView.setTextColor(getAttrColor(holder.itemView.context, R.attr.colorWarning))
              holder.subTitleView.setText(R.string.credit_card_expired)
          }

          // The click handler is set again on each bind, so a recycled row reports the card it now
          // shows.
          holder.moreView.setOnClickListener {
              listener?.onCardClick(card)
          }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
         when(val itemViewType = getItemViewType(i)){
             bindViewType -> {
                 holder as BindViewHolder
                 // The no-card message shows only when the bind row is the sole row.
                 holder.noCardView.visibility = if(cards.isEmpty()) View.VISIBLE else View.GONE
                 holder.bindButton.setOnClickListener {
                     listener?.onBindClick()
                 }
             }
             0 ->{
                 bindCard(holder, i)
             }
             else ->{
                 bindCard(holder, i)
             }
         }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Here i is a view type, not a position. Any type other than bindViewType gets the card
        // layout.
        val holder = when(i){
            bindViewType -> {
                val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_view_credit_card_binding, parent, false)
                BindViewHolder(inflater)
            }
            0 ->{
                val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_view_credit_card, parent, false)
                CardViewHolder(inflater)
            }
            else ->{
                val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_view_credit_card, parent, false)
                CardViewHolder(inflater)
            }
        }
        return holder
    }
}
