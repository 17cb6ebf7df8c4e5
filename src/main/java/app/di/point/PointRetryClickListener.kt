/*
 * Forwards any tap to the view model's onTransferClick, whichever view was tapped.
 */
package app.di.point

import android.view.View
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment

class PointRetryClickListener(private val fragment: PointFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.onTransferClick()
    }
}
