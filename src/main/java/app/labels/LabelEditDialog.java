/*
 * Dialog for creating or editing a label. Title, color and id come from the argument bundle, where
 * id -1 means a new label. The layout provides a name field and eight color squares. Save needs a
 * non-blank name and takes the first checked square's color, or the starting color if none is
 * checked. It then updates the record when the id is known, or inserts it and stores the returned
 * row id, before passing the record to the listener and cancelling the dialog.
 */
package app.labels;

import app.db.ItemDao;

import app.backup2.ExpenseRecord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.welrotor.diamondcoming.isavemoney.views.ColorSquareView;

import java.util.ArrayList;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.listeners.ColorTouchListener;

public final class LabelEditDialog extends DialogFragment {

    /**
     * Интерфейс обратного вызова, чтобы получить из окна сохранённую запись.
     */
    public interface OnLabelSavedListener {
        /**
         * Receives the record after the insert or update, with recordId already filled in.
         */
        void onLabelSaved(ExpenseRecord r);
    }

    /**
     * Set by newInstance; onCreateDialog falls back to the host activity when this is null.
     */
    public Context context;
    public AlertDialog.Builder alertDialogBuilder;

    public EditText nameInput;
	public OnLabelSavedListener listener;

    public Button saveButton;
    public Button cancelButton;
	public ArrayList<ColorSquareView> colors;

    /**
     * These defaults (empty title, color 0, id -1) describe a new label and stay unchanged when
     * there are no arguments.
     */
    public String title = "";
    public int color = 0;
    public int id = -1;

    // ---------- конструктор ----------
    public LabelEditDialog() {
    }

    public LabelEditDialog(Context ctx) {
        this.context = ctx;
    }


	/**
	 * Stores the context and the bundle; the keys read later are "title", "color" and "id".
	 */
	public static LabelEditDialog newInstance(Context ctx, Bundle extras) {
        LabelEditDialog frag = new LabelEditDialog(ctx);
        frag.setArguments(extras);
        return frag;
    }

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }
        alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LinearLayout res = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_label_edit_dialog, null);

        // если представлен аргумент, то необходимо отредактировать
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "");
            // colorAccent is used only when the bundle lacks "color"; with no bundle at all, color
            // stays 0.
            color = args.getInt("color", context.getResources().getColor(R.color.colorAccent, null));
            id = args.getInt("id", -1);
        }

        nameInput = res.findViewById(R.id.repeatNameInput);
        saveButton = res.findViewById(R.id.saveBtn);
        cancelButton = res.findViewById(R.id.cancelBtn);

		// Составляются объекты цветов
		colors = new ArrayList<ColorSquareView>();
		colors.add((ColorSquareView) res.findViewById(R.id.color1));
		colors.add((ColorSquareView) res.findViewById(R.id.color2));
		colors.add((ColorSquareView) res.findViewById(R.id.color3));
		colors.add((ColorSquareView) res.findViewById(R.id.color4));
		colors.add((ColorSquareView) res.findViewById(R.id.color5));
		colors.add((ColorSquareView) res.findViewById(R.id.color6));
		colors.add((ColorSquareView) res.findViewById(R.id.color7));
		colors.add((ColorSquareView) res.findViewById(R.id.color8));

		// Происходит заполнение
		int count = 0;
        // Each square gets its index 0 to 7 as its position, and the square whose color equals the
        // starting color starts checked. If no square matches, for example with color 0, none is
        // checked.
        for (ColorSquareView color : colors) {
            color.setPosition(count);

			if (color.getColor() == this.color) {
				color.setChecked(true);
			}

			// Touching the square at position id unchecks every other square; this listener never
			// checks the touched square itself.
			color.setColorTouch(new ColorTouchListener() {
				@Override
				public void onColorTouch(int id) {

					for (ColorSquareView color : colors) {
						if (color.getPosition() != id) {
							color.setChecked(false);
						}
					}

				}
			});
			count++;
		}

		// заполнение
		nameInput.setText(title);
		// Puts the cursor after the prefilled title.
		nameInput.setSelection(nameInput.length());

        // Обработчики событий
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View view) {

				// A name that is empty or only whitespace is rejected, yet the untrimmed text is
				// what gets saved.
				if (nameInput.getText().toString().trim().length() > 0) {
					ItemDao backupHelper = new ItemDao(context);

					ExpenseRecord item = new ExpenseRecord();
					item.title = nameInput.getText().toString();

					// Сохраняется выбранный цвет
					int color = LabelEditDialog.this.color;
                    for (ColorSquareView myColor : colors) {

						// Если цвет выбран
						if (myColor.getChecked()) {
							color = myColor.getColor();
							break;
						}

					}
					// The chosen color is stored in the record's expenseId field.
					item.expenseId = color;

					if (LabelEditDialog.this.id != -1) {
						item.recordId = LabelEditDialog.this.id;
						backupHelper.updateExpense(item);
					} else {
						// The long row id returned by insertExpense is narrowed to int for
						// recordId.
						int id = (int) backupHelper.insertExpense(item);
						item.recordId = id;
					}

					// Сохранённая запись передаётся слушателю (a copy the system re-created has none)
					if (listener != null) listener.onLabelSaved(item);

					getDialog().cancel();

				} else {
					// An invalid name leaves the dialog open, shows an error on the field and
					// shows a long toast.
					nameInput.setError(getString(R.string.errorEmptyRepeatLabel));
					Toast.makeText(getActivity(), getString(R.string.errorEmptyRepeat), Toast.LENGTH_LONG)
						.show();
				}

			}
		});

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// The field error is cleared as soon as the text becomes non-blank again.
				if (nameInput.getText().toString().trim().length() > 0) {
					nameInput.setError(null);
				}
			}
		});

		alertDialogBuilder.setView(res);
        return alertDialogBuilder.create();
	}

}
