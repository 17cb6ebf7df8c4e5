/*
 * Shows the payment methods the user can choose from and returns the chosen one to the launching
 * screen as an activity result. onCreate reads the current method, the allowed server keys, the
 * disabled reasons and the subtitle hints from the launch extras, then wires pull-to-refresh, the
 * add button and the radio group to helper listeners that reach back through the companion
 * functions. Card data comes from PayMethodListViewModel as LiveData, starting with
 * fetchCreditCards(). Binding a card opens a web page for result, and onActivityResult either
 * returns the new card at once or refetches the list.
 */
package com.norladex.comCommunity.kotlin.activity.payMethod

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Toast
import com.chanven.lib.cptr.PtrClassicFrameLayout
import com.norladex.comCommunity.R
import org.json.JSONObject
import com.norladex.comCommunity.activities.aldebexCardWebActivity.BindCardLoadHtmlActivity
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard
import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod
import com.norladex.comCommunity.view.payMethodView.PayMethodRadioButtonGroup
import app.callback.inflateLoadingView
import app.payMethod.list.AddPayMethodClickListener
import app.payMethod.list.ErrorMessageConsumer
import app.payMethod.list.LoadingStateConsumer
import app.payMethod.list.NetworkStatusListener
import app.payMethod.list.NoOpDialogCallback
import app.payMethod.list.PayMethodActionListener
import app.payMethod.list.PayMethodListUpdater
import app.payMethod.list.PayMethodListViewModel
import app.payMethod.list.PtrRefreshHandler
import app.payMethod.list.RefreshConsumer
import app.payMethod.list.ToastMessageConsumer
import app.point.ui.BaseToolbarActivity
import app.point.ui.injectViewModels
import app.point.ui.BaseToolbarActivity.DialogCallback
import app.ui.dialog.EmailDialog
import app.callback2.ResultCallback
import java.util.HashMap
import java.util.HashSet

class PayMethodListActivity : BaseToolbarActivity() {

    companion object {
        /**
         * Request code passed to startActivityForResult when opening the bind-card web page.
         */
        const val REQUEST_BIND_CARD = 0x55

        /**
         * 获取 ViewModel。
         */
        fun viewModelOf(activity: PayMethodListActivity): PayMethodListViewModel {
            // Lets the helper listeners, which only hold the activity, reach the same injected
            // ViewModel.
            return activity.viewModel
        }

        /**
         * 打开绑卡的web页面。
         */
        fun openBindCardWebPage(activity: PayMethodListActivity, html: String?) {
            val intent = Intent(activity, BindCardLoadHtmlActivity::class.java)
            val bundle = Bundle()
            // A null html still puts an extra under this key, as an empty string.
            bundle.putString("EXTRA_WEBVIEW_HTML", html ?: "")
            bundle.putString("EXTRA_WEBVIEW_TITLE", activity.getString(R.string.neweb_pay))
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, REQUEST_BIND_CARD)
            activity.overridePendingTransition(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )
        }

