/*
 * Shows the view model's text messages as short toasts on the transfer screen. Plain strings and
 * string resources are both handled; any other TextMessage kind shows nothing.
 */
package app.point.ui

import android.widget.Toast
import androidx.lifecycle.Observer
import app.navigation.TextMessage
import com.norladex.comCommunity.kotlin.activity.PointsTransferActivity

class PointsTransferToastObserver(private val activity: PointsTransferActivity) : Observer<Any> {
    override fun onChanged(value: Any) {
        // A value that is not a TextMessage makes this cast throw.
        val textMessage = value as TextMessage
        if (textMessage is TextMessage.Text) {
            Toast.makeText(activity, textMessage.string, Toast.LENGTH_SHORT).show()
        } else if (textMessage is TextMessage.ResourceText) {
            Toast.makeText(activity, textMessage.resId, Toast.LENGTH_SHORT).show()
        }
    }
}
