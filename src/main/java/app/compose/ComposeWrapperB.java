/*
 * Stores every argument of a styled-text render call so it can be run later as a function of a
 * composer and an int. invoke does not use the value of its int argument. It builds two flag words
 * from the stored bits and calls OutputConfigurationWrapper.renderStyledText with the stored
 * values, then the composer and those flags.
 */
package app.compose;

import kotlin.Unit;

import format.AmountFormatter;

import text.StyledText;
import text.TextAppearance;

import fonts.TextLayout;
import fonts.FontFamilyRef;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ComposeWrapperB implements Function2 {
    public final StyledText content;
    public final int count;
    public final int changedBits;
    public final int defaultBits;
    public final int flags;
    public final int index;
    public final long width;
    public final long height;
    public final FontFamilyRef shape;
    public final long offsetX;
    public final long offsetY;
    public final TextLayout insets;
    public final Modifier modifier;
    public final boolean visible;
    public final TextAppearance padding;
    public final int size;

    /**
     * Parameters are stored in the same order that invoke passes them to renderStyledText, through
     * flags; reordering either side moves values into the wrong slots. Here the FontFamilyRef
     * comes after two longs, and two more longs follow it.
     */
    public ComposeWrapperB(StyledText content, Modifier modifier, TextAppearance padding, int i, long j, long j2, FontFamilyRef fontFamilyRef, long j3, long j4, TextLayout textLayout, boolean z, int i2, int i3, int i4, int i5, int i6) {
        this.content = content;
        this.modifier = modifier;
        this.padding = padding;
        this.size = i;
        this.width = j;
        this.height = j2;
        this.shape = fontFamilyRef;
        this.offsetX = j3;
        this.offsetY = j4;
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
        // Bit 0 is set on the stored changed bits before they go through updateChangedFlags; for
        // example, stored 4 becomes 5. The default bits are passed through without that change.
        int changedFlags = AmountFormatter.updateChangedFlags(this.changedBits | 1);
        int defaultFlags = AmountFormatter.updateChangedFlags(this.defaultBits);
        OutputConfigurationWrapper.renderStyledText(this.content, this.modifier, this.padding, this.size, this.width, this.height, this.shape, this.offsetX, this.offsetY, this.insets, this.visible, this.index, this.count, this.flags, composer, changedFlags, defaultFlags);
        return Unit.INSTANCE;
    }
}
