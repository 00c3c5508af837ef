/*
 * Supplies one of two values, chosen by selector, each time it is invoked.
 */
package app.compose.content;

import Q0.r1_2;

public final class ProviderLambda implements Rf.Function0 {
    public final int selector;

    public ProviderLambda(int selector) {
        this.selector = selector;
    }

    @Override // Rf.Function0
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                r1_2 centsFormat = AmountTextWatcher.centsFormat;
                // Selector 0 yields the shared ContentDefaults.value; any other selector builds a
                // fresh M0.k_2 on every call.
                return ContentDefaults.value;
            default:
                return new M0.k_2(3);
        }
    }
}
