/*
 * Factory that builds a SessionComponents from seven injected providers. Each call to get() asks
 * every provider for a fresh value and wraps the results in a new SessionComponents instance.
 */
package sessions;

import core.EventLogger;
import dispatch.Dispatcher;
import inject.DependencyProvider;
import inject.Factory;
import store.ValueStore;

public final class SessionComponentsFactory implements Factory {

    public final DependencyProvider logProvider , timeProvider, idProvider,userProvider,settingsProvider, storageProvider,dispatcherProvider;

    public SessionComponentsFactory(DependencyProvider logProvider , DependencyProvider timeProvider , DependencyProvider idProvider,DependencyProvider userProvider,DependencyProvider settingsProvider ,DependencyProvider storageProvider,DependencyProvider dispatcherProvider ){
        this.logProvider = logProvider;
        this.timeProvider = timeProvider;
        this.idProvider = idProvider;
        this.userProvider = userProvider;
        this.settingsProvider = settingsProvider;
        this.storageProvider = storageProvider;
        this.dispatcherProvider = dispatcherProvider;
    }
    @Override
    public final Object get() {
        // Providers are queried in field order on every call, so any caching is up to the
        // providers themselves. A value of the wrong type fails here with ClassCastException.
        EventLogger logger =(EventLogger) logProvider.get() ;
        TimeSource time = (TimeSource)timeProvider.get() ;
        IdSource id = (IdSource) idProvider.get();
        SessionState user = (SessionState) userProvider.get();
        ValueStore settings = (ValueStore) settingsProvider.get();
        SessionStorage storage = (SessionStorage) storageProvider.get();
        Dispatcher dispatcher = (Dispatcher) dispatcherProvider.get();
        // Argument order must match the SessionComponents constructor: logger, time, id, session
        // state, settings, storage, then dispatcher.
        return  new SessionComponents(logger , time, id , user,  settings, storage,dispatcher);
    }
}
