package app.budget.picker;

import android.os.Bundle;

import app.dialogs.DatePickerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The day book's start date button: a date picker at the start date, whose pick StartDateListener
 * applies. Was StartDateClickListener kind 4 (stands nowhere).
 */
public final class DayBookStartDateClick implements Function0<Unit> {
    public final DayBookFragment fragment;

    public DayBookStartDateClick(DayBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 88);
        bundle.putLong("current_date", fragment.minDate.getTimeInMillis());
        bundle.putLong("max_date", 0L);
        bundle.putLong("min_date", 0L);
        DatePickerFragment picker = DatePickerFragment.newInstance(bundle);
        picker.listener = new StartDateListener(fragment);
        picker.show(fragment.getChildFragmentManager(), "start_date");
        return Unit.INSTANCE;
    }
}
