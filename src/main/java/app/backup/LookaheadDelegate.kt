/*
 * Keeps the measure result, position and alignment lines of a lookahead pass, and forwards
 * density, layout direction and parent or child lookups to the wrapped coordinator.
 * applyMeasureResult must store a result before t0, placement or updatePosition run, since t0
 * throws while measureResult is null. Placement runs S, then updatePosition, then placeLookahead.
 */
package app.backup

abstract class LookaheadDelegate(
    val coordinator: d0_2
) : M_2(), y1.u_2 {
    val lookaheadScope = y1.t_2(this)
    var position: Long = 0L
    var measureResult: y1.w_2? = null
    var alignmentLines: LinkedHashMap<y1.a_2, Int>? = null
    val listeners: w0.F_2<y1.a_2> = w0.N_2.a()

    final override fun O0(): Float = coordinator.O0()

    final override fun getDensity(): Float = coordinator.density

    final override fun T(): Boolean = true

    final override fun f(): Any? = coordinator.f()

    final override fun A0(): y1.k_2 = lookaheadScope

    final override fun getLayoutDirection(): W1.l_2 = coordinator.q.x

    final override fun m0(): M_2? = coordinator.t?.X0()

    final override fun u0(): M_2? = coordinator.u?.X0()

    final override fun o0(): Boolean = measureResult != null

    final override fun r0(): E_2 = coordinator.q

    /**
     * Check o0 first, because any read before applyMeasureResult stores a non-null result throws
     * here.
     */
    final override fun t0(): y1.w_2 = measureResult ?: throw N.m.h(
        "LookaheadDelegate has not been measured yet when " +
                "measureResult is requested."
    )

    final override fun w0(): Long = position

    // Width in the high 32 bits, height in the low 32 bits
    fun packedSize(): Long {
        val width = b
        // The mask keeps a negative low value from sign-extending into the width bits, so width 3
        // and c_4 5 give 0x0000000300000005.
        return (c_4.toLong() and 0xffffffffL) or (width.toLong() shl 32)
    }

    open fun placeLookahead() {
        t0().a()
    }

    /**
     * The position is updated before the k check, so its side effects still apply when placement
     * is skipped.
     */
    final override fun S(position: Long, zIndex: Float, layerBlock: Rf.l_2<in j1.E_2, Cf.D_2>?) {
        updatePosition(position)
        if (k) return
        placeLookahead()
    }

    final override fun D0() = S(position, 0f, null)

    fun updatePosition(position: Long) {
        // Notifying the lookahead node and calling B0 happen only when the position really
        // changes.
        if (this.position != position) {
            this.position = position
            val coordinator = coordinator
            val lookahead = coordinator.q.E.q
            lookahead?.j0()
            M_2.B0(coordinator)
        }
        // This runs whether or not the position changed, and it throws if no measure result is
        // stored yet.
        if (!l) {
            l0(t0())
        }
    }

    fun calculateOffsetTo(ancestor: LookaheadDelegate, includeMotionFrameOfReferencePlacements: Boolean): Long {
        var offset: Long = 0
        var current: LookaheadDelegate = this
        // The ancestor must lie on the parent chain reached through coordinator.u, or the walk
        // reaches a null parent and the !! throws.
        while (current != ancestor) {
            // When the flag is set, positions of delegates whose j is true are left out of the
            // sum.
            if (!current.j || !includeMotionFrameOfReferencePlacements) {
                offset = W1.i_2.c(offset, current.position)
            }
            current = current.coordinator.u!!.X0()!!
        }
        return offset
    }

    companion object {
        @JvmStatic
        fun applyMeasureResult(
            delegate: LookaheadDelegate,
            value: y1.w_2?
        ) {
            // Uses the same packing as packedSize, and a null result gives size 0.
            if (value != null) {
                val width = value.width
                delegate.U((value.height.toLong() and 0xffffffffL) or (width.toLong() shl 32))
            } else {
                delegate.U(0L)
            }
            if (delegate.measureResult != value) {
                val existing = delegate.alignmentLines
                // Alignment lines are revisited only on a changed result, and only when the old or
                // new lines are non-empty and differ.
                if (value != null && (
                            ((existing != null && !existing.isEmpty()) || !value.s().isEmpty()) &&
                                    value.s() != delegate.alignmentLines
                            )
                ) {
                    delegate.coordinator.q
                        .E.q!!
                        .s
                        .g()
                    // Reuses the existing map, or creates and stores one on first use, and then
                    // overwrites its contents.
                    val lines = delegate.alignmentLines ?: run {
                        LinkedHashMap<y1.a_2, Int>()
                    }.also {
                        delegate.alignmentLines = it
                    }
                    lines.clear()
                    lines.putAll(value.s())
                }
            }
            // This is assigned last so that the comparison above sees the previous result.
            delegate.measureResult = value
        }
    }
}
