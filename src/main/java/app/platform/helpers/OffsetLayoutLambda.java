/*
 * Placement callback that places one child shifted by the current scroll offset, first clamped to
 * the range 0 to maxOffset.
 */
package app.platform.helpers;

import androidx.compose.ui.layout.q_2;

import core.Unit;
import functions.Mapper;

public final class OffsetLayoutLambda implements Mapper {
    public final q_2 placeable;
    public final ScrollLayoutState state;
    public final int maxOffset;

    public OffsetLayoutLambda(ScrollLayoutState scrollState, int i, q_2 placeable) {
        this.state = scrollState;
        this.maxOffset = i;
        this.placeable = placeable;
    }

    @Override
    public final Object invoke(Object obj) {
        q_2.a_2 layout = (q_2.a_2) obj;
        ScrollLayoutState scrollState = this.state;
        int offset = scrollState.scroller.offset.getIntValue();
        if (offset < 0) {
            offset = 0;
        }
        int i = this.maxOffset;
        if (offset > i) {
            offset = i;
        }
        // A reversed layout shifts by offset minus maxOffset, and any other by minus offset: with
        // maxOffset 200 and offset 50, the shift is -150 reversed and -50 otherwise. The shift
        // goes on y for vertical scrolling and on x otherwise, and the other axis stays 0.
        int i2 = scrollState.reversed ? offset - i : -offset;
        boolean z = scrollState.vertical;
        int i3 = z ? 0 : i2;
        if (!z) {
            i2 = 0;
        }
        q_2 target = this.placeable;
        layout.b = true;
        q_2.a_2.z(layout, target, i3, i2);
        Unit unit = Unit.INSTANCE;
        layout.b = false;
        return Unit.INSTANCE;
    }
}
