/*
 * Lazy value factory whose result depends on kind. Kind 0 builds a ServiceRegistry from a list
 * holding one DefaultServicePlugin, kind 1 returns the Long 5, and any other kind returns null.
 */
package app.image;

import state.SharedState;
import holders.SharedStateHolder;
import plugins.DefaultServicePlugin;
import sequences.SequenceCollectors;
import sequences.SequenceSources;

import kotlin.jvm.functions.Function0;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class LazyServiceProvider implements Function0 {
    public final int kind;

    public LazyServiceProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Iterator it;
                try {
                    it = Arrays.asList(new ServicePlugin[]{new DefaultServicePlugin()}).iterator();
                } catch (Throwable th) {
                    throw new ServiceConfigurationError(th.getMessage(), th);
                }
                // The iterator is turned into a sequence and collected into a list before
                // ServiceRegistry.fromServices receives it.
                return ServiceRegistry.fromServices(SequenceCollectors.toList(SequenceSources.asSequence(it)));
            }
            case 1: {
                com.zipoapps.premiumhelper.e_2.a_2 companion = com.zipoapps.premiumhelper.e_2.L;
                return Long.valueOf(5L);
            }
            default: {
                SharedState state = SharedStateHolder.instance;
                return null;
            }
        }
    }
}
