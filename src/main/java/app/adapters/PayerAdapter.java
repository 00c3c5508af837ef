package app.adapters;

import app.backup2.SavingGoal;

/** The payer list's rows (PayerFragment): one row a payer, showing its name and its balance. */
public final class PayerAdapter extends NameListAdapter<SavingGoal> {
    @Override
    protected String nameOf(SavingGoal item) {
        return item.name;
    }

    @Override
    protected double amountOf(SavingGoal item) {
        return item.rate;
    }
}
