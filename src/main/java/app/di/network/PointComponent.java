/*
 * Holds the dependency graph for the points, credit card and pay method screens, using Dagger's
 * provider and Android injector classes. The constructor wires a chain of providers: interceptors
 * into an OkHttp client, that client and the base URL into Retrofit, Retrofit into the two API
 * services, services into repositories, and repositories into ViewModel providers. Those ViewModel
 * providers go into a class-keyed map behind one shared MapViewModelFactory. The nested injector
 * classes hand that factory to each activity or fragment and give each activity a
 * DispatchingAndroidInjector built from the activity-class map, so screens can be injected only
 * after the constructor has run.
 */
package app.di.network;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.norladex.comCommunity.kotlin.activity.PointTransferViewModel;
import com.norladex.comCommunity.kotlin.activity.PointsTransferActivity;
import com.norladex.comCommunity.kotlin.activity.creditCard.CreditCardListActivity;
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity;
import com.norladex.comCommunity.kotlin.activity.point.PointActivity;
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointFragment;
import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointViewModel;
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCardRepository;
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCardRepository_Factory;
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCardService;
import com.norladex.comCommunity.kotlin.model.point.PointRepository;
import com.norladex.comCommunity.kotlin.model.point.PointRepository_Factory;
import com.norladex.comCommunity.kotlin.model.point.PointService;

