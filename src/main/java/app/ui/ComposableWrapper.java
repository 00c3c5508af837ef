/*
 * Stores the content function, modifier, layout state, placement and flags for one layout call.
 * When invoked with a composer, it reruns CompareLineSelectListener.layout with those same values.
 * The change mask handed on is computed from the stored flags rather than from the second
 * argument, and the result is always Unit.
 */
package app.ui;

import util.AmountFormatter;
import base.Unit;
import functions.Function2;
import reflect.ComposableFunction;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ComposableWrapper implements Function2 {
    public final ComposableFunction content;
    public final Modifier modifier;
    public final LayoutState state;
    public final Placement placement;
    public final int flags;

    public ComposableWrapper(ComposableFunction content, Modifier modifier, LayoutState state, Placement placement, int flags) {
        this.content = content;
        this.modifier = modifier;
        this.state = state;
        this.placement = placement;
        this.flags = flags;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Using flags | 1 makes sure bit 0 is set before markChanged runs; for example, 6 | 1
        // gives 7.
        changed = AmountFormatter.markChanged(this.flags | 1);
        ComposableFunction content = this.content;
        Modifier modifier = this.modifier;
        LayoutState state = this.state;
        Placement placement = this.placement;
        Unit result = Unit.INSTANCE;
        CompareLineSelectListener.layout(content, modifier, state, placement, composer, changed);
        return Unit.INSTANCE;
    }
}
