/*
 * Draw-with-content callback that draws the node's content and then a rectangle over it, using the
 * captured brush, offset, size and decoder.
 */
package app.platform.helpers;

import core.Unit;
import decoders.MetadataDecoder;
import drawing.ContentDrawScope;
import drawing.DrawScopeDefaults;
import functions.Mapper;
import graphics.Brush;

public final class DrawLambda implements Mapper {
    public final Brush brush;
    public final long offset;
    public final long size;
    public final MetadataDecoder decoder;

    public DrawLambda(Brush brush, long j, long j2, MetadataDecoder metadataDecoder) {
        this.brush = brush;
        this.offset = j;
        this.size = j2;
        this.decoder = metadataDecoder;
    }

    @Override
    public final Object invoke(Object obj) {
        ContentDrawScope drawBehind = (ContentDrawScope) obj;
        // The content is drawn first so the rectangle lands on top; reversing the order would put
        // the rectangle behind the content.
        drawBehind.drawContent();
        MetadataDecoder metadataDecoder = this.decoder;
        DrawScopeDefaults.drawRect(drawBehind, this.brush, this.offset, this.size, 0.0f, metadataDecoder, 104);
        return Unit.INSTANCE;
    }
}
