/*
 * Holds fixed int arrays as public static final constants, with no methods. Within each array the
 * values run in ascending order, and several arrays share values.
 */
package app.preference.holder;

public final class ResourceStyleables {
  public static final int[] windowAttrs = {16843534, 2130969822};
  public static final int[] preferenceAttrs = {16843247, 16843248, 16843249, 2130969027, 2130969971, 2130969972};
  public static final int[] preferenceThemeAttrs = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255,
    2130969018, 2130969019, 2130969020, 2130969024, 2130969594, 2130969699};
  /**
   * Its single value is also the last value of dialogPreferenceAttrs.
   */
  public static final int[] checkBoxAttrs = {2130970203};
  public static final int[] dialogPreferenceAttrs = {16842930, 16843256, 2130969094, 2130969095, 2130970203};
  /**
   * Same values as dialogPreferenceAttrs without its final one.
   */
  public static final int[] dialogPreferenceCompatAttrs = {16842930, 16843256, 2130969094, 2130969095};
  public static final int[] preferenceFragmentAttrs = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238,
    16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968630,
    2130968632, 2130969010, 2130969014, 2130969079, 2130969081, 2130969200, 2130969238, 2130969243, 2130969274,
    2130969305, 2130969321, 2130969628, 2130969659, 2130969821, 2130969870, 2130969891, 2130969970, 2130970140,
    2130970225};
  /**
   * 16842994 also appears in preferenceFragmentAttrs and preferenceGroupAttrs.
   */
  public static final int[] seekBarAttrs = {16842994, 16843049, 16843050, 2130968631};
  public static final int[] switchAttrs = {16843239, 2130969267, 2130969629};
  public static final int[] listPreferenceAttrs = {16843039, 16843040, 2130969479, 2130969485};
  public static final int[] preferenceGroupAttrs = {16842994, 16843062, 2130968625, 2130969509, 2130969818,
    2130969879, 2130970198};
  /**
   * Contains all six values of preferenceAttrs, interleaved in ascending order with four more.
   */
  public static final int[] seekBarPreferenceAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969027,
    2130969971, 2130969972, 2130969982, 2130969983};
  /**
   * Holds the same ten values as seekBarPreferenceAttrs, in a separate array.
   */
  public static final int[] seekBarPreferenceCompatAttrs = {16843247, 16843248, 16843249, 16843627, 16843628,
    2130969027, 2130969971, 2130969972, 2130969982, 2130969983};
}
