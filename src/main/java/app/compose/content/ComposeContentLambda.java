/*
 * Captures every argument of one StateContent.render call so that the call can be replayed later
 * as a two-argument function. The constructor stores the arguments unchanged. invoke takes a
 * Composer and an Integer, then forwards the stored values together with that Composer.
 */
package app.compose.content;

import Cf.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import j1.r_2;

public final class ComposeContentLambda implements Rf.Function2 {
    public final p5.b_2 state;
    public final String title;
    public final Modifier modifier;
    public final Rf.Function1 onConfirm;
    public final Rf.Function1 onDismiss;
    public final c1.b_2 theme;
    public final y1.f_2 font;
    public final float size;
    public final r_2 dimensions;
    /**
     * This value goes to render as it is, while changedMask and defaultMask are first passed
     * through A8.a_2.I in invoke.
     */
    public final int changed;
    public final boolean changedFlags;
    public final int changedMask;
    public final int defaultMask;

    public ComposeContentLambda(p5.b_2 state, String title, Modifier modifier, Rf.Function1 onConfirm, Rf.Function1 onDismiss, c1.b_2 theme, y1.f_2 font, float size, r_2 dimensions, int changed, boolean changedFlags, int changedMask, int defaultMask) {
        this.state = state;
        this.title = title;
        this.modifier = modifier;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.theme = theme;
        this.font = font;
        this.size = size;
        this.dimensions = dimensions;
        this.changed = changed;
        this.changedFlags = changedFlags;
        this.changedMask = changedMask;
        this.defaultMask = defaultMask;
    }

    @Override // Rf.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // The low bit is forced on before the call, so a stored mask of 4 is passed as
        // A8.a_2.I(5).
        int updatedChanged = A8.a_2.I(this.changedMask | 1);
        int updatedDefault = A8.a_2.I(this.defaultMask);
        StateContent.render(this.state, this.title, this.modifier, this.onConfirm, this.onDismiss, this.theme, this.font, this.size, this.dimensions, this.changed, this.changedFlags, (Composer) obj, updatedChanged, updatedDefault);
        return Unit.INSTANCE;
    }
}
