package app.accounts.ui;

/**
 * Told by a statement row each time its amount changes, so the form's totals follow.
 */
public interface AmountChangeListener {
    void onAmountChanged();
}
