/*
 * Dialog callback for the point screen. On confirm, it sets the view model's navigation event to a
 * command that opens VerifyPhoneActivity for a result with the given request code. Cancel sends
 * nothing.
 */
package app.di.point

import androidx.core.os.bundleOf
import app.point.ui.BaseToolbarActivity
import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment
import app.navigation.ActivityNavigationCommand

class PointVerifyCallback(
    private val fragment: PointFragment,
    private val requestCode: Int
) : BaseToolbarActivity.DialogCallback {
    override fun onConfirm() {
        // The extra marks where the verify screen was opened from.
        fragment.viewModel.navigationEvent.value = ActivityNavigationCommand(
            VerifyPhoneActivity::class.java,
            bundleOf("EXTRA_FROM" to "FROM_USER_PROFILE_ACTIVITY"),
            requestCode
        )
    }

    override fun onCancel() {
    }

}
