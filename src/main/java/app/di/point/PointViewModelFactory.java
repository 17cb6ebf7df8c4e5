/*
 * Creates a new PointViewModel on each get() call. It asks the repository provider for a
 * PointRepository at that moment, so each view model gets whatever instance that provider returns.
 */
package app.di.point;

import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointViewModel;
import com.norladex.comCommunity.kotlin.model.point.PointRepository;

public final class PointViewModelFactory implements javax.inject.Provider {
    public final javax.inject.Provider<PointRepository> repositoryProvider;

    public PointViewModelFactory(javax.inject.Provider<PointRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        // No Dagger null check is applied here, unlike the network factories.
        return new PointViewModel(repositoryProvider.get());
    }
}
