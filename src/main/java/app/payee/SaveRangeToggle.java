package app.payee;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The date-range header's save button on a payee's transactions: turns keeping the chosen range
 * on or off (pref_save_payee_date_ranges); when on, the current range is kept. Was ToggleCallback
 * kind 2 (stands nowhere).
 */
public final class SaveRangeToggle implements Function0<Unit> {
    public final PayeeTxnFragment fragment;

    public SaveRangeToggle(PayeeTxnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        boolean save = !fragment.prefs.isSavePayeeDateRanges();
        fragment.prefs.editor.putBoolean("pref_save_payee_date_ranges", save);
        fragment.prefs.editor.commit();
        if (save) {
            fragment.prefs.setPayeeDateRange(fragment.startDate.getTimeInMillis() + "<>" + fragment.endDate.getTimeInMillis());
        }
        fragment.dateRangeHeaderAdapter.setModeEnabled(save);
        return Unit.INSTANCE;
    }
}
