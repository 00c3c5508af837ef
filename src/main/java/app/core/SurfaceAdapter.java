/*
 * Connects future completers to surfaces. Kind 0 saves the completer in a shared reference and
 * returns a name tag. Any other kind hands the surface to a preview's pending surface request and
 * returns a description of that request. `invoke` ignores `kind` and always forwards to `kb0.a`.
 */
package app.core;

import android.view.Surface;

import androidx.fragment.app.C_2;

import app.concurrent.FutureAdapter;
import app.preview.TexturePreview;
import app.serialization.BackgroundExecutor;
import app.text.StringConcat;

import java.util.concurrent.atomic.AtomicReference;

import yads.af_2;
import yads.kb0;
import yads.mf1;
import yads.oj3;
import yads.ye_2;

public final class SurfaceAdapter implements FutureAdapter.Resolver, mf1 {
    public final int kind;
    public final Object target;
    public final Object surface;

    public SurfaceAdapter(int kind, Object target, Object surface) {
        this.kind = kind;
        this.target = target;
        this.surface = surface;
    }

    @Override // app.concurrent.FutureAdapter.Resolver
    public final Object attachCompleter(FutureAdapter.Completer completer) {
        switch (this.kind) {
            case 0:
                ((AtomicReference) this.target).set(completer);
                return StringConcat.build(new StringBuilder(), (String) this.surface, "-Surface");
            default:
                TexturePreview preview = (TexturePreview) this.target;
                preview.getClass();
                Logger2.debug("TextureViewImpl", "Surface set on Preview.");
                // The completer, wrapped in C_2, becomes the request's result callback on the
                // background executor, so the surface request, not this method, resolves it.
                preview.surfaceRequest.provideSurface((Surface) this.surface, BackgroundExecutor.instance(), new C_2(completer, 1));
                return "provideSurface[request=" + ((TexturePreview) this.target).surfaceRequest + " surface=" + ((Surface) this.surface) + "]";
        }
    }

    @Override // yads.mf1
    public final void invoke(Object obj) {
        ye_2 receiver = (ye_2) this.target;
        kb0.a(receiver, (oj3) this.surface, (af_2) obj);
    }
}
