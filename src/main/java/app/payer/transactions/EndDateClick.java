package app.payer.transactions;

import android.os.Bundle;

import app.dialogs.DatePickerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The date-range header's end date button on a payer's incomes: a date picker at the end
 * date, whose pick EndDateListener applies. Was ActionInvoker kind 6 (stands nowhere); written as
 * the payee's (app.payee.EndDateClick).
 */
public final class EndDateClick implements Function0<Unit> {
    public final PayerTransactionFragment fragment;

    public EndDateClick(PayerTransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        Bundle bundle = new Bundle();
        bundle.putLong("current_date", fragment.endDate.getTimeInMillis());
        bundle.putLong("max_date", 0L);
        bundle.putLong("min_date", 0L);
        DatePickerFragment picker = DatePickerFragment.newInstance(bundle);
        picker.listener = new EndDateListener(fragment);
        picker.show(fragment.getChildFragmentManager(), "end_date");
        return Unit.INSTANCE;
    }
}
