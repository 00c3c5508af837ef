/*
 * Injection factory that supplies StoreConfig.DEFAULT, throwing NullPointerException if it is
 * null; Holder keeps one shared instance, created when Holder is first used.
 */
package app.storage;

import app.inject.Factory;

public final class EventStoreConfigProvider implements Factory {

    @Override
  public Object get() {
    EventStoreConfig config = StoreConfig.DEFAULT;
    if (config == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return config;
  }

  public static final class Holder {
    public static final EventStoreConfigProvider INSTANCE = new EventStoreConfigProvider();
  }

}
