package app.backup

import androidx.compose.ui.platform.AndroidComposeView

/**
 * Applies layout-tree changes to the node tree: owner holds the root node, store the stack of
 * saved nodes and current the node being changed. Its members stood in app.backup.PendingSyncDao.
 */
class UiApplier : Q0.c_2 {
    val owner: Any
    val store: Any
    var current: Any?

    constructor(root: E_2) {
        owner = root
        store = ArrayList<Any?>()
        current = root
    }

    override fun a(): Any? {
        return current
    }

    override fun c(from: Int, to: Int, count: Int) {
        (current as E_2).T(from, to, count)
    }

    override fun d(index: Int, count: Int) {
        (current as E_2).a0(index, count)
    }

    override fun e(index: Int, instance: Any?) {
        instance as E_2
    }

    override fun f() {
        val view: AndroidComposeView? = (owner as E_2).n
        view?.t()
    }

    override fun g(index: Int, instance: Any?) {
        val node = instance as E_2
        (current as E_2).K(index, node)
    }

    override fun h(node: Any?) {
        // h saves the current node before replacing it, and j restores it. Calls must pair, since
        // j on an empty stack throws IndexOutOfBoundsException.
        val previous = current
        (store as ArrayList<Any?>).add(previous)
        current = node
    }

    override fun i() {
        (current as E_2).h()
    }

    override fun j() {
        val stack = store as ArrayList<Any?>
        current = stack.removeAt(stack.size - 1)
    }

    /**
     * Resets to the root and drops any saved nodes.
     */
    fun k() {
        (store as ArrayList<*>).clear()
        current = owner as E_2
        (owner as E_2).Z()
    }
}
