/*
 * Captures an owner, an index, a layout node, a theme and flags. On invoke it forwards them with
 * the given composer to ItemComposables.compose and returns Unit. The second argument must be a
 * Number, but the mask actually passed is markChanged(flags | 1).
 */
package app.ui;

import util.AmountFormatter;
import base.Unit;
import common.ItemComposables;
import functions.Function2;
import theme.Theme;
import androidx.compose.runtime.Composer;

public final class ContentRunner implements Function2 {
    public final Object owner;
    public final int index;
    public final LayoutNode state;
    public final Theme theme;
    public final int flags;

    public ContentRunner(Object owner, int index, LayoutNode state, Theme theme, int flags) {
        this.owner = owner;
        this.index = index;
        this.state = state;
        this.theme = theme;
        this.flags = flags;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        changed = AmountFormatter.markChanged(this.flags | 1);
        ItemComposables.compose(this.owner, this.index, this.state, this.theme, composer, changed);
        return Unit.INSTANCE;
    }
}
