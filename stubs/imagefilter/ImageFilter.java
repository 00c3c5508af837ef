// Stand-in for the image filter library that the crop screen uses:
// new ImageFilter(new ImageFilter.Builder(context, bitmap)).getImageAs(kind, strength) gives a
// filtered copy of the bitmap; kind 0 saturation, 1 brightness, 2 contrast, by strength (0 to 100).
package imagefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public final class ImageFilter {
    private final Bitmap source;

    public ImageFilter(Builder builder) {
        source = builder.bitmap;
    }

    public Bitmap getImageAs(int kind, int strength) {
        ColorMatrix matrix = new ColorMatrix();
        float s = strength / 100f;
        if (kind == 0) {
            matrix.setSaturation(1f + s);
        } else if (kind == 1) {
            float b = 255f * s / 4f;
            matrix.set(new float[] {1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0});
        } else {
            float c = 1f + s;
            float t = 128f * (1f - c);
            matrix.set(new float[] {c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }

    public static final class Builder {
        final Bitmap bitmap;

        public Builder(Context context, Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
