/*
 * Runs one of several deferred configuration and notification steps, chosen by kind, with target
 * and trace cast to what that kind expects. Kind 3 creates and attaches a camera output surface
 * for a renderer. The default kind answers whether a stream controller's current session config
 * passes its filter. The other kinds forward to a listener or to a static helper.
 */
package app.camera.internal;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.util.Size;
import android.view.Surface;
import android.webkit.WebView;

import app.core.OutputConfiguration;
import app.core.OutputEvent;

import com.applovin.impl.f4_2;
import com.applovin.impl.k3_2;
import com.applovin.impl.k5_2;
import com.applovin.impl.n2_2;
import com.applovin.sdk.AppLovinAd;

import device.ConfigSnapshot;
import device.StreamController;

import encoder.EncoderCallback;
import encoder.EncoderFrame;

import gl.Checks;

import render.ConfigurationKey;
import render.RenderState;
import callbacks2.SurfaceTextureReleaser;

import resolve.ResolvableFuture;

import yads.cq;
import yads.j5_2;
import yads.tk2;
import yads.v02;
import yads.w02;

public final class ConfigRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object trace;

    public ConfigRunnable(int kind, Object target, Object trace) {
        this.kind = kind;
        this.target = target;
        this.trace = trace;
    }

    @Override
    public final void run() {
        // The kind set at construction decides the casts. A mismatched target or trace fails with
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ((CameraSessionCallbacks.SessionStateCallbackHolder) this.target).callback.onConfigureFailed((CameraCaptureSession) this.trace);
                return;
            case 1: {
                ((androidx.camera.core.f_2) this.target).f();
                androidx.camera.core.f_2 other = (androidx.camera.core.f_2) this.trace;
                // The second object is optional. Only the first one is required to be non-null.
                if (other != null) {
                    other.f();
                }
                return;
            }
            case 2:
                ((OutputConfiguration.OutputConfigurationListener) this.target).onEvent((OutputEvent) this.trace);
                return;
            case 3: {
                ConfigurationKey renderer = (ConfigurationKey) this.target;
                // The renderer's count goes up before the checks below, so it is incremented even
                // when a check throws.
                renderer.count++;
                OutputConfiguration output = (OutputConfiguration) this.trace;
                RenderState state = renderer.callbacks;
                Checks.checkArgument(true, state.enabled);
                Checks.checkNotNull(state.context);
                boolean front = output.front;
                // The output's front flag picks which texture id backs the new SurfaceTexture, for
                // example the front id when front is true.
                int textureId = front ? state.frontTextureId : state.backTextureId;
                SurfaceTexture texture = new SurfaceTexture(textureId);
                Size size = output.size;
                // The buffer size is set from the requested output size before the Surface is
                // created, so the producer writes at that size.
                texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface = new Surface(texture);
                SurfaceTextureReleaser releaser = new SurfaceTextureReleaser(renderer, texture, surface);
                // The releaser is handed over with the surface and the renderer's executor, so the
                // output can free both the Surface and its texture.
                output.attachSurface(surface, renderer.executor, releaser);
                if (front) {
                    renderer.frontTexture = texture;
                } else {
                    renderer.backTexture = texture;
                    // Only the back texture gets a frame-available listener, on the renderer's
                    // handler. The front texture is just stored.
                    texture.setOnFrameAvailableListener(renderer, renderer.handler);
                }
                return;
            }
            case 4:
                com.applovin.impl.adview.a_2.t((com.applovin.impl.adview.a_2) this.target, (WebView) this.trace);
                return;
            case 5:
                f4_2.b((f4_2) this.target, (String) this.trace);
                return;
            case 6: {
                k3_2 settings = (k3_2) this.trace;
                k5_2.e((k5_2) this.target, settings);
                return;
            }
            case 7:
                n2_2.d((n2_2) this.target, (AppLovinAd) this.trace);
                return;
            case 8:
                com.vungle.ads.internal.ui.e_2.f((com.vungle.ads.internal.ui.e_2) this.target, (WebView) this.trace);
                return;
            case 9: {
                EncoderFrame frame = (EncoderFrame) this.trace;
                ((EncoderCallback) this.target).onFrame(frame);
                return;
            }
            case 10:
                cq.a((cq) this.target, (Bitmap) this.trace);
                return;
            case 11:
                tk2.a((tk2) this.target, (j5_2) this.trace);
                return;
            case 12:
                v02.a((v02) this.target, (w02) this.trace);
                return;
            default: {
                StreamController controller = (StreamController) this.target;
                ConfigSnapshot config = controller.sessionConfig;
                boolean accepted;
                // Without a session config the answer is false. Otherwise the filter decides from
                // the config's name.
                if (config == null) {
                    accepted = false;
                } else {
                    String name = StreamController.nameOf(config);
                    accepted = controller.filter.accepts(name);
                }
                Boolean result = accepted;
                ((ResolvableFuture.Completer) this.trace).complete(result);
                return;
            }
        }
    }
}
