/*
 * Dialog with one switch for the provisional balance preference. The switch starts from the stored
 * pref_provisional_balance value, or false when it is unset. ProvisionalCheckListener saves each
 * toggle at once, and the OK button only refreshes the first row of listAdapter and dismisses.
 */
package app.budget.picker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.settings.AppPreferences;

public class ProvisionalBalanceDialog extends DialogFragment {
	/** The dashboard's list, whose first row (the summary) is redrawn on OK. */
	public RecyclerView.Adapter<?> listAdapter;
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AppPreferences prefs = new AppPreferences(getContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_provisional_balance, null);
		Switch provisional_check = view.findViewById(R.id.provisional_check);
		Button okButton = view.findViewById(R.id.btn_save);
		provisional_check.setChecked(prefs.preferences.getBoolean("pref_provisional_balance", false));
		provisional_check.setOnCheckedChangeListener(new ProvisionalCheckListener(prefs));
		// Closing the dialog any other way still keeps the saved toggle but skips the row refresh.
		// A null listAdapter also skips the refresh.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if(listAdapter != null) {
					listAdapter.notifyItemChanged(0);
				}
				dismiss();
			}
		});
		builder.setView(view);
		return builder.create();
	}
}
