/*
 * Routes clicks on the section's list rows by the clicked view's id, or for some rows by the row's
 * position field. The if-chain is checked in order and the first match wins. The test for position
 * 7, 2 or 3 comes before the txtsubTypeTitle, btnEditSubBudget and btnSelectLabel branches, so
 * rows with those positions never reach them. Branches either call the swipe helper, open a dialog
 * (sort, label picker, category picker), flip a stored preference, update the database and then
 * call refreshList, or send a Bundle to the fragment's backHandler with code 3 or 180. Positions
 * outside the adapter's list are ignored.
 */
package app.budget.section;

import com.welrotor.diamondcoming.isavemoney.R;
import app.backup2.Expense2;
import app.backup2.ExpenseRow;
import app.backup2.Transaction;
import app.dialogs.SortedListDialog;
import app.settings.AppPreferences;
import app.labels.LabelPickerDialog;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;
import com.pelrivel.receiptmodule.AddPhotosActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;


public final class TransactionItemClickListener implements ItemClickListener {

    public final BudgetSectionFragment fragment;
    public final SwipeTouchHelper listener;

    public TransactionItemClickListener(BudgetSectionFragment fragment, SwipeTouchHelper listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onItemClick(int position, View view) {
        // Guards against stale positions, such as a click arriving after the row was removed.
        if (position >= 0 && position < fragment.adapter.items.size()) {
            ExpenseRow values = fragment.adapter.items.get(position);

            if (view.getId() == R.id.btnAddLimit) {
                // Marks the swipe hint as learned before running the swipe helper's action.
                fragment.preferences.setLearnedSwipeExpense();
                listener.onPrimaryAction();
            } else if (view.getId() == R.id.txtTitle) {
                Log.v("ItemTraceNone", "**Sort date");
                SortOptionsDialog picker = new SortOptionsDialog();
                picker.listener = new SortChangeListener(this);
                picker.show(fragment.getChildFragmentManager(), "TransactionsSortDialog");
            } else if (view.getId() == R.id.imgLabelEye || view.getId() == R.id.txtLabelHidden) {
                Log.v("ItemTraceNone", "** Hide  labels");
                AppPreferences preferences = fragment.preferences;
                // Writes the opposite of the current value, so each click flips label display.
                boolean showLabels = !preferences.isLabelExpensesEnabled();
                SharedPreferences.Editor editor = preferences.editor;
                editor.putBoolean("pref_enable_label_expenses", showLabels);
                // commit writes synchronously, so refreshList below already reads the new value.
                editor.commit();
                preferences.backupManager.dataChanged();
                fragment.refreshList();
            } else if (view.getId() == R.id.btnAdd) {
                Bundle extras = new Bundle();
                extras.putBoolean("isCreate", true);
                extras.putLong("category_id", fragment.sectionId);
                // Code 180 is shared with the subcategory edit branch; isCreate true and the
                // absence of subcategory_id tell this request apart.
                fragment.backHandler.onFragmentResult(180, extras);

            } else if (view.getId() == R.id.liExpense_BottomMore) {
                Intent intent = new Intent(fragment.activity, AddPhotosActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("all_images", values.tags);
                // The row's id and list position go along with request code 1202, so the returned
                // result can be matched to this row.
                bundle.putInt("transaction_id", (int) values.id);
                bundle.putInt("position", position);
                Log.v("ListImagesFount", ":" + values.tags.size());
                intent.putExtras(bundle);
                fragment.startActivityForResult(intent, 1202);

            }

            else if (view.getId() == R.id.btnRemove) {
                // Removes the row only from the adapter's in-memory list and animates the removal;
                // no database call is made here.
                fragment.adapter.items.remove(position);
                fragment.adapter.notifyItemRemoved(position);
                fragment.preferences.setLearnedSwipeExpense();

            } else if (view.getId() == R.id.btnEditTransaction) {
                fragment.preferences.setLearnedSwipeExpense();
                listener.onSecondaryAction();
            } else if (view.getId() == R.id.btnAddLabel) {
                Bundle bundle = new Bundle();
                bundle.putInt("transaction_id", (int) values.id);
                bundle.putInt("position", position);

                LabelPickerDialog picker =  LabelPickerDialog.newInstance(fragment.getContext(), bundle);
                // LabelSelectListener is given this listener and the clicked row.
                picker.listener = new LabelSelectListener(this, values);
                picker.show(fragment.getChildFragmentManager(), "LabelPickerDialog");
            } else if (view.getId() == R.id.btnRemoveLabel) {
                Expense2 transaction = new Expense2();
                transaction.id = values.id;
                // A labelId of 0 clears the row's label, written through updateLabel rather than
                // update.
                transaction.labelId = 0;
                fragment.expenseHelper.updateLabel(transaction);
                fragment.refreshList();
            } else if (values.position == 7 || values.position == 2 || values.position == 3) {
                Bundle transferBundle = new Bundle();
                transferBundle.putLong("id", values.id);
                fragment.backHandler.onFragmentResult(3, transferBundle);
            } else if (view.getId() == R.id.txtsubTypeTitle) {
                Transaction subCategory = fragment.subSectionHelper.getById(values.id);
                // Flips frequency between 1 and 2; any other value becomes 1, for example 2 gives
                // 1 and 0 gives 1.
                subCategory.frequency = subCategory.frequency == 1 ? 2 : 1;
                fragment.subSectionHelper.update(subCategory);
                fragment.refreshList();
            } else if (values.position == 6 && view.getId() == R.id.btnEditSubBudget) {
                // to modify subcategory
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCreate", false);
                // isCreate false plus subcategory_id marks an edit, unlike the btnAdd branch.
                bundle.putLong("subcategory_id", values.id);
                bundle.putLong("category_id", fragment.sectionId);
                fragment.backHandler.onFragmentResult(180, bundle);
            } else if (view.getId() == R.id.btnSelectLabel) {
                // The fragment's pickerBundle is passed unchanged as the dialog's arguments.
                Bundle options = fragment.pickerBundle;
                fragment.getContext();

                SortedListDialog picker = SortedListDialog.newInstance(options);
                picker.listener = new TransferToCategoryCallback(fragment);
                picker.show(fragment.getChildFragmentManager(), "SelectCategory");


            }
        }
    }
}
