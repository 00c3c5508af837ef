package app.metadata;

import B1.G0_2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import callbacks.ResultCallback;

import h3.m;
import h3.q_2;
import h3.r_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import k3.j_2;
import k3.z_2;

import listeners.ListenerCallback;

import q3.P_2;
import q3.e_2;
import q3.u_2;

public final class MetadataRenderer extends e_2 implements Handler.Callback {
    public final Handler u;
    public final y3.a_2 s;
    public final R3.a_2 v;
    public Fd.e_2 w;
    public boolean x;
    public boolean y;
    public long z;
    public r_2 A;
    public long B;
    public final u_2.b_2 t;

    public MetadataRenderer(u_2.b_2 output, Looper outputLooper) {
        super(5);
        y3.a_2 decoderFactory = y3.a_2.a;
        this.t = output;
        // Without a looper there is no Handler, and u applies due entries itself; otherwise this
        // object is the Handler callback, so handleMessage runs on the output looper.
        u = outputLooper == null ? null : new Handler(outputLooper, this);
        this.s = decoderFactory;
        v = new R3.a_2(1);
        B = -9223372036854775807L;
    }

    @Override
    public final void B() {
        A = null;
        w = null;
        B = -9223372036854775807L;
    }

    @Override
    public final void D(long positionUs, boolean joining) {
        A = null;
        // Clearing both flags after a reposition lets u read again and keeps isEnded false until
        // input ends anew.
        x = false;
        y = false;
    }

    @Override
    public final void I(m[] formats, long startPositionUs, long offsetUs) {
        w = s.a(formats[0]);
        r_2 current = A;
        if (current != null) {
            // Pending time c is relative to the old B: with B 1,000, c 500 and a new offset of
            // 1,200, absolute time 1,500 becomes c 300; a new r_2 is built only if c changes.
            long newTimeUs = B + current.c - offsetUs;
            if (newTimeUs != current.c) {
                current = new r_2(newTimeUs, current.b);
            }
            A = current;
        }
        B = offsetUs;
    }

    /**
     * Entries whose r() is null or rejected by s.b are kept as they are. The rest have their p0()
     * bytes copied into v and decoded, and the decoded r_2 is flattened recursively, so nesting of
     * any depth ends as one ordered list and a null decode adds nothing.
     */
    public final void K(r_2 metadata, ArrayList<r_2.b_2> decodedEntries) {
        for (int i = 0; i < metadata.b.length; i++) {
            m wrappedMetadataFormat = metadata.b[i].r();
            if (wrappedMetadataFormat == null || !s.b(wrappedMetadataFormat)) {
                decodedEntries.add(metadata.b[i]);
            } else {
                Fd.e_2 decoder = s.a(wrappedMetadataFormat);
                byte[] wrappedMetadataBytes = metadata.b[i].p0();
                v.h();
                v.j(wrappedMetadataBytes.length);
                ByteBuffer buffer = v.e;
                int sdk = z_2.a_5;
                buffer.put(wrappedMetadataBytes);
                v.k();
                r_2 inChild = decoder.L(v);
                if (inChild == null) continue;
                K(inChild, decodedEntries);
            }
        }
    }

    /**
     * Turns an absolute time into one relative to B, e.g. 5,000 with B 1,000 gives 4,000; both are
     * passed to G0_2.i compared against the sentinel that the constructor and B() store.
     */
    public final long L(long timeUs) {
        G0_2.i(timeUs != -9223372036854775807L);
        G0_2.i(B != -9223372036854775807L);
        return timeUs - B;
    }

    @Override
    public final int a(m format) {
        if (s.b(format)) {
            return P_2.g(format.J == 0 ? 4 : 2, 0, 0, 0);
        }
        return P_2.g(0, 0, 0, 0);
    }

    @Override
    public final String getName() {
        return "MetadataRenderer";
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Only what 1, the code u posts, is handled; anything else throws.
        if (msg.what != 1) {
            throw new IllegalStateException();
        }
        r_2 metadata = (r_2) msg.obj;
        u_2.b_2 output = t;
        u_2 player = output.this$0;
        q_2.a_2 builder = player.W.a();
        for (int i = 0; i < metadata.b.length; i++) {
            metadata.b[i].s0(builder);
        }
        player.W = new q_2(builder);
        q_2 mediaMetadata = player.r();
        boolean equals = mediaMetadata.equals(player.I);
        j_2 listenerSet = player.k;
        // Event 14 is queued only when player.r() differs from the stored I, while event 28
        // carrying the entries is queued every time before b() is called.
        if (!equals) {
            player.I = mediaMetadata;
            listenerSet.c(14, new ListenerCallback(output, 10));
        }
        listenerSet.c(28, new ResultCallback(metadata, 8));
        listenerSet.b();
        return true;
    }

    @Override
    public final boolean isEnded() {
        return this.y;
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final void u(long positionUs, long elapsedRealtimeUs) {
        boolean sourceIsReady = true;
        while (sourceIsReady) {
            // Input is read only while nothing is pending and input has not ended, so at most one
            // r_2 is held.
            if (!x && A == null) {
                int readResult;
                v.h();
                ab.a_2 formatHolder = d;
                formatHolder.a();
                if ((readResult = J(formatHolder, v, 0)) == -4) {
                    if (v.g(4)) {
                        x = true;
                    } else if (v.g >= m_2) {
                        v.j = z;
                        v.k();
                        Fd.e_2 metadataDecoder = w;
                        int sdk = z_2.a_5;
                        r_2 metadata = metadataDecoder.L(v);
                        if (metadata != null) {
                            ArrayList<r_2.b_2> entries = new ArrayList<>(metadata.b.length);
                            K(metadata, entries);
                            if (!entries.isEmpty()) {
                                A = new r_2(this.L(v.g), entries.toArray(new r_2.b_2[0]));
                            }
                        }
                    }
                } else if (readResult == -5) {
                    m format = (m) formatHolder.c;
                    z = format.r;
                }
            }
            // A is delivered once its relative time is at or before the relative position;
            // otherwise the loop exits until the next call.
            if (A != null && A.c <= L(positionUs)) {
                r_2 metadata = A;
                if (u == null) {
                    u_2.b_2 output = t;
                    u_2 player = output.this$0;
                    q_2.a_2 builder = player.W.a();
                    for (int i = 0; i < metadata.b.length; i++) {
                        metadata.b[i].s0(builder);
                    }
                    player.W = new q_2(builder);
                    q_2 mediaMetadata = player.r();
                    boolean equals = mediaMetadata.equals(player.I);
                    j_2 listenerSet = player.k;
                    if (!equals) {
                        player.I = mediaMetadata;
                        listenerSet.c(14, new ListenerCallback(output, 10));
                    }
                    listenerSet.c(28, new ResultCallback(metadata, 8));
                    listenerSet.b();
                } else {
                    u.obtainMessage(1, metadata).sendToTarget();
                }
                A = null;
            } else {
                sourceIsReady = false;
            }
            // y turns true only when input has ended and nothing is pending.
            if (!x || A != null) continue;
            y = true;
        }
    }
}
