package app.budget.picker;

import android.content.Intent;

import com.welrotor.diamondcoming.isavemoney.supports.SortPrefActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The day book's mode button: the sort preferences screen, through the fragment's launcher. Was
 * ModeClickListener kind 4 (stands nowhere), written as sessions.SwitchedInvoker's kind 4.
 */
public final class DayBookSortClick implements Function0<Unit> {
    public final DayBookFragment fragment;

    public DayBookSortClick(DayBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        Intent intent = new Intent(fragment.getContext(), SortPrefActivity.class);
        fragment.intentLauncher.launch(intent);
        return Unit.INSTANCE;
    }
}
