/*
 * Supplies the owning activity's view-model factory, reading it again on each invocation.
 */
package com.norladex.comCommunity.kotlin.compose

import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity

class ViewModelFactoryProvider(private val owner: BaseActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = owner.viewModelFactory
}
