/*
 * Declares the injector contract for DaggerApplication as an interface extending AndroidInjector,
 * with no added members.
 */
package app.di.network

import dagger.android.AndroidInjector
import app.injection.DaggerApplication

interface ModelFactoryContract: AndroidInjector<DaggerApplication>
