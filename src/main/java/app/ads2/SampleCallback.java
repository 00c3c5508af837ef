/*
 * Serves two roles. As an item consumer it writes one encoded sample to the SampleWriter held in
 * target; as a listener action it reports count and timestamp to an EventContext, with the call
 * chosen by mode. accept encodes the sample, copies the bytes into the writer's buffer and writes
 * them. It then writes metadata whose time is the sample time plus either the writer's offset or
 * this timestamp.
 */
package app.ads2;

import app.interop.Assertions;

import media.DataBuffer;
import media.ItemConsumer;

import sample.SampleEncoder;
import sample.SampleItem;
import sample.SampleWriter;

import yads.EventContext;
import yads.EventDispatcher;
import yads.EventSink;
import yads.ListenerAction;

public final class SampleCallback implements ListenerAction, ItemConsumer {

    public final int mode;

    public final Object target;

    /**
     * Base time added when the writer's offset is Long.MAX_VALUE. It is also the metadata time
     * itself when the sample carries the unset sentinel.
     */
    public final long timestamp;

    /**
     * Passed as the second argument to writeMetadata and as the count to either dispatcher call.
     */
    public final int count;

    /**
     * Arguments arrive as target, count, mode, time, not in field order.
     */
    public SampleCallback(Object object, int i, int mode, long time) {
        this.mode = mode; this.target = object;
        this.timestamp = time; this.count = i;
    }

    @Override
    public void accept(Object o) {
        SampleItem sample = (SampleItem) o;

        SampleWriter trackOutput = (SampleWriter) target;

        // config is dereferenced for offsetUs below, so it is checked before any data is written.
        Assertions.checkNotNull(trackOutput.config);

        byte[] bytes = SampleEncoder.encode(sample.payload, sample.extent);

        DataBuffer buffer = trackOutput.buffer;

        // Data length and metadata size both use bytes.length, so the two always agree.
        buffer.setData(bytes.length, bytes);
        trackOutput.output.writeData(bytes.length, buffer);

        long time = sample.timeUs;
        long sampleTime = this.timestamp;

        // Without a sample time the offset must be unset; otherwise a set offset replaces the base time.
        if (time == -9223372036854775807L) {
            Assertions.checkState(trackOutput.config.offsetUs == Long.MAX_VALUE);
        } else {

            long offset = trackOutput.config.offsetUs;

            // Example: timeUs 1000, offsetUs Long.MAX_VALUE and timestamp 500 give 1500. With
            // offsetUs 200 the result is 1200, and the timestamp is ignored.
            if (offset == Long.MAX_VALUE) {
                time += sampleTime;
            } else {
                time += offset;
            }
            sampleTime = time;
        }

        int j = bytes.length;
        trackOutput.output.writeMetadata(sampleTime, this.count, j, 0, null);
    }

    @Override
    public void invoke(Object o) {
        // Both branches pass the same two values, in opposite argument orders, to two different
        // dispatcher methods.
        switch (this.mode) {
            case 0:
                EventDispatcher.onTimedCount((EventContext) target, this.timestamp, this.count, (EventSink) o);
                return;
            default:
                EventDispatcher.onCountAtTime((EventContext) target, this.count, this.timestamp, (EventSink) o);
        }
    }

    /**
     * Fixes mode to 1, so invoke always takes the onCountAtTime branch.
     */
    public SampleCallback(EventContext context, int i, long time) {
        mode = 1;
        target = context;
        this.count = i;
        timestamp = time;
    }
}
