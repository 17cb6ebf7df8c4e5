/*
 * Handles taps on the credit card list. Tapping a card opens a titled picker dialog with remove
 * and close options. Choosing removal asks for confirmation and then calls unbindCard on the
 * list's view model with the card's seq. Tapping bind goes straight to activity.bindCard, unless
 * the logged-in user has no email; in that case the card dialog is shown first and binding waits
 * for its success.
 */
package app.point.ui.creditcard

import android.app.AlertDialog
import android.widget.TextView
import app.callback2.ResultCallback
import app.creditcard.list.CreditCardAdapter
import app.delivery.adapter.SimplePickerAdapter
import app.point.ui.BaseToolbarActivity
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.activity.creditCard.CreditCardListActivity
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard
import com.norladex.comCommunity.model.CreditCardEditingOption
import com.norladex.comCommunity.model.user.LoginUser
import org.json.JSONObject

class CreditCardItemActions(private val activity: CreditCardListActivity) : CreditCardAdapter.CardActionListener {
    override fun onCardClick(card: CreditCard) {
        val modelAdapter = SimplePickerAdapter<CreditCardEditingOption>(activity)
        modelAdapter.add(CreditCardEditingOption.removeCard)
        modelAdapter.add(CreditCardEditingOption.close)
        val itemSelectedCallback =
            BaseToolbarActivity.ItemSelectedCallback { item ->
                if (item is CreditCardEditingOption) {
                    // The choice depends on the enum ordinal, not the adapter position; only
                    // ordinal 0 leads to the confirmation, and other options do nothing here.
                    if (item.ordinal == 0) {
                        val callback =
                            object : BaseToolbarActivity.DialogCallback {
                                override fun onConfirm() {
                                    // Runs only on confirm; the outcome reaches the screen through
                                    // the view model's LiveData observers.
                                    CreditCardListActivity
                                        .viewModelOf(activity)
                                        .unbindCard(card.seq)
                                }
                                override fun onCancel() {}
                            }
                        activity.showConfirmDialog(
                            activity.getString(R.string.remove_credit_card),
                            activity.getString(R.string.confirm_to_remove_credit_card, card.card4No),
                            activity.getString(R.string.button_ok),
                            callback,
                        )
                    }
                }
            }
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // nothing is shown then.
        if (!activity.isFinishing) {
            val builder = AlertDialog.Builder(activity)
            val inflater = activity.layoutInflater
            val customTitle = inflater.inflate(R.layout.view_dialog_title, null)
            val titleTextView = customTitle.findViewById<TextView>(R.id.titleTextView)
            titleTextView.setText(R.string.credit_card_setting)
            builder.setCustomTitle(customTitle)
            builder.setAdapter(modelAdapter) { dialogInterface, which ->
                BaseToolbarActivity.selectItem(itemSelectedCallback, modelAdapter, dialogInterface, which)
            }
            val dialog = builder.create()
            // Cancelling by back press or outside tap is handed to
            // BaseToolbarActivity.dismissDialog.
            dialog.setOnCancelListener { dialogInterface -> BaseToolbarActivity.dismissDialog(dialogInterface) }
            val listView = dialog.listView
            // Replaces the list's default press highlight with the app's selector drawable.
            val sc = activity.resources.getDrawable(R.drawable.bg_main_20_opacity_selector, null)
            listView.setSelector(sc)
            dialog.show()
        }
    }

    override fun onBindClick() {
        val loginUser = LoginUser.getInstance()
        val email = loginUser.me.email
        // With an empty email the card dialog runs first; success continues to bindCard, and
        // failure shows the error's message instead.
        if (email.isEmpty()) {
            CreditCardListActivity.showCardDialog(
                activity,
                ResultCallback<JSONObject> { result, resultJson, error ->
                    if (result) {
                        activity.bindCard()
                    } else {
                        val errorMessage = error.message
                        CreditCardListActivity.showErrorMessage(activity, errorMessage)
                    }
                },
            )
        } else {
            activity.bindCard()
        }
    }
}
