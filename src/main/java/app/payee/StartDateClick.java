package app.payee;

import android.os.Bundle;

import app.dialogs.DatePickerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The date-range header's start date button on a payee's transactions: a date picker at the start
 * date, whose pick StartDateListener applies. Was ClickHandler kind 1 (stands nowhere); written as
 * the end date's (EndDateClick).
 */
public final class StartDateClick implements Function0<Unit> {
    public final PayeeTxnFragment fragment;

    public StartDateClick(PayeeTxnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 88);
        bundle.putLong("current_date", fragment.startDate.getTimeInMillis());
        bundle.putLong("max_date", 0L);
        bundle.putLong("min_date", 0L);
        DatePickerFragment startPicker = DatePickerFragment.newInstance(bundle);
        startPicker.listener = new StartDateListener(fragment);
        startPicker.show(fragment.getChildFragmentManager(), "start_date");
        return Unit.INSTANCE;
    }
}
