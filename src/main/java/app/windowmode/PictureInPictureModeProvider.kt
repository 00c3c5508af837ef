package app.windowmode

import app.util.ValueListener

/**
 * Lets callers subscribe to picture-in-picture mode changes, delivered as TextParamsBuilder
 * values; pair every add with a remove.
 */
interface PictureInPictureModeProvider {
  /**
   * Adds a [ValueListener] for the [TextParamsBuilder] data.
   *
   * @param listener The listener to be added.
   * @see removeOnPictureInPictureModeChangedListener
   */
  fun addOnPictureInPictureModeChangedListener(listener: ValueListener<TextParamsBuilder>)

  /**
   * Removes a [ValueListener] from listening to picture-in-picture mode changes.
   *
   * @param listener The listener to be removed.
   * @see addOnPictureInPictureModeChangedListener
   */
  fun removeOnPictureInPictureModeChangedListener(listener: ValueListener<TextParamsBuilder>)
}
