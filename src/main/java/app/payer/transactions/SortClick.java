package app.payer.transactions;

import app.accounts.ui.SortOptionsSheet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The date-range header's mode button on a payer's incomes: the sort sheet for payer transactions
 * (its mode 6, pref_payer_txns_display, which the fragment sorts by). Was CallbackInvoker kind 6
 * (stands nowhere).
 */
public final class SortClick implements Function0<Unit> {
    public final PayerTransactionFragment fragment;

    public SortClick(PayerTransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        SortOptionsSheet sheet = new SortOptionsSheet();
        sheet.sortMode = 6;
        sheet.show(fragment.getParentFragmentManager(), "ActionBottomDialogSortAccount");
        return Unit.INSTANCE;
    }
}
