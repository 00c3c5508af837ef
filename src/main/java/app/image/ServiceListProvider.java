/*
 * Lazy factory whose result depends on kind. Kind 0 builds a ServiceRegistry from a one-element
 * list holding a DefaultServiceExtension; every other kind returns Unit.INSTANCE.
 */
package app.image;

import extensions.DefaultServiceExtension;
import sequences.SequenceCollectors;
import sequences.SequenceSources;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class ServiceListProvider implements Function0 {
    public final int kind;

    public ServiceListProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Iterator it;
                try {
                    it = Arrays.asList(new ServiceExtension[]{new DefaultServiceExtension()}).iterator();
                } catch (Throwable th) {
                    throw new ServiceConfigurationError(th.getMessage(), th);
                }
                // The services pass through a sequence and are collected into a list before the
                // registry is built.
                return ServiceRegistry.fromServices(SequenceCollectors.toList(SequenceSources.asSequence(it)));
            }
            default: {
                return Unit.INSTANCE;
            }
        }
    }
}
