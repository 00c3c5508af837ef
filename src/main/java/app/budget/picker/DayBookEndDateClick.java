package app.budget.picker;

import android.os.Bundle;

import app.dialogs.DatePickerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The day book's end date button: a date picker at the end date, whose pick EndDateListener
 * applies. Was EndDateClickListener kind 5 (stands nowhere).
 */
public final class DayBookEndDateClick implements Function0<Unit> {
    public final DayBookFragment fragment;

    public DayBookEndDateClick(DayBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 89);
        bundle.putLong("current_date", fragment.maxDate.getTimeInMillis());
        bundle.putLong("max_date", 0L);
        bundle.putLong("min_date", 0L);
        DatePickerFragment picker = DatePickerFragment.newInstance(bundle);
        picker.listener = new EndDateListener(fragment);
        picker.show(fragment.getChildFragmentManager(), "end_date");
        return Unit.INSTANCE;
    }
}
