/*
 * Runs one of several deferred actions, chosen by the kind field, against a single target object
 * that run() casts to the type that kind expects. Most kinds make one call on the target. Kind 2
 * loads emoji metadata: it fetches a font, builds a Typeface, memory-maps the font file and parses
 * it, then reports success or failure to the loader's callback while holding the loader's lock.
 * Kind 8 releases an encoder session, or defers its release, depending on its state, and the
 * default kind advances a PIN-entry screen. A target of the wrong type for its kind fails with
 * ClassCastException inside run().
 */
package runnables;

import callbacks.RecorderExecutor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Trace;

import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.f4_2;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.pelrivel.pinprotect.EnablePinActivity;

import compat.TraceHooks;
import emojidata.EmojiMetadataStore;
import emojidata.MetadataListParser;
import fonts.FontContract;

import io.appmetrica.analytics.impl.y0_2;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

import media.EncoderSession;

import tracing.TraceLabels;

import typeface.FontFiles;
import typeface.TypefaceImpl;
import typeface.TypefaceSupport;

public final class TaskRunnable implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    /**
     * Receiver of the action. Its runtime type must match what kind expects; for example, kind 1
     * needs a RecorderExecutor and kind 8 an EncoderSession.
     */
    public final Object target;

    /**
     * Fixes kind at 1, so run() treats the target as the given RecorderExecutor; only the executor
     * is kept.
     */
    public TaskRunnable(RecorderExecutor recorderExecutor, Bitmap bitmap) {
        this.kind = 1;
        this.target = recorderExecutor;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DeferredAction.execute((DeferredAction) this.target);
                break;
            case 1:
                RecorderExecutor recorderExecutor = (RecorderExecutor) this.target;
                // The executor is restarted only when it has no current item.
                if (recorderExecutor.current() != null) {
                    recorderExecutor.current().getClass();
                    break;
                } else {
                    recorderExecutor.restart();
                    break;
                }
            case 2:
                FontRequestEmojiCompatConfig.FontRequestMetadataLoader loader = (FontRequestEmojiCompatConfig.FontRequestMetadataLoader) this.target;
                // If the callback has already been cleared, nothing is fetched or parsed. This
                // check holds the same lock that later guards delivery of the result.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    FontContract.Result fontResult = loader.c();
                    int resultCode = fontResult.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any non-zero code, including 2, throws here, and the outer catch turns it
                    // into an onFailed call.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    EmojiMetadataStore metadataStore;
                    try {
                        Method traceMethod = TraceHooks.hookMethod;
                        // Each beginSection below is matched by an endSection on both the normal
                        // path and the throwing path, so the trace section stack stays balanced
                        // when typeface or metadata creation fails.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        FontRequestEmojiCompatConfig.FontProviderHelper helper = loader.c;
                        Context context = loader.a;
                        helper.getClass();
                        FontContract.Result[] fonts = new FontContract.Result[]{fontResult};
                        TypefaceImpl typefaceImpl = TypefaceSupport.impl;
                        Trace.beginSection(TraceLabels.label("TypefaceCompat.createFromFontInfo"));
                        Typeface typeface;
                        try {
                            typeface = TypefaceSupport.impl.createFromFontInfo(context, fonts, 0);
                        } catch (Throwable th) {
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                        MappedByteBuffer buffer = FontFiles.mapFile(loader.a, fontResult.location);
                        // A missing mapped buffer or a null typeface aborts the load, and the
                        // RuntimeException reaches onFailed through the outer catch.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataStore = new EmojiMetadataStore(typeface, MetadataListParser.read(buffer));
                        } catch (Throwable th) {
                            Method hook = TraceHooks.hookMethod;
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                    } catch (Throwable th) {
                        Method hook = TraceHooks.hookMethod;
                        Trace.endSection();
                        throw th;
                    }
                    Trace.endSection();
                    // The callback is read again under the lock because it may have been cleared
                    // while loading; a null callback means the result is dropped.
                    synchronized (loader.d) {
                        EmojiCompat.MetadataRepoLoaderCallback callback = loader.h;
                        if (callback != null) {
                            callback.onLoaded(metadataStore);
                        }
                    }
                    // b() runs after both success and failure, so it follows every load that got
                    // past the early return.
                    loader.b();
                } catch (Throwable th) {
                    synchronized (loader.d) {
                        EmojiCompat.MetadataRepoLoaderCallback callback = loader.h;
                        if (callback != null) {
                            callback.onFailed(th);
                        }
                    }
                    loader.b();
                }
                break;
            case 3:
                AppLovinFullscreenActivity.b((AppLovinFullscreenActivity) this.target);
                break;
            case 4:
                f4_2.g((f4_2) this.target);
                break;
            case 5:
                MaxNativeAdView.c((MaxNativeAdView) this.target);
                break;
            case 6:
                ((com.google.android.material.timepicker.c_2) this.target).h();
                break;
            case 7:
                ((y0_2) this.target).o();
                break;
            case 8:
                EncoderSession session = (EncoderSession) this.target;
                // Ordinals 0, 1, 2 and 7 release the session at once, 3 to 5 only mark it
                // PENDING_RELEASE, 6 and 8 leave it as it is, and any other ordinal throws.
                switch (session.state.ordinal()) {
                    case 0:
                    case 1:
                    case 2:
                    case 7:
                        session.releaseNow();
                        break;
                    case 3:
                    case 4:
                    case 5:
                        session.setState(EncoderSession.State.PENDING_RELEASE);
                        break;
                    case 6:
                    case 8:
                        break;
                    default:
                        throw new IllegalStateException("Unknown state: " + session.state);
                }
                break;
            case 9:
                ((Toolbar) this.target).n();
                break;
            default:
                EnablePinActivity enablePinActivity = (EnablePinActivity) this.target;
                // Keeps the digits typed so far as the stored PIN and empties the input, so the
                // hint text changes and updateDots redraws with a length of zero.
                enablePinActivity.storedPin = enablePinActivity.pinInput;
                enablePinActivity.pinInput = "";
                enablePinActivity.hintText.setText(enablePinActivity.getString(2132017742));
                enablePinActivity.updateDots(enablePinActivity.pinInput.length());
                break;
        }
    }

    /**
     * General constructor. Any kind outside 0 to 9 falls through to the PIN-entry branch of run().
     */
    public TaskRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
