/*
 * The kind value picks the branch in apply_2 (7, 8, 12), isValid (15, 16, 18, 19) and invoke (28),
 * and any other value takes each method's default branch. readRecord and onPair do not read kind.
 * The static helpers keep no state. Only appendAndInvoke and appendFour write into a builder that
 * the caller supplies.
 */
package app.interop;

import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.util.JsonReader;

import androidx.fragment.app.Fragment;

import com.applovin.impl.h5_2;
import com.applovin.impl.y2_2;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.measurement.internal.zzic;
import com.yandex.div.internal.Assert;
import com.yandex.div.internal.parser.ListValidator;
import com.yandex.div.internal.parser.ValueValidator;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.impl.pl;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.regex.Matcher;

import yads.bf0;
import yads.md0;
import yads.od0;
import yads.wq;
import yads.xq;

import app.analytics.AnalyticsCollector;
import app.analytics.PlaybackListener;
import app.callbacks.SelectorCallback;
import app.convert.Converter;
import app.media.ListenerSet;
import app.media.MediaLog;
import app.media.TimeSource;
import app.model.ThreadRecord;
import app.navigation.PermissionActivity;
import app.permissions.PermissionDialogObserver;
import app.permissions.PermissionScope;
import app.permissions.PermissionUtils;
import app.report.ReportJsonReader;
import app.transform.Transformer;
import app.ui.core.PreferenceReader;

/**
 * Shared implementation of several callback interfaces, with {@code kind} choosing
 * the behaviour, plus small string-building helpers.
 */
public final class StringBuilders implements ReportJsonReader.RecordReader, Transformer, FunctionWithThrowable, ValueValidator, ListValidator, wq, md0, PermissionUtils.PairCallback, Converter, ListenerSet.ListenerAction {

    public final int kind;
    public StringBuilders(int kind) {
        this.kind = kind;
    }

    /**
     * Uses plain int addition, so an overflowing sum wraps: Integer.MAX_VALUE, 1, 0 and 0 give
     * Integer.MIN_VALUE.
     */
    public static int sumOfFour(int p0, int p1, int p2, int p3) {
        return p0 + p1 + p2 + p3;
    }

    public static int parseGroupInt(Matcher m, int idx, int radix) {
        String group = m.group(idx);
        // getClass throws NullPointerException when the group did not take part in the match. For
        // example, "ff" with radix 16 parses to 255, and text that is not a digit in that radix
        // throws NumberFormatException.
        group.getClass();
        return Integer.parseInt(group, radix);
    }

    public static String concatWithFragment(String p0, Fragment f, String p1) {
        // The fragment is appended through its toString, and a null fragment appends "null".
        return new StringBuilder(p0).append(f).append(p1).toString();
    }

    public static StringBuilder newBuilder(String x) {
        return new StringBuilder().append(x);
    }

    public static StringBuilder concatTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static void reportWithIntPrefix(int code, String tag, String message) {
        // The tag and code are joined into the second argument, so tag "err" and code 5 give
        // "err5". The message is passed first.
        MediaLog.write(message, new StringBuilder(tag).append(code).toString());
    }

    public static void failWithLong(long value, String p0, String p1) {
        // Builds p0, then the number, then p1, so "size ", 12 and " too large" give "size 12 too
        // large".
        Assert.fail(new StringBuilder(p0).append(value).append(p1).toString());
    }

    public static void putCurrentTimeMillis(Bundle b, String key) {
        // Stores the wall-clock milliseconds under the given key, replacing any earlier value.
        b.putLong(key, zzt.zzk().currentTimeMillis());
    }

    public static void logError(zzic component, String msg) {
        component.zzaV().zzb().zza(msg);
    }

    public static void appendAndInvoke(StringBuilder sb, String arg, com.applovin.impl.sdk.o_2 log, String key) {
        // The caller's builder is changed in place, and the key is logged with the builder's full
        // contents, including text written before this call.
        sb.append(arg);
        log.a(key, sb.toString());
    }

