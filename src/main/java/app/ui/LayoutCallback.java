/*
 * Runs as a disposable-effect body. It builds a MeasureBlock from the captured measure state,
 * policy and scope, installs it on the layout state, and returns a StateWrapper around that state
 * as the effect's result. The effect scope argument is cast but not otherwise used.
 */
package app.ui;

import runtime.DisposableEffectScope;
import functions.Function;

public final class LayoutCallback implements Function {
    public final LayoutState state;
    public final MeasureState measure;
    public final androidx.compose.ui.layout.A_2 policy;
    public final LayoutScope scope;

    public LayoutCallback(LayoutState state, MeasureState measure, androidx.compose.ui.layout.A_2 policy, LayoutScope scope) {
        this.state = state;
        this.measure = measure;
        this.policy = policy;
        this.scope = scope;
    }

    public final Object invoke(Object effectScopeArg) {
        DisposableEffectScope effectScope = (DisposableEffectScope) effectScopeArg;
        androidx.compose.ui.layout.A_2 policy = this.policy;
        LayoutScope scope = this.scope;
        MeasureState measure = this.measure;
        MeasureBlock measureBlock = new MeasureBlock(measure, policy, scope);
        LayoutState state = this.state;
        // This replaces any block set by an earlier run, so the latest policy and scope take
        // effect.
        state.measureBlock = measureBlock;
        StateWrapper wrapper = new StateWrapper(state);
        return wrapper;
    }
}
