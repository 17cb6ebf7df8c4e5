package app.injection;

/**
 * Interface to be implemented by application classes in order to inject the application's class
 * members with {@link Injector}.
 */
public interface HasAndroidInjector {
    Injector<Object> androidInjector();
}
