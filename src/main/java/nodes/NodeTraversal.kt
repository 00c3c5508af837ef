/*
 * Searches upward from a modifier node for the first AncestorVisitor among nodes whose kind set
 * has bit 0x80000, then calls its onVisit with the node's layout node and a CachedNodeProvider
 * around the given provider. The scan starts at the node's parent in its own record and then
 * continues from the tail of each parent record. Delegating nodes are opened: a single matching
 * delegate is followed in place, while several go on a stack and are popped in turn. Nothing
 * happens if the node is unattached or no visitor is found.
 */
package nodes

import androidx.compose.ui.Modifier
import app.backup.DelegatingNode
import app.backup.ModifierNode
import app.backup.findCategoryRecord
import app.backup.findLayoutNode
import app.backup.popNode
import checks.Preconditions
import geometry.Rect2
import vectors.MutableNodeList

internal suspend fun visitAncestors(
  node: ModifierNode,
  provider: (() -> Rect2?)?,
) {
  if (!node.node.isAttached) return
  if (!node.node.isAttached) {
    Preconditions.throwIllegalState("visitAncestors called on an unattached node")
  }

  var currentNode = node.node.parent
  var visitor: AncestorVisitor? = null

  // 0x80000 is the kind bit of the nodes searched for here
  var parent = findCategoryRecord(node)
  search@ while (parent != null) {
    // Skips the whole record when its head reports no child with the bit in its aggregate kind
    // set.
    if ((parent.nodes.head.aggregateChildKindSet and 0x80000) != 0) {
      while (currentNode != null) {
        if ((currentNode.kindSet and 0x80000) != 0) {
          var stack: MutableNodeList<Modifier.Node>? = null
          var ancestor: Modifier.Node? = currentNode
          while (ancestor != null) {
            if (ancestor is AncestorVisitor) {
              visitor = ancestor
              break@search
            }

            // a delegating node: look through its delegates
            if ((ancestor.kindSet and 0x80000) != 0 && ancestor is DelegatingNode) {
              var child = ancestor.delegate
              var forked = 0
              while (child != null) {
                if ((child.kindSet and 0x80000) != 0) {
                  ++forked

                  when (forked) {
                    1 -> ancestor = child
                    else -> {
                      if (stack == null) stack = MutableNodeList(arrayOfNulls<Modifier.Node>(16))
                      if (ancestor != null) {
                        stack.add(ancestor)
                        ancestor = null
                      }
                      stack.add(child)
                    }
                  }
                }

                child = child.child
              }

              // found exactly one matching delegate, so continue with it
              if (forked == 1) continue
            }

            ancestor = popNode(stack)
          }
        }

        currentNode = currentNode.parent
      }
    }

    parent = parent.parent
    // This is null once the top record has been passed, and that ends the outer loop.
    currentNode = parent?.nodes?.tail
  }

  if (visitor == null) return

  val layoutNode = findLayoutNode(node)

  visitor.onVisit(
    layoutNode = layoutNode,
    provider = CachedNodeProvider(
      provider = provider,
      node = layoutNode
    )
  )
}
