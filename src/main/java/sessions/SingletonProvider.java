/*
 * Factory whose get() always returns the shared UuidSource.instance. The factory itself is a
 * singleton kept in a nested holder class, which the JVM initializes on its first use.
 */
package sessions;

import inject.Factory;

public final class SingletonProvider implements Factory {

    public static final class InstanceHolder {
        public static final SingletonProvider instance = new SingletonProvider();
    }

    @Override
    public final Object get() {
        UuidSource x = UuidSource.instance;
        return x;
    }
}
