/*
 * Dialog listing active label records sorted by title, where tapping a row takes that record out
 * of the list, passes it to the listener and dismisses the dialog. The "remove_label" argument
 * chooses whether the add button or the remove button shows. Without access and with ten or more
 * labels, both are hidden and a premium button shows instead. Swipes go to a callback that allows
 * no swipe direction.
 */
package app.labels;

import app.db.ItemDao;

import app.backup2.ExpenseRecord;

import app.listadapters.TransactionAdapter;

import app.access.AccessChecker;

import com.welrotor.diamondcoming.isavemoney.R;

import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public class LabelPickerDialog extends DialogFragment {

    public interface OnLabelChosenListener {
        void onLabelSelected(ExpenseRecord r);
        void onCreate();
    }

    public Context context;

    public OnLabelChosenListener listener;

    public AlertDialog.Builder alertDialogBuilder;

	public RecyclerView labelList;
    public LinearLayout emptyView;
	public TransactionAdapter adapter;

    public Button addButton;
	public Button removeButton;
	public Button premiumButton;

	/**
	 * Read from "remove_label"; when true, the remove button shows instead of the add button.
	 */
	public boolean removeLabel = false;

	/**
	 * context is set by newInstance; onCreateDialog falls back to the activity when it is null.
	 */
	public LabelPickerDialog() {
		removeLabel = false;
	}
 
	public static LabelPickerDialog newInstance(Context c, Bundle extras) {
		// Uses the int constructor and then stores the context that onCreateDialog prefers over
		// the activity.
		LabelPickerDialog dialogFragment = new LabelPickerDialog(0);
		dialogFragment.removeLabel = false;
		dialogFragment.context = c;

        dialogFragment.setArguments(extras);

		return dialogFragment;
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

		if (context == null) context = getActivity();
		alertDialogBuilder = new AlertDialog.Builder(this.getActivity());
        LinearLayout res = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_label_picker, null);

        context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit();

        BackupManager backupManager = new BackupManager(context);

        if (getArguments() != null) {
            getArguments().getInt("transaction_id", -1);
			removeLabel = getArguments().getBoolean("remove_label", false);
        }

		labelList = res.findViewById(R.id.labelsList);
		emptyView = res.findViewById(R.id.emptyListText);

		addButton = res.findViewById(R.id.addButton);
		removeButton = res.findViewById(R.id.removeButton);
		premiumButton = (Button) res.findViewById(R.id.premiumButton);

		// Получение всех записей.
		ItemDao backupHelper = new ItemDao(context);
		ArrayList<ExpenseRecord> items = backupHelper.getActiveExpenses();

        Collections.sort(items, new LabelNameComparator());

		labelList.setHasFixedSize(true);
		labelList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		adapter = new TransactionAdapter(context, items);
		labelList.setAdapter(adapter);

		// Side menu.

		BudgetItem swipeHelper = new BudgetItem(labelList);
		// NoOpDragCallback allows no swipe direction, unlike the labels screen, whose swipe
		// callback deletes the row.
		SwipeTouchHelper itemTouchHelper =
			new SwipeTouchHelper<BudgetItem>(swipeHelper, new NoOpDragCallback());
		labelList.setOnTouchListener(itemTouchHelper);
		labelList.addOnScrollListener((RecyclerView.OnScrollListener) itemTouchHelper.getScrollListener());
		// A tap on a row goes to LabelRemoveListener, which picks that record.
		labelList.addOnItemTouchListener(new ItemTouchListener(getActivity(), new LabelRemoveListener(this)));

		// По умолчанию кнопка премиум скрыта.
		premiumButton.setVisibility(View.GONE);

		if (removeLabel) {
			addButton.setVisibility(View.GONE);
			removeButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.VISIBLE);
			removeButton.setVisibility(View.GONE);
		}

		// Без доступа не больше 10 меток: вместо добавления/удаления показывается премиум
		if (!AccessChecker.hasAccess() && adapter.items.size() >= 10) {
			// This check runs after the mode choice and overrides it; for example, 10 labels
			// without access leaves only the premium button visible.
			addButton.setVisibility(View.GONE);
			removeButton.setVisibility(View.GONE);
			premiumButton.setVisibility(View.VISIBLE);
		}

		// Список или пустое представление
		if (items.size() > 0) {
			labelList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			labelList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		// All three buttons share LabelPickerClickListener and are told apart by the number
		// passed: 2 for add, 1 for remove and 3 for premium.
		addButton.setOnClickListener(new LabelPickerClickListener(this, 2));
		removeButton.setOnClickListener(new LabelPickerClickListener(this, 1));
		premiumButton.setOnClickListener(new LabelPickerClickListener(this, 3));

		alertDialogBuilder.setView(res);
         
		AlertDialog dialog = alertDialogBuilder.create();
        return dialog;
	}

	/**
	 * Used by newInstance; removeLabel keeps its default of false.
	 */
	public LabelPickerDialog(int ignored) {}

}
