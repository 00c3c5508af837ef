/*
 * Carries a single read-only flag telling whether multi-window mode is active.
 */
package app.windowmode

class MultiWindowModeInfo(
  val isInMultiWindowMode: Boolean
)
