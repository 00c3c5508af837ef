/*
 * Walks a layout tree, telling each position-aware modifier node that its layout node has been
 * placed, and then does the same for the node's children. The constructor only prepares an empty
 * ItemVector of sixteen slots in primary, for every type other than 1.
 */
package app.backup

import androidx.compose.ui.Modifier
import app.collection.ItemVector

// Split out of BackupHelper, where the decompiler had folded it: the layout tree's positioned-node
// notification (a UI toolkit internal).
class PositionedNodes {
    val type: Int
    var primary: Any? = null

    constructor(type: Int) {
        this.type = type
        if (type != 1) {
            this.primary = ItemVector(arrayOfNulls<LayoutTreeNode>(16))
        }
    }

    companion object {
        // Notifies every modifier node flagged with 0x100 that is position-aware, then recurses into the children.
        @JvmStatic
        fun notifyPositionedNodes(node: LayoutTreeNode) {
            // Nodes at depth 0 are left alone, and so is their whole subtree, because the
            // recursion into the children sits inside this check.
            if (node.depth > 0) {
                // Modifiers are notified only when the node is idle, has no pending update or
                // placement, does not skip dispatch and is attached. Otherwise needsDispatch is
                // still cleared and the children are still visited.
                if (node.stateHolder.state == LayoutTreeNode.State.Idle && !node.hasPendingUpdate() &&
                    !node.hasPendingPlacement() && !node.skipsDispatch && node.isAttached()
                ) {
                    val head = node.nodeChain.head
                    // The head's aggregate kind set shows whether any node down the chain carries
                    // 0x100, so the whole chain walk is skipped when none does.
                    if ((head.aggregateChildKindSet and 0x100) != 0) {
                        var entry: Modifier.Node? = head
                        while (entry != null) {
                            if ((entry.kindSet and 0x100) != 0) {
                                var current: Modifier.Node? = entry
                                var stack: ItemVector<Modifier.Node?>? = null
                                // Walks one flagged entry and its delegates without recursion,
                                // keeping branches on the stack.
                                while (current != null) {
                                    if (current is PositionAwareNode) {
                                        current.onPositioned(NodeKinds.coordinatorFor(current, 256))
                                    } else if ((current.kindSet and 0x100) != 0 && current is DelegatingTreeNode) {
                                        var delegate = current.firstDelegate
                                        var count = 0
                                        // With exactly one flagged delegate, the walk goes on with
                                        // that delegate in place of current and skips the pop.
                                        // With delegates A (flagged), B and C (flagged), A first
                                        // becomes current, then A and C are both pushed.
                                        while (delegate != null) {
                                            if ((delegate.kindSet and 0x100) != 0) {
                                                count++
                                                if (count == 1) {
                                                    current = delegate
                                                } else {
                                                    if (stack == null) {
                                                        stack = ItemVector(arrayOfNulls<Modifier.Node>(16))
                                                    }
                                                    if (current != null) {
                                                        stack.add(current)
                                                        current = null
                                                    }
                                                    stack.add(delegate)
                                                }
                                            }
                                            delegate = delegate.child
                                        }
                                        if (count == 1) {
                                            continue
                                        }
                                    }
                                    // Runs for a handled node or a delegator with no single
                                    // flagged delegate; a null result ends the loop.
                                    current = NodeKinds.popNode(stack)
                                }
                            }
                            // Stops the chain walk once no node below the entry carries the flag.
                            if ((entry.aggregateChildKindSet and 0x100) == 0) {
                                break
                            }
                            entry = entry.child
                        }
                    }
                }
                // Cleared for every node deeper than 0, whether or not its modifiers were
                // notified.
                node.needsDispatch = false
                val children = node.childNodes()
                val content = children.content
                val size = children.size
                for (i in 0 until size) {
                    notifyPositionedNodes(content[i] as LayoutTreeNode)
                }
            }
        }
    }
}
