/*
 * Sealed message: either a string resource id or literal text, each with an empty default.
 */
package app.navigation

import androidx.annotation.StringRes
import com.norladex.comCommunity.R

sealed class TextMessage {

    class ResourceText(@StringRes val resId: Int = R.string.empty) : TextMessage()
    class Text(val string: String = "") : TextMessage()
}
