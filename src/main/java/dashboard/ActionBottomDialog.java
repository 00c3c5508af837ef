package dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * The dashboard's action sheet (the toolbar's action button): duplicate, settings, export and
 * import CSV, day book, transfer funds, analysis, delete. The chosen action's view id goes to the
 * host's actionListener, and the sheet closes.
 */
public class ActionBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public interface ActionListener {
        void onAction(int actionId);
    }

    public ActionListener actionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.action_bottom_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int[] actions = {R.id.duplicate, R.id.options_dialog, R.id.export_csv, R.id.import_csv,
                R.id.day_book, R.id.transfer_funds, R.id.analysing, R.id.delete};
        for (int id : actions) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (actionListener != null) actionListener.onAction(view.getId());
        dismiss();
    }
}
