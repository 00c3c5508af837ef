/*
 * For an attached node, calls LayoutNode.requestRelayout with false and 7; detached nodes are
 * skipped.
 */
package app.backup

object ReleaseActiveFlag : (LayoutNode) -> Unit {
    override fun invoke(node: LayoutNode) {
        if (node.isAttached()) {
            LayoutNode.requestRelayout(node, false, 7)
        }
    }
}
