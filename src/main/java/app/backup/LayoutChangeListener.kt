/*
 * Attachable node with optional measure-result and size-change callbacks, both empty by default.
 */
package app.backup

import layout.NodeCoordinator

interface LayoutChangeListener : AttachableNode {
    fun onMeasureResult(coordinates: NodeCoordinator) {}
    fun onSizeChanged(size: Long) {}
}
