/*
 * Supplies whatever DefaultProvider.create returns on each get call.
 */
package app.ads2;

import yads.DefaultProvider;
import yads.ObjectSupplier;

public final class DefaultSupplier implements ObjectSupplier {

    @Override
    public Object get() {
        return DefaultProvider.create();
    }
}
