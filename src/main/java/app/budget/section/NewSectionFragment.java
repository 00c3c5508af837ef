/*
 * Form screen for creating or editing a budget section, with a title, an amount, a note and a type
 * chosen by radio button, saved through BudgetSectionDao. Arguments read in onCreate choose the
 * mode, and a nonzero id makes onCreateView load the matching active row and prefill the form. The
 * title field gets sorted suggestions from resource categories, voice input and several picker
 * buttons. The helper listener classes receive this fragment and work on its public fields, so
 * onCreateView must set those fields before the listeners run. After saving, the screen either
 * goes back or, when opened with isCreate, hands the result to the back handler.
 */
package app.budget.section;

import app.backup2.Budget2;
import app.backup2.NamedId;
import app.backup2.StringListHolder;
import app.serialization.ArrayUtils;
import app.db.BudgetSectionDao;
import app.list.StringSuggestionAdapter;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import app.database.DatabaseProvider;
import app.suggestions.SuggestionWatcher;
import app.util.CurrencyUtils;
import app.util.ValueUtils;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.autocomplete.CustomAutoCompleteView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewSectionFragment extends BaseFragment implements SuggestionWatcher.SuggestionListener {

    /**
     * Category names from resources, sorted in onCreate; filterSuggestions searches this array.
     */
    public String[] categoryOptions;
    public ArrayList<StringListHolder> categories = new ArrayList<>();
    /**
     * Holds one NamedId per loaded category, built in onCreateView; CategorySelectedListener reads
     * names from it by dialog index.
     */
    public ArrayList<NamedId> suggestions;
    public CustomAutoCompleteView categoryInput;
    public EditText amountInput;
    /**
     * When true, a successful save passes its result to saveFragmentState instead of going back.
     */
    public boolean isCreate = false;
    public EditText noteInput;
    public ImageView voiceButton;
    public ImageView secondaryButton;
    public ImageView clearButton;
    /**
     * Zero means a new section; any other value is the row to load and later update.
     */
    public long sectionId;
    public View rootView;
    public RadioGroup typeGroup;
    public TextView typeLabel;
    /**
     * Sent back as "action" in the result bundle; -1 when the argument is missing.
     */
    public int categoryType;
    public String categoryTypeName;
    public LinearLayout labelContainer;
    public ImageView pickButton;
    public TextView selectLabelView;
    public ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Shown as the only suggestion until the watcher supplies real matches.
     */
    public final String[] placeholderItems = new String[]{"Please search..."};


    /**
     * Static, so one animator is shared by every instance and replaced each time onCreate runs.
     */
    public static AnimatorSet slideAnimator;

    @Override
    final public void filterSuggestions(CharSequence query) {
        // Prepare array to hold matched results
        String queryMatches[] = new String[5];
        int resultCount = 0;


        for (String item : categoryOptions) {
            // A null query or option adds no match, but the loop keeps going.
            if ((query == null) || (item == null)) {
                // nothing to match against
            } else if (resultCount < 5) {
                try {
                    if (item.toLowerCase().contains(query.toString().toLowerCase())) {
                        queryMatches[resultCount] = item;
                        resultCount++;
                    }
                } catch (NullPointerException ex) {
                    Log.v("Pointernull", ex.getMessage());
                }

            }
            // Scanning stops once five matches are found.
            if (resultCount > (4))
                break;
        }

        // Only the filled slots are copied, so the adapter never sees the null tail of the array.
        StringSuggestionAdapter adapter = new StringSuggestionAdapter(getContext(),
                Arrays.copyOfRange(queryMatches, 0, resultCount)
        );

        categoryInput.setAdapter(adapter);

    }


    @Override
    public final void onSaveState(@NonNull Bundle outState) {
        outState.getInt("action");

    }

    @Override
    public final String getTitleText() {
        return "NewSection";
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.v("VOICE_TO_TEXT", "Fragment: " + requestCode + " : " + resultCode);
        // Request code 22 with RESULT_OK carries speech results, and the first result becomes the
        // title.
        if ((requestCode == 22) && (resultCode == Activity.RESULT_OK)) {
            ArrayList<String> voiceResults = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String TextResult = voiceResults.get(0);
            categoryInput.setText(TextResult);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options are sorted once here so the suggestions come out alphabetically.
        categoryOptions = getResources().getStringArray(R.array.categories_array);
        {// Sort the options in alphabetical order
            Arrays.sort(categoryOptions);
        }
        if (getArguments() != null) {
            isCreate = getArguments().getBoolean("isCreate", false);
            // A missing type gives -1 and a missing id gives 0, so absent arguments lead to create
            // mode.
            categoryType = getArguments().getInt("type", -1);
            sectionId = getArguments().getLong("id");
            categoryTypeName = getArguments().getString("category_type");
        }

        String defaultTitle = getString(R.string.budget_format_newCategory);
        // The action bar shows the modify title when an id was passed and the new-category title
        // otherwise.
        String title = (sectionId != 0) ? getString(R.string.budget_format_modifyCategory) : defaultTitle;

        slideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.slide_from_right);

        backHandler.setActionBarTitle(title, false);

        // Registered in onCreate, before the fragment starts, as the activity result API requires;
        // VoiceResultCallback handles what the launcher returns.
        resultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        new VoiceResultCallback(this));
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.menu_form, menu);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_section, container, false);
        Context ctx = getContext();
        // This preferences file supplies the suggestion toggle and the recently_opened list read
        // further down.
        SharedPreferences settings = ctx.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        settings.edit();
        new BackupManager(ctx);

        // The resource categories also feed the suggestions list built near the end of this
        // method.
        categories = ArrayUtils.loadCategories(getContext().getResources());

        categoryInput = rootView.findViewById(R.id.newCategoryFragTitle);

        amountInput = rootView.findViewById(R.id.newCategoryFragAmount);
        clearButton = rootView.findViewById(R.id.newCategoryClear);

        noteInput = rootView.findViewById(R.id.newCategoryFragNote);

        voiceButton = rootView.findViewById(R.id.newCategoryFragMic);
        secondaryButton = rootView.findViewById(R.id.newCategoryFragBuiltin);
        pickButton = rootView.findViewById(R.id.newCategoryFragPick);
        labelContainer = rootView.findViewById(R.id.newCategoryFragLabelContiner);
        selectLabelView = rootView.findViewById(R.id.newCategoryFragLabel);
        typeGroup = rootView.findViewById(R.id.newCategoryFragTypeOptions);
        typeLabel = rootView.findViewById(R.id.newCategoryFragLabelAmount);
        selectLabelView.setOnClickListener(new HelpClickListener(this));
        // With suggestions on, the title gets a watcher that holds this fragment as its
        // SuggestionListener, and the placeholder adapter fills the list until matches arrive.
        boolean displaySuggestions = settings.getBoolean("pref_display_suggestions", true);
        if (displaySuggestions) {
            getContext();
            SuggestionWatcher watcher = new SuggestionWatcher(this);
                watcher.target = categoryInput;
                categoryInput.addTextChangedListener(watcher);
                StringSuggestionAdapter adapter =
                        new StringSuggestionAdapter(getContext(), placeholderItems);
                categoryInput.setAdapter(adapter);
        }

        {
            // The "income" argument checks the Expense1 button; any other value, including none,
            // checks the Expense button.
            if ((categoryTypeName != null) && (categoryTypeName.equals("income"))) {
                RadioButton typeButton = typeGroup.findViewById(R.id.newCategoryFragExpense1);
                typeButton.setChecked(true);
            } else {
                RadioButton typeButton = typeGroup.findViewById(R.id.newCategoryFragExpense);
                typeButton.setChecked(true);
            }
        }
        {
            Log.v("Category", "Category: " + sectionId);
            // Edit mode reads only a row whose id matches and whose active value is 1.
            if (sectionId != 0) {
                Context dbContext = getContext();
                String[] columns = {"_id", "monthly_budget_id", "root_category", "type", "title", "amount",
                        "initial_amount", "comment", "active", "insert_date", "last_update", "token", "position"};
                new BackupManager(dbContext);
                String[] selectionArgs = new String[2];
                int budgetSectionId = (int) sectionId;
                SQLiteDatabase database = DatabaseProvider.openDatabase(dbContext);
                new Budget2();
                selectionArgs[0] = Integer.toString(budgetSectionId);
                selectionArgs[1] = Integer.toString(1);
                // Only active sections are loaded
                Cursor cursor = database.query("budget_sections", columns, "_id = ? AND active = ? ",
                        selectionArgs, null, null, null);
                Budget2 budget;
                // When no row matches, budget stays null, which leads to an error toast and a back
                // press below.
                if (cursor.moveToFirst()) {
                    budget = BudgetSectionDao.readBudgetSection(cursor);
                } else {
                    budget = null;
                }
                cursor.close();
                // The cursor and database are closed before the views are filled.
                if (database.isOpen()) {
                    database.close();
                }
                if (budget != null) {
                    categoryInput.setText(budget.title);
                    amountInput.setText(Double.toString(budget.amount));
                    noteInput.setText(budget.comment);
                    // Type 1 checks Expense1 and any other type checks Expense, matching how
                    // onOptionsItemSelected writes the type.
                    if (budget.type == 1)
                        ((RadioButton) typeGroup.findViewById(R.id.newCategoryFragExpense1)).setChecked(true);
                    else
                        ((RadioButton) typeGroup.findViewById(R.id.newCategoryFragExpense)).setChecked(true);
                } else {
                    Toast.makeText(this.getContext(), R.string.budget_info_modifyError, Toast.LENGTH_LONG).show();
                    backHandler.handleBackPress();
                }
            }

        }

        // Each helper listener keeps this fragment and works on its fields when clicked.
        pickButton.setOnClickListener(new ClearTextClickListener(this));

        voiceButton.setOnClickListener(new VoiceInputClickListener(this));

        secondaryButton.setOnClickListener(new CategoryPickerClickListener(this));
        clearButton.setOnClickListener(new CalculatorClickListener(this));

        // Show the mic button only when a speech recognizer is available
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> listOfActivities = packageManager.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        // An empty list of speech recognition activities hides the mic button.
        if (listOfActivities.size() != 0) { // Speech Recognition is supported
            voiceButton.setVisibility(View.VISIBLE);

        } else { // Speech Recognition is not supported
            voiceButton.setVisibility(View.GONE);

        }

        // Each category becomes a NamedId with id -1, so an index chosen in the dialog maps
        // straight to a name.
        suggestions = new ArrayList<NamedId>();
        for (StringListHolder iter : categories) {
            NamedId item = new NamedId(iter.label, -1L, 0);
            suggestions.add(item);
        }
        // Takes up to three nonempty ids from the pipe-separated recently_opened value; "5||9|2|7"
        // gives 5, 9 and 2.
        long[] last3 = {0, 0, 0};
        int itemsNumber = 0;
        String order = settings.getString("recently_opened", "");

        if (order != "") { //found data
            String[] mOrder = order.split("\\|", -1);
            for (String iter : mOrder) {
                if ((iter != null) && (iter.isEmpty() == false)) {
                    if (itemsNumber < 3)
                        last3[itemsNumber++] = Long.parseLong(iter, 10);
                }
            }
        }

        // These are attached after the prefill above, so filling in a loaded section does not
        // reach TextWatcherAdapter.
        categoryInput.setOnFocusChangeListener(new FocusErrorClearListener(this));
        categoryInput.addTextChangedListener(new TextWatcherAdapter(this, 0));
        amountInput.setOnFocusChangeListener(new ClearZeroOnFocusListener(this));
        typeGroup.setOnCheckedChangeListener(new SectionTypeCheckListener(this));

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.saveButton) {
            // Saving starts by hiding the keyboard and validating the title.
            hideKeyboard();
            boolean titleEntered = false;
            try {
                // An empty title sets an error on the field and stops the save with a toast; a
                // title of only spaces passes this check.
                if (categoryInput.getText().toString().equals("")) {
                    categoryInput.setError(getString(R.string.budget_err_title));

                } else {
                    titleEntered = true;
                }
            } catch (Exception ex) {
                new Throwable(new StringBuilder().append("(NewExpenseCategory)Error while checking ").append(amountInput.getText().toString()).append(" / ").append(categoryInput.getText().toString()).toString());
            }
            if (!titleEntered) {
                Toast.makeText(getContext(), getString(R.string.budget_err_check_form), Toast.LENGTH_LONG).show();
                return true;
            }

            BudgetSectionDao databaseAccess = new BudgetSectionDao(getContext());
            long row_id = 0;
            Budget2 budget=new Budget2();

            AppPreferences store = new AppPreferences(getContext());
            // The section belongs to the account last opened, as stored in preferences.
            budget.monthlyBudgetId = (int) store.getRecentlyOpenedAccountId();
            budget.state = 0;
            // The type is 0 when the Expense button is checked and 1 otherwise.
            budget.type = (!((RadioButton) typeGroup.findViewById(R.id.newCategoryFragExpense)).isChecked()) ? 1 : 0;
            budget.title = categoryInput.getText().toString();
            String itemAmount = amountInput.getText().toString();
            // The amount is parsed and rounded to the currency's fraction digits, while
            // initialAmount is parsed from the same text without that rounding.
            budget.amount = CurrencyUtils.parseRounded(CurrencyUtils.getFractionDigits(store.getCurrency()),itemAmount);
            budget.initialAmount=ValueUtils.parseDoubleSafe(amountInput.getText().toString());
            budget.comment = noteInput.getText().toString();
            Log.v("iSaveMoney", budget.title + " / " + budget.amount + " / " + budget.comment);
            // A nonzero sectionId updates that row; otherwise a new row is inserted.
            if (sectionId != 0) {
                budget.id = sectionId;
                row_id = databaseAccess.update(budget);
            } else {
                row_id = databaseAccess.insert(budget);
            }

            // A DAO result of -1 counts as failure; any other value shows the success toast.
            if (row_id != -1) {
                Toast.makeText(getContext(), R.string.info_new_category_created, Toast.LENGTH_SHORT).show();
                // Without isCreate the screen goes back. With it, the caller's type, the DAO
                // result as key, the budget id and the title are passed to saveFragmentState.
                if (!isCreate) {
                    backHandler.handleBackPress();
                } else {
                    Bundle dataBundle = new Bundle();
                    dataBundle.putInt("action", categoryType);
                    dataBundle.putLong("key", row_id);
                    dataBundle.putLong("budgetId", budget.monthlyBudgetId);
                    dataBundle.putString("value", budget.title);
                    backHandler.saveFragmentState(dataBundle);
                }

            } else {
                Toast.makeText(getContext(), R.string.info_new_category_cant, Toast.LENGTH_LONG).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
