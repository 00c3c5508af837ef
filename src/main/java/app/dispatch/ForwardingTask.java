/*
 * Holds one deferred call chosen by kind. Kind 0 forwards to i_2.C with the dispatcher's a and b,
 * kind 1 initializes a GlProcessor's renderer and settles a FutureBridge resolver, and any other
 * kind calls F0_2.a with three strings.
 */
package app.dispatch;

import futures.FutureBridge;

import imaging.RangeSpec;

import io.appmetrica.analytics.impl.F0_2;

import java.util.Map;

import processing.GlProcessor;

public final class ForwardingTask implements Runnable {
    public final int kind;
    public final Object target, first, second, third;
    public ForwardingTask(Object target, Object first, Object second, Object third, int kind) {
        this.kind = kind; this.target = target; this.first = first; this.second = second; this.third = third;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0 -> ((androidx.media3.exoplayer.source.i_2) first).C(((androidx.media3.exoplayer.source.i_2.a_2) target).a, ((androidx.media3.exoplayer.source.i_2.a_2) target).b, (AmountTextWatcher) second, (AmountFocusListener) third);
            // Success settles the resolver with null, and a RuntimeException from initialize
            // settles it with that exception; an Error is not caught and leaves the resolver
            // unset.
            case 1 -> { RangeSpec spec = (RangeSpec) first; Map values = (Map) second; FutureBridge.Resolver resolver = (FutureBridge.Resolver) third; GlProcessor processor = (GlProcessor) target; try { processor.renderer.initialize(spec, values); resolver.set(null); } catch (RuntimeException runtimeException) { resolver.setException(runtimeException); } }
            default -> F0_2.a((F0_2) target, (String) first, (String) second, (String) third);
        }
    }
}
