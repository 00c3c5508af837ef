/*
 * Removes an income details row on swipe and offers an undo. The row's detail id is used to fetch
 * the full Payment, which is then deleted through IncomeRepository. Its JSON is stored as a trash
 * snapshot whose id is kept on the fragment. The snackbar's undo action reads that snapshot back,
 * rebuilds the Payment, reinserts it and deletes the snapshot. canSwipe lets only rows of kind 2
 * or 3 be swiped.
 */
package app.budget.section;

import app.backup.PendingSyncDao;
import app.backup2.ExpenseDetail;
import app.backup2.Payment;
import app.backup2.Snapshot;
import app.db.IncomeRepository;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;
import app.util.ValueUtils;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.R;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

public final class ItemActionCallback
        implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {

    public final IncomeDetailsFragment fragment;

    public ItemActionCallback(IncomeDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSwiped(BudgetItem item, int position) {
        // The adapter row at this position supplies the id of the record to delete.
        ExpenseDetail detail = fragment.adapter.items.get(position);

        IncomeRepository repo = new IncomeRepository(fragment.getContext());

        PendingSyncDao pending = new PendingSyncDao(fragment.getContext());

        // The full Payment is fetched before deleting so its fields can be serialized into the
        // undo snapshot.
        Payment removed = repo.getById((int) detail.detailId);
        repo.delete(removed);

        // Keep a copy of the removed item so the removal can be undone
        Snapshot snapshot = new Snapshot();
        snapshot.path = removed.toJson().toString();
        snapshot.kind = 0;
        // pendingId is shared with the undo action below, which restores only the snapshot whose
        // id is stored here, so a later swipe overwrites it.
        fragment.pendingId=pending.insertTrash(snapshot);

        fragment.refreshList();

        String message = ValueUtils.shorten(removed.title) + " " + fragment.getStringById(R.string.info_income_removed);

        Snackbar snackBar = Snackbar.make(fragment.snackbarAnchor, message, Snackbar.LENGTH_LONG);

        snackBar.setAction(fragment.getStringById(R.string.action_undo_removal),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Undo goes ahead only when a positive snapshot id was recorded.
                        if (fragment.pendingId > 0) {
                            PendingSyncDao pending = new PendingSyncDao(fragment.getContext());
                            IncomeRepository repo = new IncomeRepository(fragment.getContext());

                            // If no snapshot is found for the id, undo returns without changing
                            // anything.
                            Snapshot snapshot = pending.getTrash((int) fragment.pendingId);
                            if (snapshot == null) return;
                                    try {
                                        JSONObject json = new JSONObject(snapshot.path);
                                        Payment restored = new Payment();
                                        restored.fromJson(json);
                                        // The snapshot is deleted only after the restored payment
                                        // is inserted; an exception while parsing or inserting is
                                        // logged and leaves the snapshot in place.
                                        repo.insert(restored);

                                        pending.delete(snapshot);
                                        fragment.refreshList();
                                    } catch (Exception e) {
                                        Log.e("CATEGORY_TYPE", e.getMessage());
                                    }
                                }
                            }

                        });

        snackBar.show();
    }

    @Override
    public final boolean canSwipe(int position) {
        // A position outside the adapter list shows a data-fetch error toast and blocks the swipe;
        // an in-range row can be swiped only when its kind is 2 or 3.
        if (position >= 0 && position < fragment.adapter.items.size()) {
            int type = fragment.adapter.items.get(position).kind;
            return type == 2
                    || type == 3;
        }

        Toast.makeText(fragment.getContext(),
                fragment.getString(R.string.app_error_dataFetch),
                Toast.LENGTH_LONG).show();

        return false;
    }
}
