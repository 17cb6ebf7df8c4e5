/*
 * Shows the user's point balance and a paged, pull-to-refresh log of point entries, driven by a
 * PointViewModel shared with the host activity. onCreateView binds the views, wires the adapter,
 * the refresh header and the transfer button, and starts the first load. onActivityCreated then
 * subscribes observer classes from other packages to the view model's streams. Those helpers call
 * back into the fragment through the companion's static accessors and its toast and dialog
 * helpers.
 */
package com.norladex.comCommunity.kotlin.fragment.pointFragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.analytics.AnalyticsLogger
import app.point.ui.BaseToolbarActivity
import app.creditcard.list.PointLogAdapter
import app.di.point.NavigationObserver
import app.di.point.PointCountObserver
import app.di.point.PointFrameCallback
import app.di.point.PointLoadMoreListener
import app.di.point.PointLogObserver
import app.di.point.PointRetryClickListener
import app.di.point.PointVerifyCallback
import app.di.point.ToastObserver
import app.di.point.UserPointObserver
import app.callback.inflateLoadingView
import com.chanven.lib.cptr.PtrClassicFrameLayout
import com.norladex.comCommunity.R
import com.norladex.comCommunity.WebviewActivity
import com.norladex.comCommunity.kotlin.fragment.BaseFragment
import com.norladex.comCommunity.view.ScrollToTopRecyclerView
import unnamed.PointFragmentObserver

class PointFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so it outlives re-creation of this fragment's view and is
     * shared with other fragments of that activity. It is built lazily by the injected factory on
     * first access.
     */
    val viewModel: PointViewModel by injectActivityViewModels()

    /**
     * These public lateinit views are assigned only in onCreateView; reading them earlier throws.
     */
    lateinit var recyclerView: ScrollToTopRecyclerView
    lateinit var adapter: PointLogAdapter

    lateinit var ptrClassicFrameLayout: PtrClassicFrameLayout

    lateinit var pointsForCashTitleTextView: TextView
    lateinit var pointsForCashTextView: TextView
    lateinit var totalPointsTextView: TextView
    lateinit var transferPointsBtn: Button

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are not doubled when it is re-created. isLastPage and loading share PointFragmentObserver,
        // told apart by its first argument, 0 or 1 (isLastPage stops the paging).
        viewModel.apply {
            pointLogs.observe(viewLifecycleOwner, PointLogObserver(this@PointFragment))
            isLastPage.observe(viewLifecycleOwner, PointFragmentObserver(0, this@PointFragment))
            userPoint.observe(viewLifecycleOwner, UserPointObserver(this@PointFragment))
            loading.observe(viewLifecycleOwner, PointFragmentObserver(1, this@PointFragment))
            mutableErrorMessage.observe(viewLifecycleOwner, ToastObserver(this@PointFragment))
            navigationEvent.observe(viewLifecycleOwner, NavigationObserver(this@PointFragment))
            messageResIdEvent.observe(viewLifecycleOwner, PointCountObserver(this@PointFragment))
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.apply {
            // Request code 74 runs the transfer again only when the result is RESULT_OK. Request
            // code 75 reloads the data whatever the result, and other codes are ignored.
            when (requestCode) {
                74 -> if (resultCode == Activity.RESULT_OK)
                    onTransferClick()
                75 -> loadData()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_point_info, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        recyclerView = this.rootView.findViewById(R.id.itemsRecyclerView)
        ptrClassicFrameLayout = this.rootView.findViewById(R.id.ptrClassicFrameLayout)
        pointsForCashTitleTextView = this.rootView.findViewById(R.id.pointsForCashTitleTextView)
        pointsForCashTextView = this.rootView.findViewById(R.id.pointsForCashTextView)
        totalPointsTextView = this.rootView.findViewById(R.id.totalPointsTextView)
        transferPointsBtn = this.rootView.findViewById(R.id.transferPointsBtn)
        transferPointsBtn.apply {
            setOnClickListener(PointRetryClickListener(this@PointFragment))
        }

        // The title comes from lookupText by key, not from a string resource.
        pointsForCashTitleTextView.text = lookupText("points_available_discount_amount_title")

        adapter = PointLogAdapter()
        // Load-more requests from the adapter go to PointLoadMoreListener, which holds this
        // fragment.
        adapter.loadMoreListener = PointLoadMoreListener(this@PointFragment)
        recyclerView.apply {
            adapter = this@PointFragment.adapter
        }
        ptrClassicFrameLayout.apply {
            // The refresh header is a loading view inflated for the frame's header, and pull
            // gestures are handled by PointFrameCallback.
            setHeaderView(inflateLoadingView(header))
            setPtrHandler(PointFrameCallback(this@PointFragment))
        }
        // The first load starts here, before the observers are attached in onActivityCreated.
        viewModel.loadData()
        // Without this call, onCreateOptionsMenu is not invoked, and menu_point_info is never
        // shown.
        setHasOptionsMenu(true)
        return this.rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The info item logs an analytics event and opens the tutorial page in WebviewActivity,
        // passing the URL and title as extras. Every item, this one included, still goes on to the
        // superclass.
        if (item.itemId == R.id.action_item_info) {
            AnalyticsLogger.logEvent(context, AnalyticsLogger.pointTutorialBtnEvent)
            val tutorialUrl = lookupText("web_url_gaining_points_tutorial")
            val webviewIntent = Intent(context, WebviewActivity::class.java)
            webviewIntent.putExtra(
                "EXTRA_WEBVIEW_URL",
                tutorialUrl
            )
            webviewIntent.putExtra(
                "EXTRA_WEBVIEW_TITLE",
                getString(R.string.user_points_gaining_tutorial_title)
            )
            openIntentWithSlide(webviewIntent)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun getAdapter(fragment: PointFragment): PointLogAdapter {
            return fragment.adapter
        }

        @JvmStatic
        fun viewModelOf(fragment: PointFragment): PointViewModel {
            return fragment.viewModel
        }

        @JvmStatic
        fun showToast(fragment: PointFragment, message: String) {
            // Nothing is shown while the fragment has no activity. A failing cast or toast is
            // caught and its stack trace printed instead.
            if (fragment.activity != null) {
                try {
                    val activity = fragment.activity as BaseToolbarActivity?
                    Toast.makeText(activity!!, message, Toast.LENGTH_SHORT).show()
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun showVerifyPhoneDialog(fragment: PointFragment, type: Int) {
            // The type argument is used only to build the PointVerifyCallback, which the dialog
            // receives along with the looked-up title, message and button texts.
            val titleText = fragment.lookupText("coupon_verify_phone_title")
            val messageText = fragment.lookupText("velnezo_verify_phone_message")
            val okBtnText = fragment.getString(R.string.verify)
            val verifyCb = PointVerifyCallback(fragment, type)
            if (fragment.activity != null) {
                try {
                    (fragment.activity as BaseToolbarActivity?)!!.showConfirmDialog(
                        titleText, messageText, okBtnText, verifyCb)
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
        }
    }
}
