/*
 * Supplies a rectangle on demand: the wrapped provider's result if it is non-null, else a
 * rectangle built from 0L and the node's size while the node's coordinator is attached, else null.
 */
package nodes

import app.backup.LayoutNode
import geometry.Rect2
import rects.RectFactory
import stdlib.Defaults

internal class CachedNodeProvider(
  private val provider: (() -> Rect2?)?,
  private val node: LayoutNode
) : () -> Rect2? {
  override fun invoke(): Rect2? {
    return provider?.invoke()
      ?: if (node.coordinator().isAttached)
        RectFactory.create(0L, Defaults.toSize(node.sizing))
      else null
  }
}