    public static void appendFour(StringBuilder sb,
                                  String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    /**
     * Delegates to a static lookup, and its reflection exceptions pass straight to the caller.
     */
    @Override
    public Constructor a() throws ClassNotFoundException, NoSuchMethodException { return od0.b(); }

    @Override
    public Object apply_2(Object input) {
        // Each branch casts the input to the type it expects, so an input that does not match the
        // kind throws ClassCastException. Any kind other than 7, 8 and 12 wraps a TimeSource in a
        // new AnalyticsCollector.
        switch (kind) {
            case 7: return com.applovin.impl.sdk.ad.b_2.N((h5_2) input);
            case 8: return y2_2.y((h5_2) input);
            case 12: return pl.b((SubscriptionManager) input);
            default: return new AnalyticsCollector((TimeSource) input);
        }
    }

    @Override
    public Object readRecord(JsonReader reader) throws IOException {
        reader.beginObject();
        // str, list and bit 1 of seen record which required fields have arrived. A repeated key
        // overwrites the earlier value, and unknown keys are skipped.
        java.lang.String str = null;
        java.util.List list = null;
        byte seen = 0;
        int importance = 0;

        while(reader.hasNext()) {
            String nextName = reader.nextName();
            nextName.getClass();
            switch (nextName) {
                case "frames": {
                    List frames = ReportJsonReader.readList(reader, new SelectorCallback(4));
                    if (frames == null) {
                        throw new NullPointerException("Null frames");
                    }

                    list = frames;
                    break;
                }

                case "name": {
                    str = reader.nextString();
                    if (str == null) {
                        throw new NullPointerException("Null name");
                    }
                    break;
                }

                case "importance":
                    importance = reader.nextInt();
                    seen = (byte)(seen | 1);
                    break;

                default:
                    reader.skipValue();
            }
        }

        reader.endObject();
        // The missing fields are collected in name, importance, frames order, each with a leading
        // space. For example, an object with only name and frames leaves seen at 0, so the builder
        // holds " importance".
        if (seen == 1 && str != null && list != null) {
            return new ThreadRecord(str, importance, list);
        } else {
            StringBuilder missing = new StringBuilder();
            if (str == null) {
                missing.append(" name");
            }

            if ((seen & 1) == 0) {
                missing.append(" importance");
            }

            if (list == null) {
                missing.append(" frames");
            }

            throw new IllegalStateException(PreferenceReader.appendBuilder("Missing required properties:", missing));
        }
    }

    @Override
    public xq fromBundle(Bundle bundle) {
        return bf0.a(bundle);
    }

    @Override
    public void onPair(Object param1, Object param2) {
        // param1 must be a PermissionDialogObserver, and the settings dialog is shown with a fixed
        // resource id.
        PermissionScope receiver = (PermissionDialogObserver) param1;
        List list = (List) param2;
        int defaultValue = PermissionActivity.DEFAULT_VALUE;
        receiver.showSettingsDialog(2132018434);
    }

    @Override
    public void invoke(Object listener) {
        int selector = kind;
        // Both branches only call getClass, so a null listener throws NullPointerException and any
        // other listener is left unchanged.
        PlaybackListener playbackListener = (PlaybackListener) listener;
        switch (selector) {
            case 28: {
                playbackListener.getClass();
                return;
            }
            default:
        }

        playbackListener.getClass();
    }

    public StringBuilders(PlaybackListener.EventInfo eventInfo, int index) {
        this.kind = 28;
    }

    @Override
    public boolean isValid(Object value) {
        boolean valid;
        // For Long values, kinds 15 and the default accept 0 and up, kind 16 accepts 0 to 99 (so
        // 100 fails), and kind 18 needs at least 1. Kind 19 expects a Double and fails 0.0.
        switch (kind) {
            case 15:
                valid = ((Long) value).longValue() >= 0L;
                break;
            case 16: {
                long longValue = ((Long) value).longValue();
                valid = longValue >= 0L && longValue < 100L;
                break;
            }
            case 18:
                valid = ((Long) value).longValue() > 0L;
                break;
            case 19:
                valid = (Double) value > 0.0D;
                break;
            case 20:
            case 21:
            default:
                valid = ((Long) value).longValue() >= 0L;
                break;
        }

        return valid;
    }

    @Override
    public boolean isValid(List list) {
        // Accepts any list with at least one element, so an empty list fails.
        return list.size() >= 1;
    }

    public StringBuilders(PlaybackListener.EventInfo eventInfo, int index, long firstValue, long secondValue) {
        this.kind = 29;
    }
}
