package app.injection;

/**
 * A type that can inject members into instances of {@code T}.
 *
 * @param <T> the type into which members can be injected
 */
public interface Injector<T> {
    void inject(T instance);

    /**
     * Builds an injector bound to a specific instance.
     */
    interface InjectorFactory<T> {
        Injector<T> create(T instance);
    }
}
