/*
 * Shows a form that creates an expense category or, when the launching intent carries a nonzero
 * id, edits the stored one. onCreate applies the theme, builds the views, loads the stored row,
 * prepares suggestion data, picker arguments and the help panel, and wires the listeners. Typing
 * in the title field reaches filterSuggestions through the suggestion watcher, which
 * rebuilds the dropdown adapter from the sorted sample names. A picker result with action 89 comes
 * in through onNotice and writes the chosen name into the title. Saving requires a
 * non-empty title, then inserts or updates a budget section through BudgetSectionDao and finishes
 * with RESULT_OK unless the repository returns -1.
 */
package com.pelrivel.sharedfeatures.categoryforms;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;


import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import app.core.features.R;
import app.core.features.expenseform.AmountFocusListener;
import app.core.features.expenseform.ClearInputClickListener;
import app.core.features.expenseform.HelpClickListener;
import app.core.features.expenseform.SpeechClickListener;
import app.core.features.expenseform.TitleTextWatcher;
import shared.core.forms.listeners.CalculatorClickListener;
import app.core.features.category.SuggestionClickListener;
import app.core.features.category.TitleFocusChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.autocomplete.CustomAutoCompleteView;
import app.backup2.Budget2;
import app.backup2.NamedId;
import app.backup2.StringListHolder;
import app.db.BudgetSectionDao;
import app.format.FormatUtils;
import app.list.StringSuggestionAdapter;
import app.logging.ErrorLogger;
import app.navigation.PermissionActivity;
import app.serialization.ArrayUtils;
import app.settings.AppPreferences;
import app.suggestions.SuggestionWatcher;

public class NewCategoryActivity extends PermissionActivity implements SuggestionWatcher.SuggestionListener, BaseForm.NoticeDialogListener {
    /**
     * Copied into the section's type on save; the code here never changes it from 0, the same type value
     * used to filter picker entries in onCreate.
     */
    public int categoryType = 0;
    /**
     * Zero means a new category; any other value is the id of the row to load and update. It is
     * narrowed to int for the lookup but kept as a long for the section's id.
     */
    public long categoryId;
    public TextInputLayout titleLayout;
    public CustomAutoCompleteView titleInput;
    public EditText amountInput;
    public EditText commentInput;

    public ImageView speechButton;
    public ImageView suggestionButton;

    /**
     * Sample names from resources, sorted in onCreate, so suggestion matches come out in
     * alphabetical order.
     */
    public String[] categoryNames;
    public ArrayList<StringListHolder> categoryTemplates = new ArrayList<>();
    /**
     * Holds only the user's type-0 rows, each carrying its row id, and is packed into
     * pickerArguments.
     */
    public ArrayList<NamedId> pickerItems;
    public Bundle pickerArguments;
    /**
     * One entry per category template, in template order; onNotice uses the picker
     * key as an index into this list.
     */
    public ArrayList<NamedId> searchItems;

    public ImageView dismissHelpButton;
    public RelativeLayout helpLayout;
    public TextView instructionText;
    public TextView needHelpText;

    public StringSuggestionAdapter suggestionAdapter;
    public ImageView clearButton;
    /**
     * Placeholder shown in the dropdown until the first text change replaces the adapter.
     */
    public String[] defaultSuggestions = {"Please search..."};

    /**
     * Static, so every instance shares it and each onCreate replaces it.
     */
    public static AnimatorSet alphaAnimatorSet;
    public LinearLayout floatingIconsLayout;
    public ImageView calculatorButton;

