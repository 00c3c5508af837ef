/*
 * Returns an object picked by kind: the shared SharedDefaults instance for 0, a new PackedSize of
 * 0L for 1, a main-looper handler for 2, and a new empty list for any other kind.
 */
package app.factory;

import android.os.Handler;
import android.os.Looper;

import functions.Provider;
import geometry.PackedSize;

import java.util.ArrayList;

public final class CollectionFactory implements Provider {
    public final int kind;

    public CollectionFactory(int kind) {
        this.kind = kind;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SharedDefaults.INSTANCE;
            case 1:
                return new PackedSize(0L);
            case 2:
                // Work posted to this handler runs on the main thread, whatever thread calls
                // invoke.
                return new Handler(Looper.getMainLooper());
            default:
                return new ArrayList();
        }
    }
}
