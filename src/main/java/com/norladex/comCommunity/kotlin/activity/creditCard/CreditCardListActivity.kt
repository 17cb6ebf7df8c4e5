/*
 * Shows the user's stored credit cards in a pull-to-refresh list and lets them add a card through
 * a web page. onCreate starts a card load, wires the adapter, divider and refresh handler, and
 * then gives each view-model stream its own observer object built around the activity. The public
 * companion functions take the activity as a parameter. That lets code outside it reach the view
 * model, open the bind page, show an error alert or show the email dialog. Adding a card may first
 * go through a confirmation dialog, and any successful return from a launched activity reloads the
 * cards.
 */
package com.norladex.comCommunity.kotlin.activity.creditCard

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import app.callback2.ResultCallback
import app.ui.dialog.EmailDialog
import app.creditcard.list.CreditCardAdapter
import app.point.ui.BaseToolbarActivity
import app.point.ui.injectViewModels
import app.point.ui.creditcard.CardWebPageObserver
import app.point.ui.creditcard.CreditCardItemActions
import app.point.ui.creditcard.CreditCardListObserver
import app.point.ui.creditcard.CreditCardLoadingObserver
import app.point.ui.creditcard.CreditCardNetworkCallback
import app.point.ui.creditcard.CreditCardRefreshObserver
import app.point.ui.creditcard.CreditCardToastObserver
import app.point.ui.creditcard.CreditCardViewModel
import app.point.ui.creditcard.NoOpConfirmCallback
import app.point.ui.creditcard.PullRefreshHandler
import app.ui.decoration.LastItemSpacingDecoration
import app.callback.styleRefreshHeader
import com.chanven.lib.cptr.PtrClassicFrameLayout
import com.norladex.comCommunity.R
import org.json.JSONObject
import com.norladex.comCommunity.activities.aldebexCardWebActivity.BindCardLoadHtmlActivity
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard

class CreditCardListActivity : BaseToolbarActivity() {

    private val viewModelLazy by injectViewModels<CreditCardViewModel>()

    private fun getViewModel(): CreditCardViewModel {
        // viewModelLazy is declared with by, so reading it goes through the injectViewModels
        // delegate; this accessor and viewModelOf both return that same instance.
        return viewModelLazy
    }

    private lateinit var recyclerView: RecyclerView
    /**
     * Public and lateinit, assigned in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ptrClassicFrameLayout: PtrClassicFrameLayout
    lateinit var adapter: CreditCardAdapter

    // Lifecycle
    override fun getContentLayoutId(): Int = R.layout.activity_credit_card_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        adjustToolbarPadding()

        toolbarHolder.toolbar.title = getString(R.string.credit_card_management)
        toolbarHolder.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main)

        // Setup views
        recyclerView = findViewById(R.id.recyclerView)
        ptrClassicFrameLayout = findViewById(R.id.ptrClassicFrameLayout)

        // Load data
        getViewModel().refreshCards()

        // Setup adapter & list
        adapter = CreditCardAdapter().apply {
            // The item action handler holds the activity, so row actions can call back into it.
            listener = CreditCardItemActions(this@CreditCardListActivity)
        }
        recyclerView.adapter = adapter

        // Setup RecyclerView divider
        val divider = LastItemSpacingDecoration(this, 1).apply {
            setDrawable(this@CreditCardListActivity.resources.getDrawable(R.drawable.divider_background_plus1))
        }
        recyclerView.addItemDecoration(divider)

        // Setup pull-to-refresh
        ptrClassicFrameLayout.setHeaderView(styleRefreshHeader(ptrClassicFrameLayout.header))
        // Pull gestures are handed to a handler that also holds the activity.
        ptrClassicFrameLayout.setPtrHandler(PullRefreshHandler(this))

        // Observe ViewModel LiveData
        getViewModel().cardListView.observe(this, CreditCardListObserver(this))
        getViewModel().bindPageResult.observe(this, CardWebPageObserver(this))
        getViewModel().loading.observe(this, CreditCardLoadingObserver(this))
        // singleEvent and bindPageResult each get their own observer, so a screen reacts to every
        // stream separately.
        getViewModel().singleEvent.observe(this, CreditCardRefreshObserver(this))
        getViewModel().errorMessage.observe(this, CreditCardToastObserver(this))
    }

    // External calls
    fun bindCard() {
        // The reminder text is looked up by key; an empty result means no reminder, so binding
        // starts at once without a dialog.
        val msg = getLocalizedString("add_credit_card_reminder_message")
        if (msg.isEmpty()) {
            getViewModel().bindCard()
        } else {
            showConfirmDialog(
                getString(R.string.warning) ,
                msg,
                getString(R.string.bind_credit_card),
                object : DialogCallback {
                    override fun onConfirm() {
                        // Goes through viewModelOf, which yields the same view model as
                        // getViewModel.
                        viewModelOf(this@CreditCardListActivity).bindCard()
                    }

                    // Cancelling does nothing, and the list stays as it is.
                    override fun onCancel() {}
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK triggers a reload, whatever the request code; an exception while reading
        // the parcel is caught and dropped, and then no reload happens.
        if (resultCode == RESULT_OK) {
            try {
                val creditCard = data?.extras?.getParcelable<CreditCard>("creditCard")
                val isNewCard = creditCard != null
                getViewModel().refreshCards()
            } catch (e: Exception) {
            }
        }
    }

    override fun onBackPressed() {
        // Back navigation is routed through finishWithAnimation, so the hardware back key and the toolbar home
        // button behave the same.
        finishWithAnimation()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finishWithAnimation()
        // Returns true for every item, so no menu selection falls through to the superclass.
        return true
    }

    companion object {
        @JvmStatic
        fun viewModelOf(activity: CreditCardListActivity): CreditCardViewModel {
            return activity.getViewModel()
        }

        // Open HTML web page
        @JvmStatic
        fun openCardWebPage(activity: CreditCardListActivity, html: String?) {
            val intent = Intent(activity, BindCardLoadHtmlActivity::class.java)
            val bundle = Bundle()
            // A null page becomes an empty string, so the extra is always present.
            bundle.putString("EXTRA_WEBVIEW_HTML", html ?: "")
            bundle.putString("EXTRA_WEBVIEW_TITLE", activity.getString(R.string.neweb_pay))
            intent.putExtras(bundle)
            // The bind web page result arrives under this request code in onActivityResult, which
            // itself only checks resultCode.
            activity.startActivityForResult(intent, PayMethodListActivity.REQUEST_BIND_CARD)
            // Called right after starting the activity, so the new screen slides in from the
            // right.
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
        }

        // Error message
        @JvmStatic
        fun showErrorMessage(activity: CreditCardListActivity, errorMessage: String) {
            // An empty message is replaced by a generic retry text, so the alert never shows a
            // blank body.
            val msg = errorMessage.ifEmpty { activity.getString(R.string.error_occur_please_try_again) }
            activity.showAlertDialog(
                "",
                msg,
                activity.getString(R.string.got_it),
                NoOpConfirmCallback()
            )
        }

        // Show dialog
        @JvmStatic
        fun showCardDialog(activity: CreditCardListActivity, callback: ResultCallback<JSONObject>) {
            // The dialog gets a network callback bound to this activity plus the caller's result
            // callback, and it is shown immediately.
            EmailDialog(
                activity,
                CreditCardNetworkCallback(activity),
                callback
            ).show()
        }
    }
}
