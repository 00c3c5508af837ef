package app.payer.transactions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The date-range header's save button on a payer's incomes: turns keeping the chosen range on or
 * off (pref_save_payer_date_ranges); when on, the current range is kept. Was ClickInvoker kind 4
 * (stands nowhere).
 */
public final class SaveRangeToggle implements Function0<Unit> {
    public final PayerTransactionFragment fragment;

    public SaveRangeToggle(PayerTransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        boolean save = !fragment.prefs.isSavePayerDateRanges();
        fragment.prefs.editor.putBoolean("pref_save_payer_date_ranges", save);
        fragment.prefs.editor.commit();
        if (save) {
            fragment.prefs.setPayerDateRange(fragment.startDate.getTimeInMillis() + "<>" + fragment.endDate.getTimeInMillis());
        }
        fragment.summaryAdapter.setModeEnabled(save);
        return Unit.INSTANCE;
    }
}
