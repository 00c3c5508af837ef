/*
 * Returns ContentState.Default.INSTANCE for selector 0 and Unit.INSTANCE for any other selector,
 * and keeps no other state.
 */
package app.compose.content;

import Cf.Unit;

public final class ValueLambda implements Rf.Function0 {
    public final int selector;

    public ValueLambda(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return ContentState.Default.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
