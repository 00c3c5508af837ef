package app.payer.transactions;

import android.os.Bundle;

import app.dialogs.DatePickerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The date-range header's start date button on a payer's incomes: a date picker at the start
 * date, whose pick StartDateListener applies. Was TaskInvoker kind 10 (stands nowhere); written as
 * the payee's (app.payee.StartDateClick).
 */
public final class StartDateClick implements Function0<Unit> {
    public final PayerTransactionFragment fragment;

    public StartDateClick(PayerTransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        Bundle bundle = new Bundle();
        bundle.putLong("current_date", fragment.startDate.getTimeInMillis());
        bundle.putLong("max_date", 0L);
        bundle.putLong("min_date", 0L);
        DatePickerFragment picker = DatePickerFragment.newInstance(bundle);
        picker.listener = new StartDateListener(fragment);
        picker.show(fragment.getChildFragmentManager(), "start_date");
        return Unit.INSTANCE;
    }
}
