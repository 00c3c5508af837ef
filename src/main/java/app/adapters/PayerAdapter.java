package app.adapters;

import app.backup2.SavingGoal;

/** The payer list's rows (PayerFragment): one row a payer, showing its name. */
public final class PayerAdapter extends NameListAdapter<SavingGoal> {
    @Override
    protected String nameOf(SavingGoal item) {
        return item.name;
    }
}
