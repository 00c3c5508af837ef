/*
 * A single class that implements many unrelated callback interfaces, with the kind field picking
 * the behavior where a method has variants. isValid range-checks boxed numbers per kind, and
 * invoke only null-checks a playback listener. apply_2 turns a Caption into a Bundle of its text,
 * spans, layout fields and bitmap, and the error and failure callbacks only log. The static
 * helpers stand alone and use no instance state.
 */
package app.platform.helpers;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;

import com.android.volley.VolleyError;
import com.applovin.impl.sdk.utils.JsonUtils;
import com.google.android.gms.internal.ads.zzee;
import com.google.android.gms.tasks.OnFailureListener;
import com.yandex.div.histogram.util.Cancelable;
import com.yandex.div.internal.parser.ValueValidator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import yads.fw0;
import yads.mq0;
import yads.rq0;

import activity.ActivityResultData;
import activity.ResultCallback;
import app.db.SaveMoneyDbHelper;
import captions.Caption;
import captions.EmphasisSpan;
import captions.RubySpan;
import captions.SpanBundler;
import captions.VerticalTextSpan;
import checks.Assertions;
import convert.Converter;
import listeners.ListenerSet;
import logging.AppLogger;
import network.ResponseCallbacks;
import permissions.AppInstalledNotifier;
import permissions.PermissionCallbacks;
import permissions.PermissionRequester;
import playback.PlaybackListener;
import resources.ResourceIds;

public final class CompositeCallbackHandler implements OnFailureListener, Cancelable, Converter, ResponseCallbacks.ErrorListener, ValueValidator, rq0, PermissionCallbacks.PairCallback, ListenerSet.Event, ResultCallback {
    /**
     * Set by the constructors and never changed. invoke reads 20 and 21, isValid reads 10 to 16,
     * and any other value takes each method's default branch.
     */
    public final int kind;

    public CompositeCallbackHandler(PlaybackListener.EventTime eventTime, int i) {
        // This constructor always stores 22 whatever its arguments, so invoke and isValid take
        // their default branches, and isValid then accepts only Long values above zero.
        this.kind = 22;
    }

    public CompositeCallbackHandler(PlaybackListener.EventTime eventTime, Object obj, int i) {
        this.kind = i;
    }

    /**
     * Adds i1 to the long's hash and multiplies by i2, with int overflow wrapping. Example: l = 5
     * hashes to 5, so i1 = 3 and i2 = 31 give (5 + 3) * 31 = 248.
     */
    public static int combineHash(int i1, int i2, long l) {
        return (Long.hashCode(l) + i1) * i2;
    }

    public static SQLiteDatabase openReadableDatabase(Context context, Context context1) {
        new BackupManager(context);
        return new SaveMoneyDbHelper(context1).getReadableDatabase();
    }

    /**
     * Mutates the caller's builder and returns its whole content, not just the appended part. For
     * example, a builder holding "a" with o = 1 and s = "b" returns "a1b".
     */
    public static String appendAndBuild(StringBuilder builder, Object o, String s) {
        builder.append(o);
        builder.append(s);
        return builder.toString();
    }

    public static JSONArray getJsonArray(String s, JSONObject object) {
        return JsonUtils.getJSONArray(object, s, new JSONArray());
    }

    /**
     * The message is s1 followed by s, and s2 is passed as the first argument.
     */
    public static void logConcatenated(String s, String s1, String s2) {
        zzee.zzc(s2, s1.concat(String.valueOf(s)));
    }

    @Override
    public void onError(VolleyError volleyError) {
        Object[] os = new Object[]{volleyError.getMessage()};
        AppLogger.tree.debug("error %s", os);
    }

    @Override
    public mq0[] createExtractors_3() {
        return fw0.a();
    }

    @Override
    public void invoke(Object obj) {
        // Every branch only calls getClass on the listener, so a null listener throws
        // NullPointerException and a non-null one is left untouched. An argument of another type
        // fails the cast.
        int i = this.kind;
        PlaybackListener listener = (PlaybackListener) obj;
        switch (i) {
            case 20:
                listener.getClass();
                return;
            case 21:
                listener.getClass();
                return;
            default:
                listener.getClass();
                return;
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        ((ActivityResultData) obj).getClass();
    }

    @Override
    public void onFailure(Exception exc) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", exc);
    }

