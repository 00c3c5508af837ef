/*
 * Dialog for creating or editing a label's name and color. onCreateDialog reads the initial title,
 * color and id from the arguments, checks the color square that matches the initial color, and
 * wires up save, cancel and a watcher that clears the title error. Save rejects a blank title,
 * then updates the label when an id was given or inserts it and takes the new id, and passes the
 * result to listener before closing. The caller must set listener before save is pressed, since
 * nothing here assigns it; a copy that the system re-creates has none, and closes at once.
 */
package com.pelrivel.sharedfeatures.labels;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.views.ColorSquareView;

import java.util.ArrayList;

import app.backup2.ExpenseRecord;
import app.db.ItemDao;
import com.welrotor.diamondcoming.isavemoney.listeners.ColorTouchListener;
import app.util.AppUtils;

public class LabelForm extends DialogFragment {

    public EditText titleInput;
    public ArrayList<ColorSquareView> colorViews;
    public Button saveButton;
    public Button cancelButton;
    /**
     * Defaults used when no arguments bundle is set; a labelId of -1 means a new label is being
     * created.
     */
    public String title = "";
    public int color = 0;
    public int labelId = -1;
    public LabelSaveListener listener;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Comes from the constructor (else the activity) and is used for resources and the repository.
     */
    public Context context;

    public LabelForm() {
        super();
    }

    public LabelForm(Context context) {
        super();
        this.context = context;
    }

    public static LabelForm newInstance(Bundle arguments,
                                        Context context) {
        com.pelrivel.sharedfeatures.labels.LabelForm
                fragment = new com.pelrivel.sharedfeatures.labels.LabelForm(context);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) context = getActivity();
        dialogBuilder =
                new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        LinearLayout messageView =
                (LinearLayout) inflater.inflate(R.layout.new_label, null);

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "");
            // When "color" is missing, the default is the resolved value of R.color.blue rather
            // than 0; color stays 0 only when the whole arguments bundle is null.
            color = args.getInt(
                    "color",
                    AppUtils.getColor(R.color.blue, context.getResources()));
            labelId = args.getInt("id", -1);
        }

        titleInput = messageView.findViewById(R.id.title);
        saveButton = messageView.findViewById(R.id.btn_save);
        cancelButton = messageView.findViewById(R.id.btn_cancel);
        colorViews = new ArrayList<>();
        colorViews.add((ColorSquareView) messageView.findViewById(R.id.color_1));
        colorViews.add((ColorSquareView) messageView.findViewById(R.id.color_2));
        colorViews.add((ColorSquareView) messageView.findViewById(R.id.color_3));
        colorViews.add((ColorSquareView) messageView.findViewById(R.id.color_4));
        colorViews.add((ColorSquareView) messageView.findViewById(R.id.color_5));
        colorViews.add((ColorSquareView) messageView.findViewById(R.id.color_6));
        colorViews.add((ColorSquareView) messageView.findViewById(R.id.color_7));
        colorViews.add((ColorSquareView) messageView.findViewById(R.id.color_8));
        // Positions run from 0 to 7 in the order the squares were added, and every square whose
        // color equals the initial color starts checked.
        int position = 0;
        for (ColorSquareView colorSquareView : colorViews) {
            colorSquareView.setPosition(position);
            if (colorSquareView.getColor() == color) {
                colorSquareView.setChecked(true);
            }
            colorSquareView.setColorTouch(new ColorTouchListener() {
                @Override
                public void onColorTouch(int touched) {
                    // One colour at a time: the touched square stays checked, the others clear.
                    for (ColorSquareView other : colorViews) {
                        if (other.getPosition() != touched) {
                            other.setChecked(false);
                        }
                    }
                }
            });
            position++;
        }


        titleInput.setText(title);
        // Put cursor at end of text
        titleInput.setSelection(titleInput.length());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int errors = 0;

                // A title made only of spaces counts as empty, but the saved name keeps the
                // untrimmed text.
                if (titleInput.getText().toString().trim().length() <= 0) {
                    titleInput.setError(getString(R.string.new_category_please_enter_title));
                    errors++;
                }

                if (errors > 0) {
                    Toast toast = Toast.makeText(
                            getActivity(),
                            getString(R.string.new_category_correct_error_please),
                            Toast.LENGTH_LONG
                    );
                    toast.show();
                } else {
                    ItemDao labelRepository = new ItemDao(context);

                    ExpenseRecord newLabel = new ExpenseRecord();
                    newLabel.title = titleInput.getText().toString();

                    // Use the checked color, or the initial one if none is checked
                    int color = LabelForm.this.color;
                    // The first checked square in list order wins, so the lowest checked position
                    // decides the color.
                    for (ColorSquareView colorView : colorViews) {
                        if (colorView.getChecked()) {
                            color = colorView.getColor();
                            break;
                        }
                    }
                    newLabel.expenseId = color;
                    // -1 selects an insert; any other id, such as one read from the "id" argument,
                    // updates that row.
                    if (labelId != -1) {
                        // editing
                        newLabel.recordId = labelId;
                        labelRepository.updateExpense(newLabel);
                    } else {
                        int label_id = (int) labelRepository.insertExpense(
                                newLabel);
                        // The id returned by insertExpense is set on the label, so the listener
                        // receives the new label with its id.
                        newLabel.recordId = label_id;
                    }

                    // The listener is notified before the dialog closes.
                    listener.onSaved(newLabel);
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
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error is cleared only once the text is non-blank, so typing spaces leaves it
                // shown.
                if (titleInput.getText().toString().trim().length() > 0) {
                    // Remove error if present
                    titleInput.setError(null);
                }

            }
        });

        dialogBuilder.setView(messageView);

        return dialogBuilder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && listener == null) dismiss();
    }

    /**
     * Receives the saved label with its id already set, after an insert as well as after an
     * update.
     */
    public interface LabelSaveListener {
        void onSaved(ExpenseRecord label);
    }
}
