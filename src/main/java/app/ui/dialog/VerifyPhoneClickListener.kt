/*
 * A dialog callback that opens VerifyPhoneActivity for a result from the stored activity, tagging
 * the launch with an origin extra.
 */
package app.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity

class VerifyPhoneClickListener(private val activity: Activity, private val requestCode: Int) :
    DialogActionCallback {
    
    override fun onAction(di: DialogInterface) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("EXTRA_FROM", "FROM_VELNEZO_ACTIVITY")
        intent.putExtras(bundle)
        intent.setClass(activity, VerifyPhoneActivity::class.java)
        // The outcome comes back to that activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode)
    }
}
