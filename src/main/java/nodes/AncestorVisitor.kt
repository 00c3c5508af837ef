/*
 * A modifier node that visitAncestors calls back through onVisit, passing the layout node and a
 * rectangle provider.
 */
package nodes

import app.backup.LayoutNode
import app.backup.ModifierNode

internal interface AncestorVisitor : ModifierNode {
  suspend fun onVisit(
    layoutNode: LayoutNode,
    provider: CachedNodeProvider,
  )
}
