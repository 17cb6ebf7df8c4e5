package app.point.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import app.base.BaseActivity

/**
 * The activity's view model, made by the factory its injector set (PointComponent's MapViewModelFactory);
 * what activity-ktx's `viewModels { viewModelFactory }` does (activity-ktx is not served).
 */
inline fun <reified VM : ViewModel> BaseActivity.injectViewModels(): Lazy<VM> =
    ViewModelLazy(VM::class, { viewModelStore }, { viewModelFactory })
