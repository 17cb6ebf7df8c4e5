/*
 * Adapts an optional Runnable to DialogActionCallback; null does nothing.
 */
package app.ui.dialog

import android.content.DialogInterface

class RunnableClickListener(private val runnable: Runnable?) : DialogActionCallback {
    override fun onAction(di: DialogInterface) {
        runnable?.run()
    }
}
