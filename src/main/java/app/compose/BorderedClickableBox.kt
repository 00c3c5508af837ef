/*
 * Lays out content in a Column whose modifier chain is assembled from a list. The list holds a
 * clickable background in the given shape first, then a border only when the width is positive and
 * the colour is specified, then an extra modifier only when enabled, and the padding last. The
 * list is chained with then in insertion order and appended after the caller's modifier, so the
 * caller's modifiers come first. Content runs with contentColor provided through
 * CompositionLocals.primaryLocal.
 */
package app.compose

import B0.c0_2
import Df.G_2
import E0.i_2
import G0.B_2
import H1.j_2
import Q0.A_2
import Y4.L_2
import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import j1.P_2
import j1.U_2
import j1.X_2
import j1.z_2
import u1.q_2

@Composable
fun drawBorderedClickableBox(
    onClick: () -> Unit,
    enabled: Boolean,
    shape: U_2,
    backgroundColor: Long,
    contentColor: Long,
    contentPadding: B_2,
    borderColor: Long,
    borderWidth: Float,
    modifier: Modifier,
    id: Int,
    indication: c0_2,
    interactionSource: i_2,
    contentAlignment: G0.b_2.d_2,
    alignment: c1.b_2.b_3,
    content: @Composable ColumnScope.() -> Unit
) {
    val compose2 = buildList<Modifier> {
        add(
            androidx.compose.foundation.c_2.a(
                androidx.compose.foundation.a_2.b(
                    G_2.e(shape),
                    backgroundColor,
                    P_2.a
                ),
                interactionSource,
                indication,
                enabled,
                j_2(id),
                onClick
            )
        )
        // 16L is the unspecified color
        if (borderWidth.compareTo(0f) > 0 && borderColor != 16L) {
            val color = X_2(borderColor)

            add(BorderModifierNodeElement(borderWidth, color, shape))
        }
        if (enabled) {
            add(L_2.r(Modifier, q_2.a))
        }
        add(
            androidx.compose.foundation.layout.a_2.b(contentPadding)
        )
    }
    // Chaining from the empty Modifier keeps list order, so the background and border sit outside
    // the padding and the padding insets only the content.
    var mod2: Modifier = Modifier
    for (md in compose2) {
        mod2 = mod2.then(md)
    }
    val modifier = modifier.then(mod2)
    Column(modifier = modifier, verticalArrangement = contentAlignment, horizontalAlignment = alignment) {
        A_2.a(
            CompositionLocals.primaryLocal.b(
                z_2(
                    contentColor
                )
            )
        ) {
            content()
        }
    }
}
