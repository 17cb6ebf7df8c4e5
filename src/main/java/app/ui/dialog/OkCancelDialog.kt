/*
 * A confirm dialog that inflates a fixed layout with a title, a message and two buttons, and fills
 * them from constructor values when it is created. The platform runs onCreate on the first show,
 * so the view properties exist only after that. Builder gathers the same values with defaults and
 * an optional window type, then constructs and shows the dialog in one call.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import app.callback.getThemeColor
import com.norladex.comCommunity.R
import unnamed.ButtonClickListener

class OkCancelDialog(
    context: Context,
    private val title: String?,
    private val message: String?,
    gravity: Int,
    messageGravity: Int,
    private val okText: String?,
    private val cancelText: String?,
    val okListener: DialogActionCallback?,
    val cancelListener: DialogActionCallback?
) : BaseDialog(context, R.style.MyDialog) {
    
    /**
     * These are assigned in onCreate, so reading any of the four views before the dialog has been
     * shown throws UninitializedPropertyAccessException.
     */
    lateinit var okButton: Button; private set
    lateinit var cancelButton: Button; private set
    lateinit var titleTextView: TextView; private set
    lateinit var messageTextView: TextView; private set
    
    init {
        // The feature request must come before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirm)
    }
    
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val rootView = findViewById<RelativeLayout>(R.id.rootView)
        
        cancelButton = findViewById<View>(R.id.cancelButton) as Button
        okButton = findViewById<View>(R.id.okButton) as Button
        titleTextView = findViewById<View>(R.id.titleTextView) as TextView
        messageTextView = findViewById<View>(R.id.messageTextView) as TextView
        
        // A null title collapses the title view, but an empty string still shows it, as with
        // Builder's default.
        titleTextView.visibility = if (title == null) View.GONE else View.VISIBLE
        
        // With no cancel text, OK is the only button, so it takes the theme's main color and a
        // bordered background.
        if (cancelText == null) {
            cancelButton.visibility = View.GONE
            
            okButton.setTextColor(getThemeColor(context, R.attr.colorMain))
            okButton.setBackgroundResource(R.drawable.btn_white_bg_with_main_stroke_selector)
        } else {
            cancelButton.visibility = View.VISIBLE
        }
        
        cancelButton.visibility = if (cancelText == null) View.GONE else View.VISIBLE
        
        okButton.setOnClickListener(ButtonClickListener(0, this))
        cancelButton.setOnClickListener(ButtonClickListener(1, this))
        
        titleTextView.text = title
        messageTextView.text = message
        
        okButton.text = okText
        cancelButton.text = cancelText
    }
    
    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder {
            return Builder(context)
        }
    }
    
    class Builder(
        private val context: Context,
        @JvmField var title: String? = "",
        private var message: String = "",
        private var gravity: Int = Gravity.CENTER,
        private var messageGravity: Int = Gravity.CENTER,
        private var okText: String = context.getString(R.string.button_ok),
        @JvmField var cancelText: String? = context.getString(R.string.button_cancel),
        @JvmField var cancelable: Boolean = true,
        @JvmField var okListener: DialogActionCallback? = null,
        @JvmField var cancelListener: DialogActionCallback? = null,
        @JvmField var windowType: Int? = null
    ) {
        
        /**
         * The two Builders share the same listener references, but a later setter call on one
         * leaves the other unchanged.
         */
        fun copy(): Builder =
            Builder(
                context,
                title,
                message,
                gravity,
                messageGravity,
                okText,
                cancelText,
                cancelable,
                okListener,
                cancelListener,
                windowType
            )
        
        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }
        
        fun setOkText(okText: String): Builder {
            this.okText = okText
            return this
        }
        
        fun show(): BaseDialog {
            val dialog = OkCancelDialog(
                context,
                title,
                message,
                gravity,
                messageGravity,
                okText,
                cancelText,
                okListener,
                cancelListener
            )
            dialog.setCancelable(cancelable)
            // The type is set on the window before show() adds it. The !! is needed because a
            // mutable property cannot be smart-cast after the null check.
            if (windowType != null) dialog.window?.setType(windowType!!)
            dialog.show()
            return dialog
        }
    }
}
