/*
 * Zero-argument supplier. Kind 0 returns the LocalDefaults singleton, and any other kind returns a
 * new plain Object on each call, so no two of those results are identical.
 */
package app.platform.helpers;

import runtime.CompositionLocalRef;

public final class ThunkFunction0 implements functions.Provider {
    public final int kind;

    public ThunkFunction0(int i) {
        this.kind = i;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                CompositionLocalRef localRef = androidx.compose.foundation.e_2.a;
                return LocalDefaults.INSTANCE;
            default:
                return new Object();
        }
    }
}