    /**
     * Filters categoryNames with a case-insensitive substring match and installs a new adapter
     * holding at most five hits. Example: if eight names contain the typed text, the first five in
     * sorted order fill slots 0 to 4 and the scan stops; with no matches the adapter gets an empty
     * array.
     */
    @Override
    public void filterSuggestions(CharSequence charSequence) {
        // Five fixed slots; unfilled trailing slots stay null and are cut off by copyOfRange
        // below.
        String[] filtredTemplates = new String[5];
        int addedItems = 0;
        for (String template : categoryNames) {
            // Limitation max items to 5
            if ((charSequence != null) && (template != null) && (addedItems < filtredTemplates.length)) {
                try {
                    if (template.toLowerCase().contains((charSequence.toString().toLowerCase()))) {
                        filtredTemplates[addedItems] = template;
                        addedItems++;
                    }
                } catch (NullPointerException e) {
                    Log.v("Pointernull", e.getMessage());
                }
            }
            // Ends the scan once the fifth match is stored; the length check above alone would
            // still visit every remaining name.
            if (addedItems > 4) break;
        }

        // Keeps only the filled prefix, e.g. three matches give a three-element array.
        String[] itemsForAdapter = Arrays.copyOfRange(filtredTemplates, 0, addedItems);
        // A new adapter per change replaces the previous one, so the dropdown always reflects the
        // latest text.
        suggestionAdapter = new StringSuggestionAdapter(NewCategoryActivity.this, itemsForAdapter);
        titleInput.setAdapter(suggestionAdapter);
    }

