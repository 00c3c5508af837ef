/*
 * Two color space choices, sRGB and Display P3, with no behavior.
 */
package image.core;

public enum ColorSpace2 {
    SRGB,
    DISPLAY_P3
}
