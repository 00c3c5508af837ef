/*
 * Holds a per-instance cache of LoadChain objects keyed by ClassKey and a single atomically
 * swappable key, plus one fallback chain shared by all instances. The static block builds that
 * chain from a DecodeStep that has Object for all three classes, an empty list, a UnitTranscode
 * and a null last argument.
 */
package app.registry;

import image.key.ClassKey;
import image.load.DecodeStep;
import image.load.LoadChain;
import image.transcode.UnitTranscode;

import collection.SimpleMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class CodecHolder
{

    /**
     * Runs once at class load. The step has to be built first because the chain is created with a
     * list holding it.
     */
    static
    {
        Class pool = Object.class;
        Class transcoders = Object.class;
        Class transcoder = Object.class;
        Object result = Collections.emptyList();
        final UnitTranscode unitTranscode = new UnitTranscode();
        DecodeStep entry = new DecodeStep(pool, transcoders, transcoder, (List) result, unitTranscode, null);
        pool = Object.class;
        transcoders = Object.class;
        transcoder = Object.class;
        result = Collections.singletonList(entry);
        DEFAULT_CODEC = new LoadChain<>(pool, transcoders, transcoder, (List) result, null);
    }

    public final SimpleMap<ClassKey, LoadChain<?, ?, ?>> cache;

    /**
     * A single ClassKey slot that is read and swapped atomically; it starts as null.
     */
    public final AtomicReference<ClassKey> keyRef;

    // Shared placeholder chain built entirely from Object types.
    public static final LoadChain<?, ?, ?> DEFAULT_CODEC;

    public CodecHolder()
    {
        this.cache = new SimpleMap<ClassKey, LoadChain<?, ?, ?>>();
        this.keyRef = new AtomicReference<>();
    }
}
