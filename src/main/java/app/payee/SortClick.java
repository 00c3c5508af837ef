package app.payee;

import app.accounts.ui.SortOptionsSheet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The date-range header's mode button on a payee's transactions: the sort sheet for payee
 * transactions (its mode 4), whose "sort" result the fragment reloads on. Was DeleteCallback
 * kind 3 (stands nowhere).
 */
public final class SortClick implements Function0<Unit> {
    public final PayeeTxnFragment fragment;

    public SortClick(PayeeTxnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        SortOptionsSheet sheet = new SortOptionsSheet();
        sheet.sortMode = 4;
        sheet.show(fragment.getParentFragmentManager(), "ActionBottomDialogSortAccount");
        return Unit.INSTANCE;
    }
}
