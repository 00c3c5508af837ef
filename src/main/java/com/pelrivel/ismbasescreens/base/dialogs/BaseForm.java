package com.pelrivel.ismbasescreens.base.dialogs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Base for dialogs that report back to the host activity; the host must implement
 * NoticeDialogListener or onCreate throws.
 */
public class BaseForm extends DialogFragment {

    // Use this instance of the interface to deliver action events
    public NoticeDialogListener listener;

    public Context context;

    public interface NoticeDialogListener {
        public void onNotice(Bundle bundle);

    }

    public interface ResultCallback {
        public void onResult(Bundle bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so subclasses can build adapters from it; it is set before onCreate runs.
        this.context = context; // <-- here context is saved
    }


    // Instantiate the NoticeDialogListener from the host activity
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Verify that the host activity implements the callback interface
        try {

            // Instantiate the NoticeDialogListener so we can send events to the host
            listener = (NoticeDialogListener) getActivity();
            // Assigns the field to itself; the value stays the one saved in onAttach.
            this.context = context;

        } catch (ClassCastException e) {

            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString() + " must implement NoticeDialogListener");
        }


    }

    /**
     * Turning error mode off as well as clearing the text also drops the space reserved for the
     * error line.
     */
    public void clearError (TextInputLayout textInputLayout) {

        textInputLayout.setErrorEnabled(false);
        textInputLayout.setError(null);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


}