        /**
         * 显示错误对话框，错误信息为空时使用默认提示。
         */
        fun showToast(activity: PayMethodListActivity, message: String) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }

        fun showErrorDialog(activity: PayMethodListActivity, errorMessage: String) {
            // An empty message falls back to the generic "try again" text, so the dialog never
            // shows a blank body.
            val msg = if (errorMessage.isNotEmpty()) {
                errorMessage
            } else {
                activity.getString(R.string.error_occur_please_try_again)
            }
            activity.showAlertDialog("", msg, activity.getString(R.string.got_it), NoOpDialogCallback())
        }

        /**
         * 显示对话框。
         */
        fun bindEmail(activity: PayMethodListActivity, callback: ResultCallback<JSONObject>) {
            val dialog = EmailDialog(activity, NetworkStatusListener(activity), callback)
            dialog.show()
        }
    }

    /**
     * Read from the launch extras and passed back unchanged in the result bundle, so the caller
     * knows whether payment should follow.
     */
    private var goingToPay = false
    val viewModel: PayMethodListViewModel by injectViewModels()
    var payMethod: PayMethod = PayMethod.None()
    /**
     * Server keys of the allowed methods; onActivityResult checks a newly bound card's serverKey
     * against this set.
     */
    var supportedPayMethods: HashSet<String> = hashSetOf()
    val boundCreditCards: HashSet<CreditCard> = hashSetOf()
    lateinit var ptrClassicFrameLayout: PtrClassicFrameLayout
    lateinit var payMethodRadioGroup: PayMethodRadioButtonGroup
    var disabledReasons: HashMap<String, String> = hashMapOf()
    var subTitleHints: HashMap<String, String> = hashMapOf()
    private lateinit var bindButton: ViewGroup

    /**
     * 选定支付方式后返回的结果。
     */
    fun returnSelectedPayMethod(method: PayMethod?) {
        // A null method does nothing: no result is set and the screen stays open.
        if (method == null) return
        val intent = Intent()
        val bundle = Bundle()
        // Result keys match the launch keys "payMethod" and "isGoingToPay", so the caller reads
        // both directions the same way.
        bundle.putParcelable("payMethod", method)
        bundle.putBoolean("isGoingToPay", goingToPay)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finishWithAnimation()
    }

    /**
     * 绑定信用卡。
     * 提示信息不为空时先弹出确认对话框，确认后再调用 viewModel.bindCard()。
     */
    fun showAddCard() {
        // With no reminder text, binding starts at once; otherwise it starts only after the user
        // confirms.
        val reminderMessage = getLocalizedString("add_credit_card_reminder_message")
        if (reminderMessage.isEmpty()) {
            viewModelOf(this).bindCard()
        } else {
            showConfirmDialog(
                getString(R.string.warning),
                reminderMessage,
                getString(R.string.bind_credit_card),
                object : DialogCallback {
                    override fun onConfirm() {
                        viewModelOf(this@PayMethodListActivity).bindCard()
                    }

                    // Cancelling starts no binding and leaves the list as it is.
                    override fun onCancel() {}
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A missing or null extra becomes a default CreditCard, and the seq check below then
            // decides whether anything is done.
            val creditCard: CreditCard =
                data?.extras?.getParcelable("creditCard") ?: CreditCard()
            // A card with an empty seq counts as no card bound, so nothing is added or refetched.
            if (creditCard.seq.isNotEmpty()) {
                boundCreditCards.add(creditCard)
                val item = PayMethod.BoundCard(creditCard = creditCard)
                // Example: a new card marked default whose serverKey is in supportedPayMethods is
                // returned and the screen closes; a non-default or unsupported card triggers a
                // refetch so it shows in the list.
                if (creditCard.isDefault && supportedPayMethods.contains(item.serverKey)) {
                    returnSelectedPayMethod(item)
                } else {
                    viewModel.fetchCreditCards()
                }
            }
        }
    }

    override fun onBackPressed() {
        finishWithAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception while reading extras is ignored. Fields assigned before the failing line
        // keep their new values, and the rest keep their defaults.
        try {
            intent.extras?.let {
                goingToPay = it.getBoolean("isGoingToPay")
                // Throws when "payMethod" is absent, which skips the three map and set reads that
                // follow.
                payMethod = it.getParcelable("payMethod")!!
                @Suppress("UNCHECKED_CAST")
                supportedPayMethods = it.getSerializable("supportedPayMethodSet") as HashSet<String>
                @Suppress("UNCHECKED_CAST")
                disabledReasons = it.getSerializable("payMethodDisabledReadons") as HashMap<String, String>
                @Suppress("UNCHECKED_CAST")
                subTitleHints = it.getSerializable("payMethodsubTitleHints") as HashMap<String, String>
            }
        } catch (e: Exception) {}
        adjustToolbarPadding()
        toolbarHolder.toolbar.title = getString(R.string.select_payment)
        toolbarHolder.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main)

        ptrClassicFrameLayout = findViewById(R.id.ptrClassicFrameLayout)
        payMethodRadioGroup = findViewById(R.id.payMethodRadioGroup)
        bindButton = findViewById(R.id.bindButton)

        // Fetching before the observers are attached is fine, because LiveData gives each observer
        // the latest value once the activity is active.
        viewModel.fetchCreditCards()
        ptrClassicFrameLayout.headerView = inflateLoadingView(ptrClassicFrameLayout.header)
        ptrClassicFrameLayout.setPtrHandler(PtrRefreshHandler(this))
        bindButton.setOnClickListener(AddPayMethodClickListener(this))
        payMethodRadioGroup.onSelectPayMethodItemListener = PayMethodActionListener(this)

        // 观察 ViewModel 的各个 LiveData。
        viewModel.cardList.observe(this, PayMethodListUpdater(this))
        // Each stream has its own consumer class that holds this activity, so UI reactions live
        // outside this file.
        viewModel.messageEvent.observe(this, ErrorMessageConsumer(this))
        viewModel.isLoading.observe(this, LoadingStateConsumer(this))
        viewModel.emptyEvent.observe(this, RefreshConsumer(this))
        viewModel.errorMessage.observe(this, ToastMessageConsumer(this))
        viewModel.bindCardEvent.observe(this) { event -> event.getContentIfNotHandled()?.let { openBindCardWebPage(this, it) } }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finishWithAnimation()
        }
        // Returns true for every item, so no menu selection goes on to other handlers.
        return true
    }

    /**
     * The base toolbar activity inflates this layout, and the findViewById calls in onCreate rely
     * on it.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_pay_method_list
    }
}
