/*
 * Top-level helpers that each build and show one OkCancelDialog, reading the title, message and
 * button texts from resources. Callers may pass a Runnable, which the helpers wrap in a
 * DialogActionCallback on either the OK slot or the cancel slot. A null cancel text gives a
 * single-button dialog, because OkCancelDialog hides the cancel button in that case.
 */
package app.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import common.util.ResourceUtils
import com.norladex.comCommunity.R
import com.norladex.comCommunity.model.delivery.PhoneInfo

fun showCallPhoneDialog(context: Context, phoneInfo: PhoneInfo, runnable: Runnable?) {
    val message = context.getString(R.string.call_phone_dialog_msg, phoneInfo.toDisplayString(context))
    
    val okText: String? = context.getString(R.string.got_it)
    // Null hides the cancel button and restyles OK, so this is a single-button notice.
    val cancelText: String? = null
    val title: String = context.getString(R.string.call_phone)
    
    val okListener = object : DialogActionCallback {
        override fun onAction(di: DialogInterface) {
            // With a null runnable this callback does nothing.
            runnable?.run()
        }
    }
    
    val cancelListener = null
    
    val dialog = OkCancelDialog(
        context,
        title,
        message,
        Gravity.CENTER,
        Gravity.CENTER,
        okText,
        cancelText,
        okListener,
        cancelListener
    )
    // setCancelable(true) lets the back key dismiss the dialog.
    dialog.setCancelable(true)
    dialog.show()
}

fun showCallStoreDialog(context: Context, orderNo: String, runnable: Runnable?) {
    // Only the last four characters go into the message. For example, "ABC123456" gives "3456",
    // while "1234" or anything shorter is used whole.
    val orderNoSuffix = if (orderNo.length > 4) orderNo.substring(orderNo.length - 4) else orderNo
    val message =
        context.getString(R.string.contact_store_dialog_for_adjusting_order_with_order_no, orderNoSuffix)
    
    val okText: String? = context.getString(R.string.button_ok)
    val cancelText: String? = context.getString(R.string.button_cancel)
    val title: String = context.getString(R.string.contact_store_for_editing_order_Title)
    
    val okListener = object : DialogActionCallback {
        override fun onAction(di: DialogInterface) {
            runnable?.run()
        }
    }
    
    val cancelListener = null
    
    val dialog = OkCancelDialog(
        context,
        title,
        message,
        Gravity.CENTER,
        Gravity.CENTER,
        okText,
        cancelText,
        okListener,
        cancelListener
    )
    dialog.setCancelable(true)
    dialog.show()
}

fun showTooFarToBuyDialog(context: Context) {
    val title = context.getString(R.string.too_far_to_buy_dialog_title)
    val message =
        ResourceUtils.getDictionaryString(context, "too_far_to_buy_dialog_msg")
    val okText = context.getString(R.string.got_it)
    // Uses the Builder path with a null cancel text, no listeners and cancelable false, so the
    // back key does not dismiss the dialog and OK runs no callback.
    OkCancelDialog.Builder(
        context, title, message, Gravity.CENTER, Gravity.CENTER, okText, null,
        false, null, null
    ).show()
}

// The store can't deliver to the chosen address: the names other screens use for this dialog.
fun showOutOfDeliveryRangeDialog(context: Context) = showTooFarToBuyDialog(context)
fun showCannotBuyDialog(context: Context) = showTooFarToBuyDialog(context)

/**
 * Here the caller supplies the cancel label. Passing a null cancelText hides the cancel button,
 * which leaves the runnable with no button to fire from.
 */
fun showTooFarToBuyDialogWithText(context: Context, runnable: Runnable?, cancelText: String?) {
    val okText: String? = context.getString(R.string.button_ok)
    val title: String = context.getString(R.string.too_far_to_buy_dialog_title)
    val message: String =
        ResourceUtils.getDictionaryString(context, "too_far_to_buy_dialog_msg")
    
    val okListener = null
    
    // The runnable is run from the cancel button
    val cancelListener = object : DialogActionCallback {
        override fun onAction(di: DialogInterface) {
            runnable?.run()
        }
    }
    
    val dialog = OkCancelDialog(
        context,
        title,
        message,
        Gravity.CENTER,
        Gravity.CENTER,
        okText,
        cancelText,
        okListener,
        cancelListener
    )
    dialog.setCancelable(true)
    dialog.show()
}
