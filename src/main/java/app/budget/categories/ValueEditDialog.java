/*
 * Dialog for editing a titled value at a list position, like SequenceEditDialog but with only the
 * title required: OK with a non-blank title sends an action-134 Bundle to listener2 and closes,
 * otherwise it marks the title and shows a toast. Arguments fill the fields, watchers clear errors
 * as text arrives, and the keyboard is requested after focus is placed.
 */
package app.budget.categories;

import com.welrotor.diamondcoming.isavemoney.R;
import app.callbacks.DateButtonBinder;
import app.dialogs.ContextFragment;
import app.util.CurrencyUtils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ValueEditDialog extends ContextFragment {

	public EditText titleInput, valueInput;
	public Button okButton, cancelButton;

	/**
	 * Defaults used when there are no arguments; position -1 returns unchanged in the saved
	 * Bundle.
	 */
	public String title = "";
	public Double value = 0.0;
	public int position = -1;

	public interface ValueListener{ void onValueSaved(Bundle bundle); } //receives the saved title, position and value
	public ValueEditDialog.ValueListener listener2;

	public static ValueEditDialog newInstance(Bundle args) {
		ValueEditDialog fragment = new ValueEditDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_value_edit, container);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		titleInput = view.findViewById(R.id.titleEditText);
		valueInput = view.findViewById(R.id.valueEditText);
		okButton = view.findViewById(R.id.okButton);
		cancelButton = view.findViewById(R.id.cancelButton);

		if (getArguments()!=null) {
			title = getArguments().getString("title", "");
			position = getArguments().getInt("position", -1);
			value = getArguments().getDouble("value", 0.d);
		}

		titleInput.setText(title);
		// Zero shows as an empty field rather than "0.0".
		if (value == 0.0 || value == 0d) { valueInput.setText(""); }
		else { valueInput.setText(String.valueOf(value)); }

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The value field is not checked; its trimmed text goes to
				// CurrencyUtils.parseRounded at 2 decimal places, whatever it holds.
				if (titleInput.getText().toString().trim().length() > 0) {

					Bundle b = DateButtonBinder.createBundle(134, "action");
					b.putString("title", titleInput.getText().toString().trim());
					b.putInt("position", position);
					b.putDouble("value", CurrencyUtils.parseRounded(2, valueInput.getText().toString().trim()));

					// With no listener set, the result is dropped, but the dialog still closes.
					if (listener2 != null) { listener2.onValueSaved(b); }
					getDialog().cancel();
				} else {
					titleInput.setError(getString(R.string.required_action));
					Toast.makeText(getActivity(), getString(R.string.all_required), Toast.LENGTH_LONG).show();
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

		// The keyboard is requested once focus has been placed on the title or value field.
		Window window = getDialog().getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

}
