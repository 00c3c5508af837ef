/*
 * Builds a dialog form that creates a budget category from a title, an amount and a comment. Save
 * runs validate(), which only requires a non-empty title. If that passes, the form builds a
 * Budget2 for the most recently opened account and inserts it through BudgetSectionDao. When the
 * insert returns an id, the form sends the inherited listener a bundle with that id and the title,
 * then closes. A text watcher clears the title error and shows or hides the clear icon. The
 * currency symbol label comes from the saved "currency" preference, and a fixed list of Indian
 * locales is mapped to en_IN.
 */
package com.pelrivel.sharedfeatures.categoryforms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import app.backup2.Budget2;
import app.db.BudgetSectionDao;
import app.format.FormatUtils;
import app.modules.sharedfeatures.R;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;

import java.util.Currency;
import java.util.Locale;

public class FormCategory extends BaseForm {

  // Ui Items
  public EditText titleInput, amountInput, commentInput;
  public Button saveButton, cancelButton;
  public ImageView clearButton;
  public TextInputLayout titleLayout;
  public TextView currencyLabel;

  // Dialog Builder
  public AlertDialog.Builder dialogBuilder;


  /**
   * 0000000000000     Object Preparation     00000000000000
   * Load fragment
   *
   * @param savedInstanceState savedInstanceState
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


  // ========> ========> ========> ========> ========> ========> ========> ========>
  // ===================================    Main Process    ===================================

  /**
   * Dialog Construction
   *
   * @param savedInstanceState savedInstanceState
   * @return Dialog dialog
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialogBuilder = new AlertDialog.Builder(getActivity());

    // Inflate the layout from XML.
    LayoutInflater inflater = getActivity().getLayoutInflater();
    LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.form_new_category, null);

    // ---------> Ui
    titleInput = dialogView.findViewById(R.id.title);
    titleLayout = dialogView.findViewById(R.id.mtitleLayout);
    amountInput = dialogView.findViewById(R.id.amount);
    commentInput = dialogView.findViewById(R.id.comment);
    saveButton = dialogView.findViewById(R.id.save);
    cancelButton = dialogView.findViewById(R.id.cancel);
    currencyLabel = dialogView.findViewById(R.id.currencyLabel);
    clearButton = dialogView.findViewById(R.id.clear_input);
    LinearLayout extras = dialogView.findViewById(R.id.floating_icons);

    // ---------> Handlers
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Emptying the title fires the text watcher below, which hides this clear icon again.
        titleInput.setText("");
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getDialog().cancel();
      }
    });

    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // validate() returns 0 when the title is filled and 1 otherwise; on failure it has already
        // put the error message on titleLayout.
        int errorDetected = validate();

        if(errorDetected <= 0 && errorDetected <= 0) {

          // Add category to database
          BudgetSectionDao categoryDao = new BudgetSectionDao(context);

          Budget2 categoryItem = new Budget2();
          // The category is linked to the account that was opened last, and that account's long id
          // is narrowed to int for monthlyBudgetId.
          categoryItem.monthlyBudgetId = (int) new AppPreferences(context).getRecentlyOpenedAccountId();
          categoryItem.title = titleInput.getText().toString();
          categoryItem.amount = FormatUtils.parseAmount(amountInput.getText().toString());
          categoryItem.comment = commentInput.getText().toString();

          Log.v("iSaveMoney", categoryItem.title + " / " + categoryItem.amount + " / " + categoryItem.comment);

          // A result of -1 counts as a failed insert: no callback is sent, but the dialog still
          // closes below.
          long categoryId = categoryDao.insert(categoryItem);

          // Tell classes using this interface that selection has been made
          if(categoryId != -1) {
            Bundle b = new Bundle();
            // These are the same keys that PickCategoryFragment sends for a picked row, with
            // create set to false, so the receiver can treat the new category like a selection.
            b.putInt("action", 57);
            b.putBoolean("create", false);
            b.putLong("key", categoryId);
            b.putString("value", titleInput.getText().toString());

            // Update Categories list. Callback.
            listener.onNotice(b);
          }

          // Reached only after validation passes; an invalid form stays open and shows the title
          // error.
          getDialog().cancel();
        }
      }
    });

    titleInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        // Check if those fields are correctly filled
        clearError(titleLayout);

        // Any edit removes the title error, and the clear icon shows only while the field holds at
        // least one character.
        if(editable != null && editable.toString().length() > 0) {
          clearButton.setVisibility(View.VISIBLE);
        }
        else{
          clearButton.setVisibility(View.GONE);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    });

    // Get Currency
    Context appContext = this.context;
    // The "iSaveMoney" preferences file holds the "currency" key, which is read twice below.
    SharedPreferences prefs = appContext.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);

    // Locales listed here are all handled as en_IN
    String definedCurrencies = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN";

    // Create && show currency
    String savedCurrency = prefs.getString("currency", Locale.getDefault().toString());
    // The saved value has the form language_COUNTRY. Without a country there is no currency, and
    // the label keeps its text.
    String[] localeParts = (definedCurrencies.toLowerCase().contains(savedCurrency.toLowerCase()) ? "en_IN" : savedCurrency).split("_");
    // For example, "hi_IN" matches the list and becomes en_IN, while "fr_FR" is used as saved. A
    // country code that has no ISO 4217 currency makes Currency.getInstance throw
    // IllegalArgumentException.
    if (localeParts.length > 1) {
      Currency systemCurrency = Currency.getInstance(new Locale(localeParts[0], localeParts[1]));
      currencyLabel.setText(systemCurrency.getSymbol());
    }

    // Reads the same key again, defaulting to the device locale string such as "en_US". The same
    // en_IN mapping is applied before the value goes to CurrencyUtils.
    String currencyCode = prefs.getString("currency", Locale.getDefault().toString());
    // The match is a substring test against the whole comma-separated list, done in lower case on
    // both sides.
    if(definedCurrencies.toLowerCase().contains(currencyCode.toLowerCase()))
    {
      currencyCode = "en_IN";
    }
    CurrencyUtils.toLocale(currencyCode);

    // Create dialog
    dialogBuilder.setView(dialogView).setTitle(R.string.new_category_title);
    return dialogBuilder.create();
  }

  /**
   * Checks the form fields.
   *
   * @return number of errors found
   */
  private int validate() {
    // errors starts at 1 and drops to 0 only when the title is non-empty, so an exception during
    // the check also counts as one error. A title made only of spaces counts as non-empty here.
    int errors = 1;
    try {
      if(titleInput.getText().toString().equals("")) {
        titleLayout.setEnabled(true);
        titleLayout.setError(getString(R.string.new_category_please_enter_title));
      }
      else {
        errors = 0;
      }
    } catch (Exception e) {
      new Throwable("(FormCategory)Error while checking " + amountInput.getText().toString() + " / " + titleInput.getText().toString());
    }
    return errors;
  }

}
