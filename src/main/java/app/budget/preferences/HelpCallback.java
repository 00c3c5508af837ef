/*
 * Holds the ItemClickListener that opened the provisional balance help dialog.
 */
package app.budget.preferences;

public final class HelpCallback {
    public final ItemClickListener owner;

    public HelpCallback(ItemClickListener itemClickListener) {
        this.owner = itemClickListener;
    }
}
