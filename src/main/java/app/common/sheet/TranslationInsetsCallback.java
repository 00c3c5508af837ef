/*
 * Keeps a view visually still while inset changes move its layout, then lets it glide to its new
 * place as the IME animation runs. onPrepare records the view's on-screen y before layout, onStart
 * measures the jump after layout and offsets the view back by it, onProgress shrinks that offset
 * toward zero, and onEnd clears it. startY and translationY are filled by the earlier calls, so
 * the calls must come in that order.
 */
package app.common.sheet;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import anim.AnimationMath;
import compat.InsetsAnimation;
import compat.WindowInsetsCompat;

public final class TranslationInsetsCallback extends InsetsAnimation.Callback {
    public final int[] location;
    public int startY;
    public int translationY;
    public final View view;

    public TranslationInsetsCallback(View view) {
        super(0);
        this.view = view;
        // Reused buffer for getLocationOnScreen; index 1 holds the y coordinate.
        this.location = new int[2];
    }

    @Override // compat.InsetsAnimation.Callback
    public final void onEnd(InsetsAnimation animation) {
        // Clears any offset left if no progress frame reached fraction 1.
        this.view.setTranslationY(0.0f);
    }

    @Override // compat.InsetsAnimation.Callback
    public final void onPrepare() {
        View view = this.view;
        int[] iArr = this.location;
        view.getLocationOnScreen(iArr);
        this.startY = iArr[1];
    }

    @Override // compat.InsetsAnimation.Callback
    public final WindowInsetsCompat onProgress(WindowInsetsCompat windowInsetsCompat, List<InsetsAnimation> list) {
        Iterator<InsetsAnimation> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            InsetsAnimation next = it.next();
            // Type mask 8 is the IME.
            if ((next.impl.typeMask() & 8) != 0) {
                // Linear interpolation from the full offset to zero; for example, lerp(600, 0,
                // 0.25) gives 450.
                float f = AnimationMath.lerp(this.translationY, 0, next.impl.fraction());
                this.view.setTranslationY(f);
                // Only the first IME animation in the list drives the offset; other inset
                // animations leave it unchanged.
                break;
            }
        }
        return windowInsetsCompat;
    }

    @Override // compat.InsetsAnimation.Callback
    public final InsetsAnimation.Bounds onStart(InsetsAnimation animation, InsetsAnimation.Bounds bounds) {
        View view = this.view;
        int[] iArr = this.location;
        view.getLocationOnScreen(iArr);
        // Gap between the old and new on-screen y. For example, startY 1500 and a new y of 900
        // give 600, which moves the view back down to where it was.
        this.translationY = this.startY - iArr[1];
        this.view.setTranslationY(this.translationY);
        return bounds;
    }
}
