/*
 * Base fragment that has its members injected by the nearest dagger.android-style injector when it
 * is attached, then hands out activity-scoped view models built by the injected factory. onAttach
 * finds a HasAndroidInjector and injects this fragment before calling super. Because of that
 * order, viewModelFactory is already set when a lazy view model from injectActivityViewModels is
 * first read.
 */
package com.norladex.comCommunity.kotlin.compose

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.callback.checkNotNull
import dagger.android.HasAndroidInjector
import javax.inject.Inject

abstract class ViewModelFragment : Fragment() {
    /**
     * Set by androidInjector.inject in onAttach; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // View model scoped to the host activity, created by the injected factory
    inline fun <reified VM : ViewModel> injectActivityViewModels(): Lazy<VM> =
        activityViewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        checkNotNull(this, "fragment")
        var parentFragmentManager: Fragment? = this
        var injector: HasAndroidInjector? = null
        // Walk up the parent fragments, then the activity and its application, to find an injector
        while (true) {
            // The first step moves to the parent, so this fragment itself is never checked. The
            // nearest ancestor fragment that is an injector wins over the activity and
            // application.
            parentFragmentManager = parentFragmentManager!!.parentFragment
            if (parentFragmentManager == null) {
                val activity = activity
                if (activity is HasAndroidInjector) {
                    injector = activity
                } else {
                    // With no injector on any parent fragment, the activity or its application,
                    // attaching fails with an IllegalArgumentException that names this class.
                    if (activity!!.application !is HasAndroidInjector) {
                        throw java.lang.IllegalArgumentException(
                            String.format(
                                "No injector was found for %s",
                                javaClass.canonicalName
                            )
                        )
                    }
                    injector =
                        activity.application as HasAndroidInjector
                }
                break
            }
            if (parentFragmentManager is HasAndroidInjector) {
                injector = parentFragmentManager
                break
            }
        }
        if (Log.isLoggable("dagger.android.support", Log.DEBUG)) {
            Log.d("dagger.android.support", String.format(
                "An injector for %s was found in %s",
                javaClass.canonicalName,
                injector!!.javaClass.canonicalName
            ))
        }
        val androidInjector = injector!!.androidInjector()
        checkNotNull(androidInjector, "%s.androidInjector() returned null", injector.javaClass)
        // Injection runs before super.onAttach, so injected fields are ready for every lifecycle
        // step after attach.
        androidInjector.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
