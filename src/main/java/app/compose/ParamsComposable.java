/*
 * Stores the arguments of a bordered clickable box so it can be drawn when a composer invokes it.
 * invoke passes the stored fields to ClickableBoxes.drawBorderedClickableBox in constructor order,
 * then the composer and two flag words.
 */
package app.compose;

import app.platform.helpers.StyleConfig;

import format.AmountFormatter;

import kotlin.Unit;

import overflow.OverflowMode;

import foundation.DecorationSpec;
import foundation.Palette;

import appearance.ColorSpec;

import composables.ContentBlock;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import typography.TextStyleSpec;

public final class ParamsComposable implements Function2 {
    public final float alpha;
    public final Function0 content;
    public final int endPadding;
    public final boolean enabled;
    public final long fontSize;
    public final long letterSpacing;
    public final long lineHeight;
    public final Modifier modifier;
    public final int maxLines;
    public final OverflowMode overflow;
    public final ContentBlock contentColor;
    public final ColorSpec.TextColor textColor;
    public final StyleConfig style;
    /**
     * Despite the name, this value becomes the changed flag word in invoke, not a padding.
     */
    public final int startPadding;
    public final Palette.Colors colors;
    public final DecorationSpec textDecoration;
    public final TextStyleSpec textStyle;

    /**
     * The parameter order matches the argument order in invoke. The last two ints are stored as
     * startPadding and endPadding and become the changed and default flags, so they must stay
     * last.
     */
    public ParamsComposable(Function0 content, boolean z, TextStyleSpec textStyle, long j, long j2, DecorationSpec textDecoration, long j3, float f, Modifier modifier, int i, StyleConfig style, OverflowMode overflow, Palette.Colors colors, ColorSpec.TextColor textColor, ContentBlock contentColor, int i2, int i3) {
        this.content = content;
        this.enabled = z;
        this.textStyle = textStyle;
        this.fontSize = j;
        this.letterSpacing = j2;
        this.textDecoration = textDecoration;
        this.lineHeight = j3;
        this.alpha = f;
        this.modifier = modifier;
        this.maxLines = i;
        this.style = style;
        this.overflow = overflow;
        this.colors = colors;
        this.textColor = textColor;
        this.contentColor = contentColor;
        this.startPadding = i2;
        this.endPadding = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is set before conversion; for example, a stored 6 becomes 7 before
        // updateChangedFlags. endPadding is converted unchanged.
        int changedFlags = AmountFormatter.updateChangedFlags(this.startPadding | 1);
        int defaultFlags = AmountFormatter.updateChangedFlags(this.endPadding);
        ClickableBoxes.drawBorderedClickableBox(this.content, this.enabled, this.textStyle, this.fontSize, this.letterSpacing, this.textDecoration, this.lineHeight, this.alpha, this.modifier, this.maxLines, this.style, this.overflow, this.colors, this.textColor, this.contentColor, composer, changedFlags, defaultFlags);
        return Unit.INSTANCE;
    }
}
