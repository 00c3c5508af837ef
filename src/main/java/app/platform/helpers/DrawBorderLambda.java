/*
 * Draw-with-content callback that draws the node's content first and then a border on top of it
 * with the captured brush. A rectangle border is a single round-rect call over the packed size.
 * Otherwise it either clips to the area inside the stroke and draws there, or draws the inner
 * shape with the captured offset, size and style.
 */
package app.platform.helpers;

import core.Unit;
import drawing.CanvasDrawScope;
import drawing.ContentDrawScope;
import drawing.DrawScopeDefaults;
import drawing.DrawStyle;
import functions.Mapper;
import graphics.Brush;

public final class DrawBorderLambda implements Mapper {
    public final boolean isRectangle;
    public final Brush brush;
    public final long size;
    public final float cornerRadius;
    public final float strokeWidth;
    public final long innerOffset;
    public final long innerSize;
    public final DrawStyle style;

    public DrawBorderLambda(boolean z, Brush brush, long j, float f, float f2, long j2, long j3, DrawStyle style) {
        this.isRectangle = z;
        this.brush = brush;
        this.size = j;
        this.cornerRadius = f;
        this.strokeWidth = f2;
        this.innerOffset = j2;
        this.innerSize = j3;
        this.style = style;
    }

    @Override
    public final Object invoke(Object obj) {
        ContentDrawScope onDrawWithContent = (ContentDrawScope) obj;
        onDrawWithContent.drawContent();
        boolean z = this.isRectangle;
        Brush brush = this.brush;
        long j = this.size;
        if (z) {
            DrawScopeDefaults.drawRoundRect(onDrawWithContent, brush, 0L, 0L, j, null, 246);
        } else {
            // size packs two floats, with the first in the high 32 bits. That first value is
            // compared against cornerRadius to pick the branch.
            float f = Float.intBitsToFloat((int) (j >> 32));
            float f2 = this.cornerRadius;
            if (f < f2) {
                // The clip is the drawing area inset by strokeWidth on every side. For a 100 by 50
                // area and a stroke of 4, the clip runs from (4, 4) to (96, 46).
                float f3 = Float.intBitsToFloat((int) (onDrawWithContent.getSize() >> 32));
                float f4 = this.strokeWidth;
                float f5 = f3 - f4;
                float f6 = Float.intBitsToFloat((int) (onDrawWithContent.getSize() & 4294967295L)) - f4;
                CanvasDrawScope.DrawParams drawParams = onDrawWithContent.getDrawContext();
                long previousSize = drawParams.getSize();
                drawParams.getCanvas().save();
                try {
                    drawParams.transform.clipRect(f4, f4, f5, f6, 0);
                    DrawScopeDefaults.drawRoundRect(onDrawWithContent, brush, 0L, 0L, j, null, 246);
                } finally {
                    // Runs in finally, so the canvas and the scope's size are restored even if
                    // drawing throws, and the clip does not carry into later drawing.
                    drawParams.getCanvas().restore();
                    drawParams.setSize(previousSize);
                }
            } else {
                DrawScopeDefaults.drawRoundRect(onDrawWithContent, brush, this.innerOffset, this.innerSize, SizeMath.shrink(j, f2), this.style, 208);
            }
        }
        return Unit.INSTANCE;
    }
}
