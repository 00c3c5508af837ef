/*
 * Creates a fresh SuppliedObject on every get call, so no two callers receive the same one.
 */
package app.ads2;

import yads.ObjectSupplier;
import yads.SuppliedObject;

public final class NewInstanceSupplier implements ObjectSupplier {

    @Override
    public Object get() {
        return new SuppliedObject();
    }
}
