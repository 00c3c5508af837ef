/*
 * Returns ValueDefaults.INSTANCE when kind is 0. Every other kind reads HolderDefaults.DEFAULT and
 * then returns null, so callers of those kinds get null.
 */
package app.factory;

import functions.Provider;
import runtime.Holder;
import saveable.HolderDefaults;

public final class ValueFactory implements Provider {
    public final int kind;

    public ValueFactory(int kind) {
        this.kind = kind;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ValueDefaults.INSTANCE;
            default:
                Holder holder = HolderDefaults.DEFAULT;
                return null;
        }
    }
}
