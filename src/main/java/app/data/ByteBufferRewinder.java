/*
 * Lets Glide's data loading read a ByteBuffer again: the Factory wraps each buffer it is given,
 * and each rewindAndGet moves that same buffer's position back to zero before returning it.
 */
package app.data;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferRewinder implements DataRewinder {
    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final Object rewindAndGet() throws IOException {
        // Only the position is reset; the limit and contents stay as they were, so a buffer whose
        // limit was lowered stays short.
        ByteBuffer buffer = this.buffer;
        ((java.nio.Buffer)buffer).position(0);
        return buffer;
    }

    @Override
    public final void cleanup() { }

    public static final class Factory implements DataRewinder.Factory {
        @Override
        public final Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public final DataRewinder build(Object data) {
            // The cast relies on data being a ByteBuffer, matching getDataClass; any other type
            // throws ClassCastException here.
            return new ByteBufferRewinder((ByteBuffer) data);
        }
    }
}
