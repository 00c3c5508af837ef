/*
 * Replays MediaMetadata.render for a captured listener, key, index and state, so the call can run
 * again with a new composer. invoke casts the composer, derives the change mask from the stored
 * flags and returns Unit.
 */
package app.ui;

import util.AmountFormatter;
import base.Unit;
import functions.Function2;
import androidx.compose.runtime.Composer;

public final class ComposableInvoker implements Function2 {
    public final DateClickListener owner;
    public final Object key;
    public final int index;
    public final Object state;
    public final int flags;

    public ComposableInvoker(DateClickListener owner, Object key, int index, Object state, int flags) {
        this.owner = owner;
        this.key = key;
        this.index = index;
        this.state = state;
        this.flags = flags;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Bit 0 is set on the flags before markChanged sees them (for example, 4 becomes 5), so
        // the forwarded mask never comes from the caller's value.
        changed = AmountFormatter.markChanged(this.flags | 1);
        DateClickListener owner = this.owner;
        Object key = this.key;
        int index = this.index;
        Object state = this.state;
        MediaMetadata.render(owner, key, index, state, composer, changed);
        return Unit.INSTANCE;
    }
}
