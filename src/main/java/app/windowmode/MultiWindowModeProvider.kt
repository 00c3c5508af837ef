package app.windowmode

import app.util.ValueListener

/**
 * Lets callers subscribe to multi-window mode changes; each added listener should be removed with
 * the matching remove call to stop updates.
 */
interface MultiWindowModeProvider {
  /**
   * Adds a [ValueListener] for the [MultiWindowModeInfo] data.
   *
   * @param listener The listener to be added.
   * @see removeOnMultiWindowModeChangedListener
   */
  fun addOnMultiWindowModeChangedListener(listener: ValueListener<MultiWindowModeInfo>)

  /**
   * Removes a [ValueListener] from listening to multi-window mode changes.
   *
   * @param listener The listener to be removed.
   * @see addOnMultiWindowModeChangedListener
   */
  fun removeOnMultiWindowModeChangedListener(listener: ValueListener<MultiWindowModeInfo>)
}
