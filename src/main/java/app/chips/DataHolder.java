/*
 * Holds one object whose type depends on the constructor used. The one-argument constructor stores
 * any object; the VectorValues constructor stores an array with one FloatSpring per component.
 * serialize casts data to JsonEncoderConfig and get casts it to FloatSpring[], so each only works
 * on an instance built the matching way; otherwise the cast throws ClassCastException.
 */
package app.chips;

import java.io.IOException;
import java.io.StringWriter;

import animation.AnimationSet;
import animation.FloatAnimation;
import animation.FloatSpring;
import animation.VectorValues;

import json.JsonEncoderConfig;
import json.JsonEncoderContext;

public final class DataHolder implements AnimationSet {
    public final Object data;

    public DataHolder(Object obj) {
        this.data = obj;
    }

    public String serialize(Object value) {
        StringWriter stringWriter = new StringWriter();
        try {
            // The encoders, value encoders, fallback encoder and null-skipping flag are all read
            // from the stored config.
            JsonEncoderContext context = new JsonEncoderContext(stringWriter, ((JsonEncoderConfig) this.data).encoders, ((JsonEncoderConfig) this.data).valueEncoders, ((JsonEncoderConfig) this.data).fallbackEncoder, ((JsonEncoderConfig) this.data).ignoreNullValues);
            context.encode(value);
            context.finish();
            context.writer.flush();
        } catch (IOException unused) {
        }
        return stringWriter.toString();
    }

    @Override
    public final FloatAnimation get(int i) {
        return ((FloatSpring[]) this.data)[i];
    }

    public DataHolder(VectorValues values, float f, float f2) {
        int count = values.size();
        FloatSpring[] springs = new FloatSpring[count];
        for (int i = 0; i < count; i++) {
            // Every spring gets the same f and f2, plus its own component value.
            springs[i] = new FloatSpring(f, f2, values.get(i));
        }
        this.data = springs;
    }
}
