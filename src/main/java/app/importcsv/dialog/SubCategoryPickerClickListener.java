/*
 * Builds a sorted list of the sub-categories that belong to the category chosen in the entry
 * dialog, and copies the picked name into the sub-category field.
 */
package app.importcsv.dialog;

import app.backup2.NamedId;
import app.backup2.Transaction;

import android.os.Bundle;
import android.view.View;

import app.dialogs.SortedListDialog;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

import java.util.ArrayList;

public final class SubCategoryPickerClickListener implements View.OnClickListener {
    public final EditEntryDialog dialog;

    public SubCategoryPickerClickListener(EditEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ArrayList arrayList = new ArrayList();
        EditEntryDialog dialog = this.dialog;
        // While selectedId is -1 no category is known, so the picker receives an empty list.
        if (dialog.selectedId != -1) {
            for (Transaction transaction : ((CSVEditActivity) dialog.entryHolder.activity).subSections) {
                // Sub-categories are the activity's subSections whose categoryId equals
                // selectedId; each one becomes a NamedId of its title and id.
                if (transaction.categoryId == dialog.selectedId) {
                    arrayList.add(new NamedId(transaction.title, transaction.id));
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("listItems", arrayList);
        bundle.putString("title", dialog.getString(R.string.edit_subsection));
        bundle.putInt("cancelButton", R.string.cancel_button);
        dialog.getContext();
        SortedListDialog listDialog = SortedListDialog.newInstance(bundle);
        listDialog.listener = new SortedListDialog.SelectionListener() {
            @Override
            public final void onItemSelected(Bundle selected) {
                // Only the name goes into the field; the picked id is not kept.
                SubCategoryPickerClickListener.this.dialog.subCategoryInput.setText(selected.getString("value"));
            }
        };
        listDialog.show(dialog.getChildFragmentManager(), "character_set");
    }
}
