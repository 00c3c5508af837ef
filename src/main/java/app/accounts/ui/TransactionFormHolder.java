/*
 * Inflates and wires one editable row of a bulk transaction form, with an index label, amount and
 * note fields, a date button, a calculator button and a delete button. The row keeps its own
 * noteText, amount and calendar in step with its inputs, and reports each amount edit to
 * amountChangeListener. The date and calculator buttons open dialogs whose listeners receive this
 * holder so they can write results back. setIndex stores the position and shows it one-based.
 */
package app.accounts.ui;

import app.callbacks.DateButtonBinder;

import app.dialogs.DatePickerFragment;

import app.settings.AppPreferences;

import app.format.DateFormatter;

import app.util.ValueUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Calendar;

public final class TransactionFormHolder {
    /**
     * Mirrors the note field's text; it is updated after each edit and starts empty.
     */
    public String noteText = "";
    /**
     * Starts at the current time. The date button first shows this value, and the date picker is
     * seeded from it.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Kept in step with amountField by the text watcher below; stays 0.0 until the field is first
     * edited.
     */
    public double amount = 0.0;

    public final AppPreferences settings;

    public final ConstraintLayout root;
    public final TextView indexLabel;
    public final EditText amountField;
    public final EditText noteField;
    public final Button dateButton;

    /**
     * Must be set before the amount field is first edited, since the amount watcher calls it with
     * no null check.
     */
    public AmountChangeListener amountChangeListener;
    public PositionChangeListener positionListener;

    public int position;

    /**
     * The inflated root is not attached to parent, so the caller must add root itself.
     */
    public TransactionFormHolder(Context context, LayoutInflater inflater, ViewGroup parent, FragmentManager fragmentManager) {
        settings = new AppPreferences(context);

        root = (ConstraintLayout) inflater.inflate(R.layout.list_row_bulk_transactions, parent, false);
        indexLabel = root.findViewById(R.id.index_label);
        ImageButton deleteButton = root.findViewById(R.id.delete_button);
        noteField = root.findViewById(R.id.notes_field);
        dateButton = root.findViewById(R.id.date_button);
        amountField = root.findViewById(R.id.amount_field);
        ImageButton openCalculatorButton = root.findViewById(R.id.calculator_button);

        // (app.transfer.PrimaryClickListener 6 was set on dateButton here and replaced at once by the date picker listener below)
        deleteButton.setOnClickListener(new RowDeleteClickListener(this));

        noteField.addTextChangedListener(new TextWatcher() {
                                             public void afterTextChanged(Editable s) {
                                                 TransactionFormHolder.this.noteText = noteField.getText().toString();
                                            }

                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            }

                                             // Runs on every change, so an empty note shows the
                                             // required-field error at once, and any text clears
                                             // it.
                                             public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                 if (TransactionFormHolder.this.noteField.getText().toString().length() <= 0) {
                                                     TransactionFormHolder.this.noteField.setError(context.getString(R.string.warning_required_field));
                                                }
                                                 else {
                                                     TransactionFormHolder.this.noteField.setError(null);
                                                }
                                            }
                                        }

        );

        amountField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole field is reparsed on each change, not just the changed part, so amount
                // always reflects the full current text.
                TransactionFormHolder.this.amount = ValueUtils.parseDoubleSafe(TransactionFormHolder.this.amountField.getText().toString());
                amountChangeListener.onAmountChanged();
            }
        });

        String dateFormatted = DateFormatter.format(calendar.getTimeInMillis(), settings.getDateFormat());
        dateButton.setText(dateFormatted);

        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = DateButtonBinder.createBundle(60, "action");

                // The picker opens on this row's own date because the row's calendar time is
                // passed under current_date.
                bundle.putLong("current_date", calendar.getTimeInMillis());

                DatePickerFragment dialog = DatePickerFragment.newInstance(bundle);


                // The listener is set before show and receives this holder, so the picked date can
                // be written back to this row.
                dialog.listener = new RowDateSetListener(TransactionFormHolder.this);
                dialog.show(fragmentManager, "datePicker");
            }
        });

        openCalculatorButton.setOnClickListener(
                new CalculatorClickListener(this, context, fragmentManager)
        );
    }

    public void setIndex(int position) {
        this.position = position;
        // The label is one-based: position 0 shows "#1", and position 4 shows "#5".
        String displayIndex = "#" + (position + 1);
        indexLabel.setText(displayIndex);
    }
}
