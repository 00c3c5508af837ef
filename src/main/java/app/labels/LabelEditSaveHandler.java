/*
 * Save listener that ignores the saved record and makes the labels fragment, reached through its
 * owner, reload its list from the database.
 */
package app.labels;

import app.backup2.ExpenseRecord;

public final class LabelEditSaveHandler
    implements LabelEditDialog.OnLabelSavedListener {
    public final PermissionDeniedFragment owner;

    public LabelEditSaveHandler(PermissionDeniedFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onLabelSaved(ExpenseRecord record) {
        owner.fragment.reloadLabels();
    }
}
