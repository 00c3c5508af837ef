/*
 * Dialog form that creates or edits one subcategory record, stored as a Transaction through
 * SubCategoryDao. onCreateDialog reads the subcategory and category ids from the arguments. When
 * the subcategory id is positive it loads that record and fills the title and comment fields, then
 * wires the buttons. Save checks that the title is not empty, then updates the loaded record or
 * inserts a new one under categoryId, notifies saveListener and dismisses. A title watcher clears
 * the error as soon as the user types.
 */
package com.pelrivel.sharedfeatures.categoryforms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import app.backup2.Transaction;
import app.db.SubCategoryDao;
import app.logging.ErrorLogger;

public class NewSubCategory extends BaseForm {

    /**
     * Record being edited. Null means Save inserts a new one, and after that insert this field
     * holds the new record.
     */
    public Transaction subCategory = null;
    public EditText titleInput;
    public EditText commentInput;
    public Button cancelButton;
    public Button saveButton;

    /**
     * Both ids default to 0, which puts the form in create mode. They are read as long arguments
     * and narrowed to int.
     */
    public int subcategoryId = 0;
    public int categoryId = 0;

    public AlertDialog.Builder dialogBuilder;
    /**
     * Optional callback run after a save, before the dialog is dismissed. If it is null, the call
     * is skipped.
     */
    public SaveListener saveListener;

    public interface SaveListener {
        void onSaved();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle data = getArguments();
        if (data != null) {
            // The narrowing cast wraps large ids, e.g. 2147483648 becomes -2147483648, which fails
            // the > 0 test below and opens the form in create mode.
            subcategoryId = (int) getArguments().getLong("subcategory_id", 0);
            categoryId = (int) getArguments().getLong("category_id", 0);
        }

        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.new_subcategory, null);

        titleInput = dialogLayout.findViewById(R.id.title);
        commentInput = dialogLayout.findViewById(R.id.comment);

        saveButton = dialogLayout.findViewById(R.id.save);
        cancelButton = dialogLayout.findViewById(R.id.cancel);

        // If the id matches no row, subCategory stays null, the fields stay empty and Save inserts
        // instead of updating.
        if (subcategoryId > 0) {
            SubCategoryDao subCategoryDao = new SubCategoryDao(getContext());
            subCategory = subCategoryDao.getById(subcategoryId);
            if (subCategory != null) {
                titleInput.setText(subCategory.title);
                commentInput.setText(subCategory.note);
            }
        } else {
            subCategory = null;
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts failed checks. Only the title is checked, so the comment may be left
                // blank.
                int error = 0;

                try {
                    // Only the exact empty string fails, so a title of just spaces passes.
                    if (titleInput.getText().toString().equals("")) {
                        error += 1;
                        titleInput.setError(getString(R.string.new_category_please_enter_title));
                    }
                } catch (Exception e) {
                    // If the check throws, the typed title is logged and error is set to 1 so that
                    // nothing is saved.
                    String text = "(FormCategory)Error while checking " + titleInput.getText().toString()
                            + " / " + titleInput.getText().toString();
                    ErrorLogger.log(new Throwable(text));
                    error = 1;
                }

                if (!(error > 0)) {
                    if (!(error > 0)) {
                        SubCategoryDao subCategoryDao = new SubCategoryDao(context);
                        if (subCategory != null) {
                            subCategory.title = titleInput.getText().toString();
                            subCategory.note = commentInput.getText().toString();
                            subCategoryDao.update(subCategory);
                        } else {
                            // Create path: the new record is tied to the categoryId read from the
                            // arguments.
                            subCategory = new Transaction();
                            subCategory.categoryId = categoryId;
                            subCategory.title = titleInput.getText().toString();
                            subCategory.note = commentInput.getText().toString();
                            // The row id returned by insert is narrowed to int and stored, so
                            // subCategory now describes the saved row.
                            long id = subCategoryDao.insert(subCategory);
                            subCategory.id = (int) id;
                        }

                        if (saveListener != null) {
                            saveListener.onSaved();
                        }

                        dismiss();
                    }
                }
            }
        });

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the title clears the empty-title error that Save set.
                titleInput.setError(null);
            }
        });

        dialogBuilder.setView(dialogLayout);
        return dialogBuilder.create();
    }

}
