/*
 * Hosts the point-transfer screen on top of a toolbar base activity. onCreate binds the layout's
 * views, asks the view model to load the balance, and then attaches a text watcher, a click
 * listener and observers for each LiveData the view model exposes. The helper objects receive the
 * activity itself and reach the view model and the transfer call through the companion functions.
 * Back navigation, from the system button or the toolbar icon, ends the screen with
 * finishWithAnimation.
 */
package com.norladex.comCommunity.kotlin.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.point.ui.BaseToolbarActivity
import app.point.ui.injectViewModels
import app.point.ui.PointsTransferRefreshObserver
import app.point.ui.PointsTransferToastObserver
import app.point.ui.TransferClickListener
import app.point.ui.TransferPointsTextWatcher
import com.norladex.comCommunity.R
import observers.PointsStateObserver
import observers.PointsValueObserver

class PointsTransferActivity : BaseToolbarActivity() {
    private val viewModel by injectViewModels<PointTransferViewModel>()

    /**
     * Give helpers outside the class access to the private view model and a way to start a
     * transfer on it.
     */
    companion object {
        fun obtainViewModel(activity: PointsTransferActivity) = activity.viewModel

        fun transfer(viewModel: PointTransferViewModel, phone: String, points: String, message: String) =
            viewModel.transfer(phone, points, message)
    }

    lateinit var userCurrPointsTextView: TextView
    lateinit var transferPointsDisplayTextView: TextView
    lateinit var remainingPointsTextView: TextView
    lateinit var remainingPointsUnitTextView: TextView

    lateinit var recipientPhoneEditText: EditText
    lateinit var transferPointsEditText: EditText
    lateinit var transferMessageEditText: EditText

    lateinit var sendButton: Button

    override fun getContentLayoutId(): Int = R.layout.activity_points_transfer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adjustToolbarPadding()
        
        toolbarHolder.toolbar.title = getString(R.string.user_points_transfer_title)
        toolbarHolder.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main)
        
        // Every lateinit view is assigned before the watcher, the listener and the observers are
        // created; reading one of them earlier would throw UninitializedPropertyAccessException.
        userCurrPointsTextView = findViewById(R.id.userCurrPointsTextView)
        transferPointsDisplayTextView = findViewById(R.id.transferPointsDisplayTextView)
        recipientPhoneEditText = findViewById(R.id.recipientPhoneEditText)
        transferPointsEditText = findViewById(R.id.transferPointsEditText)
        transferMessageEditText = findViewById(R.id.transferMessageEditText)
        remainingPointsTextView = findViewById(R.id.remainingPointsTextView)
        remainingPointsUnitTextView = findViewById(R.id.remainingPointsUnitTextView)
        sendButton = findViewById(R.id.sendButton)

        viewModel.loadData()

        transferPointsEditText.addTextChangedListener(TransferPointsTextWatcher(this))
        sendButton.setOnClickListener(TransferClickListener(this))

        // The integer argument is the only difference between observers of the same class here.
        viewModel.userPointsData.observe(this, PointsValueObserver(0, this))
        viewModel.transferAmountData.observe(this, PointsValueObserver(1, this))
        viewModel.remainingPointsData.observe(this, PointsValueObserver(2, this))
        viewModel.canTransferData.observe(this, PointsStateObserver(0, this))
        viewModel.loadingData.observe(this, PointsStateObserver(1, this))
        viewModel.messageEvent.observe(this, PointsTransferToastObserver(this))
        viewModel.transferDoneEvent.observe(this, PointsTransferRefreshObserver(this))
    }

    override fun onBackPressed() = finishWithAnimation()
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> finishWithAnimation()
        }
        // Returns true for every item, so all menu selections count as handled, though only the
        // home item does anything.
        return true
    }
}
