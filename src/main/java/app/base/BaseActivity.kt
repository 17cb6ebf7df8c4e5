/*
 * Base activity for injected screens: Dagger supplies the view model factory, and the theme is
 * applied before the superclass creation runs.
 */
package app.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.callback.applyTheme
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

abstract class BaseActivity : DaggerAppCompatActivity() {
    @Inject
    lateinit var viewModelFactory : ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
            // Comes before super.onCreate, so whatever applyTheme sets on this activity is already
            // in effect during the superclass setup.
            applyTheme(this)
            super.onCreate(savedInstanceState)
    }

}