    /**
     * Only request code 22 with RESULT_OK is handled: the first recognizer result replaces the
     * title text, which also fires the title watchers. Every result, handled or not, is then
     * passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("VOICE_TO_TEXT", "Fragment: " + requestCode + " : " + resultCode);
        switch (requestCode) {
            case 22: {
                if (resultCode == RESULT_OK) {
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first entry of the recognizer list is used; the others are ignored.
                    String inSpeech = text.get(0);
                    titleInput.setText(inSpeech);
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeSettings = new AppPreferences(getApplicationContext());
        // The theme is applied before setContentView so the layout is inflated with it.
        applyTheme(themeSettings);
        setContentView(R.layout.activity_new_category);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.my_toolbar);

        categoryNames = getResources().getStringArray(R.array.sample_expenses_category);
        // Sorting here fixes the order in which suggestion matches are offered.
        Arrays.sort(categoryNames);

        // Get the bundle
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Bundle.getLong returns 0 for a missing key, so extras without an id still open the
            // new-category form.
            categoryId = bundle.getLong("id");
        } else {
            categoryId = 0;
        }

        String titleNew = getString(R.string.new_category_title);
        String titleUpdate = getString(R.string.update_category_title);
        String actionBarTitle = (categoryId != 0) ? titleUpdate : titleNew;

        setupToolbar(toolbar, actionBarTitle);

        alphaAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.property_alpha_animator);
        // This local stands beside the inherited themeSettings for the rest of onCreate and is what the
        // help listeners receive.
        final AppPreferences myPreferences = new AppPreferences(getApplicationContext());

        categoryTemplates = ArrayUtils.loadCategories(getApplicationContext().getResources());

        titleInput = findViewById(R.id.title);
        amountInput = findViewById(R.id.amount);
        commentInput = findViewById(R.id.comment);
        titleLayout = findViewById(R.id.titleLayout);
        TextInputLayout amountLayout = findViewById(R.id.amountLayout);
        speechButton = findViewById(R.id.speech_item);
        suggestionButton = findViewById(R.id.suggestion_item);
        dismissHelpButton = findViewById(R.id.dismiss_help);
        helpLayout = findViewById(R.id.blue_help);
        instructionText = findViewById(R.id.text_instruct_2);
        needHelpText = findViewById(R.id.need_help);
        clearButton = findViewById(R.id.clear_input);
        floatingIconsLayout = findViewById(R.id.floating_icons);
        calculatorButton = findViewById(R.id.calculator);

        // Suggestion field
        SuggestionWatcher suggestionTextWatcher = new SuggestionWatcher(this);
        // The activity is passed as listener, so text changes come back through
        // filterSuggestions.
        suggestionTextWatcher.target = titleLayout;
        titleInput.addTextChangedListener(suggestionTextWatcher);

        suggestionAdapter = new StringSuggestionAdapter(this, defaultSuggestions);
        titleInput.setAdapter(suggestionAdapter);

        // BudgetSectionDao.findById takes an int, so the long id is narrowed here.
        int catId = (int) categoryId;
        Log.v("Category", "Category: " + categoryId);
        // Load the existing category when editing
        if (categoryId != 0) {
            BudgetSectionDao repositoryCategory = new BudgetSectionDao(getApplicationContext());
            Budget2 categoryRetriever = repositoryCategory.findById(catId);

            // Set everything
            if (categoryRetriever != null) {
                titleInput.setText(categoryRetriever.title);
                // Double.toString always shows a decimal part, e.g. an amount of 50 appears as
                // 50.0.
                amountInput.setText(Double.toString(categoryRetriever.amount));
                commentInput.setText(categoryRetriever.comment);
            } else {
                // An id with no stored row shows an error and closes the form; finish does not
                // return, so the rest of onCreate still runs.
                Toast.makeText(this, R.string.update_income_error, Toast.LENGTH_LONG).show();
                finish();
            }

        }

        // Floating input buttons
        clearButton.setOnClickListener(new ClearInputClickListener(titleInput));
        speechButton.setOnClickListener(new SpeechClickListener(alphaAnimatorSet, this));
        suggestionButton.setOnClickListener(new SuggestionClickListener(this));
        calculatorButton.setOnClickListener(new CalculatorClickListener(this, getSupportFragmentManager(), amountInput));

        // Hide the speech button when no speech recognizer is available
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
            speechButton.setVisibility(View.VISIBLE);
        } else {
            speechButton.setVisibility(View.GONE);
        }

        // Search List
        searchItems = new ArrayList<>();
        for (StringListHolder category : categoryTemplates) {
            // Every entry gets -1 and false, so only the name and the list position tell them
            // apart.
            NamedId newSearchItem = new NamedId(category.label, -1);
            searchItems.add(newSearchItem);
        }

        // Picker
        int userId = (int) myPreferences.getRecentlyOpenedAccountId();
        pickerArguments = new Bundle();
        BudgetSectionDao repositoryExpense = new BudgetSectionDao(getApplicationContext());
        ArrayList<Budget2> items = repositoryExpense.listByBudget(userId, 0);
        pickerItems = new ArrayList<>();
        for (Budget2 item : items) {
            // Only type-0 rows become picker entries, each keeping its row id.
            if (item.type == 0) {
                pickerItems.add(new NamedId(item.title, item.id));
            }
        }

        // Picker arguments carry the entries, a title, action code 57 and the cancel label.
        pickerArguments.putParcelableArrayList("listItems", pickerItems);
        pickerArguments.putString("title", getString(R.string.new_expense_picker_title));
        pickerArguments.putInt("action", 57);
        pickerArguments.putInt("cancelButton", R.string.cancel_text);

        // Help (onBoarding)
        boolean helpCategory = myPreferences.preferences.getBoolean("pref_help_category", true);
        if (helpCategory == true) {
            helpLayout.setVisibility(View.VISIBLE);
            needHelpText.setVisibility(View.GONE);
        } else {
            helpLayout.setVisibility(View.GONE);
            needHelpText.setVisibility(View.VISIBLE);
        }

        dismissHelpButton.setOnClickListener(new HelpClickListener(myPreferences, "pref_help_category", false, helpLayout, needHelpText));
        needHelpText.setOnClickListener(new HelpClickListener(myPreferences, "pref_help_category", true, helpLayout, needHelpText));

        titleInput.setOnFocusChangeListener(new TitleFocusChangeListener(this));
        titleInput.addTextChangedListener(new TitleTextWatcher(clearButton));
        amountInput.setOnFocusChangeListener(new AmountFocusListener(amountInput));

        String instructionTextString = getString(R.string.how_to_category_2);
        // The [amount] placeholder in the instruction text is filled with a fixed sample value,
        // not with user input.
        String finalAmount = instructionTextString.replace("[amount]", "746.0");
        instructionText.setText(finalAmount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only action 89 is handled: the key is read as a long, narrowed to int and used as a position
     * in searchItems, e.g. key 3 gives the fourth template name. Setting the text fires the title
     * watchers, and the title layout's error state is cleared afterwards.
     */
    @Override
    public void onNotice(Bundle bundle) {
        if (bundle.getInt("action") == 89) {
            // Get ID
            int pickerId = (int) bundle.getLong("key");
            // Retrieve full item
            NamedId item = searchItems.get(pickerId);
            // Replace title with suggestion
            titleInput.setText(item.name);
            validateField(titleLayout);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handle item selection
        if (id == R.id.action_save) {
            hideKeyboard();
            // VALIDATE FIELDS
            int error = 0;

            // Any exception while reading the title counts as an error: both field values are put
            // into a Throwable passed to ErrorLogger, and the save is blocked.
            try {
                if (titleInput.getText().toString().equals("")) {
                    error += 1;
                    titleLayout.setEnabled(true);
                    // Get correct error message
                    String amountError = getString(R.string.new_category_please_enter_title);
                    // Assign correct error message
                    titleLayout.setError(amountError);
                }
            } catch (Exception e) {
                String loggingString = "(NewExpenseCategory)Error while checking ";
                String loggingException = amountInput.getText().toString();
                loggingException += " / " + titleInput.getText().toString();
                Throwable exception = new Throwable(loggingString + loggingException);
                ErrorLogger.log(exception);
                error += 1;
            }

            // Only the title is checked; an empty amount is parsed below as 0.
            if (error > 0) {
                String message = getString(R.string.new_category_correct_error_please);
                Toast.makeText(NewCategoryActivity.this, message, Toast.LENGTH_LONG).show();
            } else {
                BudgetSectionDao repository = new BudgetSectionDao(getApplicationContext());
                Budget2 expense = new Budget2();
                // A fresh preferences object supplies the user id that owns the row.
                AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                expense.monthlyBudgetId = (int) appPreferences.getRecentlyOpenedAccountId();
                expense.type = categoryType;
                expense.title = titleInput.getText().toString();
                // Amount and balance both start from the same typed value.
                expense.amount = FormatUtils.parseAmount(amountInput.getText().toString());
                expense.initialAmount = FormatUtils.parseAmount(amountInput.getText().toString());
                expense.comment = commentInput.getText().toString();

                // Debug string
                String debugString = expense.title + " / " + expense.amount + " / " + expense.comment;
                Log.i("iSaveMoney", debugString);
                long newId = 0;

                // A nonzero categoryId turns the save into an update of that row; otherwise a new
                // row is inserted.
                if (categoryId != 0) {
                    expense.id = categoryId;
                    newId = repository.update(expense);
                } else {
                    newId = repository.insert(expense);
                }

                // The code treats -1 as a failed write; the form then stays open with an error
                // toast so the user can retry.
                if (newId != -1) {
                    // Notify User
                    Toast.makeText(NewCategoryActivity.this, R.string.alert_save_success, Toast.LENGTH_SHORT).show();
                    // RESULT_OK with an empty intent tells the caller something was saved; since
                    // finish does not return, the event below is still sent.
                    setResult(RESULT_OK, new Intent());
                    finish();
                    // [log] update category
                    FormatUtils.sendEvent("save_category", 52, getApplicationContext());

                } else {
                    Toast.makeText(NewCategoryActivity.this, R.string.alert_error_save, Toast.LENGTH_LONG).show();
                }

            }
            return true;

        } else if (id == android.R.id.home) {
            // The back arrow reports RESULT_CANCELED so the caller can tell it apart from a save.
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns off the error state and removes the message of the given layout.
     */
    @Override
    public void validateField(TextInputLayout inputLayout) {
        // empty the error message
        inputLayout.setErrorEnabled(false);
        inputLayout.setError(null);
    }
}
