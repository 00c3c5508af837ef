/*
 * Two pixel format preferences for decoded bitmaps; DEFAULT picks ARGB_8888.
 */
package image.core;

public enum BitmapFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565;
    public static final BitmapFormat DEFAULT = PREFER_ARGB_8888;
}