import app.callback.ThemeUtils;
import app.injection.DaggerApplication;
import app.di.point.PointViewModelFactory;
import app.point.ui.PointTransferViewModelFactory;
import app.point.ui.creditcard.CreditCardViewModel;
import app.point.ui.creditcard.CreditCardViewModelFactory;
import app.payMethod.list.PayMethodListViewModel;
import app.payMethod.list.PayMethodViewModelFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class PointComponent implements ModelFactoryContract {
    /**
     * These four run as field initializers before the constructor body, which works because each
     * provider only stores this; every get() creates a new injector factory.
     */
    public Provider<Object> pointActivityInjectorFactoryProvider = new PointActivityInjectorProvider(this);
    public Provider<Object> pointsTransferInjectorFactoryProvider = new PointsTransferInjectorProvider(this);
    public Provider<Object> creditCardListInjectorFactoryProvider = new CreditCardInjectorProvider(this);
    public Provider<Object> payMethodListInjectorFactoryProvider = new PayMethodInjectorProvider(this);
    public Provider<Interceptor> interceptorProvider;
    public Provider<Interceptor> networkInterceptorProvider;
    public Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
    public Provider<OkHttpClient> okHttpClientProvider;
    public Provider<String> baseUrlProvider;
    public Provider<Retrofit> retrofitProvider;
    public Provider<PointService> pointServiceProvider;
    public Provider<PointRepository> pointRepositoryProvider;
    public Provider<PointViewModel> pointViewModelProvider;
    public Provider<PointTransferViewModel> pointTransferViewModelProvider;
    public Provider<CreditCardService> creditCardServiceProvider;
    public Provider<CreditCardRepository> creditCardRepositoryProvider;
    public Provider<CreditCardViewModel> creditCardViewModelProvider;
    public Provider<PayMethodListViewModel> payMethodListViewModelProvider;
    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;
    public Provider<MapViewModelFactory> viewModelFactoryProvider;

    /**
     * Order matters: each factory receives the provider fields assigned above it by value, so
     * moving a line ahead of its dependencies would hand it null. The application and marker
     * arguments are not used.
     */
    public PointComponent(ViewModelUtils module, Application application, PointActivityInjectorProvider marker) {
        // DoubleCheck.provider runs the wrapped factory once on the first get() and returns the
        // cached instance afterwards, making the interceptors, client, Retrofit, services and
        // repositories single instances for this component's lifetime.
        interceptorProvider = DoubleCheck.provider(new RequestInterceptorFactory(module));
        networkInterceptorProvider = DoubleCheck.provider(new ResponseInterceptorFactory(module));
        loggingInterceptorProvider = DoubleCheck.provider(new LoggingInterceptorFactory(module));
        okHttpClientProvider = DoubleCheck.provider(new OkHttpClientFactory(module, interceptorProvider, networkInterceptorProvider, loggingInterceptorProvider));
        baseUrlProvider = DoubleCheck.provider(new BaseUrlProvider(module));
        // Both API services below share this one Retrofit, and through it one OkHttpClient and
        // base URL.
        retrofitProvider = DoubleCheck.provider(new RetrofitFactory(module, okHttpClientProvider, baseUrlProvider));
        pointServiceProvider = DoubleCheck.provider(new PointServiceFactory(module, retrofitProvider));
        pointRepositoryProvider = DoubleCheck.provider(PointRepository_Factory.create(pointServiceProvider));
        // ViewModel providers are not wrapped, so every get() builds a new ViewModel, while all of
        // them share the single scoped repository.
        pointViewModelProvider = new PointViewModelFactory(pointRepositoryProvider);
        pointTransferViewModelProvider = new PointTransferViewModelFactory(pointRepositoryProvider);
        creditCardServiceProvider = DoubleCheck.provider(new CreditCardServiceProvider(module, retrofitProvider));
        creditCardRepositoryProvider = DoubleCheck.provider(CreditCardRepository_Factory.create(creditCardServiceProvider));
        // The credit card and pay method ViewModels both draw from the same CreditCardRepository
        // instance.
        creditCardViewModelProvider = new CreditCardViewModelFactory(creditCardRepositoryProvider);
        payMethodListViewModelProvider = new PayMethodViewModelFactory(creditCardRepositoryProvider);

        // The map is keyed by ViewModel class, which is the form MapViewModelFactory receives;
        // each key and provider goes through ThemeUtils.checkNotNull before the put, and the
        // expected size of four matches the four entries.
        LinkedHashMap map = ThemeUtils.newLinkedHashMapWithExpectedSize(4);
        ThemeUtils.checkNotNull(PointViewModel.class, "key");
        ThemeUtils.checkNotNull(pointViewModelProvider, "provider");
        map.put(PointViewModel.class, pointViewModelProvider);
        ThemeUtils.checkNotNull(PointTransferViewModel.class, "key");
        ThemeUtils.checkNotNull(pointTransferViewModelProvider, "provider");
        map.put(PointTransferViewModel.class, pointTransferViewModelProvider);
        ThemeUtils.checkNotNull(CreditCardViewModel.class, "key");
        ThemeUtils.checkNotNull(creditCardViewModelProvider, "provider");
        map.put(CreditCardViewModel.class, creditCardViewModelProvider);
        ThemeUtils.checkNotNull(PayMethodListViewModel.class, "key");
        ThemeUtils.checkNotNull(payMethodListViewModelProvider, "provider");
        map.put(PayMethodListViewModel.class, payMethodListViewModelProvider);

        // InstanceFactory returns this same map object from every get().
        viewModelMapProvider = InstanceFactory.create(map);
        // Scoped, so every activity and fragment injected below receives the same
        // MapViewModelFactory instance.
        viewModelFactoryProvider = DoubleCheck.provider(new MapProviderFactory(viewModelMapProvider));
    }

    /**
     * Gives the application a freshly built dispatching injector, through which the four activity
     * classes of buildAndroidInjector are resolved.
     */
    @Override
    public void inject(DaggerApplication o) {
        o.androidInjector = buildAndroidInjector();
    }

    /**
     * Builds a new DispatchingAndroidInjector on each call, mapping each of the four activity
     * classes to the provider of its injector factory; the second, string-keyed map is left empty.
     * No fragment class is included, so within this component only PointActivity, which builds its
     * own map, can inject fragments.
     */
    public final DispatchingAndroidInjector<Object> buildAndroidInjector() {
        HashMap map = ThemeUtils.newLinkedHashMapWithExpectedSize(4);
        map.put(PointActivity.class, pointActivityInjectorFactoryProvider);
        map.put(PointsTransferActivity.class, pointsTransferInjectorFactoryProvider);
        map.put(CreditCardListActivity.class, creditCardListInjectorFactoryProvider);
        map.put(PayMethodListActivity.class, payMethodListInjectorFactoryProvider);
        // With four entries the map is non-empty, so the unmodifiable view is the one passed on.
        Map map1 = map.size() != 0 ? Collections.unmodifiableMap(map) : Collections.emptyMap();
        Map map2 = Collections.emptyMap();
        return DispatchingAndroidInjector_Factory.newInstance(map1, map2);
    }

    /**
     * Injects a PayMethodListActivity: the constructor ignores its argument, and inject casts the
     * instance, installs a new dispatching injector from buildAndroidInjector, then sets the
     * shared ViewModel factory. Passing any other type fails with ClassCastException.
     */
    public final class PayMethodListInjector implements AndroidInjector {
        public PayMethodListInjector(PayMethodListActivity payMethodListActivity) {
        }

        @Override
        public void inject(Object o) {
            PayMethodListActivity activity = (PayMethodListActivity) o;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, PointComponent.this.buildAndroidInjector());
            activity.viewModelFactory = PointComponent.this.viewModelFactoryProvider.get();
        }
    }

    /**
     * Creates a new PayMethodListInjector for each activity instance; the marker argument is
     * ignored.
     */
    public final class PayMethodListInjectorFactory implements AndroidInjector.Factory {
        public PayMethodListInjectorFactory(PointActivityInjectorProvider marker) {
        }

        @Override
        public AndroidInjector create(Object o) {
            PayMethodListActivity activity = (PayMethodListActivity) o;
            return new PayMethodListInjector(activity);
        }
    }

    /**
     * Same steps as PayMethodListInjector, for CreditCardListActivity.
     */
    public final class CreditCardListInjector implements AndroidInjector {
        public CreditCardListInjector(CreditCardListActivity creditCardListActivity) {
        }

        @Override
        public void inject(Object o) {
            CreditCardListActivity activity = (CreditCardListActivity) o;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, PointComponent.this.buildAndroidInjector());
            activity.viewModelFactory = PointComponent.this.viewModelFactoryProvider.get();
        }
    }

    /**
     * Returns a new CreditCardListInjector per activity.
     */
    public final class CreditCardListInjectorFactory implements AndroidInjector.Factory {
        public CreditCardListInjectorFactory(PointActivityInjectorProvider marker) {
        }

        @Override
        public AndroidInjector create(Object o) {
            CreditCardListActivity activity = (CreditCardListActivity) o;
            return new CreditCardListInjector(activity);
        }
    }

    /**
     * Same steps as PayMethodListInjector, for PointsTransferActivity.
     */
    public final class PointsTransferInjector implements AndroidInjector {
        public PointsTransferInjector(PointsTransferActivity pointsTransferActivity) {
        }

        @Override
        public void inject(Object o) {
            PointsTransferActivity activity = (PointsTransferActivity) o;
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, PointComponent.this.buildAndroidInjector());
            activity.viewModelFactory = PointComponent.this.viewModelFactoryProvider.get();
        }
    }

    /**
     * Returns a new PointsTransferInjector per activity.
     */
    public final class PointsTransferInjectorFactory implements AndroidInjector.Factory {
        public PointsTransferInjectorFactory(PointActivityInjectorProvider marker) {
        }

        @Override
        public AndroidInjector create(Object o) {
            PointsTransferActivity activity = (PointsTransferActivity) o;
            return new PointsTransferInjector(activity);
        }
    }

    /**
     * Injects a PointActivity; unlike the other activity injectors it builds its own dispatching
     * map that also contains PointFragment, so fragments hosted by this activity can be injected
     * through it.
     */
    public final class PointActivityInjector implements AndroidInjector {
        /**
         * Created once per PointActivityInjector, so each PointActivity instance gets its own
         * fragment factory provider bound to this injector.
         */
        public Provider<Object> pointFragmentInjectorFactoryProvider = new PointFragmentInjectorProvider(this);

        public PointActivityInjector(PointActivity pointActivity, PointActivityInjectorProvider marker) {
        }

        @Override
        public void inject(Object o) {
            PointActivity activity = (PointActivity) o;
            // Five entries: the four activity factories from the component plus this injector's
            // fragment factory; the dispatching injector is rebuilt on every inject call.
            HashMap map = ThemeUtils.newLinkedHashMapWithExpectedSize(5);
            map.put(PointActivity.class, PointComponent.this.pointActivityInjectorFactoryProvider);
            map.put(PointsTransferActivity.class, PointComponent.this.pointsTransferInjectorFactoryProvider);
            map.put(CreditCardListActivity.class, PointComponent.this.creditCardListInjectorFactoryProvider);
            map.put(PayMethodListActivity.class, PointComponent.this.payMethodListInjectorFactoryProvider);
            map.put(PointFragment.class, pointFragmentInjectorFactoryProvider);
            Map map1 = map.size() != 0 ? Collections.unmodifiableMap(map) : Collections.emptyMap();
            Map map2 = Collections.emptyMap();
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, DispatchingAndroidInjector_Factory.newInstance(map1, map2));
            activity.viewModelFactory = PointComponent.this.viewModelFactoryProvider.get();
        }

        /**
         * Only sets viewModelFactory on the fragment; the fragment gets no AndroidInjector of its
         * own.
         */
        public final class PointFragmentInjector implements AndroidInjector {
            public PointFragmentInjector(PointFragment pointFragment) {
            }

            @Override
            public void inject(Object o) {
                ((PointFragment) o).viewModelFactory = PointComponent.this.viewModelFactoryProvider.get();
            }
        }

        /**
         * Returns a new PointFragmentInjector for each fragment; the marker argument is ignored.
         */
        public final class PointFragmentInjectorFactory implements AndroidInjector.Factory {
            public PointFragmentInjectorFactory(PointActivityInjectorProvider marker) {
            }

            @Override
            public AndroidInjector create(Object o) {
                PointFragment fragment = (PointFragment) o;
                return new PointFragmentInjector(fragment);
            }
        }
    }

    /**
     * Each create builds a new PointActivityInjector, and with it a new fragment provider, for the
     * given PointActivity.
     */
    public final class PointActivityInjectorFactory implements AndroidInjector.Factory {
        public PointActivityInjectorFactory(PointActivityInjectorProvider marker) {
        }

        @Override
        public AndroidInjector create(Object o) {
            PointActivity activity = (PointActivity) o;
            return new PointActivityInjector(activity, null);
        }
    }
}
