// Stand-in for the SimpleCropView library's CropImageView: an ImageView with a crop frame, centred
// on the image at the initial frame scale (no dragging); getCroppedBitmap() crops the bitmap it was
// given to that frame for real, and rotateImage turns the bitmap. z and A are the library's
// (shrunk) minimum frame and output sizes, kept as given.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum CropMode { FREE }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    public int z;
    public int A;
    private float frameScale = 1f;
    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialFrameScale(float scale) {
        frameScale = scale;
    }

    public void setCropMode(CropMode mode) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The frame, in the bitmap's pixels. */
    public Rect getActualCropRect() {
        int w = Math.max(1, Math.round(bitmap.getWidth() * frameScale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * frameScale));
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public Bitmap getCroppedBitmap() {
        Rect r = getActualCropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }
}
