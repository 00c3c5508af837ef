package app.budget.picker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The day book's save-range button, which its header does not show (showModeButton false): does
 * nothing. Was SaveDateClickListener kind 1 (stands nowhere), made with no target.
 */
public final class DayBookSaveRangeClick implements Function0<Unit> {
    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
