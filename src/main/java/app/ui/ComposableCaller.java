/*
 * Holds an owner, a key, a theme and flags so the owner's render can be re-invoked with a fresh
 * composer. invoke unpacks the composer and forwards everything to RendererCapabilities.render.
 */
package app.ui;

import util.AmountFormatter;
import base.Unit;
import functions.Function2;
import theme.Theme;
import androidx.compose.runtime.Composer;

public final class ComposableCaller implements Function2 {
    public final RendererCapabilities owner;
    public final Object key;
    public final Theme theme;
    public final int flags;

    public ComposableCaller(RendererCapabilities owner, Object key, Theme theme, int flags) {
        this.owner = owner;
        this.key = key;
        this.theme = theme;
        this.flags = flags;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // This throws ClassCastException if the second argument is not a Number, and the value
        // read is then overwritten by the mask derived from the flags.
        int changed = ((Number) changedArg).intValue();
        changed = AmountFormatter.markChanged(this.flags | 1);
        RendererCapabilities owner = this.owner;
        Object key = this.key;
        Theme theme = this.theme;
        Unit result = Unit.INSTANCE;
        owner.render(key, theme, composer, changed);
        return result;
    }
}
