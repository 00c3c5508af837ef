/*
 * Holds the injected providers as public fields that must be assigned before either getter is
 * called. A null provider makes its getter throw NullPointerException. getSessionDetails() returns
 * the object supplied by sessionComponentProvider, and getMediaMetadata() returns the object
 * supplied by settingsComponentProvider.
 */
package sessions;

import core.EventLogger;
import core.LocalConfig;
import core.RemoteConfig;
import inject.DependencyProvider;
import inject.InstanceFactory;
import store.ValueStore;

public final class SessionsComponent implements NextClickListener {
    public InstanceFactory backendProvider;
    public InstanceFactory appContextProvider;
    public DependencyProvider<LocalConfig> configProvider;
    public DependencyProvider<SessionState> sessionProvider;
    public InstanceFactory clockProvider;
    public DependencyProvider<ApplicationInfo> appInfoProvider;
    public InstanceFactory uuidProvider;
    public DependencyProvider<RemoteConfig> sessionSettingsProvider;
    public InstanceFactory contextProvider;
    public DependencyProvider<EventLogger> eventsProvider;
    public DependencyProvider<EventEncoder> eventEncoderProvider;
    public DependencyProvider<TimeSource> timeSourceProvider;
    public DependencyProvider<EventTransport> transportProvider;
    public DependencyProvider<ValueStore<StoredSession>> eventStoreProvider;
    public DependencyProvider<SessionComponents> sessionComponentProvider;
    public DependencyProvider<MediaMetadata> settingsComponentProvider;

    @Override
    public final SessionDetails getSessionDetails() {
         // The cast to SessionComponents and the return as SessionDetails compile only because
         // SessionComponents is assignable to SessionDetails. Whether this returns a new or a
         // shared object depends on the provider.
         SessionComponents n= (SessionComponents)sessionComponentProvider.get();
         return n;
    }

    @Override
    public final MediaMetadata getMediaMetadata() {
        MediaMetadata n=(MediaMetadata)settingsComponentProvider.get();
          return n;
    }
}
