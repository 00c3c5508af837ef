/*
 * For an attached layout node, requests a lookahead remeasure.
 */
package app.backup

object ClearActiveFlag : (LayoutNode) -> Unit {
    override fun invoke(node: LayoutNode) {
        if (node.isAttached()) {
            node.requestLookaheadRemeasure(false)
        }
    }
}
