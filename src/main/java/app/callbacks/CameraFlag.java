/*
 * Holds one mutable boolean, enabled, which callers read and set directly.
 */
package app.callbacks;

public final class CameraFlag {
  public boolean enabled;
}
