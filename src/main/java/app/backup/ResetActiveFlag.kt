/*
 * For an attached node, calls LayoutNode.requestRemeasure with false and 7; detached nodes are
 * skipped.
 */
package app.backup

object ResetActiveFlag : (LayoutNode) -> Unit {
    override fun invoke(node: LayoutNode) {
        if (node.isAttached()) {
            LayoutNode.requestRemeasure(node, false, 7)
        }
    }
}