    @Override
    public Object apply_2(Object obj) {
        Caption caption = (Caption) obj;
        caption.getClass();
        Bundle bundle = new Bundle();
        CharSequence charSequence = caption.text;
        // With null text, neither text nor spans are written. Text that is not Spanned is stored
        // without any span entries.
        if (charSequence != null) {
            bundle.putCharSequence(Caption.KEY_TEXT, charSequence);
            if (charSequence instanceof Spanned) {
                Spanned spanned = (Spanned) charSequence;
                String spanKey = SpanBundler.KEY;
                ArrayList arrayList = new ArrayList();
                // Each span type is bundled with its own tag (1 for ruby, 2 for emphasis, 3 for
                // vertical), and only the first two carry an extra field bundle.
                for (RubySpan rubySpan : spanned.getSpans(0, spanned.length(), RubySpan.class)) {
                    rubySpan.getClass();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString(RubySpan.KEY_TEXT, rubySpan.text);
                    bundle2.putInt(RubySpan.KEY_POSITION, rubySpan.position);
                    arrayList.add(SpanBundler.bundleSpan(spanned, rubySpan, 1, bundle2));
                }
                for (EmphasisSpan emphasisSpan : spanned.getSpans(0, spanned.length(), EmphasisSpan.class)) {
                    emphasisSpan.getClass();
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt(EmphasisSpan.KEY_MARK_SHAPE, emphasisSpan.markShape);
                    bundle3.putInt(EmphasisSpan.KEY_MARK_FILL, emphasisSpan.markFill);
                    bundle3.putInt(EmphasisSpan.KEY_POSITION, emphasisSpan.position);
                    arrayList.add(SpanBundler.bundleSpan(spanned, emphasisSpan, 2, bundle3));
                }
                for (VerticalTextSpan verticalTextSpan : spanned.getSpans(0, spanned.length(), VerticalTextSpan.class)) {
                    arrayList.add(SpanBundler.bundleSpan(spanned, verticalTextSpan, 3, null));
                }
                // The spans key is written only when at least one span was found, so Spanned text
                // with none of these span types leaves the key out.
                if (!arrayList.isEmpty()) {
                    bundle.putParcelableArrayList(Caption.KEY_SPANS, arrayList);
                }
            }
        }
        // These layout fields are written on every call, set or not, so the Bundle always carries
        // them.
        bundle.putSerializable(Caption.KEY_TEXT_ALIGNMENT, caption.textAlignment);
        bundle.putSerializable(Caption.KEY_MULTI_ROW_ALIGNMENT, caption.multiRowAlignment);
        bundle.putFloat(Caption.KEY_LINE, caption.line);
        bundle.putInt(Caption.KEY_LINE_TYPE, caption.lineType);
        bundle.putInt(Caption.KEY_LINE_ANCHOR, caption.lineAnchor);
        bundle.putFloat(Caption.KEY_POSITION, caption.position);
        bundle.putInt(Caption.KEY_POSITION_ANCHOR, caption.positionAnchor);
        bundle.putInt(Caption.KEY_TEXT_SIZE_TYPE, caption.textSizeType);
        bundle.putFloat(Caption.KEY_TEXT_SIZE, caption.textSize);
        bundle.putFloat(Caption.KEY_SIZE, caption.size);
        bundle.putFloat(Caption.KEY_BITMAP_HEIGHT, caption.bitmapHeight);
        bundle.putBoolean(Caption.KEY_WINDOW_COLOR_SET, caption.windowColorSet);
        bundle.putInt(Caption.KEY_WINDOW_COLOR, caption.windowColor);
        bundle.putInt(Caption.KEY_VERTICAL_TYPE, caption.verticalType);
        bundle.putFloat(Caption.KEY_SHEAR_DEGREES, caption.shearDegrees);
        Bitmap bitmap = caption.bitmap;
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so a quality argument of 0 does not reduce image quality. The
            // success flag from compress goes to checkState before the bytes are stored.
            Assertions.checkState(bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream));
            bundle.putByteArray(Caption.KEY_BITMAP_BYTES, byteArrayOutputStream.toByteArray());
        }
        return bundle;
    }

    @Override
    public boolean isValid(Object obj) {
        // Kinds 10, 11, 12, 15 and 16 accept a Long of zero or more, kinds 13 and 14 accept a
        // Double from 0 to 1 inclusive, and every other kind accepts a Long above zero. For kind
        // 13, 1.5 fails; for kind 22, 0 fails, while kind 10 would accept it. A value of the wrong
        // boxed type throws ClassCastException.
        switch (this.kind) {
            case 10:
                return ((Long) obj).longValue() >= 0;
            case 11:
                return ((Long) obj).longValue() >= 0;
            case 12:
                return ((Long) obj).longValue() >= 0;
            case 13:
                double d = ((Double) obj).doubleValue();
                return d >= 0.0d && d <= 1.0d;
            case 14:
                double d2 = ((Double) obj).doubleValue();
                return d2 >= 0.0d && d2 <= 1.0d;
            case 15:
                return ((Long) obj).longValue() >= 0;
            case 16:
                return ((Long) obj).longValue() >= 0;
            default:
                return ((Long) obj).longValue() > 0;
        }
    }

    @Override
    public void onPair(Object obj, Object obj2) {
        // obj must be an AppInstalledNotifier, which the assignment shows is a
        // PermissionRequester. The dialog always uses the same resource id.
        PermissionRequester multiplePermissionsRequester = (AppInstalledNotifier) obj;
        List list = (List) obj2;
        int defaultId = ResourceIds.defaultId;
        multiplePermissionsRequester.showSettingsDialog(2132018553);
    }

    public CompositeCallbackHandler(int i) {
        this.kind = i;
    }
}
