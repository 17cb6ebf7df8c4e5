/*
 * Hosts the points screen. On creation it adds a PointFragment into the content frame of the
 * layout that getContentLayoutId returns, then sets the toolbar title and back icon. Both the
 * system back press and the toolbar home item go through goBack.
 */
package com.norladex.comCommunity.kotlin.activity.point

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.point.ui.BaseToolbarActivity
import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment

class PointActivity : BaseToolbarActivity() {

    override fun onBackPressed() {
        finishWithAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragment: Fragment = PointFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.contentFrame, fragment)
        if (savedInstanceState == null) transaction.commit()

        adjustToolbarPadding()
        this.toolbarHolder.toolbar.title = getString(R.string.point_activity_title)
        this.toolbarHolder.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // After finishWithAnimation, the home item still falls through to the superclass handler.
        if (item.itemId == android.R.id.home) {
            finishWithAnimation()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_point
    }
}
