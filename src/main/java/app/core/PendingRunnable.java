/*
 * Defers a call on target with argument until run, where type picks the action and the casts it
 * needs; a mismatched pair throws ClassCastException. Types 0 and 6 deliver the argument to a
 * listener or handler. Type 1 attaches a SurfaceOutput to a SurfaceProcessor, and type 5 forwards
 * an audio sink event through the renderer's dispatcher. Any other type reports a session error
 * asking for a surface reset.
 */
package app.core;

import android.view.Surface;

import androidx.media3.exoplayer.audio.AudioSink;

import app.audio.AudioRenderer;
import app.events.Event;
import app.events.EventHandler;
import app.gl.OutputCloseListener;
import app.gl.SurfaceProcessor;
import app.threading.SerialExecutor;
import app.util.Util;

import yads.at1;
import yads.cl;
import yads.g9_2;
import yads.ps;

public final class PendingRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public PendingRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (this.type) {
            case 0:
                ((NodeCoordinator.OutputListener) obj2).onOutput((OutputConfiguration) obj);
                return;
            case 1:
                SurfaceProcessor processor = (SurfaceProcessor) obj2;
                SerialExecutor glExecutor = processor.glExecutor;
                SurfaceOutput output = (SurfaceOutput) obj;
                // The surface is obtained with the GL executor and a close listener bound to this
                // processor and output. It is then registered with the renderer and recorded in
                // outputSurfaces under its output.
                Surface surface = output.getSurface(glExecutor, new OutputCloseListener(processor, output));
                processor.renderer.registerOutputSurface(surface);
                processor.outputSurfaces.put(output, surface);
                return;
            case 2:
                at1.a((at1) obj2, (Throwable) obj);
                return;
            case 3:
                ((cl) obj2).d((Exception) obj);
                return;
            case 4:
                ps.a((ps) obj2, (g9_2) obj);
                return;
            case 5:
                androidx.media3.exoplayer.audio.a_2 sinkCallback = (androidx.media3.exoplayer.audio.a_2) obj2;
                sinkCallback.getClass();
                int sdkInt = Util.SDK_INT;
                AudioRenderer.SinkListener sinkListener = sinkCallback.b;
                sinkListener.outer.eventDispatcher.dispatch((AudioSink.a_2) obj);
                return;
            case 6:
                ((EventHandler) obj2).handle((Event) obj);
                return;
            default:
                ((androidx.camera.core.impl.w_2.d_2) obj2).a((androidx.camera.core.impl.w_2) obj, androidx.camera.core.impl.w_2.g_2.SESSION_ERROR_SURFACE_NEEDS_RESET);
                return;
        }
    }
}
