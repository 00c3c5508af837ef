/*
 * Checked-change listener that holds a ChipCheckController as owner and declares no methods beyond
 * its constructor.
 */
package app.chips;

public final class ChipStateListener implements CheckableItem.CheckedChangeListener<CheckableItem<Object>> {
    public final ChipCheckController<?> owner;

    public ChipStateListener(ChipCheckController<?> chipCheckController) {
        this.owner = chipCheckController;
    }
}
