/*
 * Adds the key to the store's key set when the effect starts, and returns a StateDisposable for
 * the same store and key as the effect's result.
 */
package app.ui;

import collection.KeySet;
import runtime.DisposableEffectScope;
import functions.Function;

public final class StateEffect implements Function {
    public final RendererCapabilities store;
    public final Object key;

    public StateEffect(RendererCapabilities store, Object key) {
        this.store = store;
        this.key = key;
    }

    public final Object invoke(Object scopeArg) {
        DisposableEffectScope scope = (DisposableEffectScope) scopeArg;
        RendererCapabilities store = this.store;
        KeySet<Object> state = store.state;
        Object key = this.key;
        state.add(key);
        StateDisposable disposable = new StateDisposable(store, key);
        return disposable;
    }
}
