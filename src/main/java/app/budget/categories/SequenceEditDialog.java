/*
 * Dialog for editing one titled value at a list position: it reads title, position and value from
 * its arguments, shows them, and on OK checks that both fields are filled before sending an
 * action-133 Bundle to listener3 and closing. Watchers clear each field's error once it has text,
 * and focus goes to the title when it is empty, otherwise to the value.
 */
package app.budget.categories;

import com.welrotor.diamondcoming.isavemoney.R;
import app.callbacks.DateButtonBinder;
import app.dialogs.ContextFragment;
import app.util.CurrencyUtils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SequenceEditDialog extends ContextFragment {

	public EditText titleInput, valueInput;
	public Button okButton, cancelButton;

	/**
	 * Defaults used when there are no arguments; position stays -1 and is passed back unchanged in
	 * the saved Bundle.
	 */
	public String title = "";
	public Double value = 0.0;
	public int position = -1;

	public interface SequenceListener{ void onValueSaved(Bundle bundle); } //receives the saved title, position and value
	public SequenceEditDialog.SequenceListener listener3;

	public static SequenceEditDialog newInstance(Bundle args) {
		SequenceEditDialog fragment = new SequenceEditDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_sequence_edit, container);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	Log.v("SequenceLoad", "onCreateView");

		titleInput = view.findViewById(R.id.sequenceTitleEditText);
		valueInput = view.findViewById(R.id.sequenceValueEditText);
		okButton = view.findViewById(R.id.sequenceOkButton);
		cancelButton = view.findViewById(R.id.sequenceCancelButton);

		Window window = getDialog().getWindow();
		// Asks for the keyboard to appear with the dialog; the same mode is set again after focus
		// is chosen.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		if (getArguments()!=null) {
			title = getArguments().getString("title", "");
			position = getArguments().getInt("position", -1);
			value = getArguments().getDouble("value", 0.d);
		}

		titleInput.setText(title);
		// A zero value shows as an empty field, so OK's check makes the user enter a value, even
		// zero, explicitly.
		if (value == 0.0 || value == 0d) { valueInput.setText(""); }
		else { valueInput.setText(String.valueOf(value)); }

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int errors = 0;
				// The title check is on the trimmed text, so a title of only spaces counts as
				// missing.
				if (titleInput.getText().toString().trim().equals("")) {
					titleInput.setError(getString(R.string.category_name_required));
					errors++;
				}
				// Only an empty value counts as missing; unlike the title, this text isn't
				// trimmed, so spaces pass this check.
				if (valueInput.getText().toString().equals("")) {
					valueInput.setError(getString(R.string.value_required));
					errors++;
				}
				boolean allowSave = true;
				if (errors > 0) {
					Toast.makeText(getActivity(), getString(R.string.fields_required), Toast.LENGTH_LONG).show();
					allowSave = false;
				}
				if (allowSave) {

					// Title and value text are trimmed, and the amount is parsed with
					// CurrencyUtils.parseRounded at 2 decimal places.
					Bundle b = DateButtonBinder.createBundle(133, "action");
					b.putString("title", titleInput.getText().toString().trim());
					b.putInt("position", position);
					b.putDouble("value", CurrencyUtils.parseRounded(2, valueInput.getText().toString().trim()));

					// With no listener set, the values are dropped, but the dialog still closes.
					if (listener3 != null) { listener3.onValueSaved(b); }
					getDialog().cancel();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().cancel();
			}

		});

		titleInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// The error clears only once the trimmed text is non-empty; emptying the field
				// again does not bring it back.
				if (titleInput.getText().toString().trim().length() > 0) {
					titleInput.setError(null);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		//clear the error once a value is entered
		valueInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				if (valueInput.getText().toString().trim().length() > 0) {
					valueInput.setError(null);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		if (titleInput.getText().toString().equals("")) {
			titleInput.requestFocus();
		} else {
			valueInput.requestFocus();
			}

				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}

}
