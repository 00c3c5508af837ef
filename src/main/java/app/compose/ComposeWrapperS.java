/*
 * Stores every argument of a plain-string text render call so it can be run later as a function of
 * a composer and an int. invoke does not use the value of its int argument. It builds two flag
 * words from the stored bits and calls OutputConfigurationWrapper.renderText with the stored
 * values, then the composer and those flags.
 */
package app.compose;

import kotlin.Unit;

import format.AmountFormatter;

import text.TextAppearance;

import fonts.TextLayout;
import fonts.FontFamilyRef;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ComposeWrapperS implements Function2 {
    public final int count;
    public final int changedBits;
    public final int defaultBits;
    public final int flags;
    public final int index;
    public final long width;
    public final long height;
    public final long padding;
    public final long offsetX;
    public final String text;
    public final FontFamilyRef shape;
    public final TextLayout insets;
    public final Modifier modifier;
    public final boolean visible;
    public final TextAppearance textStyle;
    public final int size;

    /**
     * The order here must match the argument order in invoke through flags. Unlike the styled
     * variant, three longs come before the FontFamilyRef and one long follows it.
     */
    public ComposeWrapperS(String str, Modifier modifier, TextAppearance textStyle, int i, long j, long j2, long j3, FontFamilyRef fontFamilyRef, long j4, TextLayout textLayout, boolean z, int i2, int i3, int i4, int i5, int i6) {
        this.text = str;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.size = i;
        this.width = j;
        this.height = j2;
        this.padding = j3;
        this.shape = fontFamilyRef;
        this.offsetX = j4;
        this.insets = textLayout;
        this.visible = z;
        this.index = i2;
        this.count = i3;
        this.flags = i4;
        this.changedBits = i5;
        this.defaultBits = i6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is set on changedBits before conversion; for example, stored 2 becomes 3.
        // defaultBits is converted as stored.
        int changedFlags = AmountFormatter.updateChangedFlags(this.changedBits | 1);
        int defaultFlags = AmountFormatter.updateChangedFlags(this.defaultBits);
        OutputConfigurationWrapper.renderText(this.text, this.modifier, this.textStyle, this.size, this.width, this.height, this.padding, this.shape, this.offsetX, this.insets, this.visible, this.index, this.count, this.flags, composer, changedFlags, defaultFlags);
        return Unit.INSTANCE;
    }
}
