/*
 * Factory that reads a SessionDetails from its provider on each get() call and wraps it in a new
 * SessionDetailsImpl.
 */
package sessions;

import inject.DependencyProvider;
import inject.Factory;

public final class SessionDetailsProvider implements Factory {

    public final DependencyProvider dataProvider;

    public SessionDetailsProvider(DependencyProvider dataProvider){
        this.dataProvider = dataProvider;
    }

    @Override
    public final Object get() {
        SessionDetails x =(SessionDetails) dataProvider.get();
        return new SessionDetailsImpl(x);
    }
}
