/*
 * Packs one deferred call into a Runnable whose kind, fixed at construction, picks the call: kind
 * 0 forwards a source event to the i_2 in first, and any other kind calls a_2.d. Arguments are
 * cast only when run executes.
 */
package app.dispatch;

import com.applovin.impl.k0_2;
import com.google.android.ump.FormError;

public final class ConsentOrSourceTask implements Runnable {
    public final int kind;
    public final Object target, first, second, third;
    public ConsentOrSourceTask(Object target, Object first, Object second, Object third, int kind) {
        this.kind = kind; this.target = target; this.first = first; this.second = second; this.third = third;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0 -> ((androidx.media3.exoplayer.source.i_2) first).m(((androidx.media3.exoplayer.source.i_2.a_2) target).a, ((androidx.media3.exoplayer.source.i_2.a_2) target).b, (AmountTextWatcher) second, (AmountFocusListener) third);
            // Stored objects are passed in a different order from the constructor's: second,
            // third, target, then first.
            default -> com.applovin.impl.privacy.cmp.a_2.d((k0_2) second, (com.applovin.impl.privacy.cmp.a_2.a_3) third, (com.applovin.impl.privacy.cmp.a_2) target, (FormError) first);
        }
    }
}
