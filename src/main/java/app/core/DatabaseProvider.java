/*
 * Serves as one multi-purpose callback object behind many unrelated interfaces, with the int type
 * chosen at construction picking behaviour where a method has variants. Most interface methods
 * forward straight to a static helper. createExtractors_3 and isValid(Object) switch on type, and
 * apply rebuilds a TextCue from a Bundle. The static helpers buildKey, putColor and appendLogged
 * share no state with instances.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;

import com.google.android.gms.internal.ads.zzee;
import com.yandex.div.core.DivPreloader;
import com.yandex.div.internal.parser.ListValidator;
import com.yandex.div.internal.parser.ValueValidator;

import app.analytics.PlaybackListener;
import app.common.Transform;
import app.playback.PlaybackCallback;
import app.render.RenderCallback;
import app.state.PlayerState;
import app.text.EmphasisSpan;
import app.text.RubyTextSpan;
import app.text.SpanKeys;
import app.text.TextCue;
import app.text.VerticalTextSpan;
import app.util.ListenerSet;

import io.appmetrica.analytics.impl.Ao;
import io.appmetrica.analytics.impl.yo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import yads.fm1;
import yads.mq0;
import yads.pc_2;
import yads.rk0;
import yads.rq0;
import yads.wq;
import yads.xq;
import yads.zi1;

public final class DatabaseProvider implements DivPreloader.Callback, PlaybackCallback, Transform, Ao, ValueValidator, ListValidator, wq, rq0, rk0, RenderCallback, ListenerSet.Event {
    public final int type;

    public DatabaseProvider(int type) {
        this.type = type;
    }

    /**
     * Both arguments are ignored and type is fixed at 21. That value takes the default branch of
     * isValid(Object) and the non-17 branch of createExtractors_3.
     */
    public DatabaseProvider(PlaybackListener.EventInfo eventInfo, PlayerState.Snapshot snapshot) {
        this.type = 21;
    }

    @Override
    public final JSONObject a(JSONObject jSONObject, JSONObject jSONObject2) {
        return yo.a(jSONObject, jSONObject2);
    }

    @Override
    public final void finish(boolean z) {
        DivPreloader.a(z);
    }

    @Override
    public final xq fromBundle(Bundle bundle) {
        return fm1.a(bundle);
    }

    @Override
    public final mq0[] createExtractors_3() {
        // Type 17 selects pc_2's extractor set; every other type, including 0, gets zi1's.
        int i = this.type;
        if (i != 17) {
            return zi1.a();
        }
        return pc_2.a();
    }

    /**
     * Type 10 needs a non-empty String ("" fails, "a" passes). Type 11 needs a strictly positive
     * Double (0.0 fails), and type 12 a non-negative one (0.0 passes, -0.5 fails); the negated
     * comparisons also make NaN fail for both. Types 8, 9, 14 and all others need a Long of zero
     * or more. The cast comes first, so a value of another boxed type throws ClassCastException
     * instead of returning false.
     */
    @Override
    public final boolean isValid(Object obj) {
        boolean z = true;
        switch (this.type) {
            case 8:
                if (((Long) obj).longValue() < 0) {
                    z = false;
                    break;
                }
                break;
            case 9:
                if (((Long) obj).longValue() < 0) {
                    z = false;
                    break;
                }
                break;
            case 10:
                z = ((String) obj).length() >= 1;
                break;
            case 11:
                if (!(((Double) obj).doubleValue() > 0.0d)) {
                    z = false;
                    break;
                }
                break;
            case 12:
                if (!(((Double) obj).doubleValue() >= 0.0d)) {
                    z = false;
                    break;
                }
                break;
            case 14:
                if (((Long) obj).longValue() < 0) {
                    z = false;
                    break;
                }
                break;
            default:
                if (((Long) obj).longValue() < 0) {
                    z = false;
                    break;
                }
                break;
        }
        return z;
    }

    @Override
    public final boolean isValid(List list) {
        // Only a list with at least one element passes; an empty list fails.
        return list.size() >= 1;
    }

    /**
     * Concatenates prefix, the decimal number and suffix; buildKey(3, "item_", "_x") gives
     * "item_3_x".
     */
    public static String buildKey(int number, String prefix, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix).toString();
    }

    @Override
    public final void invoke(Object listener) {
        ((PlaybackListener) listener).getClass();
    }

    /**
     * Stores an opaque ARGB int with full alpha under key, replacing any earlier entry for that
     * key. For example, (255, 0, 0) stores 0xFFFF0000.
     */
    public static void putColor(int red, int green, int blue, HashMap colors, String key) {
        colors.put(key, Color.rgb(red, green, blue));
    }

    @Override
    public final void release() {
        rk0._lambda$static$0();
    }

    /**
     * Appends to the caller's builder, so it mutates message and logs its whole accumulated
     * contents, including anything already in it, under tag.
     */
    public static void appendLogged(StringBuilder message, String text, int number, String tag) {
        message.append(text);
        message.append(number);
        zzee.zzc(tag, message.toString());
    }

    @Override
    public final Object apply(Object obj) {
        // Each field is copied only when its key is present, so absent keys keep the builder's
        // defaults.
        Bundle bundle = (Bundle) obj;
        String str = TextCue.KEY_TEXT;
        TextCue.Builder builder = new TextCue.Builder();
        CharSequence charSequence = bundle.getCharSequence(TextCue.KEY_TEXT);
        if (charSequence != null) {
            builder.text = charSequence;
            // Spans are reapplied only when text exists. Each span bundle carries start, end,
            // flags and a type code: 1 builds a ruby span, 2 emphasis and 3 vertical. Any other
            // code, including the -1 default when the type is missing, is skipped.
            ArrayList parcelableArrayList = bundle.getParcelableArrayList(TextCue.KEY_SPANS);
            if (parcelableArrayList != null) {
                Spannable valueOf = SpannableString.valueOf(charSequence);
                Iterator it = parcelableArrayList.iterator();
                while (it.hasNext()) {
                    Bundle bundle2 = (Bundle) it.next();
                    int i = bundle2.getInt(SpanKeys.KEY_START);
                    int i2 = bundle2.getInt(SpanKeys.KEY_END);
                    int i3 = bundle2.getInt(SpanKeys.KEY_FLAGS);
                    int i4 = bundle2.getInt(SpanKeys.KEY_TYPE, -1);
                    Bundle bundle3 = bundle2.getBundle(SpanKeys.KEY_PARAMS);
                    // Ruby and emphasis spans need a params bundle; the getClass calls throw
                    // NullPointerException if it is missing, and requireNonNull also rejects
                    // missing ruby text.
                    if (i4 != 1) {
                        if (i4 != 2) {
                            if (i4 == 3) {
                                valueOf.setSpan(new VerticalTextSpan(), i, i2, i3);
                            }
                        } else {
                            bundle3.getClass();
                            valueOf.setSpan(new EmphasisSpan(bundle3.getInt(EmphasisSpan.KEY_MARK_SHAPE), bundle3.getInt(EmphasisSpan.KEY_MARK_FILL), bundle3.getInt(EmphasisSpan.KEY_POSITION)), i, i2, i3);
                        }
                    } else {
                        bundle3.getClass();
                        valueOf.setSpan(new RubyTextSpan(Objects.requireNonNull(bundle3.getString(RubyTextSpan.KEY_TEXT)), bundle3.getInt(RubyTextSpan.KEY_POSITION)), i, i2, i3);
                    }
                }
                // The spanned copy replaces the plain text only after every span has been set.
                builder.text = valueOf;
            }
        }
        Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(TextCue.KEY_TEXT_ALIGNMENT);
        if (alignment != null) {
            builder.textAlignment = alignment;
        }
        Layout.Alignment alignment2 = (Layout.Alignment) bundle.getSerializable(TextCue.KEY_MULTI_ROW_ALIGNMENT);
        if (alignment2 != null) {
            builder.multiRowAlignment = alignment2;
        }
        // A parcelled Bitmap takes priority, and the byte array is decoded only when none is
        // stored. Undecodable bytes make decodeByteArray return null, leaving bitmap null.
        Bitmap bitmap2 = (Bitmap) bundle.getParcelable(TextCue.KEY_BITMAP_PARCELABLE);
        if (bitmap2 != null) {
            builder.bitmap = bitmap2;
        } else {
            byte[] byteArray = bundle.getByteArray(TextCue.KEY_BITMAP_BYTES);
            if (byteArray != null) {
                builder.bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            }
        }
        String str2 = TextCue.KEY_LINE;
        // line and lineType are set together only when both keys exist; either one alone is
        // ignored. textSize and its type below follow the same pairing.
        if (bundle.containsKey(str2) && bundle.containsKey(TextCue.KEY_LINE_TYPE)) {
            float f = bundle.getFloat(str2);
            int i5 = bundle.getInt(TextCue.KEY_LINE_TYPE);
            builder.line = f;
            builder.lineType = i5;
        }
        String str3 = TextCue.KEY_LINE_ANCHOR;
        if (bundle.containsKey(str3)) {
            builder.lineAnchor = bundle.getInt(str3);
        }
        String str4 = TextCue.KEY_POSITION;
        if (bundle.containsKey(str4)) {
            builder.position = bundle.getFloat(str4);
        }
        String str5 = TextCue.KEY_POSITION_ANCHOR;
        if (bundle.containsKey(str5)) {
            builder.positionAnchor = bundle.getInt(str5);
        }
        String str6 = TextCue.KEY_TEXT_SIZE;
        if (bundle.containsKey(str6) && bundle.containsKey(TextCue.KEY_TEXT_SIZE_TYPE)) {
            float f2 = bundle.getFloat(str6);
            int i6 = bundle.getInt(TextCue.KEY_TEXT_SIZE_TYPE);
            builder.textSize = f2;
            builder.textSizeType = i6;
        }
        String str7 = TextCue.KEY_SIZE;
        if (bundle.containsKey(str7)) {
            builder.size = bundle.getFloat(str7);
        }
        String str8 = TextCue.KEY_BITMAP_HEIGHT;
        if (bundle.containsKey(str8)) {
            builder.bitmapHeight = bundle.getFloat(str8);
        }
        String str9 = TextCue.KEY_WINDOW_COLOR;
        if (bundle.containsKey(str9)) {
            builder.windowColor = bundle.getInt(str9);
            builder.windowColorSet = true;
        }
        // The explicit flag overrides the color key. If KEY_WINDOW_COLOR_SET is absent or false,
        // windowColorSet ends false even though windowColor was copied above.
        if (!bundle.getBoolean(TextCue.KEY_WINDOW_COLOR_SET, false)) {
            builder.windowColorSet = false;
        }
        String str10 = TextCue.KEY_VERTICAL_TYPE;
        if (bundle.containsKey(str10)) {
            builder.verticalType = bundle.getInt(str10);
        }
        String str11 = TextCue.KEY_SHEAR_DEGREES;
        if (bundle.containsKey(str11)) {
            builder.shearDegrees = bundle.getFloat(str11);
        }
        return builder.build();
    }
}
