/*
 * Gathers many single-method roles in one object, where the kind passed at construction only
 * changes what isValid(Object) checks. The curve, the list check, the extractor factories and the
 * delegating methods act the same for every kind. The two EventInfo constructors ignore their
 * arguments and fix kind at 18 or 19.
 */
package app.dispatch;

import analytics.PlaybackListener;

import android.os.Bundle;

import androidx.media3.exoplayer.source.g_2;

import color.TransferCurve;

import com.applovin.impl.h5_2;
import com.yandex.div.internal.parser.ListValidator;
import com.yandex.div.internal.parser.ParsingValidatorsKt;
import com.yandex.div.internal.parser.ValueValidator;

import extract.ExtractorProvider;
import extract.StreamExtractor;

import formats.ContainerExtractor;

import io.appmetrica.analytics.impl.g2_2;
import io.appmetrica.analytics.impl.j6_2;

import java.util.List;
import java.util.Objects;

import lists.ListTransforms;

import org.json.JSONObject;

import transform.MappingFunction;

import util.ListenerSet;

import yads.e6_2;
import yads.m92;
import yads.mq0;
import yads.rq0;
import yads.wq;
import yads.xq;

public final class MultiRoleHelper implements MappingFunction, j6_2, TransferCurve, ValueValidator, ListValidator, wq, rq0, ExtractorProvider, ListenerSet.Event {
    public final int kind;
    public MultiRoleHelper(int kind) { this.kind = kind; }
    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false, so combineHash(1, 31, true) is 1232
     * * 31 = 38192; overflow wraps silently.
     */
    public static int combineHash(int i, int j, boolean z) { return (i + Boolean.hashCode(z)) * j; }
    public static String appendLong(long j, String s) { return new StringBuilder(s).append(j).toString(); }
    /**
     * Appends to the caller's builder and returns all of its contents, so any text already in sb
     * is part of the result.
     */
    public static String appendParts(StringBuilder sb, String a, int n, String b) { return sb.append(a).append(n).append(b).toString(); }
    /**
     * Integer division truncates before c is added: (5, 3, 2, 1, 10) gives 15 / 2 = 7, plus 1 is
     * 8, raised to the floor 10; a b of zero throws ArithmeticException.
     */
    public static int scaleAndClamp(int i, int a, int b, int c, int d) { return Math.max(i * a / b + c, d); }
    public static JSONObject readJson(String name, h5_2 reader) { return reader.a(name, new JSONObject()); }
    public MultiRoleHelper(PlaybackListener.EventInfo context, boolean flag, int id) { this.kind = 18; }
    public MultiRoleHelper(PlaybackListener.EventInfo context, int flags, int id) { this.kind = 19; }
    // Both kinds only require a non-null listener.
    @Override
    public void invoke(Object obj) { int i = kind; PlaybackListener listener = (PlaybackListener) obj; switch (i) { case 18: Objects.requireNonNull(listener); break; default: Objects.requireNonNull(listener); break; } }
    @Override
    public StreamExtractor[] createExtractors() { return new StreamExtractor[] { new ContainerExtractor() }; }
    @Override
    public boolean a(Throwable th) { return g2_2.a(th); }
    @Override
    public boolean isValid(Object obj) { return switch (kind) { case 11 -> (Long) obj >= 0L; case 13 -> (Long) obj >= 0L; case 10 -> (Double) obj >= 0.0d && (Double) obj <= 1.0d; case 7 -> ParsingValidatorsKt.doesMatch((String) obj, "^(?!/)(.+)(?<!/)$"); case 9 -> (Long) obj >= 0L; case 8 -> (Long) obj >= 0L; default -> (Long) obj >= 0L; }; }
    @Override
    public mq0[] createExtractors_3() { return m92.a(); }
    @Override
    public xq fromBundle(Bundle bundle) { return e6_2.a(bundle); }
    @Override
    public boolean isValid(List list) { return list.size() >= 1; }
    @Override
    public double toLinear(double d) { return Math.copySign(Math.abs(d) >= 0.04045d ? Math.pow(0.9478672985781991d * Math.abs(d) + 0.05213270142180095d, 2.4d) : Math.abs(d) * 0.07739938080495357d, d); }
    @Override
    public Object apply_2(Object obj) { return com.google.common.collect.f_2.l(ListTransforms.transform(((g_2) obj).getTrackGroups().b, new TrackGroupMapper(0))); }
}
