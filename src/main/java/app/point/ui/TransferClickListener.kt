/*
 * Handles the transfer button. It reads the recipient phone, points and message fields, refuses
 * while a transfer is already running, and checks the two required fields. It then starts the
 * transfer in the view model's coroutine scope. Each problem is reported by posting a TextMessage
 * to messageEvent instead of touching views directly.
 */
package app.point.ui

import android.view.View
import androidx.lifecycle.viewModelScope
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.activity.PointsTransferActivity
import app.navigation.TextMessage
import kotlinx.coroutines.launch

class TransferClickListener(private val activity: PointsTransferActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = PointsTransferActivity.obtainViewModel(activity)
        val cellPhone = activity.recipientPhoneEditText.text.toString()
        val transferPoints = activity.transferPointsEditText.text.toString()
        val transferMsg = activity.transferMessageEditText.text.toString()
        if (viewModel.transferInProgress.get()) {
            viewModel.messageEvent.value = TextMessage.ResourceText(R.string.prompt_is_transferring)
            return
        }
        var isGoodToTransfer = true
        // Phone is checked before points, so when both are empty only the phone message is posted;
        // the message text may be empty.
        when {
            cellPhone.isEmpty() -> {
                isGoodToTransfer = false
                viewModel.messageEvent.value = TextMessage.ResourceText(R.string.points_transfer_toast_cell_phone_number_empty)
            }
            transferPoints.isEmpty() -> {
                isGoodToTransfer = false
                viewModel.messageEvent.value = TextMessage.ResourceText(R.string.points_transfer_toast_transfer_points_empty)
            }
        }
        if (isGoodToTransfer) {
            // Set before launching so that a second tap during the request is stopped by the
            // in-progress check above.
            viewModel.transferInProgress.set(true)
            viewModel.viewModelScope.launch {
                // Runs in viewModelScope, so it is cancelled if the view model is cleared.
                PointsTransferActivity.transfer(viewModel, cellPhone, transferPoints, transferMsg)
            }
        }
    }
}
