package app.di.point

import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment
import k.d.a.a.b
import k.d.a.a.c

class PointFrameCallback(private val fragment: PointFragment) : b() {
    /**
     * Every callback from the frame source reloads the view model's data.
     */
    override fun a(frame: c) {
        fragment.viewModel.loadData()
    }
}
