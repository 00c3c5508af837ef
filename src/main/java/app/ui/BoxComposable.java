/*
 * Captures a theme and flag bits so that a render call can be replayed later as a two-argument
 * function of composer and change mask, which delegates to ExoPlayerImpl.render.
 */
package app.ui;

import util.AmountFormatter;
import base.Unit;
import functions.Function2;
import theme.Theme;
import androidx.compose.runtime.Composer;
import media.ExoPlayerImpl;

public final class BoxComposable implements Function2 {
    public final Theme theme;
    public final int flags;

    public BoxComposable(Theme theme, int flags) {
        this.theme = theme;
        this.flags = flags;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // The mask passed on comes from the stored flags with bit 0 set, and it replaces the
        // incoming argument.
        changed = AmountFormatter.markChanged(this.flags | 1);
        Theme theme = this.theme;
        Unit result = Unit.INSTANCE;
        ExoPlayerImpl.render(theme, composer, changed);
        return result;
    }
}
