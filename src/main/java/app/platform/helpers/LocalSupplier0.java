/*
 * Zero-argument supplier whose kind picks the result. Kind 0 makes a new DefaultStateHolder on
 * each call, kind 1 returns the EmptyValue singleton, kind 2 always throws IllegalStateException,
 * and any other kind returns the EmptyCollection singleton.
 */
package app.platform.helpers;

import collections.EmptyCollection;
import defaults.EmptyValue;
import functions.Provider;
import runtime.CompositionLocalRef;
import variables.VariableMaps;

public final class LocalSupplier0 implements Provider {
    public final int kind;

    public LocalSupplier0(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new DefaultStateHolder();
            case 1:
                return EmptyValue.INSTANCE;
            case 2:
                throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            default:
                CompositionLocalRef localRef = VariableMaps.mapSaver;
                return EmptyCollection.INSTANCE;
        }
    }
}
