/*
 * Shows a bottom sheet of eight budget actions and reports which one was tapped to the hosting
 * Context, which must implement ItemClickListener or onAttach throws. onViewCreated routes every
 * action view's clicks to this fragment, and onClick forwards the view's id, then closes the
 * sheet. The listener is held only between attach and detach.
 */
package com.welrotor.diamondcoming.isavemoney.dashboard;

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
    public ItemClickListener listener;

    public static ActionBottomDialogFragment newInstance() {
        return new ActionBottomDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItemClickListener) {
            listener = (ItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ItemClickListener");
        }
    }

    @Override
    public void onClick(View view) {
        // The cast requires each registered action view to be a TextView; only its id is passed on
        // to identify the action.
        TextView textView = (TextView) view;
        listener.onItemClick(textView.getId());
        // The sheet closes only after the host has handled the id.
        dismiss();
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.bottom_sheet, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host after detaching.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.clone_budget).setOnClickListener(this);
        view.findViewById(R.id.settings_budget).setOnClickListener(this);
        view.findViewById(R.id.export_budget).setOnClickListener(this);
        view.findViewById(R.id.import_budget).setOnClickListener(this);
        view.findViewById(R.id.day_book_budget).setOnClickListener(this);
        view.findViewById(R.id.transfer_budget).setOnClickListener(this);
        view.findViewById(R.id.view_chart).setOnClickListener(this);
        view.findViewById(R.id.delete_budget).setOnClickListener(this);
    }

    public interface ItemClickListener {
        /**
         * Receives the resource id of the tapped view, such as R.id.clone_budget.
         */
        void onItemClick(int id);
    }
}
