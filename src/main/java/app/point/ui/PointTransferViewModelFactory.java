/*
 * Each get() fetches the repository from the injected provider and builds a new
 * PointTransferViewModel around it; in PointComponent that provider is scoped, so every instance
 * shares one PointRepository.
 */
package app.point.ui;

import com.norladex.comCommunity.kotlin.activity.PointTransferViewModel;
import com.norladex.comCommunity.kotlin.model.point.PointRepository;

import javax.inject.Provider;

public final class PointTransferViewModelFactory implements Provider {
    public final Provider<PointRepository> repositoryProvider;

    public PointTransferViewModelFactory(Provider<PointRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        PointRepository repository = repositoryProvider.get();
        return new PointTransferViewModel(repository);
    }
}
