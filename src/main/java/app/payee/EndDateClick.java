package app.payee;

import android.os.Bundle;

import app.dialogs.DatePickerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The date-range header's end date button on a payee's transactions: a date picker at the end
 * date, whose pick EndDateListener applies. Was LazyInvoker kind 4.
 */
public final class EndDateClick implements Function0<Unit> {
    public final PayeeTxnFragment fragment;

    public EndDateClick(PayeeTxnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        PayeeTxnFragment pfrag = fragment;

        Bundle bundleb = new Bundle();
        bundleb.putInt("action", 89);
        bundleb.putLong("current_date", pfrag.endDate.getTimeInMillis());
        bundleb.putLong("max_date", 0L);
        bundleb.putLong("min_date", 0L);
        DatePickerFragment endPicker = DatePickerFragment.newInstance(bundleb);
        endPicker.listener = new EndDateListener(pfrag);
        endPicker.show(pfrag.getChildFragmentManager(), "end_date");
        return Unit.INSTANCE;
    }
}
