/*
 * Turns navigation commands observed from LiveData into fragment navigation. An activity command
 * starts its target for a result and plays a right-to-left slide. An empty command opens its
 * intent through the fragment's slide helper. Any other value is ignored, and nothing happens
 * while the fragment has no context.
 */
package app.di.point

import android.content.Intent
import androidx.lifecycle.Observer
import app.navigation.ActivityNavigationCommand
import app.navigation.EmptyNavigationCommand
import app.navigation.NavigationCommand
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment

class NavigationObserver<T>(val fragment: PointFragment) : Observer<T> {
    override fun onChanged(t: T) {
        // A null value passes this nullable cast and then matches neither branch.
        val event = t as NavigationCommand?
        val context = fragment.context
        if (context != null) {
            if (event is ActivityNavigationCommand) {
                event.apply {
                    val intent = Intent(context, clazz)
                    bundle?.let { intent.putExtras(it) }
                    // Without an attached activity, the intent is built but never started.
                    if (fragment.activity != null) {
                        fragment.startActivityForResult(
                            intent,
                            requestCode
                        )
                        fragment.activity?.overridePendingTransition(
                            R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left
                        )
                    }
                }
            } else if (event is EmptyNavigationCommand) {
                event.apply {
                    // Extras are copied onto the intent only when the command carries a bundle.
                    fragment.openIntentWithSlide(Intent(context, clazz).also {
                        bundle?.let { bundle -> it.putExtras(bundle) }
                    })
                }
            }
        }
    }
}
