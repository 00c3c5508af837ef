/*
 * Shows a bottom sheet of budget actions and reports the tapped one to the hosting Activity.
 * onAttach captures the host as the ItemClickListener. onViewCreated wires each action row to this
 * fragment, and onClick forwards the tapped view's id and then dismisses the sheet.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ActionBottomDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = "ActionBottomDialog";
    public ItemClickListener itemClickListener;

    public static ActionBottomDialogFragment newInstance() {
        return new ActionBottomDialogFragment();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every registered view must be a TextView, because onClick casts the tapped view before
        // reading its id.
        view.findViewById(R.id.clone_budget).setOnClickListener(this);
        view.findViewById(R.id.settings_budget).setOnClickListener(this);
        view.findViewById(R.id.export_budget).setOnClickListener(this);
        view.findViewById(R.id.import_budget).setOnClickListener(this);
        view.findViewById(R.id.day_book_budget).setOnClickListener(this);
        view.findViewById(R.id.transfer_budget).setOnClickListener(this);
        view.findViewById(R.id.view_chart).setOnClickListener(this);
        view.findViewById(R.id.delete_budget).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        TextView selectedItemTV = (TextView) view;
        // The host tells actions apart by layout id, for example R.id.delete_budget, so renaming
        // an id in the layout changes what the host receives.
        itemClickListener.onItemClick(selectedItemTV.getId());
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement the interface fails at attach time with a
        // RuntimeException, not later on the first tap.
        if (context instanceof ItemClickListener){
            this.itemClickListener = (ItemClickListener) context;
        }else {
            throw new RuntimeException(context.toString()
                    + " must implement ItemClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the bottom sheet dialog adds the returned view itself.
        View v = inflator.inflate(R.layout.bottom_sheet, container, false);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host after it detaches.
        this.itemClickListener = null;
    }

    public interface ItemClickListener{
        void onItemClick(int id);
    }
}
