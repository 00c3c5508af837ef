/*
 * Returns one of two fixed values by kind: ConstantDefaults.INSTANCE for 0 and the static
 * Defaults.value for every other kind, so nothing is created per call.
 */
package app.factory;

import functions.Provider;
import predicates.Defaults;

public final class ConstantFactory implements Provider {
    public final int kind;

    public ConstantFactory(int kind) {
        this.kind = kind;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ConstantDefaults.INSTANCE;
            default:
                return Defaults.value;
        }
    }
}
