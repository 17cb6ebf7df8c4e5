package app.di.point;

import com.norladex.comCommunity.kotlin.fragment.pointFragment.PointViewModel;
import com.norladex.comCommunity.kotlin.model.point.PointRepository;

/**
 * Creates a PointViewModel each time it is asked, with the repository from its provider.
 */
public final class PointViewModelFactory implements p.a.a {
    public final p.a.a<PointRepository> repositoryProvider;

    public PointViewModelFactory(p.a.a<PointRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        // Each call builds a new view model; nothing is cached here.
        return new PointViewModel(repositoryProvider.get());
    }
}
