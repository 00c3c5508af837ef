/*
 * Handles swipe-to-delete on the list of BudgetSectionFragment. canSwipe allows a swipe only on
 * rows whose position code is 2, 3, 6 or 7. onSwiped deletes the row's expense or sub-category,
 * stores its JSON in the trash as a Snapshot, refreshes the list and shows a Snackbar with an undo
 * action. The trash row id goes into the fragment's selectedId, which the undo action reads when
 * tapped. UndoManager then updates the stored snapshot's active state and refreshes the fragment
 * again.
 */
package app.budget.section;

import com.welrotor.diamondcoming.isavemoney.R;
import app.backup.PendingSyncDao;
import app.database.DatabaseProvider;

import app.backup2.Expense2;
import app.backup2.ExpenseRow;
import app.backup2.Snapshot;
import app.backup2.Transaction;
import app.db.ExpenseDao;
import app.db.SubCategoryDao;
import app.db.SaveMoneyDbHelper;
import app.sync.UndoManager;
import app.util.ValueUtils;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExpenseSwipeCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public ExpenseSwipeCallback(BudgetSectionFragment fragment) {
        this.fragment = fragment;
    }

    public final BudgetSectionFragment fragment;

    /**
     * Reads the row at position from the fragment's adapter, so position must index adapter.items;
     * canSwipe runs the same bound check on its own input.
     */
    @Override
    public void onSwiped(BudgetItem holder, int position) {
        BudgetSectionFragment frag = fragment;
        ExpenseRow item2 = frag.adapter.items.get(position);
        ExpenseDao expenseStore = new ExpenseDao(frag.getContext());
        PendingSyncDao trashStore = new PendingSyncDao(frag.getContext());
        SubCategoryDao subcatStore = new SubCategoryDao(frag.getContext());
        Snapshot userTrash = new Snapshot();
        // Kind 2 marks an expense snapshot; the sub-category branch switches it to 8 before the
        // snapshot is stored.
        userTrash.kind = 2;

        String jsonData;
        String itemTitle;
        // Every path through the labelled block sets jsonData and itemTitle. Codes 2, 3 and 7 fall
        // through to the expense deletion at its end, and code 6 serializes a sub-category. Any
        // other code, or a sub-category that is not found, leaves both null.
        buildContent:
        {
            if (item2.position != 2 && item2.position != 3) {
                if (item2.position != 7) {
                    if (item2.position == 6) {
                        userTrash.kind = 8;
                        Transaction category = subcatStore.getById(item2.id);
                        if (category != null) {
                            ArrayList<Expense2> expenses = expenseStore.findBySubcategory(category.id);
                            JSONArray linesJson = new JSONArray();

                            // Each expense filed under the sub-category is serialized, so the
                            // trash entry carries those expenses along with the sub-category
                            // itself.
                            for (Expense2 line : expenses) {
                                linesJson.put(line.toJson());
                            }

                            JSONObject modified = category.toJson();
                            // The expenses key is added only when there is at least one expense. A
                            // sub-category with two expenses yields its own JSON plus an expenses
                            // array of two objects; one with none yields its JSON alone.
                            if (linesJson.length() > 0) {
                                try {
                                    modified.put("expenses", linesJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            jsonData = modified.toString();
                            itemTitle = category.title;
                            // Deletion follows serialization, so the snapshot holds the record as
                            // it was before removal.
                            subcatStore.deleteSubCategory(category);
                            break buildContent;
                        }
                    }

                    jsonData = null;
                    itemTitle = null;
                    break buildContent;
                }
            }

            // The row id is cast to int for the lookup; the expense is deleted and then serialized
            // from the object already read into memory.
            Expense2 expense = expenseStore.findById((int) item2.id);
            expenseStore.deleteExpense(expense);
            jsonData = expense.toJson().toString();
            itemTitle = expense.title;
        }

        // A null jsonData means nothing was deleted, so no trash entry, refresh or snackbar
        // follows.
        if (jsonData != null) {
            userTrash.path = jsonData;
            // The trash row id is kept on the fragment; the undo listener reads this field when
            // tapped, not a copy taken here.
            frag.selectedId = trashStore.insertTrash(userTrash);
            frag.refreshList();
            // ValueUtils.shorten trims the title for the message, which is the title followed by
            // the deleted text.
            Snackbar sb = Snackbar.make(frag.frameContainer, ValueUtils.shorten(itemTitle) + " " + frag.getStringById(R.string.msg_deleted), Snackbar.LENGTH_LONG);
            sb.setAction(frag.getStringById(R.string.text_undo), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BudgetSectionFragment frag = fragment;
                    // An id of 0 or less means there is no pending deletion, and the tap does
                    // nothing.
                    if (frag.selectedId > 0L) {
                        Context ctx = frag.getContext();
                        String[] columns = {"_id", "content", "type", "active", "insert_date", "last_update", "token"};

                        String CREATE_TRASH_TABLE = "CREATE TABLE IF NOT EXISTS trash (_id INTEGER PRIMARY KEY,content TEXT,type INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )";

                        SQLiteDatabase _db__ = new SaveMoneyDbHelper(ctx).getReadableDatabase();
                        Snapshot userToUndo = null;
                        // The trash table is created when sqlite_master lists no table of that
                        // name, so the query below does not hit a missing table.
                        Cursor cursor = _db__.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'trash'", null);
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.close();
                            } else {
                                cursor.close();
                                _db__.execSQL(CREATE_TRASH_TABLE);
                            }
                        } else {
                            _db__.execSQL(CREATE_TRASH_TABLE);
                        }
                        _db__.close();

                        int budgetId = (int) fragment.selectedId;

                        SQLiteDatabase database = DatabaseProvider.openDatabase(ctx);
                        new Snapshot();
                        // Only a row with this id and active = 1 matches; if none does, userToUndo
                        // stays null.
                        Cursor cursor1 = database.query("trash", columns, "_id = ? AND active = ?",
                                new String[]{Integer.toString(budgetId), "1"}, null, null, null);
                        if (cursor1.moveToFirst()) {
                            userToUndo = PendingSyncDao.readTrashItem(cursor1);
                        }

                        cursor1.close();
                        if (database.isOpen()) {
                            database.close();
                        }

                        UndoManager undoCommand = new UndoManager(frag.getContext());
                        // The list refreshes again only after UndoManager reports completion
                        // through onDone.
                        undoCommand.updateActiveState(userToUndo, new UndoManager.UndoCallback() {
                            @Override
                            public void onDone() {
                                fragment.refreshList();
                            }
                        });
                    }

                }
            });
            sb.show();
        }
    }

    /**
     * Allows swipes only on rows carrying one of the four codes onSwiped acts on. An out-of-range
     * index shows an invalid-selection toast and refuses the swipe.
     */
    @Override
    public boolean canSwipe(int position) {
        BudgetSectionFragment frag = fragment;
        if (position >= 0 && position < frag.adapter.items.size()) {
            ExpenseRow selectedItem = frag.adapter.items.get(position);
            return selectedItem.position == 2 || selectedItem.position == 3 || selectedItem.position == 6 || selectedItem.position == 7;
        } else {
            Toast.makeText(frag.getContext(), frag.getString(R.string.msg_invalid_selection), Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
